// Stand-in for the Google Mobile Ads SDK (not rebuilt): an ad request, and the test switch for loads.
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * Test-only switch, never set by the app: when true, every AdMob load (banner, interstitial,
     * native) reports onAdFailedToLoad instead of a placeholder ad. Static, so a test that sets it
     * must set it back to false.
     */
    public static boolean failLoads = false;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
