package com.google.android.gms.ads;

/** Stand-in for the ad SDK (not rebuilt here): why no ad was loaded. */
public class LoadAdError {
}
