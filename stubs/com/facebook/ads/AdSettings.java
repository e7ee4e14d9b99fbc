package com.facebook.ads;

/** Stand-in for the ad network's SDK (not rebuilt here): every ad it serves is a test ad. */
public class AdSettings {

    public static void addTestDevice(String deviceId) {
    }
}
