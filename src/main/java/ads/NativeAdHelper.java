/*
 * Keeps one AdMob native ad in a static field that every instance shares, so a helper created on a
 * later screen can show the ad that an earlier one loaded. loadAdMobNative starts the request. The
 * load callback destroys any ad already kept before storing the new one, so at most one AdMob
 * native is held. showNativeAd binds the kept ad's headline, body, call to action, advertiser and
 * media into the given view and places that view in the placeholder. When the AdMob flag is off or
 * no ad has arrived yet, it fills the Facebook layout through NativeAdLoader instead.
 */
package ads;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

import config.AdConfig;

/**
 * Keeps the AdMob native ad that the splash loads for the life of the process, as NativeAdLoader
 * keeps its Facebook ones, and shows it, or else a Facebook one, as AdConfig says.
 */
public class NativeAdHelper {

    /**
     * Null until the first load succeeds; once a load has succeeded it is never set back to null,
     * only replaced by a newer ad.
     */
    private static UnifiedNativeAd adMobNativeAd;
    private Context context;

    public NativeAdHelper(Context context) {
        this.context = context;
    }

    public void loadAdMobNative() {
        new AdLoader.Builder(context, context.getString(R.string.ad_native_id_main))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // A repeat load releases the old ad before its reference is dropped.
                        if (adMobNativeAd != null) {
                            adMobNativeAd.destroy();
                        }
                        adMobNativeAd = unifiedNativeAd;
                    }
                }).build().loadAd(new AdRequest.Builder().build());
    }

    public void showNativeAd(FrameLayout adPlaceHolder, UnifiedNativeAdView adView, NativeAdLayout fbNativeAdView) {
        if (AdConfig.importImageNativeAdmob && adMobNativeAd != null) {
            // The ids are registered on the ad view before the casts below read them back, so the
            // layout must hold a MediaView, TextViews and a Button under these ids or a cast
            // throws.
            adView.setMediaView(adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

            ((TextView) adView.getHeadlineView()).setText(adMobNativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(adMobNativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(adMobNativeAd.getCallToAction());
            ((TextView) adView.getAdvertiserView()).setText(adMobNativeAd.getAdvertiser());
            adView.getMediaView().setMediaContent(adMobNativeAd.getMediaContent());
            adView.setNativeAd(adMobNativeAd);

            // Clearing first leaves the ad view as the only child; the placeholder is made visible
            // only on this branch and stays as it was on the Facebook path.
            adPlaceHolder.removeAllViews();
            adPlaceHolder.addView(adView);
            adPlaceHolder.setVisibility(View.VISIBLE);
        } else if (AdConfig.importImageNativeFacebook) {
            // Index 0 fills the layout from the first Facebook ad that NativeAdLoader keeps; when
            // both flags are off nothing is shown.
            new NativeAdLoader(context).populateNativeAdView(0, fbNativeAdView);
        }
    }
}
