package callbacks;

/**
 * Events of the main screen's interstitials, reported by InterstitialAdManager.
 */
public interface MainAdCallback {
    void onAdMobInterstitialLoaded();

    /**
     * MainActivity opens the screen it held back once this is called.
     */
    void onAdMobInterstitialClosed();

    void onFacebookInterstitialLoaded();

    void onFacebookInterstitialDismissed();
}
