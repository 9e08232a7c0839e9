package com.smart.keyboard.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.smart.keyboard.progress.views.ProgressBarCircularIndeterminate;
import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

import ads.NativeAdHelper;
import ads.NativeAdLoader;
import config.AdConfig;

public class SplashActivity extends AppCompatActivity {
    private int splashTime = 6000;
    private int delayMs = 1000;
    private RelativeLayout rlSkip;
    private LinearLayout llSplash;
    private LinearLayout llNext;
    private LinearLayout llLoading;
    private TextView btnSkip;
    private ProgressBarCircularIndeterminate progressBar;
    private CountDownTimer timer;
    private AppPreferences prefs;
    private InterstitialAd interstitialAd;
    private UnifiedNativeAd nativeAd;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private CountDownTimer mCountDownTimer;
    private static final String PUBLIC_KEY = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AdSettings.addTestDevice("256f9286-8a7b-4499-be20-929ebeb5ce88");
        mFirebaseRemoteConfig = FirebaseRemoteConfig.b();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        FirebaseAnalytics.getInstance(this);

        mFirebaseRemoteConfig.g(configSettings.d());

        mFirebaseRemoteConfig.h(R.xml.remote_config_defaults);
        prefs = new AppPreferences(SplashActivity.this);
        initViews();
        applyRemoteConfig();
        final AppPreferences prefs = new AppPreferences(SplashActivity.this);
        d.b.a.a.a.c_2 bp = new d.b.a.a.a.c_2(this, getString(R.string.LICENSE_KEY), PUBLIC_KEY, new d.b.a.a.a.c_2.c_3() {
            @Override
            public void a() {
            }

            @Override
            public void b(int errorCode, Throwable error) {
            }

            @Override
            public void c() {
            }

            @Override
            public void d(String productId, d.b.a.a.a.g details) {
            }
        });

