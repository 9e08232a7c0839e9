/*
 * Drives the ad loaders and the screens that host them under chosen AdConfig flags, then checks
 * which network's view or callback appeared. After each load or show, the main looper is run until
 * idle, so callbacks posted there have arrived before the assertions. The AdRequest.failLoads and
 * AdSettings.failLoads switches make the AdMob or Facebook loads fail. Probe is an activity that
 * implements all three callback interfaces and records each call in order.
 */
package ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdRequest;
import com.smart.keyboard.ui.CustomImageActivity;
import com.smart.keyboard.ui.FontsActivity;
import com.smart.keyboard.ui.ThemesActivity;
import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import callbacks.AdClosedListener;
import callbacks.AdEventListener;
import callbacks.MainAdCallback;
import config.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class AdLoadersTest {

    /**
     * Load callbacks from different interfaces share one entry per network, so the list shows
     * which network reported, not which interface it came through; close and dismiss calls have
     * their own entries.
     */
    public static class Probe extends Activity implements AdClosedListener, AdEventListener, MainAdCallback {
        final List<String> told = new ArrayList<>();
        public void onAdMobInterstitialLoaded() { told.add("admob"); }
        public void onFacebookInterstitialLoaded() { told.add("facebook"); }
        public void onBackAdMobInterstitialLoaded() { told.add("admob"); }
        public void onBackFacebookInterstitialLoaded() { told.add("facebook"); }
        public void onAdMobInterstitialClosed() { told.add("admobClosed"); }
        public void onFacebookInterstitialDismissed() { told.add("facebookDismissed"); }
    }

    /**
     * Runs both before and after each test because AdConfig and the kept Facebook natives are
     * static, so flags, counters or ads left by one test would carry into the next.
     */
    @Before
    @After
    public void reset() {
        AdConfig.themesBannerAdmob = AdConfig.themesBannerFacebook = AdConfig.fontsBannerAdmob = AdConfig.fontsBannerFacebook = false;
        AdConfig.themesIntAdmob = AdConfig.themesIntFacebook = AdConfig.fontsIntAdmob = AdConfig.fontsIntFacebook = false;
        AdConfig.mainBackIntAdmob = AdConfig.mainBackIntFacebook = AdConfig.mainButtonIntAdmob = AdConfig.mainButtonIntFacebook = false;
        AdConfig.importImageNativeAdmob = AdConfig.importImageNativeFacebook = false;
        AdConfig.mainBackIntCounter = AdConfig.mainButtonIntCounter = "3";
        AdRequest.failLoads = AdSettings.failLoads = false;
        BillingProcessor.setPurchasedForTest(RuntimeEnvironment.getApplication().getPackageName(), false);
        // A new NativeAdLoader reaches the same list of kept ads, so clearing it through a
        // throwaway instance empties it for every instance.
        new NativeAdLoader(RuntimeEnvironment.getApplication()).getNativeAds().clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup takes the activity through create, start and resume; idling afterwards lets loads
     * started there report before the caller inspects the screen.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns the container's first child, or null when nothing was added, which is how the tests
     * tell that a network's ad was not placed.
     */
    private static View child(Activity activity, int id) {
        ViewGroup group = activity.findViewById(id);
        return group.getChildCount() == 0 ? null : group.getChildAt(0);
    }

    /**
     * Each case opens a fresh screen because the banner is chosen as the screen starts; the last
     * case shows that a failed AdMob load also leaves ad_view_container empty.
     */
    @Test // themes banner: AdMob when on, Facebook when only it is on, Facebook after an AdMob failure
    public void themesBannerPicksNetworkAndFallsBack() {
        AdConfig.themesBannerAdmob = AdConfig.themesBannerFacebook = true;
        Activity themes = open(ThemesActivity.class);
        assertTrue(child(themes, R.id.ad_view_container) instanceof com.google.android.gms.ads.AdView);
        assertNull(child(themes, R.id.fb_ad_view_container));

        AdConfig.themesBannerAdmob = false;
        themes = open(ThemesActivity.class);
        assertNull(child(themes, R.id.ad_view_container));
        assertTrue(child(themes, R.id.fb_ad_view_container) instanceof com.facebook.ads.AdView);

        AdConfig.themesBannerAdmob = AdRequest.failLoads = true;
        themes = open(ThemesActivity.class);
        assertNull(child(themes, R.id.ad_view_container));
        assertTrue(child(themes, R.id.fb_ad_view_container) instanceof com.facebook.ads.AdView);
    }

    @Test // the fonts banner's AdMob failure falls back on the fonts Facebook flag, not the themes one
    public void fontsBannerFallsBackOnItsOwnFacebookFlag() {
        AdConfig.fontsBannerAdmob = true;
        assertTrue(child(open(FontsActivity.class), R.id.ad_view_container) instanceof com.google.android.gms.ads.AdView);

        AdRequest.failLoads = AdConfig.fontsBannerFacebook = true;
        Activity fonts = open(FontsActivity.class);
        assertNull(child(fonts, R.id.ad_view_container));
        assertTrue(child(fonts, R.id.fb_ad_view_container) instanceof com.facebook.ads.AdView);

        // AdMob still fails here. With only the themes Facebook flag on, the fonts Facebook
        // container stays empty, which shows that the fallback reads the fonts flag.
        AdConfig.fontsBannerFacebook = false;
        AdConfig.themesBannerFacebook = true;
        assertNull(child(open(FontsActivity.class), R.id.fb_ad_view_container));
    }

    @Test // InterstitialAdLoader: Facebook first, AdMob on its error only when retryOnError, reload after close
    public void interstitialLoaderPrefersFacebookThenAdMob() {
        Probe probe = open(Probe.class);
        // Only the third argument differs between the two failing cases below: with false, a
        // Facebook error reports nothing; with true, AdMob is loaded instead.
        InterstitialAdLoader loader = new InterstitialAdLoader(probe, "a", "f", true, true);
        idle();
        loader.showFacebook();
        idle();
        // The second entry comes from the reload that follows the close of the shown ad.
        assertEquals(asList("facebook", "facebook"), probe.told);

        AdSettings.failLoads = true;
        probe.told.clear();
        new InterstitialAdLoader(probe, "a", "f", false, true);
        idle();
        assertEquals(asList(), probe.told);
        loader = new InterstitialAdLoader(probe, "a", "f", true, true);
        idle();
        // Facebook still fails, so the reload after this AdMob ad closes reports AdMob again.
        loader.showAdMob();
        idle();
        assertEquals(asList("admob", "admob"), probe.told);
    }

    @Test // FallbackInterstitialAdManager: Facebook when on, AdMob on its error when allowed, reload after close
    public void fallbackManagerPrefersFacebookThenAdMob() {
        AdConfig.mainBackIntFacebook = AdConfig.mainBackIntAdmob = true;
        Probe probe = open(Probe.class);
        // The manager reads its flags from the mainBackInt fields, so the test controls it through
        // AdConfig instead of constructor arguments.
        FallbackInterstitialAdManager manager = new FallbackInterstitialAdManager(probe);
        idle();
        manager.showFacebook();
        idle();
        assertEquals(asList("facebook", "facebook"), probe.told);

        AdSettings.failLoads = true;
        probe.told.clear();
        manager = new FallbackInterstitialAdManager(probe);
        idle();
        manager.showAdMob();
        idle();
        assertEquals(asList("admob", "admob"), probe.told);

        // With Facebook still failing and the AdMob flag off, neither network reports, so the list
        // stays empty.
        AdConfig.mainBackIntAdmob = false;
        probe.told.clear();
        new FallbackInterstitialAdManager(probe);
        idle();
        assertEquals(asList(), probe.told);
    }

    @Test // InterstitialAdManager: each flagged network loads, reports its close and loads again
    public void mainManagerReportsEachNetwork() {
        AdConfig.mainButtonIntAdmob = AdConfig.mainButtonIntFacebook = true;
        Probe probe = open(Probe.class);
        InterstitialAdManager manager = new InterstitialAdManager(probe);
        idle();
        manager.showAdMob();
        idle();
        manager.showFacebook();
        idle();
        // Both networks report during the first idle, AdMob first; each show is then followed by
        // its close callback and that network's reload.
        assertEquals(asList("admob", "facebook", "admobClosed", "admob", "facebookDismissed", "facebook"), probe.told);
    }

    @Test // NativeAdLoader keeps two Facebook ads for the process and fills a layout from the first
    public void nativeLoaderKeepsTwoAdsAndFillsLayout() {
        Probe probe = open(Probe.class);
        NativeAdLoader loader = new NativeAdLoader(probe);
        loader.loadNativeAd();
        idle();
        loader.loadNativeAd();
        idle();
        // Two loads with an idle after each leave two ads, and a new instance still sees both.
        assertEquals(2, new NativeAdLoader(probe).getNativeAds().size());

        NativeAdLayout layout = new NativeAdLayout(probe);
        // Index 0 fills the layout from the first kept ad; the title view shows the advertiser
        // name and the body view the ad body.
        loader.populateNativeAdView(0, layout);
        assertEquals("Test advertiser", ((TextView) layout.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Placeholder ad body", ((TextView) layout.findViewById(R.id.native_ad_body)).getText().toString());
    }

    @Test // the import-image tab shows the kept AdMob native when its flag is on, else the Facebook one
    public void importImageNativeFollowsFlags() {
        AdConfig.importImageNativeAdmob = AdConfig.importImageNativeFacebook = true;
        // Both natives are loaded before the screen opens, because showNativeAd only shows what is
        // already held; the AdMob ad lands in NativeAdHelper's static field.
        new NativeAdLoader(RuntimeEnvironment.getApplication()).loadNativeAd();
        new NativeAdHelper(RuntimeEnvironment.getApplication()).loadAdMobNative();
        idle();
        Activity screen = open(CustomImageActivity.class);
        ViewGroup frame = screen.findViewById(R.id.fl_adPlaceholder);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals("Test ad", ((TextView) frame.findViewById(R.id.ad_headline)).getText().toString());
        // With the AdMob flag on, the Facebook container gets no child even though a Facebook ad
        // is kept.
        assertNull(child(screen, R.id.native_ad_container));

        // The AdMob ad is still held from above, so turning its flag off alone sends the new
        // screen to the Facebook layout and leaves the placeholder empty.
        AdConfig.importImageNativeAdmob = false;
        screen = open(CustomImageActivity.class);
        assertNull(child(screen, R.id.fl_adPlaceholder));
        assertEquals("Test advertiser", ((TextView) screen.findViewById(R.id.native_ad_title)).getText().toString());
    }
}
