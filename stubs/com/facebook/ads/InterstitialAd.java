// Stand-in for the Facebook Audience Network SDK (not rebuilt): a full-screen ad that is displayed and dismissed at once when shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /** A load asked for while another is still on its way is folded into that one. */
    public void loadAd() {
        if (loading) return;
        loading = true;
        Loads.later(() -> {
            loading = false;
            if (AdSettings.failLoads) {
                if (adListener != null) adListener.onError(this, Loads.failure());
                return;
            }
            loaded = true;
            if (adListener != null) adListener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Does nothing unless loaded; then the ad is used up and reports displayed, then dismissed. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        // Unlike the SDK, no screen opens; dismissal follows display in the same posted task.
        Loads.later(() -> {
            if (adListener != null) {
                adListener.onInterstitialDisplayed(this);
                adListener.onInterstitialDismissed(this);
            }
        });
    }
}
