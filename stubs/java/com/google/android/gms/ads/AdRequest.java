package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for the ad SDK (not rebuilt here): one ad request. No ad is ever served, so its
 * options are taken and not kept.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
