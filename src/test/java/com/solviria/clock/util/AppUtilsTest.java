/*
 * Exercises two AppUtils helpers under Robolectric. For asset decoding, a present asset yields a
 * bitmap of its real size and a missing one yields null. For rating, the package manager is made
 * to resolve only the web store URL, so the activity that rateApp starts can be read back.
 */
package com.solviria.clock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.solviria.clock.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode lets asset decoding report real pixel sizes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUtilsTest {

    @Test
    public void loadBitmapDecodesAnAssetAndGivesNullForAMissingOne() {
        Bitmap dial = AppUtils.loadBitmap(Screens.context(), "d1.png");
        assertEquals(200, dial.getWidth());
        assertEquals(200, dial.getHeight());
        // A missing asset gives null instead of an exception.
        assertNull(AppUtils.loadBitmap(Screens.context(), "missing.png"));
    }

    @Test
    public void storeLinksOpenTheWebStoreWhenNoStoreAppHandlesThem() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        shadowOf(Screens.context().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.clock")),
                browser());
        // With activity checking on, starting an intent that nothing resolves throws, so only the
        // registered web URL can start.
        shadowOf(activity.getApplication()).checkActivities(true);
        AppUtils.rateApp(activity, "com.example.clock");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.clock",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Builds the browser entry that the web URL resolves to.
     */
    private static ResolveInfo browser() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        return info;
    }
}
