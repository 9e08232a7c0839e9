/*
 * These Robolectric tests cover the background picker screen. Each test seeds default shared
 * preferences, and ad or purchase flags where needed, then launches the activity through launch().
 * It then clicks rows of its RecyclerView and checks the saved preference keys, the latest toast
 * and the apply/applied drawables. The helpers row, applyRes and ad read the activity and list
 * fields that launch() sets, so they only work after it. reset runs before and after every test so
 * the static ad switches, load-failure flags and purchase state of one test never reach the next.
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
public class BackgroundsActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * These are the default preferences of the Robolectric application, the same store the
     * activity reads and writes, so the tests can seed and inspect it directly.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    private BackgroundsActivity a;
    private RecyclerView rv;

    @Before
    @After
    public void reset() {
        AdConfig.backgroundsIntAdmob = true;
        AdConfig.backgroundsIntFacebook = true;
        // The back-press switches and the counter "3" set the threshold that
        // backPressAtCountShowsAdMobFallback reaches by storing a click count of 3.
        AdConfig.mainBackIntAdmob = true;
        AdConfig.mainBackIntFacebook = true;
        AdConfig.mainBackIntCounter = "3";
        AdRequest.failLoads = false;
        AdSettings.failLoads = false;
        // Clears the purchase state for this app's package, so every test starts with the
        // ad-supported list unless it stores a purchase itself.
        BillingProcessor.setPurchasedForTest(ctx.getPackageName(), false);
    }

    private void launch() {
        // setup() takes the activity through create, start and resume, and idling the main looper
        // then runs posted work such as ad-load callbacks and the first list layout before any
        // view is looked up.
        a = Robolectric.buildActivity(BackgroundsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        rv = a.findViewById(R.id.recyclerView);
    }

    private View row(int i, int id) {
        // RecyclerView only binds holders for laid-out positions; without the scroll and idle,
        // findViewHolderForAdapterPosition returns null for an off-screen row and the chained call
        // throws. The index is an adapter position, which counts ad rows.
        rv.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    private int applyRes(int i) {
        // Returns the resource id the apply button's drawable was created from, so tests compare
        // it with btn_applied_small or btn_apply_small instead of comparing bitmaps.
        return shadowOf(((ImageView) row(i, R.id.applyImageView)).getDrawable()).getCreatedFromResId();
    }

    private <T> T ad(String manager, String network) {
        // Reads the private field network of the activity's private field manager by reflection;
        // the unchecked generic result fails with ClassCastException at the assignment if the type
        // is wrong.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(a, manager), network);
    }

    // 25 backgrounds with 5 ad rows; applying one after an ad row saves its index, row and flags, marks it, shows the interstitial.
    @Test
    public void applyBackgroundAfterAdRow() {
        prefs.edit().putBoolean("keyboard_theme_basic", true).putString("key_text_color", "#FFFFFF").commit();
        launch();
        // 25 backgrounds plus one ad row after each five gives 30 items, and the ad rows (view
        // type 1) fall on every sixth position.
        assertEquals(30, rv.getAdapter().getItemCount());
        for (int i : new int[]{5, 11, 17, 23, 29}) assertEquals(1, rv.getAdapter().getItemViewType(i));
        InterstitialAd fb = ad("interstitialAdManager", "facebookInterstitial");
        assertTrue(fb.isAdLoaded());
        // Adapter position 7 maps to background index 6: positions 0–4 are backgrounds 0–4, 5 is
        // an ad, and 6–10 are backgrounds 5–9. That is why keyboard_background holds 6 while
        // adapterPosition holds 7.
        assertEquals("Nature # 2", ((TextView) row(7, R.id.background_title)).getText().toString());
        row(7, R.id.applyImageView).performClick();
        // The click shows the loaded Facebook interstitial, which uses it up, so it reports not
        // loaded afterwards.
        assertFalse(fb.isAdLoaded());
        assertEquals(6, prefs.getInt("keyboard_background", -1));
        assertEquals(7, prefs.getInt("adapterPosition", -1));
        assertFalse(prefs.getBoolean("keyboard_theme_basic", true));
        assertFalse(prefs.getBoolean("keyboard_background_image", true));
        assertTrue(prefs.getBoolean("keyboard_theme_other", false));
        // Applying a background overwrites the seeded white key text colour with black and clears
        // the basic-theme and custom-image flags.
        assertEquals("#000000", prefs.getString("key_text_color", null));
        assertEquals("Background image changed", getTextOfLatestToast());
        assertEquals(R.drawable.btn_applied_small, applyRes(7));
        assertEquals(R.drawable.btn_apply_small, applyRes(0));
        row(7, R.id.applyImageView).performClick();
        assertEquals("Background image already applied", getTextOfLatestToast());
    }

    // A stored background other than the first is recognised as already applied; reset goes back to the first.
    @Test
    public void alreadyAppliedThenReset() {
        // Adapter position 15 is background 13 (position 11 is the second ad row, so 12–16 hold
        // 10–14). The theme_other flag marks a background as the active look.
        prefs.edit().putInt("keyboard_background", 13).putInt("adapterPosition", 15).putBoolean("keyboard_theme_other", true).commit();
        launch();
        // A click on the cover image goes through the same apply check as the apply button.
        row(15, R.id.coverImageView).performClick();
        assertEquals("Background image already applied", getTextOfLatestToast());
        assertEquals(13, prefs.getInt("keyboard_background", -1));
        a.findViewById(R.id.btn_reset).performClick();
        assertEquals(0, prefs.getInt("keyboard_background", -1));
        assertEquals(0, prefs.getInt("adapterPosition", -1));
        assertEquals(R.drawable.btn_applied_small, applyRes(0));
        assertEquals(R.drawable.btn_apply_small, applyRes(15));
    }

    // "Already applied" and the mark only while a background is the active look: not on a fresh install, not after a theme.
    @Test
    public void appliedOnlyWhileBackgroundIsActive() {
        launch();
        assertEquals(R.drawable.btn_apply_small, applyRes(0));
        row(0, R.id.applyImageView).performClick();
        assertEquals("Background image changed", getTextOfLatestToast());
        assertEquals(R.drawable.btn_applied_small, applyRes(0));
        // Resetting on the themes screen leaves background 0 unmarked on the next launch, and
        // clicking it applies it again instead of reporting it as already applied.
        Robolectric.buildActivity(ThemesActivity.class).setup().get().findViewById(R.id.btn_reset).performClick();
        launch();
        assertEquals(R.drawable.btn_apply_small, applyRes(0));
        row(0, R.id.coverImageView).performClick();
        assertEquals("Background image changed", getTextOfLatestToast());
        assertTrue(prefs.getBoolean("keyboard_theme_other", false));
    }

    // At the back-press count the AdMob fallback shows when Facebook failed, and the count restarts.
    @Test
    public void backPressAtCountShowsAdMobFallback() {
        // Facebook loads fail here, so the back interstitial manager holds only the loaded AdMob
        // ad.
        AdSettings.failLoads = true;
        new AppPreferences(ctx).setBackAddClickCounter(3);
        launch();
        com.google.android.gms.ads.InterstitialAd admob = ad("backInterstitialManager", "admobInterstitial");
        assertTrue(admob.isLoaded());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertFalse(admob.isLoaded());
        // The ad shows on the press that finds the counter at 3, and the stored count starts again
        // at 1.
        assertEquals(1, new AppPreferences(ctx).getBackAddClickCounter());
    }

    // A buyer (flag saved as the splash does) gets the 25 backgrounds without ad rows and can apply and leave.
    @Test
    public void buyerListHasNoAdRows() {
        new AppPreferences(ctx).setInAppPurchase(true);
        // Without ad rows, adapter positions equal background indexes, so the seeded index 6 is
        // marked at position 6 and position 7 is not.
        prefs.edit().putInt("keyboard_background", 6).putInt("adapterPosition", 7).putBoolean("keyboard_theme_other", true).commit();
        launch();
        assertEquals(25, rv.getAdapter().getItemCount());
        assertEquals(R.drawable.btn_applied_small, applyRes(6));
        assertEquals(R.drawable.btn_apply_small, applyRes(7));
        row(5, R.id.applyImageView).performClick();
        assertEquals(5, prefs.getInt("keyboard_background", -1));
        assertEquals(5, prefs.getInt("adapterPosition", -1));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
