/*
 * Draws an analog clock as a live wallpaper: ClockEngine redraws about every 16 ms while visible,
 * painting a full-screen background, then the dial and the hour, minute and second hands, each
 * scaled to a square size read from preferences and rotated about the screen centre. The outer
 * service holds the bitmaps, the theme and background indexes and the static screen size, which
 * the engine reads and replaces. loadSettings reads preferences into themeIndex and
 * backgroundIndex, updateBitmap rebuilds the background from backgroundIndex at the current screen
 * size, and drawFrame lazily loads any dial or hand bitmap left null, using themeIndex. Becoming
 * visible recycles the dial and hands so they are reloaded with the current theme.
 */
package com.solviria.clock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.solviria.clock.util.AppConstants;
import com.solviria.clock.util.AppUtils;
import com.solviria.clock.util.Prefs;

import java.util.Calendar;

/**
 * Bitmaps and screen size live on the service and are shared with ClockEngine.
 */
public class MyWallpaperService extends WallpaperService {
    /**
     * Static; set by onCreateEngine from the default display and overwritten by onSurfaceChanged.
     * Used both as the background's scaled size and to find the clock's centre.
     */
    public static int screenWidth;
    public static int screenHeight;
    private Bitmap background;
    private Bitmap dial;
    private Bitmap hourHand;
    private Bitmap minuteHand;
    private Bitmap secondHand;
    /**
     * Second-hand angle in degrees, recomputed each frame; it stays below 360, since 59 s and 999
     * ms give 354 + 5.994.
     */
    float secondAngle = 0.0f;
    private ClockEngine clockEngine;
    int themeIndex = 0;
    int backgroundIndex = 0;

    Boolean useCustomSettings = false;

