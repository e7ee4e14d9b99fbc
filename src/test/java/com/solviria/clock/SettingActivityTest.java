/*
 * Robolectric tests of the settings screen: they seed preferences, open the screen, tap rows,
 * switches and the slider, and check the saved preferences, the images shown and the activities or
 * dialogs started. The keys checked here are the ones the wallpaper test writes before drawing,
 * which links this screen to what the wallpaper shows. The ad tests count progress dialogs through
 * Screens.interstitialsShown and reset the shared static AppConstants.adCounter before counting.
 */
package com.solviria.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applife.analog.clock.flower.R;
import com.facebook.ads.AdView;
import com.solviria.clock.SettingView.BGActivity;
import com.solviria.clock.SettingView.ClockActivity;
import com.solviria.clock.SettingView.DailyThemeActivity;
import com.solviria.clock.util.AppConstants;
import com.solviria.clock.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {
    /**
     * This literal must match the key the slider's listener writes and the clock screens read.
     */
    private static final String SIZE = "Flower Clock: PREF_TextSize";
    private final Context context = Screens.context();

    private String nextStarted(SettingActivity settings) {
        // Pops the next started intent and returns its target class; if nothing was started, the
        // chained call throws.
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheSavedClockBackgroundAndTheme() {
        Prefs.putInt(context, AppConstants.PREF_CLOCK_ID, 2);
        Prefs.putInt(context, AppConstants.PREF_BG_ID, 5);
        Prefs.putInt(context, AppConstants.PREF_DEFAULT_THEME_ID, 7);
        SettingActivity settings = Screens.open(SettingActivity.class);
        // Clock 2, background 5 and theme 7 show as d3.png, bg6.jpg and d8.png; the custom-dial
        // image follows the theme id.
        assertEquals(Screens.assetColour("d3.png"), Screens.shownColour(settings.findViewById(R.id.img_dial)));
        assertEquals(Screens.assetColour("bg6.jpg"), Screens.shownColour(settings.findViewById(R.id.img_bg)));
        assertEquals(Screens.assetColour("d8.png"), Screens.shownColour(settings.findViewById(R.id.img_customdial)));
    }

    @Test
    public void switchesFlipWhenTappedAndSaveTheKeysTheWallpaperReads() {
        SettingActivity settings = Screens.open(SettingActivity.class);
        // One tap flips each switch from its starting state.
        settings.findViewById(R.id.switch_second).performClick();
        settings.findViewById(R.id.switch_animation).performClick();
        // The getBoolean defaults are the opposite of the expected values, so a key that was never
        // written fails the check.
        assertFalse(Prefs.getBoolean(context, AppConstants.PREF_SECOND_HAND, true));
        assertTrue(Prefs.getBoolean(context, AppConstants.PREF_SECOND_ANIM, false));

        View custom = settings.findViewById(R.id.switch_custom);
        // Turning custom on shows the clock row, hides the theme row and changes the theme
        // message.
        custom.performClick();
        assertTrue(Prefs.getBoolean(context, AppConstants.PREF_IS_CUSTOM, false));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.lay_clock).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.lay_recommended_theme).getVisibility());
        assertEquals(settings.getString(R.string.Select_custom),
                ((TextView) settings.findViewById(R.id.txt_theme_message)).getText().toString());
        // Turning it off again hides the background row and shows the theme row.
        custom.performClick();
        assertFalse(Prefs.getBoolean(context, AppConstants.PREF_IS_CUSTOM, true));
        assertEquals(View.GONE, settings.findViewById(R.id.lay_background).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.lay_recommended_theme).getVisibility());
    }

    @Test
    public void sliderSavesTheSizeTheClockScreensUse() {
        SettingActivity settings = Screens.open(SettingActivity.class);
        View slider = settings.findViewById(R.id.slider_text_size);
        long now = SystemClock.uptimeMillis();
        // Slider fraction is (x − r) / (w − 2r): x 0 lies left of the track and clamps to 100, and
        // the right edge clamps to 1000.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 10, 0));
        assertEquals(100, (int) Prefs.getInt(context, SIZE, 550));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, slider.getWidth(), 10, 0));
        assertEquals(1000, (int) Prefs.getInt(context, SIZE, 550));
        // The middle gives a fraction of 0.5, so 100 + 450 = 550; the size is saved on every touch
        // event, not only on release.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, 10, 0));
        assertEquals(550, (int) Prefs.getInt(context, SIZE, 0));

        Prefs.putInt(context, SIZE, 300);
        // The clock picker sizes its dial from this key, so the drawable is 300 px wide.
        ClockActivity clock = Screens.open(ClockActivity.class);
        ImageView dial = clock.findViewById(R.id.viewpager).findViewById(R.id.image_clock);
        assertEquals(300, dial.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void resetClearsEverySetting() {
        Prefs.putInt(context, AppConstants.PREF_CLOCK_ID, 2);
        Prefs.putInt(context, AppConstants.PREF_BG_ID, 3);
        Prefs.putInt(context, AppConstants.PREF_DEFAULT_THEME_ID, 4);
        Prefs.putBoolean(context, AppConstants.PREF_SECOND_HAND, false);
        Prefs.putBoolean(context, AppConstants.PREF_SECOND_ANIM, true);
        Prefs.putBoolean(context, AppConstants.PREF_IS_CUSTOM, true);
        Prefs.putInt(context, SIZE, 300);
        SettingActivity settings = Screens.open(SettingActivity.class);
        // Every setting was seeded away from its default first, so each check below would fail if
        // reset missed it.
        settings.findViewById(R.id.txt_reset).performClick();

        // Each id key reads back the −1 default, so none keeps its seeded value.
        for (String key : new String[]{AppConstants.PREF_CLOCK_ID, AppConstants.PREF_BG_ID, AppConstants.PREF_DEFAULT_THEME_ID}) {
            assertEquals(key, -1, (int) Prefs.getInt(context, key, -1));
        }
        assertTrue(Prefs.getBoolean(context, AppConstants.PREF_SECOND_HAND, false));
        assertFalse(Prefs.getBoolean(context, AppConstants.PREF_SECOND_ANIM, true));
        assertFalse(Prefs.getBoolean(context, AppConstants.PREF_IS_CUSTOM, true));
        // Reset leaves the size at 550, the midpoint of the slider's range, and the dial shows
        // d1.png again.
        assertEquals(550, (int) Prefs.getInt(context, SIZE, 0));
        assertEquals(Screens.assetColour("d1.png"), Screens.shownColour(settings.findViewById(R.id.img_dial)));
    }

    @Test
    public void rowsOpenThePickersTheWallpaperPreviewAndTheLinkDialogs() {
        SettingActivity settings = Screens.open(SettingActivity.class);
        // Each row starts its picker; the wallpaper row starts the live wallpaper change action
        // instead.
        settings.findViewById(R.id.lay_clock).performClick();
        assertEquals(ClockActivity.class.getName(), nextStarted(settings));
        settings.findViewById(R.id.lay_background).performClick();
        assertEquals(BGActivity.class.getName(), nextStarted(settings));
        settings.findViewById(R.id.lay_recommended_theme).performClick();
        assertEquals(DailyThemeActivity.class.getName(), nextStarted(settings));
        settings.findViewById(R.id.lin_lay_setWalllpaper).performClick();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(settings).getNextStartedActivity().getAction());

        // Rate and more apps only show their confirm dialogs here; no button is pressed.
        settings.findViewById(R.id.txt_Rate).performClick();
        assertEquals("RATE", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        settings.findViewById(R.id.txt_moreApp).performClick();
        assertEquals("More Apps", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void bannerIsAddedOnlineAndHiddenOffline() {
        // Online, the banner is the layout's first child.
        LinearLayout online = Screens.open(SettingActivity.class).findViewById(R.id.layout);
        assertTrue(online.getChildAt(0) instanceof AdView);
        // Offline, the whole layout is gone.
        Screens.offline();
        assertEquals(View.GONE, Screens.open(SettingActivity.class).findViewById(R.id.layout).getVisibility());
    }

    @Test
    public void everyFifthChangeShowsAnInterstitial() {
        SettingActivity settings = Screens.open(SettingActivity.class);
        // The counter is reset after opening, so only the switch taps count.
        AppConstants.adCounter = 0;
        View seconds = settings.findViewById(R.id.switch_second);
        for (int change = 1; change <= 10; change++) {
            seconds.performClick();
            Screens.wait(500);
            // By integer division, taps 1 to 4 expect 0, 5 to 9 expect 1, and 10 expects 2.
            assertEquals("after change " + change, change / 5, Screens.interstitialsShown());
        }
    }

    @Test
    public void leavingWhileAnInterstitialWaitsClosesItsDialog() {
        // Built with a controller rather than Screens.open, so the lifecycle can be driven to
        // destroy.
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        Screens.idle();
        screen.get().findViewById(R.id.txt_reset).performClick();
        // The reset tap leaves the waiting dialog showing at once.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // Destroying the screen must dismiss the dialog it left showing.
        screen.pause().stop().destroy();
        assertFalse(waiting.isShowing());
    }

    @Test
    public void backShowsALoadedInterstitialThenCloses() {
        SettingActivity settings = Screens.open(SettingActivity.class);
        // Back with an ad ready shows one interstitial and finishes only after 500 ms of looper
        // time.
        settings.onBackPressed();
        assertEquals(1, Screens.interstitialsShown());
        assertFalse(settings.isFinishing());
        Screens.wait(500);
        assertTrue(settings.isFinishing());

        // Offline, back finishes at once; the count stays 1 because the shown-dialog list covers
        // both screens opened in this test.
        Screens.offline();
        SettingActivity offline = Screens.open(SettingActivity.class);
        offline.onBackPressed();
        assertEquals(1, Screens.interstitialsShown());
        assertTrue(offline.isFinishing());
    }
}
