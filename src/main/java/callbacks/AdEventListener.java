package callbacks;

/**
 * Told by FallbackInterstitialAdManager which network has an interstitial ready: onNativeAdPending
 * for AdMob, onNativeAdShown for Facebook.
 */
public interface AdEventListener {
    void onNativeAdPending();

    void onNativeAdShown();
}
