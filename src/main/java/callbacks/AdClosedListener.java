package callbacks;

/**
 * Told by InterstitialAdLoader which network has an interstitial ready.
 */
public interface AdClosedListener {
    /**
     * Both calls report an interstitial that has loaded and can be shown.
     */
    void onAdMobInterstitialLoaded();

    void onFacebookInterstitialLoaded();
}
