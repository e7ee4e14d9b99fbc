/*
 * Holds the preference key names, default numbers and five asset-name tables that the clock
 * screens share. Every field is static and none is final, so any code can reassign them at
 * runtime.
 */
package com.solviria.clock.util;

public class AppConstants {

    public static String PREF_BG_ID = "bg_Id";
    public static String PREF_CLOCK_ID = "clock_Id";
    public static String PREF_SECOND_HAND = "second_hand";
    public static String PREF_SECOND_ANIM = "second_anim";
    public static String PREF_IS_CUSTOM = "is_Custom";
    public static int DEFAULT_VALUE = 1;
    public static String PREF_DEFAULT_THEME_ID = "DefaultThemeID";

    public static int DEFAULT_THEME_COUNT = 6;
    public static String PREF_CLOCK_TOP_MARGIN = "clock_top_margin";

    // The interstitial counter that every screen shares.
    public static int adCounter = 0;
    // Offline, the pickers' next button stops once the page is past this index.
    public static int MAX_FREE_INDEX = 3;

    /**
     * The five file arrays line up by position and each holds 20 names, so one index selects a
     * background, a dial and three hands together. The file numbered 0 sits at the last index, 19,
     * so a file's number is not its index.
     */
    public static String[] BG_FILES = new String[]{"bg1.jpg", "bg2.jpg", "bg3.jpg", "bg4.jpg", "bg5.jpg", "bg6.jpg", "bg7.jpg", "bg8.jpg", "bg9.jpg", "bg10.jpg", "bg11.jpg","bg12.jpg", "bg13.jpg", "bg14.jpg","bg15.jpg", "bg16.jpg","bg17.jpg","bg18.jpg","bg19.jpg","bg0.jpg"};
    public static String[] DIAL_FILES = new String[]{"d1.png", "d2.png", "d3.png", "d4.png", "d5.png", "d6.png", "d7.png", "d8.png", "d9.png", "d10.png", "d11.png","d12.png", "d13.png", "d14.png","d15.png", "d16.png","d17.png","d18.png","d19.png","d0.png"};
    /**
     * Hand files repeat across positions, so several dials share one hand image; positions 1, 3
     * and 4 all use h3.png, for example.
     */
    public static String[] HOUR_HAND_FILES = new String[]{"h2.png", "h3.png", "h4.png", "h3.png", "h3.png", "h7.png","h2.png","h2.png","h3.png","h3.png","h1.png","h2.png","h2.png","h3.png","h3.png","h3.png","h3.png","h2.png","h2.png", "h1.png"};
    public static String[] MINUTE_HAND_FILES = new String[]{"m2.png", "m3.png", "m4.png", "m3.png", "m3.png", "m7.png","m2.png","m2.png","m3.png","m3.png","m1.png","m2.png","m2.png","m3.png","m3.png","m3.png","m3.png","m2.png","m2.png", "m1.png"};
    public static String[] SECOND_HAND_FILES = new String[]{"s2.png", "s3.png", "s4.png", "s3.png", "s3.png", "s7.png","s2.png","s2.png","s3.png","s3.png","s1.png","s2.png","s2.png", "s3.png","s3.png","s3.png","s3.png","s2.png","s2.png", "s1.png"};
}
