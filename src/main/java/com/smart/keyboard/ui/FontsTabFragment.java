/*
 * Lists six fonts in a RecyclerView. Each row previews its typeface from the app assets and is
 * marked as applied when its position equals the int saved under "keyboard_font". Pressing a row's
 * apply button saves that position through FontsActivity.editor, redraws the list and shows any
 * interstitial that has finished loading, with Facebook tried before AdMob. Interstitials are
 * requested from onCreateView only for users without an in-app purchase; AdConfig flags pick the
 * network, and a Facebook load error falls back to AdMob when its flag allows. The ad listeners
 * set the loaded flags that showReadyInterstitial reads, and they start a new load after each ad
 * closes.
 */
package com.smart.keyboard.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.BannerAdLoader;

import callbacks.AdapterRefreshable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

import config.AdConfig;

import java.util.ArrayList;

/**
 * Implements AdapterRefreshable so that refresh() can rebuild the adapter from the current font
 * list once the view exists.
 */
public class FontsTabFragment extends Fragment implements AdapterRefreshable {

    private RecyclerView recyclerView;
    /**
     * Font names in display order. A name's index is the value saved as the keyboard font, and the
     * name also forms its asset path, so reordering or inserting entries changes which font a
     * saved index refers to.
     */
    private ArrayList<String> fontNames = new ArrayList<>();
    /**
     * Shared scratch value for the current index. Each bind reloads it from preferences and each
     * tap overwrites it with the tapped position; it is -1 until the first bind or tap.
     */
    private int selectedFontIndex = -1;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private InterstitialAd facebookInterstitial;
    private AppPreferences premiumChecker;
    /**
     * Set by the AdMob listener callback onAdLoaded(); showReadyInterstitial() only shows the AdMob ad once
     * this is true.
     */
    private boolean adMobAdLoaded = false;
    /**
     * Set in the Facebook listener's onAdLoaded and checked before adMobAdLoaded, so a loaded
     * Facebook ad takes priority.
     */
    private boolean facebookAdLoaded = false;

    /**
     * Creates an AdMob interstitial for the fonts ad unit, attaches a listener that records
     * loading and reloads after closing, then requests an ad. Any exception during setup is
     * printed and swallowed, so ad setup cannot stop the tab from opening.
     */
    private void loadAdMobInterstitial(final FragmentActivity activity) {
        try {
            adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
            adMobInterstitial.setAdUnitId(getString(R.string.ad_interstitial_id_fonts));
            adMobInterstitial.loadAd(new AdRequest.Builder().build());
            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Reloading as soon as the ad closes leaves a fresh ad ready for the next font
                    // change.
                    requestAdMobAd();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdLoaded() {
                    adMobAdLoaded = true;
                }

                @Override
                public void onAdOpened() {
                }
            });
            requestAdMobAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the Facebook interstitial; on a load error it falls back to AdMob only when
     * AdConfig.fontsIntAdmob is set.
     */
    private void loadFacebookInterstitial(final FragmentActivity activity) {
        facebookInterstitial = new InterstitialAd(activity, getString(R.string.fb_ad_interstitial_id_fonts));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
                facebookAdLoaded = true;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Fall back to AdMob when the Facebook ad fails
                if (AdConfig.fontsIntAdmob)
                    loadAdMobInterstitial(activity);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Starts the next Facebook load once the current ad is dismissed, so later font
                // changes can show an ad again.
                facebookInterstitial.loadAd();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        facebookInterstitial.setAdListener(interstitialAdListener);
        facebookInterstitial.loadAd();
    }

