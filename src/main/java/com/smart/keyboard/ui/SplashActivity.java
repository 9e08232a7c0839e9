/*
 * Runs the launch screen. It loads Firebase Remote Config into the static AdConfig flags and asks
 * BillingProcessor whether the package is purchased, which decides whether ads load. Then it waits
 * for a timer, an ad event or a button tap before opening EnableKeyboardActivity. Unpaid users who
 * are online get native and interstitial ads plus an 8-second fallback timer; paid or offline
 * users get a fixed 6-second delay. The stored agreement flag decides between showing the Next
 * button and moving on by itself. Each move to the keyboard screen goes through
 * proceedToEnableKeyboard, which saves agreement and finishes the activity.
 */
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

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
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
    /**
     * Delay in ms for the paid and offline paths, and the length of the visible skip countdown.
     */
    private int splashTime = 6000;
    /**
     * Tick interval shared by both CountDownTimers, so the skip label updates about once a second.
     */
    private int delayMs = 1000;
    private RelativeLayout rlSkip;
    private LinearLayout llSplash;
    private LinearLayout llNext;
    private LinearLayout llLoading;
    private TextView btnSkip;
    private ProgressBarCircularIndeterminate progressBar;
    /**
     * The visible skip countdown. It starts only after a native ad arrives for a user who has
     * already agreed, and the skip button and onDestroy cancel it.
     */
    private CountDownTimer timer;
    private AppPreferences prefs;
    private InterstitialAd interstitialAd;
    /**
     * The latest splash native ad, kept so it can be destroyed when a newer one replaces it or
     * when the activity ends.
     */
    private UnifiedNativeAd nativeAd;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * The 8-second fallback timer started by loadAds. The native-ad callback checks that it is
     * non-null before swapping it for the skip countdown.
     */
    private CountDownTimer mCountDownTimer;
    private static final String PUBLIC_KEY = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Registers this device as a test device with Facebook Audience Network.
        AdSettings.addTestDevice("256f9286-8a7b-4499-be20-929ebeb5ce88");
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The settings keep every builder default; no minimum fetch interval is set.
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        FirebaseAnalytics.getInstance(this);

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings.build());

        // XML defaults let getBoolean and getString return configured values even before any fetch
        // completes.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The fetch runs asynchronously and refreshes AdConfig again when it completes. loadAds
        // below does not wait for it.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> applyRemoteConfig());
        // The field must be set before initViews, which reads isAgree.
        prefs = new AppPreferences(SplashActivity.this);
        initViews();
        // A synchronous pass so AdConfig holds cached or default values before loadAds reads them.
        applyRemoteConfig();
        // A local final reference over the same preferences file, captured by the Runnable below.
        final AppPreferences prefs = new AppPreferences(SplashActivity.this);
        BillingProcessor bp = new BillingProcessor(this, getString(R.string.LICENSE_KEY), PUBLIC_KEY, new BillingProcessor.IBillingHandler() {
            @Override
            public void onBillingInitialized() {
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
            }

            @Override
            public void onPurchaseHistoryRestored() {
            }

            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
            }
        });

        // The package name serves as the product id. The result is stored so other screens, such
        // as ThemesActivity, can skip ads through isInAppPurchase.
        boolean isAvailable = (bp.isPurchased(getPackageName()));
        if (isAvailable) {
            prefs.setInAppPurchase(true);

            // Paid users get no ads. After splashTime, a user who has agreed moves on by
            // themselves, and a new user is shown the Next button.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (prefs.isAgree()) proceedToEnableKeyboard();
                    else showNextButton();
                }
            }, splashTime);
        } else {
            prefs.setInAppPurchase(false);
                // Unpaid and online: the ad callbacks and the fallback timer decide what happens
                // next.
                if (isNetworkAvailable())
                    loadAds();
                else {
                    // Offline: no ad can load, so after splashTime the Next button appears. For a
                    // user who has agreed, showNextButton shows it because the network check
                    // fails.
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


    /**
     * Binds the splash views and wires the Next, Skip and privacy-policy taps. It relies on prefs
     * already being set.
     */
    private void initViews() {
        llSplash = findViewById(R.id.ll_splash);
        llNext = findViewById(R.id.ll_next);
        llLoading = findViewById(R.id.ll_loading);
        progressBar = findViewById(R.id.progress_bar);
        rlSkip = findViewById(R.id.rl_skip);

        btnSkip = findViewById(R.id.btn_skip);
        TextView txtPrivacy = findViewById(R.id.txt_privacy_policy);
        LinearLayout llPrivacy = findViewById(R.id.ll_privacy);
        TextView txtWelcome = findViewById(R.id.txt_welcome);

        // A returning user who has agreed sees no privacy section, and the app name replaces the
        // welcome text.
        if (prefs.isAgree()) {
            llPrivacy.setVisibility(View.GONE);
            txtWelcome.setText(getString(R.string.app_name));
        }
        TextView btnNext = findViewById(R.id.btn_next);

        // Next and Skip both go through showInterstitialOrProceed, so a loaded splash interstitial
        // is shown first and its close callback continues.
        btnNext.setOnClickListener(v -> showInterstitialOrProceed());
        btnSkip.setOnClickListener(v -> {
            // Cancelling first keeps the countdown's onFinish from calling
            // showInterstitialOrProceed a second time.
            if (timer != null) timer.cancel();
            showInterstitialOrProceed();
        });

        txtPrivacy.setOnClickListener(v -> openUrl(getString(R.string.privacy_url)));
    }

    /**
     * Shows the next button, or hides the progress bar once the user has agreed
     */
    private void showNextButton() {

        // A new user sees the Next button in place of the loading row and must tap it to go on.
        if (!prefs.isAgree()) {
            llNext.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.GONE);
        } else {
            // A user who has agreed only loses the spinner. Next appears just when offline;
            // online, the countdowns carry them forward.
            progressBar.setVisibility(View.GONE);
            if (!isNetworkAvailable())
            llNext.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Copies every remote key into the static AdConfig fields that other screens read. The two
     * counters stay Strings and are parsed where used; ThemesActivity parses mainBackIntCounter
     * with Integer.parseInt. It runs directly in onCreate and again when fetchAndActivate
     * completes.
     */
    private void applyRemoteConfig() {
        AdConfig.splashNativeAdmob = mFirebaseRemoteConfig.getBoolean("Keyboard_Splash_Native_Admob_Show");
        AdConfig.splashIntAdmob = mFirebaseRemoteConfig.getBoolean("Keyboard_Splash_Int_Admob_Show");
        AdConfig.mainNativeAdmob = mFirebaseRemoteConfig.getBoolean("Keyboard_MainScreen_Native_Admob_Show");
        AdConfig.mainNativeFacebook = mFirebaseRemoteConfig.getBoolean("Keyboard_MainScreen_Native_Facebook_Show");
        AdConfig.mainButtonIntAdmob = mFirebaseRemoteConfig.getBoolean("Keyboard_MainScreen_ButtonClick_Int_Admob_Show");
        AdConfig.mainButtonIntFacebook = mFirebaseRemoteConfig.getBoolean("Keyboard_MainScreen_ButtonClick_Int_Facebook_Show");
        AdConfig.mainButtonIntCounter = mFirebaseRemoteConfig.getString("Keyboard_MainScreen_ButtonClick_Int_Show_AtCounter");
        AdConfig.mainBackIntAdmob = mFirebaseRemoteConfig.getBoolean("Keyboard_MainScreen_ButtonBackPress_Int_Admob_Show");
        AdConfig.mainBackIntFacebook = mFirebaseRemoteConfig.getBoolean("Keyboard_MainScreen_ButtonBackPress_Int_Facebook_Show");
        AdConfig.mainBackIntCounter = mFirebaseRemoteConfig.getString("Keyboard_MainScreen_ButtonBackPress_Int_Show_AtCounter");
        AdConfig.backgroundsNativeAdmob = mFirebaseRemoteConfig.getBoolean("Keyboard_Backgrounds_Native_Admob_Show");
        AdConfig.backgroundsNativeFacebook = mFirebaseRemoteConfig.getBoolean("Keyboard_Backgrounds_Native_Facebook_Show");
        AdConfig.backgroundsIntAdmob = mFirebaseRemoteConfig.getBoolean("Keyboard_Backgrounds_Int_Admob_Show_AtImageApplied");
        AdConfig.backgroundsIntFacebook = mFirebaseRemoteConfig.getBoolean("Keyboard_Backgrounds_Int_Facebook_Show_AtImageApplied");
        AdConfig.themesBannerAdmob = mFirebaseRemoteConfig.getBoolean("Keyboard_Themes_Banner_Admob_Show");
        AdConfig.themesBannerFacebook = mFirebaseRemoteConfig.getBoolean("Keyboard_Themes_Banner_Facebook_Show");
        AdConfig.themesIntAdmob = mFirebaseRemoteConfig.getBoolean("Keyboard_Themes_Int_Admob_Show");
        AdConfig.themesIntFacebook = mFirebaseRemoteConfig.getBoolean("Keyboard_Themes_Int_Facebook_Show");
        AdConfig.fontsBannerAdmob = mFirebaseRemoteConfig.getBoolean("Keyboard_Fonts_Banner_Admob_Show");
        AdConfig.fontsBannerFacebook = mFirebaseRemoteConfig.getBoolean("Keyboard_Fonts_Banner_Facebook_Show");
        AdConfig.fontsIntAdmob = mFirebaseRemoteConfig.getBoolean("Keyboard_Fonts_Int_Admob_Show_AtFontApplied");
        AdConfig.fontsIntFacebook = mFirebaseRemoteConfig.getBoolean("Keyboard_Fonts_Int_Facebook_Show_AtFontApplied");
        AdConfig.importImageNativeAdmob = mFirebaseRemoteConfig.getBoolean("Keyboard_ImportImage_Native_Admob_Show");
        AdConfig.importImageNativeFacebook = mFirebaseRemoteConfig.getBoolean("Keyboard_ImportImage_Native_Facebook_Show");
        AdConfig.importImageIntAdmob = mFirebaseRemoteConfig.getBoolean("Keyboard_ImportImage_Int_Admob_Show");
        AdConfig.importImageIntFacebook = mFirebaseRemoteConfig.getBoolean("Keyboard_ImportImage_Int_Facebook_Show");
        AdConfig.exitDialogNativeAdmob = mFirebaseRemoteConfig.getBoolean("Keyboard_ExitDialog_Native_Admob_Show");
        AdConfig.keypadBannerFacebook = mFirebaseRemoteConfig.getBoolean("Keyboard_Keypad_banner_facebook_show");
        AdConfig.keypadNativeBannerFacebook = mFirebaseRemoteConfig.getBoolean("Keyboard_Keypad_NativeBanner_facebook_Show");
    }

    /**
     * Starts each enabled ad request and, whatever the flags say, arms the fallback timer. The
     * main-screen native loaders are created here, so those ads start loading during the splash.
     */
    private void loadAds() {
        NativeAdHelper adMobNativeHelper=new NativeAdHelper(this);
        NativeAdLoader facebookNativeLoader=new NativeAdLoader(this);
        if (AdConfig.splashNativeAdmob)
            loadNativeAd();
        if (AdConfig.mainNativeAdmob)
           adMobNativeHelper.loadAdMobNative();
        if (AdConfig.mainNativeFacebook)
           facebookNativeLoader.loadNativeAd();
        if (AdConfig.splashIntAdmob)
            loadInterstitial();
        // Fallback in case the ads take too long to load.
        startAutoProceedTimer();
    }

    /**
     * Creates the splash interstitial and its listener. Only onAdClosed acts: once the user
     * dismisses the ad, it moves on to the keyboard screen.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_id_splash));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                proceedToEnableKeyboard();
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }
        });
        requestInterstitial();
    }
    /**
     * True only when an active network exists and reports itself connected. With no active network
     * it is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Binds the loaded ad's assets into the inflated ad_unified layout. Headline and media are
     * always set; body, call to action, icon and advertiser are hidden when the ad lacks them.
     */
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

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Optional assets are hidden when missing.
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the slot's space so the layout does not shift. Only the missing icon
            // uses GONE and collapses.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // The ad is registered after its asset views are assigned, so the SDK tracks clicks and
        // impressions on those views.
        adView.setNativeAd(nativeAd);

        final VideoController vc = nativeAd.getVideoController();

        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }
    /**
     * Sends a fresh default request on the existing interstitial object.
     */
    private void requestInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Requests one unified native ad for the splash. On success it replaces any earlier ad, shows
     * it in the placeholder and swaps the splash background. For a user who has agreed, it also
     * trades the hidden fallback timer for the visible skip countdown.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(SplashActivity.this, getString(R.string.ad_native_id_splash));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd loadedAd) {
                // The previous ad is destroyed before the reference is overwritten, so its
                // resources are released.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = loadedAd;
                FrameLayout frameLayout =
                        findViewById(R.id.fl_adPlaceholder);
                // Inflated with a null parent because it is added to the FrameLayout by hand
                // below.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);
                populateNativeAd(loadedAd, adView);
                // Clearing first keeps a single ad in the placeholder if this callback runs again.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                llSplash.setBackgroundResource(R.drawable.splash_clean);
                // The fallback timer is cancelled only if it exists, so it cannot move on by
                // itself. A user who has agreed gets the skip countdown; a new user waits on Next,
                // which showNextButton reveals.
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
        // Video in the native ad starts with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * The single gate before leaving. A loaded interstitial is shown and onAdClosed continues from
     * there; with no interstitial, or one not yet loaded, it moves on at once.
     */
    private void showInterstitialOrProceed() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else proceedToEnableKeyboard();
    }

    /**
     * A countdown on the skip button that, when it ends, leaves just as a tap would.
     */
    private void startSkipCountdown() {
        timer = new CountDownTimer(splashTime, delayMs) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 5400 ms left shows as "skip 5".
                btnSkip.setText("skip " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                showInterstitialOrProceed();
            }
        }.start();
    }

    /**
     * An 8000 ms fallback, longer than splashTime, so slow or failed ads cannot hold the splash
     * forever. At the end, a user who has agreed leaves and a new user gets the Next button.
     */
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

    /**
     * Reaching the keyboard screen counts as agreeing, so the flag is committed before leaving.
     * finish() removes the splash from the back stack.
     */
    private void proceedToEnableKeyboard() {
        if (!prefs.isAgree()) prefs.setAgree(true);
        startActivity(new Intent(this, EnableKeyboardActivity.class));
        finish();
    }

    public void openUrl(String url) {
        Uri page = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, page);
        // Checking resolveActivity avoids ActivityNotFoundException when no app can open the URL;
        // a toast appears instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "To view this content you must have browser installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancels both timers so their onFinish cannot open another screen after this one is gone, and
     * frees the native ad.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        if (timer != null) timer.cancel();
        if (nativeAd != null) nativeAd.destroy();
    }
}
