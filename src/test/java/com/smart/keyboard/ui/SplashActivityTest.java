/*
 * Robolectric tests for the splash screen's launch flow. They cover remote config defaults and
 * fetched values reaching AdConfig, the billing answer saved to AppPreferences, and native ad
 * preloading into the placeholder. They also cover the three ways on to EnableKeyboardActivity:
 * Next, the skip countdown and the splash timer. reset runs before and after every test and clears
 * each static value the tests touch: load failures, the purchase flag, preloaded native ads,
 * AdConfig fields and remote server values.
 */
package com.smart.keyboard.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import ads.NativeAdLoader;
import config.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The same application the activities use, so AppPreferences and system services read here see
     * what the activity wrote.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() {
        AdRequest.failLoads = false;
        AdSettings.failLoads = false;
        // The tests use the package name as the product id that the activity asks billing about.
        BillingProcessor.setPurchasedForTest(ctx.getPackageName(), false);
        // Empties preloaded native ads so that ads loaded by one launch do not show up in the
        // next.
        new NativeAdLoader(ctx).getNativeAds().clear();
        // These are the opposite of the defaults the first test expects, so that test proves the
        // activity itself wrote them.
        AdConfig.splashIntAdmob = false;
        AdConfig.mainButtonIntFacebook = false;
        AdConfig.mainButtonIntCounter = null;
        // No server keys, then an activate, so only the built-in defaults apply unless a test
        // publishes a value.
        FirebaseRemoteConfig.setServerValuesForTest(Collections.emptyMap());
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    private SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private int shown(SplashActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private String opened(SplashActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** First run: defaults reach AdConfig, billing says not bought, ads preload, Next waits for the interstitial. */
    @Test
    public void firstRunShowsNextThatOpensEnableKeyboardAfterInterstitial() {
        // Set to true first so that the false read below proves the billing result overwrote it.
        new AppPreferences(ctx).setInAppPurchase(true);
        SplashActivity a = start();
        assertTrue(AdConfig.splashIntAdmob && AdConfig.mainButtonIntFacebook);
        assertEquals("3", AdConfig.mainButtonIntCounter);
        assertFalse(new AppPreferences(ctx).isInAppPurchase());
        assertEquals(View.VISIBLE, shown(a, R.id.ll_next));
        // One child means the preloaded native ad was placed in the placeholder.
        assertEquals(1, ((FrameLayout) a.findViewById(R.id.fl_adPlaceholder)).getChildCount());
        a.findViewById(R.id.btn_next).performClick();
        // Nothing starts on the click: the interstitial is showing, and its dismiss is posted to
        // the main looper.
        assertNull(opened(a));
        shadowOf(getMainLooper()).idle();
        assertEquals(EnableKeyboardActivity.class.getName(), opened(a));
        // Pressing Next also records the agreement.
        assertTrue(new AppPreferences(ctx).isAgree());
    }

    /** A switch published remotely is fetched at launch: it reaches AdConfig, and the next launch shows no splash native ad. */
    @Test
    public void fetchedRemoteSwitchTurnsOffSplashNativeAd() {
        // Only the splash native switch is published. Other keys keep their defaults, as the
        // splashIntAdmob check below shows.
        FirebaseRemoteConfig.setServerValuesForTest(Collections.singletonMap("Keyboard_Splash_Native_Admob_Show", "false"));
        start();
        assertFalse(AdConfig.splashNativeAdmob);
        assertTrue(AdConfig.splashIntAdmob);
        // A second launch reads the fetched false and adds no native ad.
        assertEquals(0, ((FrameLayout) start().findViewById(R.id.fl_adPlaceholder)).getChildCount());
    }

    /** Agreed run: no privacy row, the skip countdown runs out and goes on by itself. */
    @Test
    public void agreedRunSkipCountdownProceeds() {
        new AppPreferences(ctx).setAgree(true);
        SplashActivity a = start();
        assertEquals(View.GONE, shown(a, R.id.ll_privacy));
        // Idling starts the skip row for an agreed user.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, shown(a, R.id.rl_skip));
        assertEquals(View.GONE, shown(a, R.id.ll_next));
        // The countdown has not run out after 5 s but has by 7 s, so the screen goes on between
        // the two.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(opened(a));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(EnableKeyboardActivity.class.getName(), opened(a));
    }

    /** Bought or offline: no ads, Next appears only after the 6 s splash time and goes on at once; a bought, agreed user goes on by itself. */
    @Test
    public void boughtOrOfflineShowsNextAfterSplashTimeWithoutAds() {
        BillingProcessor.setPurchasedForTest(ctx.getPackageName(), true);
        SplashActivity bought = start();
        assertTrue(new AppPreferences(ctx).isInAppPurchase());
        assertNextAfterSplashTime(bought);
        BillingProcessor.setPurchasedForTest(ctx.getPackageName(), false);
        // With no active network the test expects the same path as a bought copy: no ads, and Next
        // only after the splash time.
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertNextAfterSplashTime(start());
        // Bought again, and already agreed through the Next click in the previous check, so the
        // splash time ends by opening the next screen with no click.
        BillingProcessor.setPurchasedForTest(ctx.getPackageName(), true);
        SplashActivity agreed = start();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(EnableKeyboardActivity.class.getName(), opened(agreed));
    }

    private void assertNextAfterSplashTime(SplashActivity a) {
        // Next is still hidden at 5.8 s and shows by 6 s, which is the splash time.
        ShadowLooper.idleMainLooper(5800, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, shown(a, R.id.ll_next));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, shown(a, R.id.ll_next));
        assertEquals(0, ((FrameLayout) a.findViewById(R.id.fl_adPlaceholder)).getChildCount());
        a.findViewById(R.id.btn_next).performClick();
        // With no ad loaded, the click opens the screen at once.
        assertEquals(EnableKeyboardActivity.class.getName(), opened(a));
    }

    /** The privacy link shows the toast with no browser, and opens the page once one resolves. */
    @Test
    public void privacyLinkNeedsBrowser() {
        SplashActivity a = start();
        a.findViewById(R.id.txt_privacy_policy).performClick();
        // No activity resolves ACTION_VIEW for the privacy URL yet, so the activity shows this
        // toast and starts nothing.
        assertEquals("To view this content you must have browser installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        Uri url = Uri.parse(a.getString(R.string.privacy_url));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        // Registers a browser activity for the exact view intent, so the second click resolves it
        // and starts the page.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, url), browser);
        a.findViewById(R.id.txt_privacy_policy).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getData());
    }
}
