/*
 * Keeps one interstitial ready for the main back action. Facebook is preferred when
 * mainBackIntFacebook is set, and AdMob is used otherwise when mainBackIntAdmob is set. The
 * context must implement AdEventListener, which is told when either network's ad has loaded, and
 * the caller then picks showFacebook or showAdMob. If Facebook reports a load error, the manager
 * switches to AdMob when the AdMob flag is on. Each network requests a fresh ad after its ad is
 * dismissed or closed, so the next show can find one ready.
 */
package ads;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

import callbacks.AdEventListener;
import config.AdConfig;

public class FallbackInterstitialAdManager {

    private Context context;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private InterstitialAd facebookInterstitial;
    private AdEventListener listener;

    private final String logTag = FallbackInterstitialAdManager.class.getName();


    public FallbackInterstitialAdManager(Context context){
        this.context = context;
        // The cast throws ClassCastException unless the context implements AdEventListener.
        this.listener = (AdEventListener) context;

        // AdMob starts here only when the Facebook flag is off, and otherwise only through a
        // Facebook error.
        if (AdConfig.mainBackIntFacebook) {
            initFacebook();
        } else if (AdConfig.mainBackIntAdmob) {
            initAdMob();
        }

    }

    private void initAdMob()
    {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        admobInterstitial.setAdUnitId(context.getResources().getString(R.string.ad_interstitial_id_main));

        // Create and load ad request.
        admobInterstitial.loadAd(new AdRequest.Builder().build());

        // Create ad event listener.
        admobInterstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                // Requests the next ad as soon as one closes, so a later back press can show it.
                loadAdMobRequest();
            }

            public void onAdLoaded() {
                listener.onBackAdMobInterstitialLoaded();
            }

            public void onAdOpened() {}
            public void onAdFailedToLoad(int errorCode) {}
            public void onAdLeftApplication() {}
        });

        // Load the interstitial ad
        loadAdMobRequest();

    }

    private void initFacebook()
    {
        facebookInterstitial = new InterstitialAd(context, context.getString(R.string.fb_ad_interstitial_id_main));

        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // After dismissal the used ad is gone, so a new one is loaded on the same object.
                facebookInterstitial.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                String fbInterError = "FB Interstitial "+adError;
                Log.e(logTag, fbInterError);

                // Each Facebook error builds a new AdMob interstitial and replaces the one in
                // admobInterstitial.
                if (AdConfig.mainBackIntAdmob){
                    initAdMob();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                String fbInterLoaded = "FB Interstitial loaded";
                Log.e(logTag, fbInterLoaded);
                listener.onBackFacebookInterstitialLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Load the interstitial.
        if (!facebookInterstitial.isAdLoaded()){
            facebookInterstitial.loadAd();
        }

    }

    // [AD MOB INTERSTITIAL LOAD METHOD]
    private void loadAdMobRequest()
    {
        // The isLoaded guard stops a ready ad from being replaced by a new request.
        if (!admobInterstitial.isLoaded()){
            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Load the interstitial ad.
            admobInterstitial.loadAd(adRequest);
        }

    }

    public void showAdMob(){
        // Calling this is valid only after initAdMob has run, since admobInterstitial stays null
        // until then. If no ad is loaded yet, nothing happens.
        if (admobInterstitial.isLoaded()){
            admobInterstitial.show();
        }
    }

    public void showFacebook(){
        // facebookInterstitial is set only by initFacebook, so this needs the Facebook flag to
        // have been on.
        if (facebookInterstitial.isAdLoaded()){
            facebookInterstitial.show();
        }
    }

}