    private class ClockEngine extends Engine {
        private Paint paint = new Paint();
        private boolean visible = true;
        private final Handler handler = new Handler();
        /**
         * Each run draws one frame and, from inside drawFrame, schedules the next one.
         */
        private final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                ClockEngine.this.drawFrame();
            }

        };

        /**
         * The first draw is posted, not run, so it happens later on the handler's thread rather
         * than inside the constructor.
         */
        public ClockEngine() {
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            handler.post(drawRunnable);
        }

        /**
         * Reads settings from preferences on every frame, so theme and size changes show on the
         * next frame. lockCanvas can return null while the surface is not ready; then nothing is
         * drawn but the next frame is still scheduled.
         */
        private void drawFrame() {
            MyWallpaperService.this.loadSettings();
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // Side length in pixels for every clock layer; 550 when the preference is
                    // unset.
                    int bitmapsize = Prefs.getInt(MyWallpaperService.this.getApplicationContext(), "Flower Clock: PREF_TextSize", Integer.valueOf(550));
                    Calendar instance = Calendar.getInstance();
                    // Calendar.HOUR runs from 0 to 11, which matches a 12-hour dial.
                    int hour = instance.get(Calendar.HOUR);
                    int minute = instance.get(Calendar.MINUTE);
                    int second = instance.get(Calendar.SECOND);
                    int millis = instance.get(Calendar.MILLISECOND);
                    // The background is null after onVisibilityChanged clears it; it is rebuilt
                    // here before being drawn at the top-left corner.
                    if (MyWallpaperService.this.background == null) {
                        MyWallpaperService.this.updateBitmap();
                    }
                    canvas.drawBitmap(MyWallpaperService.this.background, 0.0f, 0.0f, this.paint);
                    // The dial and hands are loaded lazily from themeIndex, so after
                    // onVisibilityChanged recycles them the next frame picks up the current theme.
                    if (MyWallpaperService.this.dial == null) {
                        MyWallpaperService.this.dial = AppUtils.loadBitmap(MyWallpaperService.this.getApplicationContext(), AppConstants.DIAL_FILES[MyWallpaperService.this.themeIndex]);
                    }
                    if (MyWallpaperService.this.hourHand == null) {
                        MyWallpaperService.this.hourHand = AppUtils.loadBitmap(MyWallpaperService.this.getApplicationContext(), AppConstants.HOUR_HAND_FILES[MyWallpaperService.this.themeIndex]);
                    }
                    if (MyWallpaperService.this.minuteHand == null) {
                        MyWallpaperService.this.minuteHand = AppUtils.loadBitmap(MyWallpaperService.this.getApplicationContext(), AppConstants.MINUTE_HAND_FILES[MyWallpaperService.this.themeIndex]);
                    }
                    if (MyWallpaperService.this.secondHand == null) {
                        MyWallpaperService.this.secondHand = AppUtils.loadBitmap(MyWallpaperService.this.getApplicationContext(), AppConstants.SECOND_HAND_FILES[MyWallpaperService.this.themeIndex]);
                    }
                    Bitmap dialBitmap = AppUtils.scaleBitmap(MyWallpaperService.this.dial, bitmapsize, bitmapsize);
                    // Centres the dial: with a 1080-pixel wide screen and a 550-pixel bitmap, x =
                    // 540 - 275 = 265.
                    canvas.drawBitmap(dialBitmap, (float) ((MyWallpaperService.screenWidth / 2) - (dialBitmap.getWidth() / 2)), (float) ((MyWallpaperService.screenHeight / 2) - (dialBitmap.getHeight() / 2)), this.paint);
                    // The hour hand moves 30 degrees per hour plus half a degree per minute, using
                    // integer division; at 3:30, 3 * 30 + 30 / 2 = 105 degrees.
                    int hourAngle = (hour * 30) + (minute / 2);
                    // This canvas rotation stays in effect for every later layer, so each later
                    // hand rotates by the difference from the angle already applied.
                    canvas.rotate((float) hourAngle, (float) (MyWallpaperService.screenWidth / 2), (float) (MyWallpaperService.screenHeight / 2));
                    Bitmap hourBitmap = AppUtils.scaleBitmap(MyWallpaperService.this.hourHand, bitmapsize, bitmapsize);
                    canvas.drawBitmap(hourBitmap, (float) ((MyWallpaperService.screenWidth / 2) - (hourBitmap.getWidth() / 2)), (float) ((MyWallpaperService.screenHeight / 2) - (hourBitmap.getHeight() / 2)), this.paint);
                    // Rotation is relative to the hour angle already applied
                    canvas.rotate((float) (((minute * 6) + (second / 10)) - hourAngle), (float) (MyWallpaperService.screenWidth / 2), (float) (MyWallpaperService.screenHeight / 2));
                    // At 3:30:40 the minute target is 30 * 6 + 40 / 10 = 184 degrees, so the
                    // rotation above adds 184 - 105 = 79 to reach it; second / 10 is integer
                    // division and adds 0 to 5 degrees.
                    Bitmap minuteBitmap = AppUtils.scaleBitmap(MyWallpaperService.this.minuteHand, bitmapsize, bitmapsize);
                    canvas.drawBitmap(minuteBitmap, (float) ((MyWallpaperService.screenWidth / 2) - (minuteBitmap.getWidth() / 2)), (float) ((MyWallpaperService.screenHeight / 2) - (minuteBitmap.getHeight() / 2)), this.paint);
                    // The second hand is drawn unless PREF_SECOND_HAND is off (default on);
                    // PREF_SECOND_ANIM, default off, adds the milliseconds so the hand sweeps
                    // instead of ticking.
                    if (Prefs.getBoolean(MyWallpaperService.this.getApplicationContext(), AppConstants.PREF_SECOND_HAND, Boolean.valueOf(true))) {
                        if (Prefs.getBoolean(MyWallpaperService.this.getBaseContext(), AppConstants.PREF_SECOND_ANIM, Boolean.valueOf(false))) {
                            // At 40.5 seconds this gives 40 * 6 + 500 * 6 / 1000 = 243 degrees,
                            // and the rotation below adds 243 - 184 = 59 to the minute angle
                            // already applied.
                            MyWallpaperService.this.secondAngle = (second * 6) + (millis * 6.0f / 1000.0f);
                        } else {
                            MyWallpaperService.this.secondAngle = (float) (second * 6);
                        }
                        // Rotation is relative to the minute angle already applied
                        canvas.rotate(MyWallpaperService.this.secondAngle - ((minute * 6) + (second / 10)), (float) (MyWallpaperService.screenWidth / 2), (float) (MyWallpaperService.screenHeight / 2));
                        Bitmap secondBitmap = AppUtils.scaleBitmap(MyWallpaperService.this.secondHand, bitmapsize, bitmapsize);
                        canvas.drawBitmap(secondBitmap, (float) ((MyWallpaperService.screenWidth / 2) - (secondBitmap.getWidth() / 2)), (float) ((MyWallpaperService.screenHeight / 2) - (secondBitmap.getHeight() / 2)), this.paint);
                    }
                }
            } finally {
                // The canvas is posted whenever it was locked, even if drawing threw; an
                // IllegalArgumentException from posting is ignored.
                if (canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (IllegalArgumentException e4) {
                    }
                }
            }

            // Clearing pending runs before posting keeps one scheduled frame after each draw, even
            // when drawFrame is also called directly. 16 ms gives roughly 60 frames a second, and
            // the loop stops while hidden.
            this.handler.removeCallbacks(this.drawRunnable);
            if (this.visible) {
                this.handler.postDelayed(this.drawRunnable, 16);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            MyWallpaperService.this.loadSettings();
            try {
                MyWallpaperService.this.background = Bitmap.createScaledBitmap(MyWallpaperService.this.background, width, height, true);
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
            try {
                MyWallpaperService.this.background = Bitmap.createScaledBitmap(MyWallpaperService.this.background, width, height, true);
            } catch (OutOfMemoryError e3) {
                // On running out of memory, the old background is recycled and dropped before
                // updateBitmap reloads it from resources.
                if (MyWallpaperService.this.background != null) {
                    MyWallpaperService.this.background.recycle();
                    MyWallpaperService.this.background = null;
                    System.gc();
                }
                MyWallpaperService.this.updateBitmap();
            }
            // Later rebuilds of the background, and the clock's centre, follow the new surface.
            MyWallpaperService.screenWidth = width;
            MyWallpaperService.screenHeight = height;
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Both steps are needed: removeCallbacks drops the pending frame, and visible = false
            // stops any later drawFrame call from posting another.
            this.visible = false;
            this.handler.removeCallbacks(this.drawRunnable);
        }

        @Override
        public void onTouchEvent(MotionEvent motionEvent) {
            super.onTouchEvent(motionEvent);
            // Every touch reloads the background from resources and scales it to the surface.
            MyWallpaperService.this.updateBitmap();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // On becoming visible, settings are reread and the background and all four clock
            // bitmaps are dropped, so a theme chosen while hidden is applied. The background is
            // rebuilt at once, and the dial and hands by drawFrame's lazy loading.
            this.visible = visible;
            if (visible) {
                MyWallpaperService.this.loadSettings();
                try {
                    MyWallpaperService.this.background = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (MyWallpaperService.this.dial != null) {
                        MyWallpaperService.this.dial.recycle();
                        MyWallpaperService.this.dial = null;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    if (MyWallpaperService.this.hourHand != null) {
                        MyWallpaperService.this.hourHand.recycle();
                        MyWallpaperService.this.hourHand = null;
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                try {
                    if (MyWallpaperService.this.minuteHand != null) {
                        MyWallpaperService.this.minuteHand.recycle();
                        MyWallpaperService.this.minuteHand = null;
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                try {
                    if (MyWallpaperService.this.secondHand != null) {
                        MyWallpaperService.this.secondHand.recycle();
                        MyWallpaperService.this.secondHand = null;
                    }
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                try {
                    System.gc();
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
                MyWallpaperService.this.updateBitmap();
                // One frame is drawn now, then the loop restarts; the removeCallbacks at the end
                // of the next drawFrame collapses the two pending posts into one.
                drawFrame();
                this.handler.post(this.drawRunnable);
                return;
            }
            // When hidden, the pending frame is dropped and, because visible is false, drawFrame
            // posts no further ones.
            this.handler.removeCallbacks(this.drawRunnable);
        }
    }


    /**
     * With custom settings on, the clock images follow PREF_CLOCK_ID and the background follows
     * PREF_BG_ID. Otherwise PREF_DEFAULT_THEME_ID drives both.
     */
    private void loadSettings() {
        // index first holds the default theme and also serves as the background index. With custom
        // on, PREF_CLOCK_ID 2 and PREF_BG_ID 5 give themeIndex 2 and backgroundIndex 5; with
        // custom off and default theme 3, both become 3.
        int index = Prefs.getInt(getApplicationContext(), AppConstants.PREF_DEFAULT_THEME_ID, Integer.valueOf(0));
        this.useCustomSettings = Prefs.getBoolean(getApplicationContext(), AppConstants.PREF_IS_CUSTOM, Boolean.valueOf(false));
        if (this.useCustomSettings.booleanValue()) {
            this.themeIndex = Prefs.getInt(getApplicationContext(), AppConstants.PREF_CLOCK_ID, Integer.valueOf(0));
            index = Prefs.getInt(getApplicationContext(), AppConstants.PREF_BG_ID, Integer.valueOf(0));
        } else {
            this.themeIndex = index;
        }
        // backgroundIndex selects the BG_FILES entry in updateBitmap.
        this.backgroundIndex = index;
    }

    /**
     * Loads the dial and hands eagerly during onCreateEngine. Any exception, such as an index
     * outside the file arrays, is printed, and fields not yet loaded keep their values for
     * drawFrame to load lazily.
     */
    private void loadBitmaps() {
        try {
            // Always reads PREF_CLOCK_ID, whatever the custom flag. The next loadSettings call
            // sets themeIndex again.
            this.themeIndex = Prefs.getInt(getApplicationContext(), AppConstants.PREF_CLOCK_ID, Integer.valueOf(0));
            this.dial = AppUtils.loadBitmap(getApplicationContext(), AppConstants.DIAL_FILES[this.themeIndex]);
            this.hourHand = AppUtils.loadBitmap(getApplicationContext(), AppConstants.HOUR_HAND_FILES[this.themeIndex]);
            this.minuteHand = AppUtils.loadBitmap(getApplicationContext(), AppConstants.MINUTE_HAND_FILES[this.themeIndex]);
            this.secondHand = AppUtils.loadBitmap(getApplicationContext(), AppConstants.SECOND_HAND_FILES[this.themeIndex]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recycles any current background before decoding the new one, so the old and new full-screen
     * bitmaps are not held together. Ordinary exceptions are printed and leave background null; an
     * OutOfMemoryError leads to one more decode-and-scale attempt, which is not caught here.
     */
    public void updateBitmap() {
        try {
            try {
                if (this.background != null) {
                    this.background.recycle();
                    this.background = null;
                    System.gc();
                }
                // Needs screenWidth and screenHeight to be positive, which onCreateEngine sets
                // before calling this; createScaledBitmap rejects a zero size.
                this.background = Bitmap.createScaledBitmap(AppUtils.loadBitmap(getApplicationContext(), AppConstants.BG_FILES[this.backgroundIndex]), screenWidth, screenHeight, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError e2) {
            if (this.background != null) {
                this.background.recycle();
                this.background = null;
                System.gc();
            }
            this.background = Bitmap.createScaledBitmap(AppUtils.loadBitmap(getApplicationContext(), AppConstants.BG_FILES[this.backgroundIndex]), screenWidth, screenHeight, true);
        }
    }

    @Override
    public Engine onCreateEngine() {
        // Order matters: the screen size must be set before updateBitmap scales to it, and
        // loadSettings must run first so backgroundIndex is current.
        this.clockEngine = new ClockEngine();
        // The display size in pixels; onSurfaceChanged later replaces it with the surface's own
        // size.
        Display defaultDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = defaultDisplay.getWidth();
        screenHeight = defaultDisplay.getHeight();
        loadSettings();
        updateBitmap();
        loadBitmaps();
        return this.clockEngine;
    }
}
