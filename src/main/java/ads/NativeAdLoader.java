/*
 * Preloads Facebook native ads into a list shared by every instance and draws one of them, by
 * index, into a NativeAdLayout. A single loadNativeAd call builds a chain: each successful load
 * adds the ad and starts the next request until the list holds two. populateNativeAdView inflates
 * native_ad_layout, fills in the text fields and the AdChoices view, and registers the title and
 * call-to-action as the clickable parts.
 */
package ads;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader {

    private Context context;
    /**
     * The list is static, so every loader and screen shares it. It is never cleared here, and its
     * growth stops at two because of the check in onAdLoaded.
     */
    private static List<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Holds the most recent request. Each loadNativeAd call replaces it, and onAdLoaded uses it to
     * ignore callbacks from earlier requests.
     */
    private NativeAd nativeAd;
    private final String logTag = NativeAdLoader.class.getSimpleName();

    public NativeAdLoader(Context context){
        this.context = context;
    }

    public List<NativeAd> getNativeAds(){
        // Returns the live shared list, so callers that change it change the cache.
        return nativeAds;
    }

    public void populateNativeAdView(int adPos, NativeAdLayout nativeAdLayout){
        // Returns quietly when the list is empty or adPos is past the end. A negative adPos is not
        // checked and reaches get.
        if (getNativeAds().size() == 0 || adPos >= getNativeAds().size()){
            return;
        }
        NativeAd nativeAd = nativeAds.get(adPos);
        // Detaches the ad from any earlier views, so the same cached ad can be bound to a new
        // layout.
        nativeAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);

        // The inflated view is appended without clearing nativeAdLayout, so calling this twice on
        // one layout adds two ad views.
        nativeAdLayout.addView(adView);

        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // INVISIBLE hides the button but keeps its space, so the layout does not shift.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // The whole adView becomes the ad container, the media view shows the creative, and only
        // the title and the button respond to clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                clickableViews);

    }

    public void loadNativeAd(){
        nativeAd = new NativeAd(context, context.getString(R.string.fb_ad_native_id_main));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e(logTag, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(logTag, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(logTag, "Native ad is loaded and ready to be displayed!");
                // Callbacks from an ad that is no longer the current request are ignored.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Cache the loaded ad and preload the next one while fewer than two are stored.
                if (getNativeAds().size() < 2) {
                    nativeAds.add(nativeAd);
                    loadNativeAd();
                }


            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e(logTag, "Native ad clicked!");

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(logTag, "Native ad impression logged!");

            }
        });

        // Loading is asynchronous, and results arrive only through the listener set above.
        nativeAd.loadAd();


    }

}
