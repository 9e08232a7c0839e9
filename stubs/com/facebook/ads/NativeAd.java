// Stand-in for the Facebook Audience Network SDK (not rebuilt): a native ad that loads fixed placeholder texts.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports onMediaDownloaded, then onAdLoaded, both with this ad. */
    public void loadAd() {
        Loads.later(() -> {
            if (adListener == null) return;
            if (AdSettings.failLoads) {
                adListener.onError(this, Loads.failure());
                return;
            }
            adListener.onMediaDownloaded(this);
            adListener.onAdLoaded(this);
        });
    }

    /**
     * Empty here, unlike the Facebook SDK, where this wires up click and impression tracking.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
    }

    public void unregisterView() {
    }

    /**
     * Fixed texts, whereas the SDK returns the loaded ad's own fields.
     */
    public String getAdvertiserName() {
        return "Test advertiser";
    }

    public String getAdBodyText() {
        return "Placeholder ad body";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }
}
