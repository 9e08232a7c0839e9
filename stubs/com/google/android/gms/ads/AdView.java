// Stand-in for the Google Mobile Ads SDK (not rebuilt): a banner view that shows a placeholder once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows a light gray "Ad" placeholder on the main looper instead of fetching a banner, sized from
 * the ad size in dp, or full width by 50 dp without one.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The ad unit ID is ignored and no size is needed, unlike the real AdView, which throws when
     * either is unset.
     */
    public void loadAd(AdRequest request) {
        Loads.later(() -> {
            if (AdRequest.failLoads) {
                if (adListener != null) adListener.onAdFailedToLoad(Loads.failure());
                return;
            }
            showPlaceholder();
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    private void showPlaceholder() {
        float density = getResources().getDisplayMetrics().density;
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = (int) (50 * density);
        if (adSize != null) {
            width = (int) (adSize.getWidth() * density);
            height = (int) (adSize.getHeight() * density);
        }
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        setBackgroundColor(Color.LTGRAY);
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("Ad");
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
