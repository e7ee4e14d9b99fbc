/*
 * Draws real wallpaper frames through the service's engine and checks pixel colours at clock
 * angles and distances from the centre. drawFrame starts an engine, records the time and makes the
 * engine visible, so ShadowSurfaceHolder captures a frame. at turns an angle and a radius into
 * frame coordinates, and secondAngle gives the second hand's angle for the recorded time. Each
 * draw test first writes the preferences the wallpaper reads, then calls drawFrame, then queries
 * pixels.
 */
package com.solviria.clock;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;

import com.solviria.clock.util.AppConstants;
import com.solviria.clock.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSurfaceHolder.class)
public class MyWallpaperServiceTest {
    // Hand art (200 px square): minute 75 px long, second 92; the dial's radius is 98.
    private static final int MINUTE = 0xFFB71C1C, SECOND = 0xFF00897B;
    private final Context context = Screens.context();
    private Bitmap frame;
    private Calendar time;

    /** Starts the wallpaper as its host does; the frame is drawn within one second of time. */
    private void drawFrame() {
        // The loop repeats until the second is unchanged from before the draw to after it, so
        // secondAngle matches the hand as drawn; a frame that straddled a tick could put the hand
        // 6 degrees off.
        do {
            WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
            time = Calendar.getInstance();
            engine.onVisibilityChanged(true);
            frame = ShadowSurfaceHolder.frame;
        } while (Calendar.getInstance().get(Calendar.SECOND) != time.get(Calendar.SECOND));
    }

    /** The frame's colour at a clock angle (0 at 12, clockwise) and distance from the centre. */
    private int at(double degrees, double radius) {
        // Screen y grows downward, so the cosine term is subtracted: 90 degrees at radius 85 is 85
        // px right of the centre, level with it.
        double angle = Math.toRadians(degrees);
        return frame.getPixel((int) Math.round(frame.getWidth() / 2 + radius * Math.sin(angle)),
                (int) Math.round(frame.getHeight() / 2 - radius * Math.cos(angle)));
    }

    private int secondAngle() {
        // Each second is 6 degrees; 15 s gives 90, the 3 o'clock position.
        return time.get(Calendar.SECOND) * 6;
    }

    @Test
    public void themeModeDrawsTheThemeWithTheSecondHandAtTheSeconds() {
        Prefs.putInt(context, AppConstants.PREF_DEFAULT_THEME_ID, 5);
        Prefs.putInt(context, AppConstants.PREF_CLOCK_ID, 9);
        Prefs.putInt(context, "Flower Clock: PREF_TextSize", 200);
        drawFrame();
        // Ids count from zero and asset names from one, so theme 5 expects bg6.jpg; the saved
        // clock id 9 plays no part in theme mode.
        assertEquals(Screens.assetColour("bg6.jpg"), frame.getPixel(2, 2));
        assertEquals(Screens.assetColour("bg6.jpg"), at(secondAngle() + 180, 120));
        // At size 200 the dial reaches 100 px from the centre, so radius 120 shows the background
        // while 85 shows the dial opposite the hand and the hand along it.
        assertEquals(Screens.assetColour("d6.png"), at(secondAngle() + 180, 85));
        assertEquals(SECOND, at(secondAngle(), 85));
    }

    @Test
    public void customModeDrawsTheSavedClockAndBackgroundAtTheSavedSize() {
        Prefs.putBoolean(context, AppConstants.PREF_IS_CUSTOM, true);
        Prefs.putInt(context, AppConstants.PREF_DEFAULT_THEME_ID, 5);
        Prefs.putInt(context, AppConstants.PREF_CLOCK_ID, 7);
        Prefs.putInt(context, AppConstants.PREF_BG_ID, 12);
        Prefs.putBoolean(context, AppConstants.PREF_SECOND_HAND, false);
        Prefs.putInt(context, "Flower Clock: PREF_TextSize", 300);
        drawFrame();
        // The minute hand also gains one degree per 10 s: 12 min 35 s gives 72 + 3 = 75 degrees.
        int minuteAngle = time.get(Calendar.MINUTE) * 6 + time.get(Calendar.SECOND) / 10;
        assertEquals(Screens.assetColour("bg13.jpg"), frame.getPixel(2, 2));
        // At size 300 the dial reaches 150 px, so radius 120 and 130 land on d8.png for clock 7;
        // the second hand at 1.5 times 92 px would cover 130, but it is turned off.
        assertEquals(Screens.assetColour("d8.png"), at(minuteAngle + 180, 120));
        assertEquals(Screens.assetColour("d8.png"), at(secondAngle(), 130));
        // The 75 px minute art scaled by 1.5 reaches about 112 px, so it covers radius 100.
        assertEquals(MINUTE, at(minuteAngle, 100));
    }

    @Test
    public void runningOutOfMemoryWhileFittingTheSurfaceKeepsTheEngine() {
        // The test passes as long as the surface change returns without throwing; it makes no
        // assertion.
        WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
        // A 50000 px square is more than one bitmap may hold, so every scaling to it runs out of memory.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 50000, 50000);
    }

    @Test
    public void smoothSecondsMoveTheHandBetweenTicks() throws InterruptedException {
        Prefs.putBoolean(context, AppConstants.PREF_SECOND_ANIM, true);
        Prefs.putInt(context, "Flower Clock: PREF_TextSize", 200);
        int drawnBy;
        do {
            // Sleeps until about 450 ms past the next second, so the draw happens mid-second and
            // away from a tick.
            Thread.sleep(1450 - System.currentTimeMillis() % 1000);
            drawFrame();
            drawnBy = Calendar.getInstance().get(Calendar.MILLISECOND);
        } while (time.get(Calendar.MILLISECOND) < 400 || drawnBy > 900 || drawnBy - time.get(Calendar.MILLISECOND) > 150);
        // Smooth seconds add 0.006 degrees per millisecond; the midpoint of start and end times
        // that rate equals their sum times 0.003, so 500 and 600 ms give 3.3 degrees.
        assertEquals(SECOND, at(secondAngle() + (time.get(Calendar.MILLISECOND) + drawnBy) * 0.003, 85));
        // The hand has left the whole-second angle, so the default dial shows there.
        assertEquals(Screens.assetColour("d1.png"), at(secondAngle(), 85));
    }
}
