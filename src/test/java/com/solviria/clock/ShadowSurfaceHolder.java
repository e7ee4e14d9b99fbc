package com.solviria.clock;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The wallpaper host's surface: a canvas over a screen-sized bitmap, which keeps the last frame
 * that the service drew.
 */
@Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
public class ShadowSurfaceHolder {
    public static Bitmap frame;

    @Implementation
    protected Canvas lockCanvas() {
        frame = Bitmap.createBitmap(MyWallpaperService.screenWidth, MyWallpaperService.screenHeight, Bitmap.Config.ARGB_8888);
        return new Canvas(frame);
    }

    @Implementation
    protected void unlockCanvasAndPost(Canvas canvas) {
    }
}
