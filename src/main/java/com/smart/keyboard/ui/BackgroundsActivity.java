/*
 * Lists 25 bundled keyboard backgrounds in a RecyclerView and writes the chosen one into default
 * SharedPreferences as the keyboard's look. onCreate builds the NumberedLabel items, and unless
 * AppPreferences.isInAppPurchase() is true it inserts five String placeholders that the adapter
 * draws as native ad rows and creates the two interstitial managers whose load callbacks raise the
 * four flags. Tapping a cover or its apply button checks isApplied, then applyBackground stores
 * the index, rebinds every row and may show an interstitial. Back presses are counted against
 * AdConfig.mainBackIntCounter before a back interstitial is tried.
 */
package com.smart.keyboard.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

import ads.FallbackInterstitialAdManager;
import ads.InterstitialAdLoader;
import callbacks.AdClosedListener;
import callbacks.AdEventListener;
import config.AdConfig;

import java.util.ArrayList;
import java.util.List;

public class BackgroundsActivity extends AppCompatActivity implements AdEventListener, AdClosedListener {
    /**
     * Shared by applyBackground, the reset button and both row click handlers, so all their writes
     * go through one editor.
     */
    public SharedPreferences.Editor editor;
    private RecyclerView recyclerView;
    private CardView loadingCard;
    private SharedPreferences preferences;
    private InterstitialAdLoader interstitialAdManager;
    private AdLoader adLoader;
    /**
     * Mixed list of NumberedLabel backgrounds and String ad placeholders; the adapter holds this
     * same list and picks the row type by runtime class.
     */
    private List<Object> items = new ArrayList<>();
    private List<String> adPlaceholderIds = new ArrayList<>();
    private FallbackInterstitialAdManager backInterstitialManager;
    private AppPreferences sessionCounter;
    /**
     * Adapter position of the last clicked row; ad rows count, so it can differ from the
     * background index (Nature # 1 is index 5 but sits at position 6).
     */
    private int selectedPosition = -1;
    /**
     * Set only by the AdEventListener callbacks; the back pair feeds finishWithAds, the other pair
     * showInterstitialIfNeeded.
     */
    private boolean backAdMobLoaded = false,
            backFacebookLoaded = false,
            adMobInterstitialLoaded = false,
            facebookInterstitialLoaded = false;
    /**
     * Parallel to backgroundNames: index i of both arrays is one background, and that index is
     * what gets stored as keyboard_background.
     */
    private int[] backgroundImageIds = {
            R.drawable.animals_1, R.drawable.animals_2, R.drawable.animals_3, R.drawable.animals_4,
            R.drawable.animals_5, R.drawable.nature_1, R.drawable.nature_2, R.drawable.nature_3,
            R.drawable.nature_4, R.drawable.nature_5, R.drawable.sports_1, R.drawable.sports_2,
            R.drawable.sports_3, R.drawable.sports_4, R.drawable.sports_5, R.drawable.abstract_1,
            R.drawable.abstract_2, R.drawable.abstract_3, R.drawable.abstract_4, R.drawable.abstract_5,
            R.drawable.flowers_1, R.drawable.flowers_2, R.drawable.flowers_3, R.drawable.flowers_4,
            R.drawable.flowers_5
    };
    /**
     * Names are matched by exact string equality in findBackgroundIndex, so each title must stay
     * unique and match its image position.
     */
    private String[] backgroundNames = {"Animals # 1", "Animals # 2", "Animals # 3", "Animals # 4", "Animals # 5",
            "Nature # 1","Nature # 2","Nature # 3","Nature # 4","Nature # 5",
            "Sports # 1","Sports # 2","Sports # 3","Sports # 4","Sports # 5",
            "Abstract # 1","Abstract # 2","Abstract # 3","Abstract # 4","Abstract # 5",
            "Flowers # 1","Flowers # 2","Flowers # 3","Flowers # 4","Flowers # 5"};


    /**
     * The drawable resource id is kept as the label's number and later passed to setImageResource;
     * a shorter name array would throw ArrayIndexOutOfBoundsException.
     */
    private void populateBackgrounds() {
        for (int i = 0; i < backgroundImageIds.length; i++) {
            final NumberedLabel label = new NumberedLabel();
            label.setNumber(backgroundImageIds[i]);
            label.setLabel(backgroundNames[i]);
            items.add(label);
        }
    }


    private void initAdPlaceholders() {
        adPlaceholderIds.add("unifiedNativeAd1");
        adPlaceholderIds.add("unifiedNativeAd2");
        adPlaceholderIds.add("unifiedNativeAd3");
        adPlaceholderIds.add("unifiedNativeAd4");
        adPlaceholderIds.add("unifiedNativeAd5");
    }

    /**
     * With 25 backgrounds and 5 placeholders the step is 25 / 5 + 1 = 6, giving inserts at 5, 11,
     * 17, 23 and 29; the last equals the list size then (29), so it appends and the list ends at
     * 30. The list is shown only from this branch when placeholders exist.
     */
    private void insertAdItems() {
        if (adPlaceholderIds.size() > 0) {
            // Spread the ad placeholders evenly through the list, starting at position 5
            int divisionOfPositionsWithAds = (items.size() / adPlaceholderIds.size()) + 1;
            int index = 5;
            for (String item : adPlaceholderIds) {
                // Each insert shifts later items right, which the step of 6 already allows for; an
                // index past the current size would throw IndexOutOfBoundsException.
                items.add(index, item);
                index = index + divisionOfPositionsWithAds;
            }
            setupRecyclerView();
        }
    }

