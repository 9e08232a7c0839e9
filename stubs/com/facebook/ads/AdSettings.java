// Stand-in for the Facebook Audience Network SDK (not rebuilt): SDK settings, and the test switch for loads.
package com.facebook.ads;

public class AdSettings {

    /**
     * Test-only switch, never set by the app: when true, every Facebook load (banner,
     * interstitial, native) reports onError instead of a placeholder ad. Static, so a test that
     * sets it must set it back to false.
     */
    public static boolean failLoads = false;

    private AdSettings() {
    }

    /**
     * Records nothing here, unlike the SDK.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
