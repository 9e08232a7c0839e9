/*
 * Loads the main-button interstitial on AdMob and on Facebook independently. If both AdConfig
 * flags are on, each network keeps its own ad, and there is no fallback between them. The context
 * must implement MainAdCallback, which hears about loads and about closes or dismissals so the
 * caller can continue after an ad. Each ad is requested again after it is closed or dismissed, and
 * a Facebook error is only logged.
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

import callbacks.MainAdCallback;
import config.AdConfig;

public class InterstitialAdManager {

    private Context context;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private InterstitialAd facebookInterstitial;

    private MainAdCallback listener;
    private final String logTag = InterstitialAdManager.class.getName();

    public InterstitialAdManager(Context context){
        this.context = context;
        // The cast throws ClassCastException unless the context implements MainAdCallback.
        this.listener = (MainAdCallback) context;

        if (AdConfig.mainButtonIntAdmob){
            initAdMob();
        }
        // This check is not an else, so both networks can be loading at the same time.
        if (AdConfig.mainButtonIntFacebook){
            initFacebook();
        }

    }

    private void initAdMob()
    {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        admobInterstitial.setAdUnitId(context.getResources().getString(R.string.ad_interstitial_id_main));

        // Create ad request.
        loadAdMobRequest();

        // Create ad event listener.
        admobInterstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                // The caller is told about the close before the replacement request starts.
                listener.onAdMobInterstitialClosed();
                loadAdMobRequest();
            }

            public void onAdLoaded() {
                listener.onAdMobInterstitialLoaded();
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
                // Load a new interstitial.
                facebookInterstitial.loadAd();
                // The reload starts before the listener runs, so the callback cannot see the old
                // ad still loaded.
                listener.onFacebookInterstitialDismissed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                String fbInterError = "FB Interstitial "+adError;
                // Nothing retries after this, so the Facebook ad stays unloaded until something
                // calls initFacebook again.
                Log.e(logTag, fbInterError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                String fbInterLoaded = "FB Interstitial loaded";
                Log.e(logTag, fbInterLoaded);
                listener.onFacebookInterstitialLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Load the interstitial.
        facebookInterstitial.loadAd();

    }

    // [AD MOB INTERSTITIAL LOAD METHOD]
    private void loadAdMobRequest()
    {
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load the interstitial ad.
        admobInterstitial.loadAd(adRequest);
    }

    public void showAdMob(){
        // Valid only when mainButtonIntAdmob was on, because admobInterstitial is null otherwise.
        if (admobInterstitial.isLoaded()){
            admobInterstitial.show();
        }
    }

    public void showFacebook(){
        if (facebookInterstitial.isAdLoaded()){
            facebookInterstitial.show();
        }
    }

}
