package com.facebook.ads;

/** Stand-in for the ad network's SDK (not rebuilt here): an ad that listeners are told about. */
public interface Ad {
}