    /**
     * Must run after items is final, because the adapter reads the shared list directly; onCreate
     * reaches it exactly once, either here or via insertAdItems.
     */
    private void setupRecyclerView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        // Cards
        loadingCard = findViewById(R.id.loading_card);

        // Initialize current wall papers
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new BackgroundsAdapter(items));
        recyclerView.setLayoutManager(linearLayoutManager);

        // Hide loading card view
        loadingCard.setVisibility(View.GONE);
    }


    /**
     * Runs on every bind of an ad row and replaces adLoader each time; up to five ads may arrive,
     * each filling the same adView, so the last one to load is shown. A failed load is only logged
     * and leaves the row's views unfilled.
     */
    private void loadNativeAd(final UnifiedNativeAdView adView) {

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.ad_native_id_backgrounds));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                populateAdView(unifiedNativeAd, adView);
            }
        });

        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("MainActivity", "native ad failed to load.");
            }
        }).build();

        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    /**
     * Example with mainBackIntCounter "3": counts 1 and 2 increment and just finish, count 3
     * resets to 1 and goes through finishWithAds. A non-numeric config value finishes without
     * touching the counter.
     */
    private void handleBackNavigation() {
        // Ads are only shown once every configured number of back presses
        try {
            if (sessionCounter.getBackAddClickCounter() == Integer.parseInt(AdConfig.mainBackIntCounter)) {
                sessionCounter.setBackAddClickCounter(1);
                finishWithAds();
            } else {
                sessionCounter.setBackAddClickCounter(sessionCounter.getBackAddClickCounter() + 1);
                finish();
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            finish();
        }
    }

    /**
     * The casts rely on ad_unified_small binding TextViews and a Button to the roles registered in
     * AdViewHolder; a missing advertiser uses INVISIBLE, so the row keeps its height.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        TextView headlineView = (TextView) adView.getHeadlineView();
        TextView bodyView = (TextView) adView.getBodyView();
        Button callToActionView = (Button) adView.getCallToActionView();

        headlineView.setText(nativeAd.getHeadline());
        bodyView.setText(nativeAd.getBody());
        callToActionView.setText(nativeAd.getCallToAction());

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Facebook wins when both are loaded; with neither loaded nothing happens and the flags are
     * never cleared here.
     */
    private void showInterstitialIfNeeded() {
        if (facebookInterstitialLoaded) {
            interstitialAdManager.showFacebook();
        } else if (adMobInterstitialLoaded) {
            interstitialAdManager.showAdMob();
        }
    }

    /**
     * finish runs right after the show call, whether or not an ad was available.
     */
    private void finishWithAds() {
        if (backFacebookLoaded)
            backInterstitialManager.showFacebook();
        else if (backAdMobLoaded)
            backInterstitialManager.showAdMob();
        finish();
    }

    /**
     * Concatenating with "" turns a null message into the text "null" instead of throwing.
     */
    private void showToast(String msg) {
        Toast.makeText(BackgroundsActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the background index, clears the image and basic-theme flags, sets the
     * keyboard_theme_other flag that isApplied checks and forces black key text. commit writes
     * synchronously, so the rebind triggered by notifyDataSetChanged already sees the new values
     * and moves the Applied mark.
     */
    private void applyBackground(int position) {
        editor.putInt("keyboard_background", position);
        editor.putBoolean("keyboard_background_image", false);
        editor.putBoolean("keyboard_theme_basic", false);
        editor.putBoolean("keyboard_theme_other", true);
        editor.putString("key_text_color", "#000000");
        editor.commit();
        recyclerView.getAdapter().notifyDataSetChanged();
        showInterstitialIfNeeded();
    }

    /**
     * A background is the keyboard's look when it is stored and the flag that only applyBackground
     * sets is on, so a theme or image applied since then makes it appliable again; the Applied mark
     * and both click checks share this rule.
     */
    private boolean isApplied(int index) {
        // keyboard_theme_other defaults to false, so on a fresh install nothing shows as applied
        // even though keyboard_background defaults to 0.
        return preferences.getBoolean("keyboard_theme_other", false)
                && preferences.getInt("keyboard_background", 0) == index;
    }

    /**
     * All four load callbacks only raise a flag; the ad is shown later when a back press or an
     * apply reads it.
     */
    @Override
    public void onBackFacebookInterstitialLoaded() {
        backFacebookLoaded = true;
    }

    @Override
    public void onAdMobInterstitialLoaded() {
        adMobInterstitialLoaded = true;
    }

    @Override
    public void onBackAdMobInterstitialLoaded() {
        backAdMobLoaded = true;
    }

    @Override
    public void onFacebookInterstitialLoaded() {
        facebookInterstitialLoaded = true;
    }

    /**
     * The system back key and the toolbar arrow share one counter through handleBackNavigation.
     */
    @Override
    public void onBackPressed() {
        handleBackNavigation();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backgrounds);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ImageView resetButton = toolbar.findViewById(R.id.btn_reset);

        // preferences and editor must exist before any row binds or clicks, because isApplied and
        // applyBackground use them.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();

        sessionCounter = new AppPreferences(this);

        // The backgrounds go in first so insertAdItems computes its spacing from the full count of
        // 25.
        populateBackgrounds();
        initAdPlaceholders();
        if (!sessionCounter.isInAppPurchase()) {
            insertAdItems();
            backInterstitialManager = new FallbackInterstitialAdManager(this);
            interstitialAdManager = new InterstitialAdLoader(this, getString(R.string.ad_interstitial_id_backgrounds), getString(R.string.fb_ad_interstitial_id_backgrounds),
                    AdConfig.backgroundsIntAdmob, AdConfig.backgroundsIntFacebook);
        } else {
            // Purchasers get the plain list with no placeholders and no interstitial managers.
            setupRecyclerView();
        }

        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackNavigation();
            }
        });

        // Reset stores adapter position 0 and applies background index 0, which is Animals # 1,
        // through the same editor as applyBackground.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putInt("adapterPosition", 0);
                editor.apply();
                applyBackground(0);
            }
        });
    }


    /**
     * Reads the activity's list by reference; view type 1 means a String ad placeholder and 0 any
     * other item.
     */
    public class BackgroundsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Object> items;

        public BackgroundsAdapter(List<Object> items) {
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            return (items.get(position) instanceof String) ? 1 : 0;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 0:
                    BackgroundsActivity.BackgroundViewHolder viewHolder = (BackgroundsActivity.BackgroundViewHolder) holder;
                    NumberedLabel label = (NumberedLabel) items.get(position);

                    viewHolder.coverImage.setImageResource(label.getNumber());
                    viewHolder.titleView.setText(label.getLabel());
                    // The Applied mark comes from the title text turned back into an index, not
                    // from the adapter position, so the inserted ad rows do not shift it.
                    if (isApplied(viewHolder.findBackgroundIndex(label.getLabel()))) {
                        viewHolder.applyButton.setImageResource(R.drawable.btn_applied_small);
                    } else {
                        viewHolder.applyButton.setImageResource(R.drawable.btn_apply_small);
                    }
                    break;
                case 1:
                    BackgroundsActivity.AdViewHolder adViewHolder = (BackgroundsActivity.AdViewHolder) holder;
                    UnifiedNativeAdView adView = adViewHolder.getAdView();
                    // A new ad request is made on each bind, including the full rebind after every
                    // applyBackground.
                    loadNativeAd(adView);
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    View backgroundsLayoutView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.backgrounds_recycle_items, parent, false);
                    return new BackgroundViewHolder(backgroundsLayoutView);
                case 1:
                    View nativeAdView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.ad_unified_small, parent, false);
                    return new AdViewHolder(nativeAdView);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Registers each child view with the UnifiedNativeAdView under its role, so populateAdView can
     * fetch them with the matching getters.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private UnifiedNativeAdView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.ad_view);
            adView.setMediaView(adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        }

        public UnifiedNativeAdView getAdView() {
            return adView;
        }
    }


    /**
     * Both listeners behave the same: they save the clicked adapter position as adapterPosition,
     * then either report that the background is already applied or apply the index found from the
     * title.
     */
    public class BackgroundViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;
        public ImageView applyButton;
        public TextView titleView;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.coverImageView);
            applyButton = itemView.findViewById(R.id.applyImageView);
            titleView = itemView.findViewById(R.id.background_title);
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Writing the field through getActivity and then reading selectedPosition
                    // refers to the same outer field, so the stored value is this click's
                    // position.
                    getActivity().selectedPosition = getAdapterPosition();
                    editor.putInt("adapterPosition", selectedPosition);
                    editor.apply();
                    if (isApplied(findBackgroundIndex(titleView.getText().toString()))) {
                        showToast("Background image already applied");
                    } else {
                        getActivity().applyBackground(findBackgroundIndex(titleView.getText().toString()));
                        showToast("Background image changed");
                    }
                }
            });

            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().selectedPosition = getAdapterPosition();
                    editor.putInt("adapterPosition", selectedPosition);
                    editor.apply();
                    if (isApplied(findBackgroundIndex(titleView.getText().toString()))) {
                        showToast("Background image already applied");
                    } else {
                        getActivity().applyBackground(findBackgroundIndex(titleView.getText().toString()));
                        showToast("Background image changed");
                    }
                }
            });

        }

        /**
         * Gives the listeners an explicit handle on the enclosing activity instance.
         */
        final BackgroundsActivity getActivity() {
            return BackgroundsActivity.this;
        }

        /**
         * Returns 0 when no name matches.
         */
        private int findBackgroundIndex(final String backgroundName) {
            int position = 0;
            for (int i = 0; i < backgroundNames.length; i++) {
                if (backgroundNames[i].equals(backgroundName)) {
                    position = i;
                    break;
                }
            }
            return position;
        }
    }

}
