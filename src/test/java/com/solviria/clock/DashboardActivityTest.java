/*
 * Robolectric tests of the dashboard: each opens a fresh screen through Screens.open, taps a view
 * by id and checks the intent it starts, the dialog it shows or whether it finishes. started pops
 * the next recorded intent, so each call consumes one, and null means nothing was started since
 * the last pop. answer presses a button on the latest alert dialog and lets the main looper run,
 * so work posted by the button is done before the assertion.
 */
package com.solviria.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.FrameLayout;

import com.applife.analog.clock.flower.R;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardActivityTest {

    private static Intent started(DashboardActivity dashboard) {
        // getNextStartedActivity removes what it returns, so two calls in a row see different
        // intents.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    private static AlertDialog answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling runs whatever the button's handler posted to the main looper before the caller
        // checks the result.
        Screens.idle();
        return dialog;
    }

    @Test
    public void startOpensLiveWallpaperPreviewAndSettingsOpensSettings() {
        DashboardActivity dashboard = Screens.open(DashboardActivity.class);
        dashboard.findViewById(R.id.txt_Start).performClick();
        Intent preview = started(dashboard);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        // The preview intent must carry, as its component extra, the wallpaper service of this
        // same package.
        assertEquals(new ComponentName(dashboard, MyWallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        dashboard.findViewById(R.id.txt_setting).performClick();
        assertEquals(SettingActivity.class.getName(), started(dashboard).getComponent().getClassName());
    }

    @Test
    public void rateAndMoreAppsAskThenOpenTheStore() {
        DashboardActivity dashboard = Screens.open(DashboardActivity.class);
        dashboard.findViewById(R.id.txt_Rate).performClick();
        assertEquals("RATE", shadowOf(answer(AlertDialog.BUTTON_POSITIVE)).getTitle().toString());
        // The market link carries the app's own package, the same one the share text uses.
        assertEquals("market://details?id=com.applife.analog.clock.flower", started(dashboard).getDataString());

        dashboard.findViewById(R.id.txt_more_app).performClick();
        assertEquals("More Apps", shadowOf(answer(AlertDialog.BUTTON_POSITIVE)).getTitle().toString());
        // The query is the encoded app name, so the space shows as %20.
        assertEquals("market://search?q=Flower%20Clock", started(dashboard).getDataString());

        // Answering no must start nothing; started can return null here because the two earlier
        // intents were already consumed.
        dashboard.findViewById(R.id.txt_Rate).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(null, started(dashboard));
    }

    @Test
    public void shareSendsTheStoreLinkAfterTheWait() {
        DashboardActivity dashboard = Screens.open(DashboardActivity.class);
        dashboard.findViewById(R.id.txt_share).performClick();
        // Share starts nothing at once; the chooser appears only after the looper has advanced 200
        // ms.
        assertEquals(null, started(dashboard));
        Screens.wait(200);
        Intent chooser = started(dashboard);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Flower Clock https://play.google.com/store/apps/details?id=com.applife.analog.clock.flower",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void disclaimerShowsItsMessage() {
        DashboardActivity dashboard = Screens.open(DashboardActivity.class);
        dashboard.findViewById(R.id.txt_Disclaimer).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Disclaimer", dialog.getTitle().toString());
        assertEquals(dashboard.getString(R.string.Disclaimer_msg), dialog.getMessage().toString());
    }

    @Test
    public void backAsksToRateYesOpensStoreNoCloses() {
        DashboardActivity dashboard = Screens.open(DashboardActivity.class);
        // Back does not finish at once; it opens the rate dialog, and yes opens the store while
        // the screen stays open.
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.applife.analog.clock.flower", started(dashboard).getDataString());
        assertFalse(dashboard.isFinishing());

        dashboard.onBackPressed();
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Only the no answer finishes the dashboard.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void adAreaShowsTheAdOnlineAndThePromoBannerOffline() {
        FrameLayout online = Screens.open(DashboardActivity.class).findViewById(R.id.fl_adplaceholder);
        // Online, the banner is the placeholder's first child.
        assertTrue(online.getChildAt(0) instanceof AdView);

        Screens.offline();
        // Offline, the placeholder gets no children and a background is set on it instead.
        FrameLayout offline = Screens.open(DashboardActivity.class).findViewById(R.id.fl_adplaceholder);
        assertEquals(0, offline.getChildCount());
        assertTrue(offline.getBackground() != null);
    }
}
