package callbacks;

/**
 * Told by FallbackInterstitialAdManager which network has its back-press interstitial ready.
 */
public interface AdEventListener {
    /**
     * Both calls report a back-press interstitial that has loaded and can be shown.
     */
    void onBackAdMobInterstitialLoaded();

    void onBackFacebookInterstitialLoaded();
}
