package com.facebook.ads;

/** Stand-in for the ad network's SDK (not rebuilt here): why a load failed. */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
