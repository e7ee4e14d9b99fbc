/*
 * Static wrappers over the default SharedPreferences. Each call fetches the store for the given
 * context and reads or writes one key. Writes use commit(), so each one reaches storage on the
 * calling thread before the method returns.
 */
package com.solviria.clock.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefs {

    public static void remove(Context context, String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * value is unboxed, so a null Integer throws NullPointerException.
     */
    public static void putInt(Context context, String key, Integer value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * defaultValue is unboxed too, so null throws even when the key exists.
     */
    public static boolean getBoolean(Context context, String key, Boolean defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * The result is boxed from the int; a key stored under another type makes getInt throw
     * ClassCastException.
     */
    public static Integer getInt(Context context, String key, Integer defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        return sp.getInt(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, Boolean val) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }
}
