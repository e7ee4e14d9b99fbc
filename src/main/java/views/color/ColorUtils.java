/*
 * Small ARGB color helpers: scaling a color's existing alpha, and blending two colors channel by
 * channel.
 */
package views.color;

import android.graphics.Color;

public class ColorUtils {
    public static int withAlpha(int color, float alpha) {
        // Scales the current alpha instead of replacing it, and expects a factor from 0 to 1;
        // alpha 0x80 with 0.5 gives round(64.0) = 64.
        final int alphaBytes = Math.round(Color.alpha(color) * alpha);
        return (color & 0xFFFFFF) | (alphaBytes << 24);
    }

    public static int blend(int color1, int color2, float ratio) {
        // Equal colors, or a ratio of exactly 0 or 1, return an endpoint unchanged. Otherwise each
        // channel is interpolated: ratio 0.5 between alpha 0 and 255 gives round(127.5) = 128.
        if (color1 == color2) {
            return color2;
        } else if (ratio == 0f) {
            return color1;
        } else if (ratio == 1f) {
            return color2;
        }
        final int a = lerp(Color.alpha(color1), Color.alpha(color2), ratio);
        final int r = lerp(Color.red(color1), Color.red(color2), ratio);
        final int g = lerp(Color.green(color1), Color.green(color2), ratio);
        final int b = lerp(Color.blue(color1), Color.blue(color2), ratio);
        return Color.argb(a, r, g, b);
    }

    private static int lerp(int a, int b, float ratio) {
        return Math.round(a + (b - a) * ratio);
    }

}
