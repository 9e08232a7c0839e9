/*
 * Plain static fields with no values but Java's defaults: every flag reads false and both counters
 * read null until assigned, so code that runs before the splash sets them sees every ad switched
 * off. Each name pairs a screen or event with a format and a network.
 */
package config;

/**
 * Ad switches and counters, set by SplashActivity from the remote-config values at start.
 */
public class AdConfig {
    public static boolean splashNativeAdmob;
    public static boolean splashIntAdmob;
    public static boolean mainNativeAdmob;
    public static boolean mainNativeFacebook;
    public static boolean mainButtonIntAdmob;
    public static boolean mainButtonIntFacebook;
    /**
     * Kept as a string; MainActivity compares it with its click count through Integer.parseInt.
     */
    public static String mainButtonIntCounter;
    public static boolean mainBackIntAdmob;
    public static boolean mainBackIntFacebook;
    public static String mainBackIntCounter;
    public static boolean backgroundsNativeAdmob;
    public static boolean backgroundsNativeFacebook;
    public static boolean backgroundsIntAdmob;
    public static boolean backgroundsIntFacebook;
    public static boolean themesBannerAdmob;
    public static boolean themesBannerFacebook;
    public static boolean themesIntAdmob;
    public static boolean themesIntFacebook;
    public static boolean fontsBannerAdmob;
    public static boolean fontsBannerFacebook;
    public static boolean fontsIntAdmob;
    public static boolean fontsIntFacebook;
    public static boolean importImageNativeAdmob;
    public static boolean importImageNativeFacebook;
    public static boolean importImageIntAdmob;
    public static boolean importImageIntFacebook;
    public static boolean exitDialogNativeAdmob;
    public static boolean keypadBannerFacebook;
    public static boolean keypadNativeBannerFacebook;
}
