/*
 * onClick records which screen to open, then steps a click counter kept in AppPreferences. When
 * the stored count equals AdConfig.mainButtonIntCounter, the counter resets to 1 and an
 * interstitial is tried; otherwise it is incremented and the screen opens at once. The load
 * callbacks from InterstitialAdManager set one flag per network, and showing an ad clears that
 * flag. The close callbacks open the pending screen. A user with the in-app purchase gets no
 * manager, so no load flag is ever set.
 */
package com.smart.keyboard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

import ads.InterstitialAdManager;
import callbacks.MainAdCallback;
import config.AdConfig;

/**
 * Opens the Themes, Backgrounds, Fonts and custom-image screens. Every click counts towards
 * AdConfig.mainButtonIntCounter; at the count the loaded interstitial shows first and the screen
 * opens when it closes.
 */
public class MainActivity extends AppCompatActivity implements MainAdCallback, View.OnClickListener {

    private AppPreferences prefsHelper;
    private InterstitialAdManager interstitialAdManager;
    private boolean adMobLoaded = false, facebookLoaded = false;
    /**
     * Set by each click and cleared once started; while null, a close callback opens nothing, so
     * one click opens its screen at most once.
     */
    private Class<?> pendingScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefsHelper = new AppPreferences(this);
        if (!prefsHelper.isInAppPurchase()) {
            interstitialAdManager = new InterstitialAdManager(this);
        }
        findViewById(R.id.btn_themes).setOnClickListener(this);
        findViewById(R.id.btn_backgrounds).setOnClickListener(this);
        findViewById(R.id.btn_fonts).setOnClickListener(this);
        findViewById(R.id.btn_custom_image).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_themes:
                pendingScreen = ThemesActivity.class;
                break;
            case R.id.btn_backgrounds:
                pendingScreen = BackgroundsActivity.class;
                break;
            case R.id.btn_fonts:
                pendingScreen = FontsActivity.class;
                break;
            case R.id.btn_custom_image:
                pendingScreen = CustomImageActivity.class;
                break;
        }
        try {
            // Example with a counter of "3": clicks that find 1 and 2 open directly and store 2
            // and 3. The next click finds 3, resets to 1 and goes through the ad. A counter that
            // is not a number sends every click straight to the screen and leaves the stored count
            // unchanged.
            if (prefsHelper.getAddClickCounter() == Integer.parseInt(AdConfig.mainButtonIntCounter)) {
                prefsHelper.setAddClickCounter(1);
                showInterstitialOrOpen();
            } else {
                prefsHelper.setAddClickCounter(prefsHelper.getAddClickCounter() + 1);
                openPendingScreen();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            openPendingScreen();
        }
    }

    private void showInterstitialOrOpen() {
        // Facebook is tried before AdMob; with neither loaded the screen opens at once, without an
        // ad.
        if (facebookLoaded) {
            facebookLoaded = false;
            interstitialAdManager.showFacebook();
        } else if (adMobLoaded) {
            adMobLoaded = false;
            interstitialAdManager.showAdMob();
        } else {
            openPendingScreen();
        }
    }

    private void openPendingScreen() {
        if (pendingScreen != null) {
            startActivity(new Intent(this, pendingScreen));
            pendingScreen = null;
        }
    }

    @Override
    public void onAdMobInterstitialLoaded() {
        adMobLoaded = true;
    }

    @Override
    public void onAdMobInterstitialClosed() {
        openPendingScreen();
    }

    @Override
    public void onFacebookInterstitialLoaded() {
        facebookLoaded = true;
    }

    @Override
    public void onFacebookInterstitialDismissed() {
        openPendingScreen();
    }
}
