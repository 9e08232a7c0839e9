// Stand-in for the Google Mobile Ads SDK (not rebuilt): a full-screen ad that opens and closes at once when shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** A load asked for while another is still on its way is folded into that one. */
    public void loadAd(AdRequest request) {
        // No ad unit ID check here; the real loadAd throws IllegalStateException when it is unset.
        if (loading) return;
        loading = true;
        Loads.later(() -> {
            loading = false;
            if (AdRequest.failLoads) {
                if (adListener != null) adListener.onAdFailedToLoad(Loads.failure());
                return;
            }
            loaded = true;
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Does nothing unless loaded; then the ad is used up and reports opened, then closed. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        Loads.later(() -> {
            if (adListener != null) {
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
    }
}
