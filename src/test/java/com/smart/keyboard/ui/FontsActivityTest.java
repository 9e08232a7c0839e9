/*
 * These tests drive the three-tab fonts screen: a font list, a colour picker and a size control,
 * each with a key preview. start() builds and idles the activity, and tab() selects a pager page
 * and returns the view of the first fragment of the asked class. The tests then click or touch
 * views and check keyboard_font, key_text_color, keyboard_key_text_size and key_text_size_radio in
 * default preferences, plus the preview keys xQ and x2Z. reset turns the AdMob banner and
 * interstitial on and Facebook off, with no forced load failures.
 */
package com.smart.keyboard.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import config.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class FontsActivityTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void reset() {
        AdConfig.fontsBannerAdmob = true;
        AdConfig.fontsBannerFacebook = false;
        AdConfig.fontsIntAdmob = true;
        AdConfig.fontsIntFacebook = false;
        com.google.android.gms.ads.AdRequest.failLoads = false;
        com.facebook.ads.AdSettings.failLoads = false;
    }

    private FontsActivity start() {
        FontsActivity a = Robolectric.buildActivity(FontsActivity.class).setup().get();
        idle();
        return a;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when no fragment of that class is attached, so a wrong class fails later with
     * NullPointerException.
     */
    private View tab(FontsActivity a, int i, Class<?> type) {
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(i);
        idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }

    private View row(View fontsTab, int i) {
        // No scroll happens first, so this works only for rows the list has already bound.
        return ((RecyclerView) fontsTab.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(i).itemView;
    }

    private int resId(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private void touch(View v, float x, float y) {
        // A down and an up at the same point make a tap; both events use time 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private String font(View v) {
        // Reads the family name of the typeface set on a TextView or Button, used to tell the
        // fonts apart.
        return shadowOf(((TextView) v).getTypeface()).getFontDescription().getFamilyName();
    }

    private void assertDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Only the test dialog contains edit_text, so this checks that the test-keyboard button
        // opened it.
        assertNotNull(d.findViewById(R.id.edit_text));
    }

    @Test // Six fonts in their typefaces, banner, apply saves, marks, toasts and shows the interstitial
    public void fontsTabAppliesFont() {
        FontsActivity a = start();
        View t = tab(a, 0, FontsTabFragment.class);
        // The list holds six fonts; row 3 is Kalam in both its label and its typeface, and rows 0
        // and 1 use different families.
        assertEquals(6, ((RecyclerView) t.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Kalam", ((TextView) row(t, 3).findViewById(R.id.font_name)).getText().toString());
        assertTrue(font(row(t, 3).findViewById(R.id.font_title)).contains("Kalam"));
        assertNotEquals(font(row(t, 0).findViewById(R.id.font_title)), font(row(t, 1).findViewById(R.id.font_title)));
        assertEquals(1, ((ViewGroup) t.findViewById(R.id.ad_view_container)).getChildCount());
        com.google.android.gms.ads.InterstitialAd ad = (com.google.android.gms.ads.InterstitialAd)
                ReflectionHelpers.getField(a.getSupportFragmentManager().getFragments().get(0), "adMobInterstitial");
        assertTrue(ad.isLoaded());
        row(t, 3).findViewById(R.id.btn_apply).performClick();
        assertFalse(ad.isLoaded());
        assertEquals(3, prefs.getInt("keyboard_font", 0));
        assertEquals("Font Applied", ShadowToast.getTextOfLatestToast());
        idle();
        // After idling, the list has rebound, so only the applied row shows btn_applied_small.
        assertEquals(R.drawable.btn_applied_small, shadowOf(((ImageView) row(t, 3).findViewById(R.id.btn_apply)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.btn_apply_small, shadowOf(((ImageView) row(t, 0).findViewById(R.id.btn_apply)).getDrawable()).getCreatedFromResId());
        row(t, 3).findViewById(R.id.btn_apply).performClick();
        assertEquals("Font already applied", ShadowToast.getTextOfLatestToast());
    }

    @Test // a failed Facebook interstitial falls back to AdMob, which shows on apply
    public void facebookFailureFallsBackToAdMob() {
        AdConfig.fontsIntFacebook = true;
        com.facebook.ads.AdSettings.failLoads = true;
        FontsActivity a = start();
        View t = tab(a, 0, FontsTabFragment.class);
        com.google.android.gms.ads.InterstitialAd ad = (com.google.android.gms.ads.InterstitialAd)
                ReflectionHelpers.getField(a.getSupportFragmentManager().getFragments().get(0), "adMobInterstitial");
        assertTrue(ad.isLoaded());
        row(t, 2).findViewById(R.id.btn_apply).performClick();
        assertFalse(ad.isLoaded());
    }

    @Test // a bought app shows no banner and loads no interstitial, and applying still works
    public void premiumHasNoAds() {
        // Writes the purchase flag straight into the smart_keyboard preferences file before the
        // screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("smart_keyboard", 0).edit().putBoolean("prefsInAppPurchase", true).commit();
        FontsActivity a = start();
        View t = tab(a, 0, FontsTabFragment.class);
        assertEquals(0, ((ViewGroup) t.findViewById(R.id.ad_view_container)).getChildCount());
        // A buyer's fragment never creates the interstitial, so the field stays null.
        assertNull(ReflectionHelpers.getField(a.getSupportFragmentManager().getFragments().get(0), "adMobInterstitial"));
        row(t, 1).findViewById(R.id.btn_apply).performClick();
        assertEquals(1, prefs.getInt("keyboard_font", 0));
    }

    @Test // Preview in the stored Pink theme (4); the picker saves and recolours the keys; test dialog
    public void colourTabPicksColour() {
        // Theme 4 makes the preview use the pink key drawable and pink background colour.
        prefs.edit().putInt("keyboard_theme", 4).commit();
        View c = tab(start(), 1, FontColorFragment.class);
        assertEquals(R.drawable.btn_keyboard_key_normal_pink_light, resId(c.findViewById(R.id.xQ)));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.keyboard_background_pink),
                ((ColorDrawable) c.findViewById(R.id.kb_view).getBackground()).getColor());
        View picker = c.findViewById(R.id.color_picker_view);
        // Touching the picker's left edge at mid-height stores opaque red and recolours every
        // preview key.
        touch(picker, 0, picker.getHeight() / 2f);
        assertEquals("#FFFF0000", prefs.getString("key_text_color", ""));
        assertEquals(Color.RED, ((Button) c.findViewById(R.id.xQ)).getCurrentTextColor());
        assertEquals(Color.RED, ((Button) c.findViewById(R.id.x2Z)).getCurrentTextColor());
        c.findViewById(R.id.fab_test_keyboard).performClick();
        assertDialog();
    }

    @Test // a theme without a preview case (1 Black) keeps the layout's key and background
    public void themeWithoutPreviewKeepsLayout() {
        prefs.edit().putInt("keyboard_theme", 1).commit();
        FontsActivity a = start();
        for (View v : new View[]{tab(a, 1, FontColorFragment.class), tab(a, 2, FontSizeFragment.class)}) {
            // Theme 1 has no preview case, so both preview tabs keep the holo key and black
            // background from the layout.
            assertEquals(R.drawable.btn_keyboard_key_normal_holo_light, resId(v.findViewById(R.id.xQ)));
            assertEquals(Color.BLACK, ((ColorDrawable) v.findViewById(R.id.kb_view).getBackground()).getColor());
        }
    }

    @Test // Preset, -/+ and the bar save the size and resize the preview (Blue theme 3); test dialog
    public void sizeTabResizesKeys() {
        prefs.edit().putInt("keyboard_theme", 3).commit();
        View s = tab(start(), 2, FontSizeFragment.class);
        assertEquals(R.drawable.btn_keyboard_key_normal_blue_light, resId(s.findViewById(R.id.xQ)));
        // The sizes trace: default 20, large preset 28, plus one 29, minus two 27, and dragging
        // the bar to its right end gives 40.
        assertSize(s, 20);
        s.findViewById(R.id.large).performClick();
        assertSize(s, 28);
        assertEquals("large", prefs.getString("key_text_size_radio", ""));
        s.findViewById(R.id.seek_bar_up).performClick();
        assertSize(s, 29);
        s.findViewById(R.id.seek_bar_down).performClick();
        s.findViewById(R.id.seek_bar_down).performClick();
        assertSize(s, 27);
        View bar = s.findViewById(R.id.discrete_seekbar);
        touch(bar, bar.getWidth(), bar.getHeight() / 2f);
        assertSize(s, 40);
        s.findViewById(R.id.fab_test_keyboard).performClick();
        assertDialog();
    }

    @Test // a size from the bar survives the tab's view coming back and a reopened screen; a preset tap still sets its size
    public void barSizeSurvivesTabChangeAndReopen() {
        FontsActivity a = start();
        View s = tab(a, 2, FontSizeFragment.class);
        s.findViewById(R.id.huge).performClick();
        // Huge and one step down give 34, which must still show when tab 2's view is rebuilt and
        // in a new activity; the small preset then sets 10.
        s.findViewById(R.id.seek_bar_down).performClick();
        tab(a, 0, FontsTabFragment.class);
        assertSize(tab(a, 2, FontSizeFragment.class), 34);
        s = tab(start(), 2, FontSizeFragment.class);
        assertSize(s, 34);
        s.findViewById(R.id.small).performClick();
        assertSize(s, 10);
    }

    @Test // a sideways drag through the window stays with the picker, not the pager, and stores the colour under the finger
    public void dragOnPickerPicksColour() {
        FontsActivity a = start();
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Switches without smooth scrolling so the picker's window location is final before it is
        // read.
        pager.setCurrentItem(1, false);
        View picker = tab(a, 1, FontColorFragment.class).findViewById(R.id.color_picker_view);
        int[] at = new int[2];
        picker.getLocationInWindow(at);
        float w = picker.getWidth(), y = at[1] + picker.getHeight() / 2f;
        View window = a.getWindow().getDecorView();
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Five events at 20 ms steps move from two thirds to one third of the picker's width
            // at mid-height. The drag must stay with the picker, keeping the pager on page 1 and
            // storing the colour at the last point.
            window.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, at[0] + w * (2 - i / 4f) / 3, y, 0));
        }
        idle();
        assertEquals("#FF00FF00", prefs.getString("key_text_color", ""));
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Checks the size three ways: the stored preference, the preview key's pixel text size and the
     * number label.
     */
    private void assertSize(View s, int size) {
        assertEquals(size, prefs.getInt("keyboard_key_text_size", 0));
        assertEquals(size, ((Button) s.findViewById(R.id.xQ)).getTextSize(), 0.01f);
        assertEquals("" + size, ((TextView) s.findViewById(R.id.key_text_size)).getText().toString());
    }

    @Test // switching tabs refreshes: font from tab 0 and colour from tab 1 show on the next tab; no colour gives black keys
    public void switchingTabsRefreshes() {
        FontsActivity a = start();
        row(tab(a, 0, FontsTabFragment.class), 3).findViewById(R.id.btn_apply).performClick();
        View c = tab(a, 1, FontColorFragment.class);
        assertTrue(font(c.findViewById(R.id.xQ)).contains("Kalam"));
        View picker = c.findViewById(R.id.color_picker_view);
        touch(picker, 0, picker.getHeight() / 2f);
        View s = tab(a, 2, FontSizeFragment.class);
        assertEquals(Color.RED, ((Button) s.findViewById(R.id.xQ)).getCurrentTextColor());
        assertTrue(font(s.findViewById(R.id.xQ)).contains("Kalam"));
        // With the colour key removed, reselecting the colour tab refreshes the preview to black
        // keys.
        prefs.edit().remove("key_text_color").commit();
        tab(a, 1, FontColorFragment.class);
        assertEquals(Color.BLACK, ((Button) c.findViewById(R.id.xQ)).getCurrentTextColor());
    }
}
