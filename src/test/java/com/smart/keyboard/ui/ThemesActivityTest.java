/*
 * Robolectric tests for the themes list. Applying a theme writes its index, text colour and flags
 * to the default SharedPreferences, marks the applied row and shows an interstitial. Back presses
 * show an interstitial only at the configured count. Rows are read by scrolling the RecyclerView
 * and draining the main looper so the holder is bound. Ad objects are read from the activity's
 * private manager fields by reflection, to check whether an interstitial was used up.
 */
package com.smart.keyboard.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.*;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.facebook.ads.*;
import com.google.android.gms.ads.AdRequest;
import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;
import config.AdConfig;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThemesActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences the activity reads and writes, so values put here before
     * launch() are what the activity sees.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    /**
     * Set by launch(); row(), applyRes() and ad() all read from the activity launched last.
     */
    private ThemesActivity a;

    @Before
    @After
    public void reset() {
        AdConfig.themesBannerAdmob = true;
        AdConfig.themesBannerFacebook = false;
        AdConfig.themesIntAdmob = true;
        AdConfig.themesIntFacebook = true;
        AdConfig.mainBackIntAdmob = true;
        AdConfig.mainBackIntFacebook = true;
        AdConfig.mainBackIntCounter = "3";
        AdRequest.failLoads = false;
        AdSettings.failLoads = false;
        BillingProcessor.setPurchasedForTest(ctx.getPackageName(), false);
    }

    private void launch() {
        a = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        // Lets posted ad loads finish, so the interstitials are loaded before a test clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int i, int id) {
        RecyclerView rv = a.findViewById(R.id.cardView);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list is scrolled and the looper drained first.
        rv.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    private int applyRes(int i) {
        // Gives the resource id of the apply button's drawable: btn_applied on the marked theme,
        // btn_apply on the others.
        return shadowOf(((ImageView) row(i, R.id.applyImageView)).getDrawable()).getCreatedFromResId();
    }

    private <T> T ad(String manager, String network) {
        // Reads the private field named by manager on the activity, then the field named by
        // network on that object, for example ad("interstitialHelper", "facebookInterstitial").
        return ReflectionHelpers.getField(ReflectionHelpers.getField(a, manager), network);
    }

    // The 7 themes show; applying Hex saves it with its colour and flags, marks it, shows the Facebook interstitial; banner shows.
    @Test
    public void applyThemeSavesMarksAndShowsAds() {
        // Both flags start true so that applying a theme is seen to clear them.
        prefs.edit().putBoolean("keyboard_background_image", true).putBoolean("keyboard_theme_other", true).commit();
        launch();
        assertEquals(7, ((RecyclerView) a.findViewById(R.id.cardView)).getAdapter().getItemCount());
        assertEquals("Hex Theme", ((TextView) row(5, R.id.themesTitle)).getText().toString());
        assertEquals(R.drawable.keyboard_theme_preview_hex,
                shadowOf(row(5, R.id.coverImageView).getBackground()).getCreatedFromResId());
        InterstitialAd fb = ad("interstitialHelper", "facebookInterstitial");
        assertTrue(fb.isAdLoaded());
        row(5, R.id.applyImageView).performClick();
        // A shown Facebook interstitial is used up, so false here means the apply showed it.
        assertFalse(fb.isAdLoaded());
        assertEquals(5, prefs.getInt("keyboard_theme", -1));
        assertEquals("#0D7FC6", prefs.getString("key_text_color", null));
        assertTrue(prefs.getBoolean("keyboard_theme_basic", false));
        assertFalse(prefs.getBoolean("keyboard_background_image", true));
        assertFalse(prefs.getBoolean("keyboard_theme_other", true));
        assertEquals("Theme changed", getTextOfLatestToast());
        assertEquals(R.drawable.btn_applied, applyRes(5));
        // One child means the AdMob banner loaded, since themesBannerAdmob is on and the Facebook
        // banner is off.
        assertEquals(1, ((FrameLayout) a.findViewById(R.id.ad_view_container)).getChildCount());
    }

    // The cover tap says "already applied" only for the marked theme; reset applies Holo; after a background Holo applies again.
    @Test
    public void coverTapChecksStoredThemeAndResetAppliesHolo() {
        // A stored theme of 4 makes row 4 the marked one.
        prefs.edit().putInt("keyboard_theme", 4).putInt("keyboard_background", 2).commit();
        launch();
        row(4, R.id.coverImageView).performClick();
        assertEquals("Theme already applied", getTextOfLatestToast());
        assertEquals(4, prefs.getInt("keyboard_theme", -1));
        // Tapping the cover of an unmarked theme applies it, just as the apply button does.
        row(2, R.id.coverImageView).performClick();
        assertEquals("Theme changed", getTextOfLatestToast());
        assertEquals(2, prefs.getInt("keyboard_theme", -1));
        assertEquals("#FFFFFF", prefs.getString("key_text_color", null));
        // Reset applies Holo, theme 0, with black text, and marks row 0.
        a.findViewById(R.id.btn_reset).performClick();
        assertEquals(0, prefs.getInt("keyboard_theme", -1));
        assertEquals("#000000", prefs.getString("key_text_color", null));
        assertEquals(R.drawable.btn_applied, applyRes(0));
        // Resetting on the backgrounds screen leaves theme 0 unmarked on the next launch, so it
        // can be applied again.
        Robolectric.buildActivity(BackgroundsActivity.class).setup().get().findViewById(R.id.btn_reset).performClick();
        launch();
        assertEquals(R.drawable.btn_apply, applyRes(0));
        row(0, R.id.coverImageView).performClick();
        assertEquals("Theme changed", getTextOfLatestToast());
    }

    // With Facebook failing, an apply shows the AdMob interstitial instead.
    @Test
    public void applyShowsAdMobWhenFacebookFailed() {
        // Facebook loads fail, so only the AdMob interstitial loads, and the apply uses it up.
        AdSettings.failLoads = true;
        launch();
        com.google.android.gms.ads.InterstitialAd admob = ad("interstitialHelper", "admobInterstitial");
        assertTrue(admob.isLoaded());
        row(1, R.id.applyImageView).performClick();
        assertFalse(admob.isLoaded());
    }

    // A back press below the count just finishes; at the count the Facebook fallback shows and the count restarts.
    @Test
    public void backPressesCountAndShowFallbackAtTheCount() {
        // Starting from 2, the first press only finishes. The second, after a relaunch, shows the
        // Facebook interstitial and leaves the stored counter at 1.
        new AppPreferences(ctx).setBackAddClickCounter(2);
        launch();
        // backInterstitialManager is a separate object from interstitialHelper and holds its own
        // Facebook interstitial.
        InterstitialAd fb = ad("backInterstitialManager", "facebookInterstitial");
        a.onBackPressed();
        assertTrue(a.isFinishing() && fb.isAdLoaded());
        // Relaunches because the first activity is finishing; the counter carries over through
        // AppPreferences.
        launch();
        fb = ad("backInterstitialManager", "facebookInterstitial");
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertFalse(fb.isAdLoaded());
        assertEquals(1, new AppPreferences(ctx).getBackAddClickCounter());
    }
}