    /**
     * Sends a fresh request on the existing adMobInterstitial, so it must only run after
     * loadAdMobInterstitial has created that object.
     */
    private void requestAdMobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);
    }

    /**
     * Shows at most one ad per call: Facebook if its load completed, otherwise AdMob if it loaded,
     * otherwise nothing.
     */
    private void showReadyInterstitial() {
        if (facebookAdLoaded) {
            showFacebookInterstitial();
        } else if (adMobAdLoaded) {
            showAdMobInterstitial();
        }
    }

    /**
     * The index is saved before the rebind because onBindViewHolder reads it back to choose each
     * row's button image. An interstitial is offered after that.
     */
    private void applyFont(int fontIndex) {
        FontsActivity.editor.putInt("keyboard_font", fontIndex);
        FontsActivity.editor.commit();
        recyclerView.getAdapter().notifyDataSetChanged();
        showReadyInterstitial();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Facebook wins when both flags are set. With neither flag set, no interstitial is created and
     * showReadyInterstitial finds both loaded flags false.
     */
    public void loadInterstitialAd(final FragmentActivity activity) {
        if (AdConfig.fontsIntFacebook) {
            loadFacebookInterstitial(activity);
        } else if (AdConfig.fontsIntAdmob) {
            loadAdMobInterstitial(activity);
        }
    }

    /**
     * Covers both the case where the AdMob ad was never created and the case where it has not
     * finished loading.
     */
    public void showAdMobInterstitial() {
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        }
    }


    /**
     * Within this class it is reached only after facebookAdLoaded is true, which requires
     * loadFacebookInterstitial to have created facebookInterstitial.
     */
    public void showFacebookInterstitial() {
        if (facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        }
    }

    @Override
    public void refresh() {
        //Set RecyclerView Corresponding Adapter To Show Data
        if (fontNames.size() > 0 & recyclerView != null) {
            recyclerView.setAdapter(new FontAdapter(fontNames));
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.tab_fonts, viewGroup, false);
        premiumChecker = new AppPreferences(requireActivity());

        FrameLayout adContainerView = view.findViewById(R.id.ad_view_container);
        FrameLayout fbAdContainerView = view.findViewById(R.id.fb_ad_view_container);

        // Banner and interstitial ads are set up only without an in-app purchase. For purchasing
        // users the loaded flags stay false, so applyFont never shows an ad.
        if (!premiumChecker.isInAppPurchase()) {
            new BannerAdLoader(requireActivity(), adContainerView, fbAdContainerView, "fonts");
            loadInterstitialAd(requireActivity());
        }

        //Fill Data in Array
        fontNames.clear();
        // The list is cleared first because the field outlives the view, which keeps it at six
        // entries when the view is recreated. For example, index 3 is "Kalam", loaded from
        // "fonts/Kalam.ttf".
        fontNames.add("Open Sans");
        fontNames.add("Bobcat");
        fontNames.add("Comfortaa");
        fontNames.add("Kalam");
        fontNames.add("Famosa");
        fontNames.add("Pacifico");

        // Create LinearLayoutManager Object
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity());

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        //Set RecyclerView Corresponding Adapter To Show Data
        if (fontNames.size() > 0 & recyclerView != null) {
            recyclerView.setAdapter(new FontAdapter(fontNames));
        }

        recyclerView.setLayoutManager(linearLayoutManager);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps the ArrayList reference it is given rather than a copy, so it reads the fragment's
     * entries directly.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontViewHolder> {
        private ArrayList<String> fontNames;
        private Typeface typeface;

        FontAdapter(ArrayList<String> fontNames) {
            this.fontNames = fontNames;
        }

        @Override
        public int getItemCount() {
            return fontNames.size();
        }

        @Override
        public void onBindViewHolder(FontViewHolder viewHolder, int i) {
            // The typeface is loaded from assets on every bind as "fonts/<name>.ttf", so every
            // list name needs a matching file in that folder.
            typeface = Typeface.createFromAsset(FontsTabFragment.this.requireContext().getAssets(), "fonts/" + fontNames.get(i) + ".ttf");

            viewHolder.titleView.setTypeface(typeface);
            viewHolder.nameView.setText(fontNames.get(i));

            // The saved index defaults to 0, so with nothing stored the first font, "Open Sans",
            // shows as applied.
            selectedFontIndex = FontsActivity.sharedPreferences.getInt("keyboard_font", 0);

            if (i == selectedFontIndex) {
                viewHolder.applyButton.setImageResource(R.drawable.btn_applied_small);
            } else {
                viewHolder.applyButton.setImageResource(R.drawable.btn_apply_small);
            }
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.font_recycle_items, viewGroup, false);
            return new FontViewHolder(view);
        }

    }

    /**
     * Holds one row's views and handles that row's apply button. It reaches the fragment's fields
     * and applyFont through the enclosing-instance reference.
     */
    class FontViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView nameView;
        private ImageView applyButton;

        @SuppressLint("NewApi")
        FontViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.font_title);
            nameView = view.findViewById(R.id.font_name);
            applyButton = view.findViewById(R.id.btn_apply);

            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() gives this holder's position, which is compared with and stored as the
                    // font index.
                    selectedFontIndex = getAdapterPosition();
                    // Tapping the row that is already saved only shows a toast. Tapping any other
                    // row saves its position; for example, tapping "Famosa" stores 4.
                    if(FontsActivity.sharedPreferences.getInt("keyboard_font", 0) == selectedFontIndex){
                        Toast.makeText(FontsTabFragment.this.requireContext(), "Font already applied", Toast.LENGTH_SHORT).show();
                    }else{
                        applyFont(selectedFontIndex);
                        Toast.makeText(FontsTabFragment.this.requireContext(), "Font Applied", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
