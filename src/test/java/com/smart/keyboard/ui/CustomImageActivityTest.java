/*
 * These Robolectric tests, run in native graphics mode so bitmaps are really encoded, decoded and
 * compared, drive the custom image screen. open() builds it and tab() switches its ViewPager and
 * returns that page's view. answer() replies to the storage permission request, and crop() runs
 * ImageCropActivity with a faked gallery result before its result is handed back to the screen.
 * cropped() and shape() check the cropped file's place and aspect ratio against the display, and
 * the tests then inspect the shown bitmap, button drawables and saved preference keys.
 */
package com.smart.keyboard.ui;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.*;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.smart.keyboard.cropper.ImageCropActivity;
import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.*;

import ads.NativeAdHelper;
import config.AdConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomImageActivityTest {

    private static final String STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        // Native ads are off by default so the tabs build without one; nativeAdShownUnlessBought
        // turns AdMob back on.
        AdConfig.importImageNativeAdmob = AdConfig.importImageNativeFacebook = false;
        com.google.android.gms.ads.AdRequest.failLoads = false;
    }

    private CustomImageActivity open() {
        CustomImageActivity act = Robolectric.buildActivity(CustomImageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    private static View tab(CustomImageActivity act, int i) {
        ViewPager pager = act.findViewById(R.id.view_pager);
        // Selecting the page and idling lets the pager create the fragment's view; getView on that
        // tab would otherwise be null.
        pager.setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TabsAdapter) pager.getAdapter()).tabs[i].getView();
    }

    private Uri image() throws Exception {
        // Writes a blank 400 by 400 PNG into the cache directory and returns its file URI; each
        // call overwrites the same file.
        File file = new File(app.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private Intent crop(Intent in, int code) throws Exception {
        Activity c = Robolectric.buildActivity(ImageCropActivity.class, in).setup().get();
        // Answers the cropper's own pick request with the given code, passing a fresh image URI
        // only on RESULT_OK. The cropper must then finish with that same code, and its result
        // intent is returned, which is null on cancel.
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, code, code == RESULT_OK ? new Intent().setData(image()) : null);
        assertTrue(c.isFinishing());
        assertEquals(code, shadowOf(c).getResultCode());
        return shadowOf(c).getResultIntent();
    }

    private static Bitmap shown(View tab) {
        // The cast assumes the tab shows a BitmapDrawable, which holds once an image has been
        // loaded into backgroundView.
        return ((BitmapDrawable) ((ImageView) tab.findViewById(R.id.backgroundView)).getDrawable()).getBitmap();
    }

    private static int res(View tab, int id) {
        return shadowOf(((ImageView) tab.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void answer(Activity act, int grant) {
        PermissionsRequest r = shadowOf(act).getLastRequestedPermission();
        // Only the storage permission may be requested. Clearing the started activities first
        // means the next getNextStartedActivity sees only what the answer itself launches.
        assertArrayEquals(new String[]{STORAGE}, r.requestedPermissions);
        shadowOf(act).clearNextStartedActivities();
        act.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{grant});
    }

    private Bitmap cropped(Intent result) throws IOException {
        // CROPPED_FILE carries a URI string, and the cropped file must land in the app's files
        // directory, not the cache.
        File file = new File(Uri.parse(result.getStringExtra("CROPPED_FILE")).getPath());
        assertEquals(app.getFilesDir(), file.getParentFile());
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private float shape() {
        DisplayMetrics m = app.getResources().getDisplayMetrics();
        // Short side over long side, so the result is at most 1; a 480 by 800 display gives 0.6. A
        // portrait crop's width over height should match it, and a landscape crop's should match
        // its inverse.
        return (float) Math.min(m.widthPixels, m.heightPixels) / Math.max(m.widthPixels, m.heightPixels);
    }

    // Portrait: permission answered through the activity, real cropper, shown, applied.
    @Test
    public void portraitImportCropShowApply() throws Exception {
        CustomImageActivity act = open();
        View tab = tab(act, 0);
        tab.findViewById(R.id.import_image_portrait).performClick();
        answer(act, PERMISSION_GRANTED);
        Intent sent = shadowOf(act).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), sent.getComponent().getClassName());
        // ORIENTATION is 0 for the portrait tab and 1 for the landscape tab, as landscapeCropsWide
        // checks.
        assertEquals(0, sent.getIntExtra("ORIENTATION", -1));

        Intent result = crop(sent, RESULT_OK);
        Bitmap bitmap = cropped(result);
        assertEquals(shape(), (float) bitmap.getWidth() / bitmap.getHeight(), 0.01);
        shadowOf(act).receiveResult(sent, RESULT_OK, result);
        // The screen must show exactly the decoded cropped bitmap, and the import button gives way
        // to the apply/change layout.
        assertTrue(bitmap.sameAs(shown(tab)));
        assertEquals(View.GONE, tab.findViewById(R.id.import_image_portrait).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.appChngLayout).getVisibility());

        tab.findViewById(R.id.apply).performClick();
        assertEquals(result.getStringExtra("CROPPED_FILE"), prefs.getString("background_portrait", null));
        assertTrue(prefs.getBoolean("keyboard_background_image", false));
        // Reading both flags with a default of true means a missing key fails too, so apply must
        // store them as false.
        assertFalse(prefs.getBoolean("keyboard_theme_basic", true) || prefs.getBoolean("keyboard_theme_other", true));
        assertEquals("#000000", prefs.getString("key_text_color", null));
        assertEquals(R.drawable.btn_applied, res(tab, R.id.apply));

        // Change: the new crop shows Apply and the stored image stays until it is applied.
        shadowOf(app).grantPermissions(STORAGE);
        tab.findViewById(R.id.change).performClick();
        sent = shadowOf(act).getNextStartedActivity();
        shadowOf(act).receiveResult(sent, RESULT_OK, crop(sent, RESULT_OK));
        assertEquals(R.drawable.btn_apply, res(tab, R.id.apply));
        // The saved path is still the first crop's, because the second crop was not applied.
        assertEquals(result.getStringExtra("CROPPED_FILE"), prefs.getString("background_portrait", null));
    }

    // A denied permission toasts and opens nothing; a cancelled pick changes nothing.
    @Test
    public void deniedOrCancelledChangesNothing() throws Exception {
        CustomImageActivity act = open();
        View tab = tab(act, 0);
        tab.findViewById(R.id.import_image_portrait).performClick();
        answer(act, PERMISSION_DENIED);
        assertEquals("Storage Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());

        shadowOf(app).grantPermissions(STORAGE);
        tab.findViewById(R.id.import_image_portrait).performClick();
        Intent sent = shadowOf(act).getNextStartedActivity();
        // A cancelled crop returns no intent, and passing RESULT_CANCELED back to the screen must
        // keep the import button and write no preference at all.
        assertNull(crop(sent, RESULT_CANCELED));
        shadowOf(act).receiveResult(sent, RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.import_image_portrait).getVisibility());
        assertTrue(prefs.getAll().isEmpty());
    }

    // Landscape crops wider than tall and applies only background_landscape.
    @Test
    public void landscapeCropsWide() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        CustomImageActivity act = open();
        View tab = tab(act, 1);
        tab.findViewById(R.id.import_image_landscape).performClick();
        Intent sent = shadowOf(act).getNextStartedActivity();
        assertEquals(1, sent.getIntExtra("ORIENTATION", -1));
        Intent result = crop(sent, RESULT_OK);
        Bitmap bitmap = cropped(result);
        // The looser 0.02 tolerance reflects that 1 / shape() grows any rounding error in the
        // landscape ratio.
        assertEquals(1 / shape(), (float) bitmap.getWidth() / bitmap.getHeight(), 0.02);

        shadowOf(act).receiveResult(sent, RESULT_OK, result);
        tab.findViewById(R.id.apply_img).performClick();
        assertEquals(result.getStringExtra("CROPPED_FILE"), prefs.getString("background_landscape", null));
        assertFalse(prefs.contains("background_portrait"));
        assertEquals(R.drawable.btn_applied, res(tab, R.id.apply_img));
        tab.findViewById(R.id.change).performClick();
        // Delivering a new crop result, even for the same file, turns the landscape button back to
        // btn_apply until it is applied again.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), RESULT_OK, result);
        assertEquals(R.drawable.btn_apply, res(tab, R.id.apply_img));
    }

    // Reopening shows the applied portrait image; the landscape tab without its own image does not.
    @Test
    public void reopenRestores() throws Exception {
        // Seeds the keys the portrait apply writes, with the 400-pixel image as the stored
        // background.
        prefs.edit().putBoolean("keyboard_background_image", true).putString("background_portrait", image().toString()).commit();
        View portrait = tab(open(), 0);
        assertEquals(400, shown(portrait).getWidth());
        assertEquals(View.GONE, portrait.findViewById(R.id.import_image_portrait).getVisibility());
        assertEquals(R.drawable.btn_applied, res(portrait, R.id.apply));
        // The landscape tab still offers import, since only background_portrait is stored.
        assertEquals(View.VISIBLE, tab(open(), 1).findViewById(R.id.import_image_landscape).getVisibility());
    }

    // The tab shows the kept AdMob native ad, but not to a buyer.
    @Test
    public void nativeAdShownUnlessBought() {
        AdConfig.importImageNativeAdmob = true;
        // Loads the AdMob native ad before the screen opens, so the tab can place the kept ad in
        // its placeholder.
        new NativeAdHelper(app).loadAdMobNative();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ViewGroup) tab(open(), 0).findViewById(R.id.fl_adPlaceholder)).getChildAt(0) instanceof UnifiedNativeAdView);

        // Once a purchase is stored, a newly opened tab leaves the placeholder empty.
        new AppPreferences(app).setInAppPurchase(true);
        assertEquals(0, ((ViewGroup) tab(open(), 0).findViewById(R.id.fl_adPlaceholder)).getChildCount());
    }
}
