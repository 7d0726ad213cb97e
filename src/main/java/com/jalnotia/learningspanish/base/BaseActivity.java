/*
 * Base activity that places an interstitial or an in-house screen when it closes. A subclass calls
 * initAds once to set the flags and start an asynchronous interstitial load. Later, finish runs
 * displayAds while online. That method shows the loaded interstitial if there is one. Otherwise it
 * may open a rating screen or a promotion for another app taken from the shared
 * DefJalnotiaApp.appList.
 */
package com.jalnotia.learningspanish.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnotia.learningspanish.awabeapp.AdmodJalnotiaAppActivity;
import com.jalnotia.learningspanish.awabeapp.AppEntry;
import com.jalnotia.learningspanish.awabeapp.DefJalnotiaApp;
import com.jalnotia.learningspanish.awabeapp.RatingJalnotiaAppActivity;
import com.jalnotia.learningspanish.common.AdsUtil;
import com.eaglecs.library.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilRandom;
import eaglecs.lib.controler.ReferenceControl;

public class BaseActivity extends Activity {

    protected boolean isShowFullAds = false;
    protected boolean isShowAdsApp = false;
    /**
     * Stays null until the load callback delivers an ad, and is set back to null when loading
     * fails.
     */
    protected InterstitialAd interstitial;

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    public void finish() {

        // Offline, the activity closes without trying any ad or in-house screen.
        if (!UtilFunction.isOnline(this)) {

            super.finish();

            return;
        }

        displayAds();

        super.finish();
    }

    /**
     * With pro active, nothing is set, so both flags stay false and finish shows nothing.
     */
    protected void initAds(boolean isListPhrase, boolean isFullAds, boolean isAdsApp) {

        if (ReferenceControl.isProActive(this)) {

            return;
        }

        this.isShowFullAds = isFullAds;
        this.isShowAdsApp = isAdsApp;

        if (isListPhrase) {

            AdsUtil.addAdMod(this);
        }

        if (isFullAds) {

            // A draw below 4 skips the interstitial on this screen, though the flags above are
            // already set.
            int random = UtilRandom.random(0, 9);

            if (random < 4) {

                return;
            }

            Bundle extras = new Bundle();

            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            // The load is asynchronous, so an ad that arrives after finish has run is never shown.
            InterstitialAd.load(this, getString(R.string.admod_id_full), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {

                    interstitial = ad;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {

                    interstitial = null;
                }
            });

        }
    }

    public void displayAds() {

        if (interstitial != null) {

            interstitial.show(this);

        } else {

            // When no interstitial has loaded, the in-house fallback runs only if initAds enabled
            // it and pro is still inactive.
            if (!isShowAdsApp) {

                return;
            }

            if (ReferenceControl.isProActive(this)) {

                return;
            }

            int random = UtilRandom.random(0, 9);
            // A draw below 1 skips the in-house fallback as well.
            if (random < 1) {

                return;
            }

            AppEntry appAdmod = getAppEntryAdmod(this);

            // The order is fixed. The rating screen comes first once the ads-app count exceeds 2
            // and the app is unrated. Next comes the promotion for an uninstalled app. The rating
            // screen is the last resort, while the app is still unrated.
            if (ReferenceControl.getNumAdsApp(this) > 2 && !ReferenceControl.isRatedApp(this)) {

                Intent intentRate = new Intent(this, RatingJalnotiaAppActivity.class);
                startActivity(intentRate);
                return;

            } else if (appAdmod != null && !ReferenceControl.isProActive(this)) {

                Intent intent = new Intent(this, AdmodJalnotiaAppActivity.class);
                intent.putExtra("EXTRA_APP_ENTRY", appAdmod);
                startActivity(intent);
                return;

            } else {

                if (!ReferenceControl.isRatedApp(this)) {

                    Intent intentRate = new Intent(this, RatingJalnotiaAppActivity.class);
                    startActivity(intentRate);
                    return;
                }
            }

            return;
        }

    }

    /**
     * Returns the first entry whose package is not installed and whose stored int value for that
     * package is below 1. It returns null when the list is null or empty, or when no entry
     * qualifies.
     */
    private AppEntry getAppEntryAdmod(Context context) {

        if (DefJalnotiaApp.appList == null || DefJalnotiaApp.appList.size() == 0) {

            return null;
        }

        for (AppEntry appEntry : DefJalnotiaApp.appList) {

            boolean isInstallApp = UtilFunction.isAppInstall(context, appEntry.getStrpackage());
            if (!isInstallApp) {

                int value = ReferenceControl.getIntValue(context, appEntry.getStrpackage());
                if (value < 1) {

                    return appEntry;
                }
            }
        }

        return null;
    }
}
