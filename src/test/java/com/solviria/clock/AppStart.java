package com.solviria.clock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as Android would: the launcher's DashboardActivity and the live wallpaper, which
 * draws a frame once the host makes it visible. Writes what each shows to target/dashboard.png
 * and target/wallpaper.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSurfaceHolder.class)
public class AppStart {

    @Test
    public void start() throws IOException {
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View screen = dashboard.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(shot));
        write(shot, "target/dashboard.png");

        MyWallpaperService service = Robolectric.setupService(MyWallpaperService.class);
        service.onCreateEngine().onVisibilityChanged(true);
        write(ShadowSurfaceHolder.frame, "target/wallpaper.png");
    }

    private static void write(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
