/*
 * Lists seven basic keyboard themes in a RecyclerView and writes the chosen one to default
 * SharedPreferences: the theme id, key text color and flags that turn off background-image and
 * other-theme modes. Unpaid users get a banner and two interstitials. One is offered after each
 * theme change; the other is offered on back navigation every Nth press, with N taken from
 * AdConfig.mainBackIntCounter. The ad loaders report loads through AdEventListener callbacks that
 * set boolean flags. The show methods read those flags and prefer Facebook over AdMob.
 */
package com.smart.keyboard.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

import ads.BannerAdLoader;
import ads.FallbackInterstitialAdManager;
import ads.InterstitialAdLoader;
import callbacks.AdClosedListener;
import callbacks.AdEventListener;
import config.AdConfig;

public class ThemesActivity extends AppCompatActivity implements AdEventListener, AdClosedListener {

    /**
     * Adapter position of the last tapped theme; it stays -1 until a tap.
     */
    private int selectedTheme = -1;


    //Ads Helper
    private InterstitialAdLoader interstitialHelper;
    private FallbackInterstitialAdManager backInterstitialManager;

    //Ads Helper boolean
    private boolean backAdMobLoaded = false, backFacebookLoaded = false,
            adMobInterstitialLoaded = false, facebookInterstitialLoaded = false;


    private RecyclerView recyclerView;
    private AppPreferences prefsHelper;
    /**
     * Default SharedPreferences holding the theme keys. This is a different file from the one
     * AppPreferences uses.
     */
    private SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    /**
     * An index into these parallel arrays is the theme id stored under keyboard_theme.
     */
    private String[] themeNames = {"Holo Theme", "Black Theme", "Grey Theme", "Blue Theme", "Pink Theme", "Hex Theme", "Yellow Theme",};
    private int[] themePreviews = {R.drawable.keyboard_theme_preview_holo, R.drawable.keyboard_theme_preview_black, R.drawable.keyboard_theme_preview_grey, R.drawable.keyboard_theme_preview_blue, R.drawable.keyboard_theme_preview_pink,
            R.drawable.keyboard_theme_preview_hex, R.drawable.keyboard_theme_preview_yellow};

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onAdMobInterstitialLoaded() {
        adMobInterstitialLoaded = true;
    }

    @Override
    public void onFacebookInterstitialLoaded() {
        facebookInterstitialLoaded = true;
    }

    @Override
    public void onBackAdMobInterstitialLoaded() {
        backAdMobLoaded = true;
    }

