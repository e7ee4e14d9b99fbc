/*
 * Robolectric tests of the clock, background and theme pickers: each seeds saved ids, opens a
 * picker, steps its pager with the arrows, saves and reads the stored id back. pageColour finds
 * the current page's fragment by the tag FragmentPagerAdapter gives it, because findViewById on
 * the pager could match a neighbouring page. click lets the main looper run after each tap, so
 * page changes and posted work land before the assertions.
 */
package com.solviria.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.applife.analog.clock.flower.R;
import com.solviria.clock.SettingView.BGActivity;
import com.solviria.clock.SettingView.ClockActivity;
import com.solviria.clock.SettingView.DailyThemeActivity;
import com.solviria.clock.util.AppConstants;
import com.solviria.clock.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest {
    private final Context context = Screens.context();

    private static ViewPager pager(Activity picker) {
        return picker.findViewById(R.id.viewpager);
    }

    /** The shown page's view: the pager holds its neighbours too. */
    private static int pageColour(FragmentActivity picker, int id) {
        String tag = "android:switcher:" + R.id.viewpager + ":" + pager(picker).getCurrentItem();
        return Screens.shownColour(picker.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id));
    }

    private static void click(Activity picker, int id) {
        picker.findViewById(id).performClick();
        Screens.idle();
    }

    @Test
    public void clockPickerOpensOnTheSavedPageAndSavesTheShownClock() {
        // Clock 3 opens on page 3, showing d4.png with minute hand m3.png, over background bg7.jpg
        // for the saved id 6.
        Prefs.putInt(context, AppConstants.PREF_CLOCK_ID, 3);
        Prefs.putInt(context, AppConstants.PREF_BG_ID, 6);
        ClockActivity picker = Screens.open(ClockActivity.class);
        assertEquals(3, pager(picker).getCurrentItem());
        assertEquals(Screens.assetColour("d4.png"), pageColour(picker, R.id.image_clock));
        assertEquals(Screens.assetColour("m3.png"), pageColour(picker, R.id.image_min));
        // The background is read from the screen's own background drawable, not from a page.
        BitmapDrawable background = (BitmapDrawable) picker.findViewById(R.id.image_bg).getBackground();
        assertEquals(Screens.assetColour("bg7.jpg"), background.getBitmap().getPixel(5, 5));

        // Next goes to page 4, then back twice lands on page 2, so save stores the page shown, not
        // the one the picker opened on.
        click(picker, R.id.img_next);
        assertEquals(Screens.assetColour("d5.png"), pageColour(picker, R.id.image_clock));
        click(picker, R.id.img_pre);
        click(picker, R.id.img_pre);
        click(picker, R.id.img_save);
        assertEquals(2, (int) Prefs.getInt(context, AppConstants.PREF_CLOCK_ID, 0));
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        // The picker closes only after a delay; 500 ms of looper time is enough for it to be
        // finishing.
        Screens.wait(500);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void backgroundPickerShowsTheSavedClockOverItsPagesAndMovesTheArrows() {
        Prefs.putInt(context, AppConstants.PREF_CLOCK_ID, 9);
        Prefs.putInt(context, AppConstants.PREF_BG_ID, 18);
        BGActivity picker = Screens.open(BGActivity.class);
        // The saved clock 9 is drawn as d10.png over every background page.
        assertEquals(Screens.assetColour("d10.png"), Screens.shownColour(picker.findViewById(R.id.image_clock)));
        assertEquals(Screens.assetColour("bg19.jpg"), pageColour(picker, R.id.img_full_photo));
        View pre = picker.findViewById(R.id.img_pre);
        View next = picker.findViewById(R.id.img_next);
        assertEquals(View.VISIBLE, pre.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());

        // Next from page 18 reaches page 19, the last, which shows bg0.jpg; the next arrow hides
        // there and save stores 19.
        click(picker, R.id.img_next);
        assertEquals(Screens.assetColour("bg0.jpg"), pageColour(picker, R.id.img_full_photo));
        assertEquals(View.GONE, next.getVisibility());
        click(picker, R.id.img_save);
        assertEquals(19, (int) Prefs.getInt(context, AppConstants.PREF_BG_ID, 0));

        // From id 1, one step back reaches page 0, where the previous arrow hides and next stays.
        Prefs.putInt(context, AppConstants.PREF_BG_ID, 1);
        BGActivity first = Screens.open(BGActivity.class);
        click(first, R.id.img_pre);
        assertEquals(0, pager(first).getCurrentItem());
        assertEquals(View.GONE, first.findViewById(R.id.img_pre).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_next).getVisibility());
    }

    @Test
    public void themePickerShowsTheWholeThemeAndSavesIt() {
        Prefs.putInt(context, AppConstants.PREF_DEFAULT_THEME_ID, 11);
        DailyThemeActivity picker = Screens.open(DailyThemeActivity.class);
        // Theme 11 shows background bg12.jpg, dial d12.png and hour hand h2.png together.
        assertEquals(Screens.assetColour("bg12.jpg"), pageColour(picker, R.id.image_bg));
        assertEquals(Screens.assetColour("d12.png"), pageColour(picker, R.id.image_clock));
        assertEquals(Screens.assetColour("h2.png"), pageColour(picker, R.id.image_hour));
        // One step on from 11 makes save store 12.
        click(picker, R.id.img_next);
        click(picker, R.id.img_save);
        assertEquals(12, (int) Prefs.getInt(context, AppConstants.PREF_DEFAULT_THEME_ID, 0));
    }

    @Test
    public void offlineNextStopsPastTheFreePages() {
        // Offline, next moves from 3 to 4 but no further.
        Screens.offline();
        Prefs.putInt(context, AppConstants.PREF_DEFAULT_THEME_ID, 3);
        DailyThemeActivity picker = Screens.open(DailyThemeActivity.class);
        click(picker, R.id.img_next);
        assertEquals(4, pager(picker).getCurrentItem());
        // The second tap leaves the page at 4, shows the connection toast, and the banner layout
        // is hidden.
        click(picker, R.id.img_next);
        assertEquals(4, pager(picker).getCurrentItem());
        assertEquals(picker.getString(R.string.connection_required_for_more), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, picker.findViewById(R.id.layout).getVisibility());
    }

    @Test
    public void swipeDoesNotChangeThePage() {
        ClockActivity picker = Screens.open(ClockActivity.class);
        ViewPager pager = pager(picker);
        // A drag from x 300 to 20 would flip a normal ViewPager; staying on page 0 shows only the
        // arrows change the page.
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 20, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 20, 100, 0));
        Screens.idle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void everySixthPageChangeShowsAnInterstitial() {
        BGActivity picker = Screens.open(BGActivity.class);
        // adCounter is a shared static, so it is reset after the screen opens and only the twelve
        // arrow taps count.
        AppConstants.adCounter = 0;
        for (int change = 1; change <= 12; change++) {
            click(picker, R.id.img_next);
            // The wait gives a pending ad dialog time to appear.
            Screens.wait(500);
            // By integer division, changes 1 to 5 expect 0, 6 to 11 expect 1, and 12 expects 2.
            assertEquals("after change " + change, change / 6, Screens.interstitialsShown());
        }
        // Showing ads must not close the picker.
        assertFalse(picker.isFinishing());
    }
}
