package com.google.ads.mediation.admob;

/** Stand-in for the ad SDK (not rebuilt here): names the ad network that extras are meant for. */
public final class AdMobAdapter {
}