    @Override
    public void onBackFacebookInterstitialLoaded() {
        backFacebookLoaded = true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        //Toolbar initialisation
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        ImageView resetButton = myToolbar.findViewById(R.id.btn_reset);
        //Ad and non Ad initialisation
        prefsHelper = new AppPreferences(this);
        FrameLayout adView = findViewById(R.id.ad_view_container);
        FrameLayout fb_adView = findViewById(R.id.fb_ad_view_container);
        // The ad loaders are built only for unpaid users; otherwise interstitialHelper and
        // backInterstitialManager stay null.
        if (!prefsHelper.isInAppPurchase()) {
            new BannerAdLoader(this, adView, fb_adView, "themes");
            backInterstitialManager = new FallbackInterstitialAdManager(this);
            interstitialHelper = new InterstitialAdLoader(this, getString(R.string.ad_interstitial_id_themes), getString(R.string.fb_ad_interstitial_id_themes), AdConfig.themesIntAdmob, AdConfig.themesIntFacebook);
        }
        myToolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back));
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.cardView);
        recyclerView.setHasFixedSize(true);
        if (themePreviews.length > 0 & recyclerView != null) {
            recyclerView.setAdapter(new ThemesAdapter(themeNames, themePreviews));
        }
        recyclerView.setLayoutManager(layoutManager);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset re-applies theme 0 ("Holo Theme") with black key text.
                applyTheme(0);
            }
        });
    }

    /**
     * Counts back presses in AppPreferences, so the count persists across launches. With the
     * counter "3", presses 1 and 2 just finish and raise the stored count to 2 and then 3. Press 3
     * matches, resets the count to 1 and shows a back ad. A non-numeric remote value throws
     * NumberFormatException, and the screen closes without counting.
     */
    private void handleBack() {
        try {
            if (prefsHelper.getBackAddClickCounter() == Integer.parseInt(AdConfig.mainBackIntCounter)) {
                prefsHelper.setBackAddClickCounter(1);
                finishWithAds();
            } else {
                prefsHelper.setBackAddClickCounter(prefsHelper.getBackAddClickCounter() + 1);
                finish();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            finish();
        }
    }

    private void showPendingInterstitial() {
        // Facebook wins when both have loaded; if neither has, nothing is shown.
        if (facebookInterstitialLoaded)
            interstitialHelper.showFacebook();
        else if (adMobInterstitialLoaded)
            interstitialHelper.showAdMob();
    }

    private void finishWithAds() {
        if (backFacebookLoaded)
            backInterstitialManager.showFacebook();
        else if (backAdMobLoaded)
            backInterstitialManager.showAdMob();
        // The screen finishes whether or not an ad was shown.
        finish();
    }

    /**
     * Key text color depends on the id: 0 is black, 5 is a blue hex value, and all others are
     * white. The flags mark a basic theme and clear the image and other-theme modes, which is
     * exactly what isApplied tests.
     */
    private void applyTheme(int id) {
        if (id == 0) {
            editor.putString("key_text_color", "#000000");
        } else if (id == 5) {
            editor.putString("key_text_color", "#0D7FC6");
        } else {
            editor.putString("key_text_color", "#FFFFFF");
        }
        editor.putInt("keyboard_theme", id);
        editor.putBoolean("keyboard_theme_basic", true);
        editor.putBoolean("keyboard_background_image", false);
        editor.putBoolean("keyboard_theme_other", false);
        editor.commit();
        showMessage("Theme changed");
        // Rebinding moves the Applied badge to the new theme.
        recyclerView.getAdapter().notifyDataSetChanged();
        // An interstitial, if one has loaded, follows every theme change, including reset.
        showPendingInterstitial();
    }

    /**
     * A theme is the keyboard's look when it is stored and neither a custom image nor a background
     * has replaced it; the Applied mark and the cover tap share this rule.
     */
    private boolean isApplied(int theme) {
        return prefs.getInt("keyboard_theme", 0) == theme
                && !prefs.getBoolean("keyboard_background_image", false)
                && !prefs.getBoolean("keyboard_theme_other", false);
    }

    private void showMessage(String message) {
        Toast.makeText(ThemesActivity.this, "" + message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds each row's preview, name and badge. The badge comes from isApplied, so it reflects the
     * stored preferences rather than the last tap.
     */
    public class ThemesAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

        private String[] themeNames;
        private int[] themePreviews;

        public ThemesAdapter(String[] names, int[] previews) {
            themeNames = names;
            themePreviews = previews;
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.theme_recycle_items, viewGroup, false);
            ThemeViewHolder vh = new ThemeViewHolder(view);
            return vh;

        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            holder.coverImage.setBackgroundResource(themePreviews[position]);
            holder.titleView.setText(themeNames[position]);

            if (isApplied(position)) {
                holder.applyImage.setImageResource(R.drawable.btn_applied);
            } else {
                holder.applyImage.setImageResource(R.drawable.btn_apply);
            }
        }

        @Override
        public int getItemCount() {
            return themePreviews.length;
        }
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;
        public TextView titleView;
        public ImageView applyImage;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.coverImageView);
            titleView = itemView.findViewById(R.id.themesTitle);
            applyImage = itemView.findViewById(R.id.applyImageView);
            // The apply button re-applies the theme even when it is already applied. The cover tap
            // below instead answers an applied theme with a toast.
            applyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedTheme = getAdapterPosition();
                    applyTheme(selectedTheme);
                    recyclerView.getAdapter().notifyDataSetChanged();

                }
            });
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTheme = getAdapterPosition();
                    if (isApplied(selectedTheme)) {
                        showMessage("Theme already applied");
                    } else {
                        applyTheme(selectedTheme);
                    }

                }
            });
        }
    }
}
