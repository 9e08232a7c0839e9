/*
 * Loads one banner ad into one of two containers, using AdMob or Facebook as chosen by static
 * AdConfig flags. When adType is "themes" the themes flags and unit IDs are used, and any other
 * value uses the fonts ones. The constructor picks the network. If the AdMob flag is set, AdMob
 * wins and its load is posted to the container, so the width is read only after that queued
 * runnable runs. Each loader adds its banner to its container only after a successful load, and
 * replaces whatever the container held. If an AdMob load fails, the Facebook banner is requested
 * when the matching Facebook flag is on, so both networks can be tried in turn.
 */
package ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

import config.AdConfig;

public class BannerAdLoader {

    private Activity activity;
    private FrameLayout admobContainer, facebookContainer;
    private String adType;

    public BannerAdLoader(Activity activity, FrameLayout admobContainer, FrameLayout facebookContainer, String adType){
        this.activity = activity;
        this.admobContainer = admobContainer;
        this.facebookContainer = facebookContainer;
        this.adType = adType;

        // adType must be non-null, since equals is called on it here and in both loaders.
        if (adType.equals("themes")){
            if (AdConfig.themesBannerAdmob){
                // Posting defers loadAdMobBanner to the container's message queue, which gives
                // layout a chance to run before computeAdSize reads the container's width.
                admobContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        loadAdMobBanner();
                    }
                });
            }else if (AdConfig.themesBannerFacebook){
                // Facebook loads at once because its size is a fixed 50dp height and needs no
                // measured width.
                loadFacebookBanner();
            }
        }else {
            if (AdConfig.fontsBannerAdmob){
                admobContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        loadAdMobBanner();
                    }
                });
            }else if (AdConfig.fontsBannerFacebook){
                loadFacebookBanner();
            }
        }

    }

    /**
     * Converts the container's pixel width to dp for an adaptive size. For example, a 1080 px
     * container at density 2.625 gives 411.43, which the cast cuts to 411 dp.
     */
    private com.google.android.gms.ads.AdSize computeAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = admobContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The int cast truncates, so the banner width never exceeds the available space.
        int adWidth = (int) (adWidthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Builds a new Facebook AdView on every call, so a fallback after an AdMob failure creates its
     * own view.
     */
    private void loadFacebookBanner()
    {
        final String adResourceId;
        if (adType.equals("themes")){
            adResourceId = activity.getString(R.string.fb_ad_banner_id_themes);
        }else {
            adResourceId = activity.getString(R.string.fb_ad_banner_id_fonts);
        }

        final AdView facebookBanner = new AdView(activity, adResourceId, AdSize.BANNER_HEIGHT_50);
        facebookBanner.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Clearing the container first means repeated loads replace the banner instead of
                // stacking several.
                facebookContainer.removeAllViews();
                facebookContainer.addView(facebookBanner);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Request an ad
        facebookBanner.loadAd();

    }

    private void loadAdMobBanner()
    {
        final com.google.android.gms.ads.AdView admobBanner = new com.google.android.gms.ads.AdView(activity);
        final String adResourceId;
        if (adType.equals("themes")){
            adResourceId = activity.getString(R.string.ad_banner_id_themes);
        }else {
            adResourceId = activity.getString(R.string.ad_banner_id_fonts);
        }
        admobBanner.setAdUnitId(adResourceId);
        admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // The view is attached only on success, so a failed load leaves the container as
                // it was.
                admobContainer.removeAllViews();
                admobContainer.addView(admobBanner);
            }

            @Override
            public void onAdFailedToLoad(int code) {
                // Falls back to Facebook when this screen's Facebook flag is on.
                if (adType.equals("themes") ? AdConfig.themesBannerFacebook : AdConfig.fontsBannerFacebook){
                    loadFacebookBanner();
                }
            }
        });
        // The size and unit ID have to be set before loadAd, which is why this step comes ahead of
        // the request.
        admobBanner.setAdSize(computeAdSize());

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad.
        admobBanner.loadAd(adRequest);

    }

}
