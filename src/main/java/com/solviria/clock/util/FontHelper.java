/*
 * Loads the app's light typeface from assets; if the asset cannot be read, it prints the error and
 * returns null.
 */
package com.solviria.clock.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontHelper {

    public static Typeface load(Context context) {
        try {
            return Typeface.createFromAsset(context.getAssets(), "AvenirLTStd-Light.otf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