        boolean isAvailable = (bp.u(getPackageName()));
        if (isAvailable) {
            prefs.setInAppPurchase(true);

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    showNextButton();
                }
            }, splashTime);
        } else {
            prefs.setInAppPurchase(false);
                if (isNetworkAvailable())
                    loadAds();
                else {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            showNextButton();
                        }
                    }, splashTime);
                }

        }

    }


    private void initViews() {
        llSplash = findViewById(R.id.ll_splash);
        llNext = findViewById(R.id.ll_next);
        llLoading = findViewById(R.id.ll_loading);
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.progress_bar);
        rlSkip = findViewById(R.id.rl_skip);

        btnSkip = findViewById(R.id.btn_skip);
        TextView txtPrivacy = findViewById(R.id.txt_privacy_policy);
        LinearLayout llPrivacy = findViewById(R.id.ll_privacy);
        TextView txtWelcome = findViewById(R.id.txt_welcome);

        if (prefs.isAgree()) {
            llPrivacy.setVisibility(View.GONE);
            txtWelcome.setText(getString(R.string.app_name));
        }
        TextView btnNext = findViewById(R.id.btn_next);

        btnNext.setOnClickListener(v -> showInterstitialOrProceed());
        btnSkip.setOnClickListener(v -> {
            if (timer != null) timer.cancel();
            showInterstitialOrProceed();
        });

        txtPrivacy.setOnClickListener(v -> openUrl(getString(R.string.privacy_url)));
    }

    /**
     * Shows the next button, or hides the progress bar once the user has agreed
     */
    private void showNextButton() {

        if (!prefs.isAgree()) {
            llNext.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            if (!isNetworkAvailable())
            llNext.setVisibility(View.VISIBLE);
        }

    }

    private void applyRemoteConfig() {
        AdConfig.splashNativeAdmob = mFirebaseRemoteConfig.a("Keyboard_Splash_Native_Admob_Show");
        AdConfig.splashIntAdmob = mFirebaseRemoteConfig.a("Keyboard_Splash_Int_Admob_Show");
        AdConfig.mainNativeAdmob = mFirebaseRemoteConfig.a("Keyboard_MainScreen_Native_Admob_Show");
        AdConfig.mainNativeFacebook = mFirebaseRemoteConfig.a("Keyboard_MainScreen_Native_Facebook_Show");
        AdConfig.mainButtonIntAdmob = mFirebaseRemoteConfig.a("Keyboard_MainScreen_ButtonClick_Int_Admob_Show");
        AdConfig.mainButtonIntFacebook = mFirebaseRemoteConfig.a("Keyboard_MainScreen_ButtonClick_Int_Facebook_Show");
        AdConfig.mainButtonIntCounter = mFirebaseRemoteConfig.d("Keyboard_MainScreen_ButtonClick_Int_Show_AtCounter");
        AdConfig.mainBackIntAdmob = mFirebaseRemoteConfig.a("Keyboard_MainScreen_ButtonBackPress_Int_Admob_Show");
        AdConfig.mainBackIntFacebook = mFirebaseRemoteConfig.a("Keyboard_MainScreen_ButtonBackPress_Int_Facebook_Show");
        AdConfig.mainBackIntCounter = mFirebaseRemoteConfig.d("Keyboard_MainScreen_ButtonBackPress_Int_Show_AtCounter");
        AdConfig.backgroundsNativeAdmob = mFirebaseRemoteConfig.a("Keyboard_Backgrounds_Native_Admob_Show");
        AdConfig.backgroundsNativeFacebook = mFirebaseRemoteConfig.a("Keyboard_Backgrounds_Native_Facebook_Show");
        AdConfig.backgroundsIntAdmob = mFirebaseRemoteConfig.a("Keyboard_Backgrounds_Int_Admob_Show_AtImageApplied");
        AdConfig.backgroundsIntFacebook = mFirebaseRemoteConfig.a("Keyboard_Backgrounds_Int_Facebook_Show_AtImageApplied");
        AdConfig.themesBannerAdmob = mFirebaseRemoteConfig.a("Keyboard_Themes_Banner_Admob_Show");
        AdConfig.themesBannerFacebook = mFirebaseRemoteConfig.a("Keyboard_Themes_Banner_Facebook_Show");
        AdConfig.themesIntAdmob = mFirebaseRemoteConfig.a("Keyboard_Themes_Int_Admob_Show");
        AdConfig.themesIntFacebook = mFirebaseRemoteConfig.a("Keyboard_Themes_Int_Facebook_Show");
        AdConfig.fontsBannerAdmob = mFirebaseRemoteConfig.a("Keyboard_Fonts_Banner_Admob_Show");
        AdConfig.fontsBannerFacebook = mFirebaseRemoteConfig.a("Keyboard_Fonts_Banner_Facebook_Show");
        AdConfig.fontsIntAdmob = mFirebaseRemoteConfig.a("Keyboard_Fonts_Int_Admob_Show_AtFontApplied");
        AdConfig.fontsIntFacebook = mFirebaseRemoteConfig.a("Keyboard_Fonts_Int_Facebook_Show_AtFontApplied");
        AdConfig.importImageNativeAdmob = mFirebaseRemoteConfig.a("Keyboard_ImportImage_Native_Admob_Show");
        AdConfig.importImageNativeFacebook = mFirebaseRemoteConfig.a("Keyboard_ImportImage_Native_Facebook_Show");
        AdConfig.importImageIntAdmob = mFirebaseRemoteConfig.a("Keyboard_ImportImage_Int_Admob_Show");
        AdConfig.importImageIntFacebook = mFirebaseRemoteConfig.a("Keyboard_ImportImage_Int_Facebook_Show");
        AdConfig.exitDialogNativeAdmob = mFirebaseRemoteConfig.a("Keyboard_ExitDialog_Native_Admob_Show");
        AdConfig.keypadBannerFacebook = mFirebaseRemoteConfig.a("Keyboard_Keypad_banner_facebook_show");
        AdConfig.keypadNativeBannerFacebook = mFirebaseRemoteConfig.a("Keyboard_Keypad_NativeBanner_facebook_Show");
    }

    private void loadAds() {
        NativeAdHelper nativeExitDialog=new NativeAdHelper(this);
        NativeAdLoader objFacebook=new NativeAdLoader(this);
        if (AdConfig.splashNativeAdmob)
            loadNativeAd();
        if (AdConfig.mainNativeAdmob)
           nativeExitDialog.loadAdMobNative();
        if (AdConfig.mainNativeFacebook)
           objFacebook.loadNativeAd();
        if (AdConfig.splashIntAdmob)
            loadInterstitial();
        // Fallback in case the ads take too long to load.
        startAutoProceedTimer();
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_id_splash));
        interstitialAd.loadAd(new AdRequest.Builder().d());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void l() {
            }

            @Override
            public void k() {

            }

            @Override
            public void j() {
            }

            @Override
            public void f() {
                proceedToEnableKeyboard();
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }
        });
        requestInterstitial();
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.e());
        adView.getMediaView().setMediaContent(nativeAd.h());

        // Optional assets are hidden when missing.
        if (nativeAd.c() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.c());
        }

        if (nativeAd.d() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.d());
        }

        if (nativeAd.f() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.f().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.b() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.b());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

        final VideoController vc = nativeAd.l();

        if (vc.a()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void a() {
                    super.a();
                }
            });
        }
    }
    private void requestInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().d();
        interstitialAd.loadAd(adRequest);
    }

    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(SplashActivity.this, getString(R.string.ad_native_id_splash));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativead) {
                if (nativeAd != null) {
                    nativeAd.a();
                }
                nativeAd = nativead;
                FrameLayout frameLayout =
                        findViewById(R.id.fl_adPlaceholder);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);
                populateNativeAd(nativead, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                llSplash.setBackgroundResource(R.drawable.splash_clean);
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    if (prefs.isAgree()) {
                        startSkipCountdown();
                        rlSkip.setVisibility(View.VISIBLE);
                    }

                }
                showNextButton();
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .b(false)
                .a();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .a();
        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).a().loadAd(new AdRequest.Builder().d());
    }

    private void showInterstitialOrProceed() {
        if (interstitialAd != null && interstitialAd.b()) {
            interstitialAd.i();
        } else proceedToEnableKeyboard();
    }

    private void startSkipCountdown() {
        timer = new CountDownTimer(splashTime, delayMs) {
            public void onTick(long millisUntilFinished) {
                btnSkip.setText("skip " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                showInterstitialOrProceed();
            }
        }.start();
    }

    private void startAutoProceedTimer() {
        mCountDownTimer = new CountDownTimer(8000, delayMs) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                if (prefs.isAgree())
                    showInterstitialOrProceed();
                else
                    showNextButton();
            }
        }.start();
    }

    private void proceedToEnableKeyboard() {
        if (!prefs.isAgree()) prefs.setAgree(true);
        startActivity(new Intent(this, EnableKeyboardActivity.class));
        finish();
    }

    public void openUrl(String url) {
        Uri page = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, page);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "To view this content you must have browser installed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        if (timer != null) timer.cancel();

    }
}
