// Stand-in for the Facebook Audience Network SDK (not rebuilt): a banner view that shows a placeholder once loaded.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the Facebook SDK, this stub never fetches an ad. It posts the result to the main
     * looper and fails only when AdSettings.failLoads is set.
     */
    public void loadAd() {
        Loads.later(() -> {
            if (AdSettings.failLoads) {
                if (adListener != null) adListener.onError(this, Loads.failure());
                return;
            }
            showPlaceholder();
            if (adListener != null) adListener.onAdLoaded(this);
        });
    }

    private void showPlaceholder() {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.getWidth() < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (adSize.getWidth() * density);
        setLayoutParams(new ViewGroup.LayoutParams(width, (int) (adSize.getHeight() * density)));
        setBackgroundColor(Color.LTGRAY);
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("Ad");
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
