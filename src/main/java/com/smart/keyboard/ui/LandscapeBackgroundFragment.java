/*
 * Lets the user crop an image for the keyboard's landscape background, preview it and save it as
 * the active background. Tapping import or change checks storage read permission under request id
 * 3, then opens ImageCropActivity with ORIENTATION 1 under request code 2. onActivityResult reads
 * the cropped file URI from the "CROPPED_FILE" extra into selectedImageUri and shows it. Tapping
 * apply writes that URI and the image-background flags into default SharedPreferences, and
 * restoreBackground rebuilds the screen from the same keys each time the view is created. A small
 * native ad appears only when there is no in-app purchase and a connected network.
 */
package com.smart.keyboard.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import ads.NativeAdHelper;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.smart.keyboard.cropper.ImageCropActivity;
import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The three image buttons all route their clicks through this fragment's onClick.
 */
public class LandscapeBackgroundFragment extends Fragment implements View.OnClickListener {

    private ImageView importImageButton;
    private ImageView changeButton;
    private ImageView applyButton;
    private ImageView backgroundView;
    /**
     * Only a crop result in onActivityResult sets this field. restoreBackground shows the saved
     * image without filling it in, so it stays null until the user crops a new image.
     */
    private Uri selectedImageUri;
    /**
     * Cache-directory target "photo_landscape.jpg" that receives the copy made under request code
     * 1.
     */
    private File photoFile;
    private SharedPreferences preferences;
    private NativeAdHelper nativeAdHelper;
    private LinearLayout appChangeLayout;

    /**
     * Request code 2 routes the crop result to the matching branch of onActivityResult.
     * PortraitBackgroundFragment sends 0 for the same ORIENTATION extra.
     */
    private void launchImageCrop() {
        Intent intent = new Intent(requireActivity(), ImageCropActivity.class);
        intent.putExtra("ORIENTATION", 1);
        startActivityForResult(intent, 2);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read. For
     * example, a 2500-byte source is written as 1024, 1024 and 452 bytes. Neither stream is closed
     * here, so the caller must close both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * When there is no active network, getActiveNetworkInfo returns null and this method returns
     * false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The AdMob view is inflated without a parent and passed to NativeAdHelper together with the
     * AdMob placeholder and the Facebook container.
     */
    private void loadNativeAd(View view) {
        FrameLayout adPlaceHolder = view.findViewById(R.id.fl_adPlaceholder);
        NativeAdLayout fbNativeAdView = view.findViewById(R.id.native_ad_container);

        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_small, null);
        nativeAdHelper.showNativeAd(adPlaceHolder, unifiedNativeAdView, fbNativeAdView);
    }

    /**
     * Does nothing until an image has been cropped. Otherwise it saves the URI, turns the image
     * background on, turns both theme flags off, sets the key text to black, and marks the button
     * as applied.
     */
    private void applyBackground() {
        if (selectedImageUri == null) return;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("background_landscape", selectedImageUri.toString());
        editor.putBoolean("keyboard_background_image", true);
        editor.putBoolean("keyboard_theme_basic", false);
        editor.putBoolean("keyboard_theme_other", false);
        editor.putString("key_text_color", "#000000");
        editor.apply();
        applyButton.setImageResource(R.drawable.btn_applied);
    }


    /**
     * When the permission is missing, it is requested and the answer arrives in
     * onRequestPermissionsResult under requestId. When it is already granted, the cropper opens
     * directly.
     */
    private void requestStoragePermission(String permission, Integer requestId) {
        if (ContextCompat.checkSelfPermission(requireActivity(), permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission)) {

                requestPermissions(new String[]{permission}, requestId);
            } else {

                requestPermissions(new String[]{permission}, requestId);
            }
        } else {

            launchImageCrop();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only id 3, the id onClick uses, is handled. An empty grantResults array counts as
        // denied.
        if (requestCode == 3) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchImageCrop();
            } else {
                Toast.makeText(requireActivity(), "Storage Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                try {
                    // Request code 1 copies the returned content into photoFile. A failure at any
                    // step is logged and the partial copy is left as it is.
                    InputStream inputStream = requireActivity().getContentResolver().openInputStream(data.getData());
                    FileOutputStream fileOutputStream = new FileOutputStream(photoFile);
                    copyStream(inputStream, fileOutputStream);
                    inputStream.close();
                    fileOutputStream.close();
                } catch (Exception e) {
                    Log.e(ContentValues.TAG, "Error while creating temp file", e);
                }
                break;
            case 2:
                // A null result leaves the current preview and selection unchanged. Otherwise the
                // new image is shown, and the button goes back to "apply" because nothing has been
                // saved yet.
                if (data != null) {

                    selectedImageUri = Uri.parse(data.getStringExtra("CROPPED_FILE"));
                    importImageButton.setVisibility(View.GONE);
                    appChangeLayout.setVisibility(View.VISIBLE);
                    backgroundView.setImageURI(selectedImageUri);
                    applyButton.setImageResource(R.drawable.btn_apply);
                    break;
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.tab_landscape, viewGroup, false);

        AppPreferences appPrefs = new AppPreferences(requireActivity());
        nativeAdHelper = new NativeAdHelper(requireActivity());
        if (!appPrefs.isInAppPurchase() && isNetworkAvailable()) {
            loadNativeAd(view);
        }

        backgroundView = view.findViewById(R.id.backgroundView);
        importImageButton = view.findViewById(R.id.import_image_landscape);
        changeButton = view.findViewById(R.id.change);
        applyButton = view.findViewById(R.id.apply_img);
        appChangeLayout = view.findViewById(R.id.appChngLayout);

        // Preferences must be assigned before restoreBackground reads them, and the views above
        // must already be found because it changes them.
        preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        restoreBackground();

        File directory = requireActivity().getCacheDir();
        photoFile = new File(directory.getPath() + "/photo_landscape.jpg");

        importImageButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Import and change take the same permission path, so a new crop can replace an image that
        // was already chosen or saved.
        switch (view.getId()) {
            case R.id.import_image_landscape:
                requestStoragePermission("android.permission.READ_EXTERNAL_STORAGE", 3);
                break;
            case R.id.change:
                requestStoragePermission("android.permission.READ_EXTERNAL_STORAGE",  3);
                break;
            case R.id.apply_img:
                applyBackground();
                break;
        }
    }

    /**
     * The saved image appears only when "keyboard_background_image" is true and
     * "background_landscape" is non-empty. PortraitBackgroundFragment sets the same flag, so
     * applying only a portrait image still leaves this tab on the default picture.
     */
    public void restoreBackground() {
        String backgroundUri = preferences.getString("background_landscape", "");
        if (preferences.getBoolean("keyboard_background_image", false) && !backgroundUri.equals("")) {
            Uri photoUri = Uri.parse(backgroundUri);
            backgroundView.setImageURI(photoUri);
            importImageButton.setVisibility(View.GONE);
            appChangeLayout.setVisibility(View.VISIBLE);
            applyButton.setImageResource(R.drawable.btn_applied);
        } else {
            backgroundView.setImageResource(R.drawable.sports_4);
            applyButton.setImageResource(R.drawable.btn_apply);
            appChangeLayout.setVisibility(View.GONE);
            importImageButton.setVisibility(View.VISIBLE);
        }
    }
}
