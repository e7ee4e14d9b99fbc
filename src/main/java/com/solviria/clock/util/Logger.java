package com.solviria.clock.util;

public class Logger {
    // Logging is disabled.
    public static void log(String TAG, String message) {
    }

}
