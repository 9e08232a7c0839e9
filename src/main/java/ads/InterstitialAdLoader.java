/*
 * Loads interstitials like the main managers, but the unit IDs and the fallback behavior come from
 * constructor arguments instead of AdConfig. The context must implement AdClosedListener and is
 * told when each network's ad loads. The loadFacebookFirst argument starts with Facebook. The
 * retryOnError argument decides both whether AdMob starts directly and whether a Facebook error
 * switches to AdMob. Each ad is requested again after it is closed or dismissed.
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

import callbacks.AdClosedListener;

public class InterstitialAdLoader {

    private Context context;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private InterstitialAd facebookInterstitial;
    private String admobUnitId, facebookUnitId;
    private boolean retryOnError;

    private AdClosedListener listener;
    private final String logTag = InterstitialAdLoader.class.getName();

    public InterstitialAdLoader(Context context, String admobUnitId, String facebookUnitId, boolean retryOnError, boolean loadFacebookFirst){
        this.context = context;
        this.admobUnitId = admobUnitId;
        this.facebookUnitId = facebookUnitId;
        this.retryOnError = retryOnError;

        // The cast throws ClassCastException unless the context implements AdClosedListener.
        this.listener = (AdClosedListener) context;

        if(loadFacebookFirst) {
            initFacebook();
        }else {
            // Possible cases: loadFacebookFirst true starts Facebook. False with retryOnError true
            // starts AdMob. False with retryOnError false loads nothing, and both interstitial
            // fields stay null.
            if (retryOnError) {
                initAdMob();
            }
        }

    }

    private void initAdMob()
    {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        admobInterstitial.setAdUnitId(admobUnitId);

        // Create ad request.
        loadAdMobRequest();

        // Create ad event listener.
        admobInterstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                listener.onAdMobInterstitialLoaded();
            }

            public void onAdClosed() {
                // Starts the next request once the shown ad closes.
                loadAdMobRequest();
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
        facebookInterstitial = new InterstitialAd(context, facebookUnitId);

        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Load a new interstitial.
                facebookInterstitial.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                String fbInterError = "FB Interstitial "+adError;
                Log.e(logTag, fbInterError);

                if (retryOnError){
                    // Every Facebook error builds a new AdMob interstitial and overwrites any
                    // earlier one.
                    initAdMob();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The listener is notified before the log line is written.
                listener.onFacebookInterstitialLoaded();
                String fbInterLoaded = "FB Interstitial loaded";
                Log.e(logTag, fbInterLoaded);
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
        // Valid only after initAdMob has run, because admobInterstitial is null until then. If
        // nothing is loaded, nothing is shown.
        if (admobInterstitial.isLoaded()){
            admobInterstitial.show();
        }
    }

    public void showFacebook(){
        // facebookInterstitial exists only when loadFacebookFirst was true.
        if (facebookInterstitial.isAdLoaded()){
            facebookInterstitial.show();
        }
    }

}
