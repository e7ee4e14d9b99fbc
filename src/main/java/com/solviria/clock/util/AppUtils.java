/*
 * Small static helpers for the screens: a network check, asset bitmap loading and scaling, a short
 * toast, and the share, rate and more-apps actions. Rate and more-apps both go through openStore,
 * which tries a market: link first and falls back to a web link built on STORE_WEB. Share puts
 * that same kind of web link into a plain-text send chooser. No state is kept between calls.
 */
package com.solviria.clock.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.applife.analog.clock.flower.R;

import java.io.IOException;
import java.io.InputStream;

public class AppUtils {

    /**
     * Every web link here appends a path such as apps/details?id=... or search?q=... to this base,
     * so it must keep its trailing slash.
     */
    private static final String STORE_WEB = "https://play.google.com/store/";

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, so the result is false without asking whether
        // it is connected.
        return info != null && info.isConnected();
    }

    /**
     * Decodes a file from the app's assets; null when it cannot be read.
     */
    public static Bitmap loadBitmap(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            // BitmapFactory.decodeStream returns null for data it cannot decode, so callers get
            // null both for a missing file and for a bad one; the try-with-resources closes the
            // asset stream either way.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // The true flag asks for filtered scaling; the result is exactly width by height, so
        // keeping the aspect ratio is up to the caller.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void shareApp(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The text is the app name, a space, then the web details link for this app's own package.
        intent.putExtra(Intent.EXTRA_TEXT, appName + " " + STORE_WEB + "apps/details?id=" + activity.getPackageName());
        // Wrapping the send in a chooser makes the user pick the target app each time.
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void rateApp(Activity activity, String packageName) {
        // Uses the given package rather than the activity's own, so the caller chooses whose store
        // page opens.
        openStore(activity, "market://details?id=" + packageName, STORE_WEB + "apps/details?id=" + packageName);
    }

    public static void openMoreApps(Activity activity) {
        // The name is encoded once and used in both links; a space in it becomes %20 in the query.
        String query = Uri.encode(activity.getString(R.string.app_name));
        openStore(activity, "market://search?q=" + query, STORE_WEB + "search?q=" + query);
    }

    /**
     * Opens the store app, or the store's web page when no store app is installed.
     */
    private static void openStore(Activity activity, String marketUri, String webUri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)));
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException leads here; if nothing handles the web link either,
            // this second startActivity throws to the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
        }
    }
}
