package com.facebook.ads;

/** Stand-in for the ad network's SDK (not rebuilt here): what an interstitial caches. */
public enum CacheFlag {
    VIDEO
}
