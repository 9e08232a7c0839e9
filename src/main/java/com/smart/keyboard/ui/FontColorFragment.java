/*
 * Shows a live keyboard preview whose letter keys are restyled from values saved in
 * FontsActivity's shared preferences, and lets the user change the key text color with a color
 * picker. onCreateView inflates the layout, reads the saved text color and theme, and binds the
 * special keys before bindViews binds the letter keys and calls applyTheme. Each picker change
 * recolors the preview at once and is committed back to the shared preferences. refresh re-reads
 * size, font and color and applies them, so it relies on onCreateView having bound every view
 * first.
 */
package com.smart.keyboard.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import callbacks.AdapterRefreshable;
import com.smart.keyboard.inputmethod.latin.KeyboardTypefaces;
import com.smart.keyboard.picker.ColorPickerView;
import com.smart.keyboard.picker.listeners.ColorChangeListener;
import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

/**
 * Preview tab for key text color, font and size. The 26 letter keys, caps key, special keys and
 * background views are restyled in place from the values saved in FontsActivity.sharedPreferences.
 */
public class FontColorFragment extends Fragment implements AdapterRefreshable {

    private ColorPickerView colorPicker;
    /**
     * Holds the last color chosen in the picker as "#" plus uppercase hex; for an opaque color the
     * int has alpha FF, so opaque red 0xFFFF0000 becomes "#FFFF0000", an #AARRGGBB string that
     * Color.parseColor reads back.
     */
    private String textColorHex = "#000000";

    private Typeface typeface;
    private int fontIndex;
    private String textColor;
    private int textSize, theme;

    private Button capsKey, symbolKey;
    private ImageView shiftKey, deleteKey, switchLangKey, spaceKey, nextKey;
    private LinearLayout keyboardView;
    private Dialog testDialog;

    /**
     * Filled by bindViews in groups of ten, ten and six. Every apply method loops over all 26
     * slots, so each must be bound before any of them runs, or the call on that slot throws a
     * NullPointerException.
     */
    private Button[] keyButtons = new Button[26];
    private LinearLayout topView;

    /**
     * Each case sets the 26 letter backgrounds, the keyboard and top-bar colors, and the
     * special-key backgrounds. Cases 3 to 5 also override the local imgBackground, spaceBackground
     * and spaceImg so the shared tail below uses the theme's variants.
     */
    private void applyTheme(int position) {
        // These defaults are what case 0 uses; cases 3 to 5 replace imgBackground, spaceImg and
        // spaceBackground before the shared tail reads them.
        int imgBackground = R.drawable.btn_keyboard_key_normal_holo_dark;
        int spaceImg = R.drawable.sym_keyboard_space_holo_dark;
        int spaceBackground = R.drawable.btn_keyboard_key_space_normal_holo_light;

        // Case order in the source has no effect; indices 1 and 2 have no case and reach the
        // default branch.
        switch (position) {
            case 0:
                for (int i = 0; i < keyButtons.length; i++) {
                    keyButtons[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_light);
                }

                keyboardView.setBackgroundResource(R.color.keyboard_background_holo_dark);
                topView.setBackgroundResource(R.color.candidate_background_holo);

                shiftKey.setBackgroundResource(imgBackground);
                deleteKey.setBackgroundResource(imgBackground);
                symbolKey.setBackgroundResource(imgBackground);
                switchLangKey.setBackgroundResource(imgBackground);
                spaceKey.setBackgroundResource(spaceBackground);
                break;
            case 4:
                for (int i = 0; i < keyButtons.length; i++) {
                    keyButtons[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_pink_light);
                }
                keyboardView.setBackgroundResource(R.color.keyboard_background_pink);
                spaceBackground = R.drawable.btn_keyboard_key_space_normal_pink_light;
                spaceImg = R.drawable.sym_keyboard_space_holo_light;
                topView.setBackgroundResource(R.color.candidate_background_pink);
                imgBackground = R.drawable.btn_keyboard_key_normal_pink_dark;

                shiftKey.setBackgroundResource(imgBackground);
                deleteKey.setBackgroundResource(imgBackground);
                symbolKey.setBackgroundResource(imgBackground);
                switchLangKey.setBackgroundResource(imgBackground);
                spaceKey.setBackgroundResource(spaceBackground);

                break;
            case 3:

                for (int i = 0; i < keyButtons.length; i++) {
                    keyButtons[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_light);
                }

                keyboardView.setBackgroundResource(R.color.keyboard_background_blue);
                spaceBackground = R.drawable.btn_keyboard_key_space_normal_blue_light;
                spaceImg = R.drawable.sym_keyboard_space_holo_light;
                topView.setBackgroundResource(R.color.candidate_background_blue);
                imgBackground = R.drawable.btn_keyboard_key_normal_blue_dark;

                shiftKey.setBackgroundResource(imgBackground);
                deleteKey.setBackgroundResource(imgBackground);
                symbolKey.setBackgroundResource(imgBackground);
                switchLangKey.setBackgroundResource(imgBackground);
                spaceKey.setBackgroundResource(spaceBackground);
                break;

            case 5:

                for (int i = 0; i < keyButtons.length; i++) {
                    keyButtons[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_light);
                }
                keyboardView.setBackgroundResource(R.color.keyboard_background_hex);
                spaceBackground = R.drawable.btn_keyboard_key_space_normal_hex_light;
                spaceImg = R.drawable.sym_keyboard_space_holo_light;
                topView.setBackgroundResource(R.color.candidate_background_hex);
                imgBackground = R.drawable.btn_keyboard_key_normal_hex_dark;

                shiftKey.setBackgroundResource(imgBackground);
                deleteKey.setBackgroundResource(imgBackground);
                symbolKey.setBackgroundResource(imgBackground);
                switchLangKey.setBackgroundResource(imgBackground);
                spaceKey.setBackgroundResource(spaceBackground);

                break;
            // Returning here also skips the shared tail, so capsKey, nextKey and the space icon
            // keep their layout values too.
            default:
                // unknown theme: leave the preview untouched
                return;
        }


        // This shared tail runs for cases 0 and 3 to 5 only. It applies the space icon and gives capsKey
        // and nextKey the same background as the other special keys.
        spaceKey.setImageResource(spaceImg);
        capsKey.setBackgroundResource(imgBackground);
        nextKey.setBackgroundResource(imgBackground);
    }

    /**
     * Binds the letter keys, nextKey and keyboardView, then applies the theme. It must run after
     * onCreateView has read theme and found the other special keys and topView, because applyTheme
     * touches all of them.
     */
    private void bindViews(View v) {
        keyButtons[0] = v.findViewById(R.id.xP);
        keyButtons[1] = v.findViewById(R.id.xH);
        keyButtons[2] = v.findViewById(R.id.xY);
        keyButtons[3] = v.findViewById(R.id.Xha);
        keyButtons[4] = v.findViewById(R.id.xYY);
        keyButtons[5] = v.findViewById(R.id.xT);
        keyButtons[6] = v.findViewById(R.id.xR);
        keyButtons[7] = v.findViewById(R.id.xE);
        keyButtons[8] = v.findViewById(R.id.xW);
        keyButtons[9] = v.findViewById(R.id.xQ);

        keyButtons[10] = v.findViewById(R.id.x1L);
        keyButtons[11] = v.findViewById(R.id.x1K);
        keyButtons[12] = v.findViewById(R.id.x1J);
        keyButtons[13] = v.findViewById(R.id.x1H);
        keyButtons[14] = v.findViewById(R.id.x1G);
        keyButtons[15] = v.findViewById(R.id.x1F);
        keyButtons[16] = v.findViewById(R.id.x1D);
        keyButtons[17] = v.findViewById(R.id.x1S);
        keyButtons[18] = v.findViewById(R.id.x1A);
        keyButtons[19] = v.findViewById(R.id.X2lm);

        keyButtons[20] = v.findViewById(R.id.x2n);
        keyButtons[21] = v.findViewById(R.id.x2B);
        keyButtons[22] = v.findViewById(R.id.x2T);
        keyButtons[23] = v.findViewById(R.id.x2CH);
        keyButtons[24] = v.findViewById(R.id.x2SH);
        keyButtons[25] = v.findViewById(R.id.x2Z);

        nextKey = v.findViewById(R.id.next);
        keyboardView = v.findViewById(R.id.kb_view);
        // Runs last because applyTheme writes to nextKey and keyboardView, which are found just
        // above.
        applyTheme(theme);

    }

    /**
     * An empty string means no color is saved and gives black; anything else goes through
     * Color.parseColor, so "#FF0000" gives red, and a string it cannot parse throws
     * IllegalArgumentException. Only the 26 letter keys are recolored.
     */
    private void applyKeyTextColor(String hexNumber) {

        int i;

        for (i = 0; i < keyButtons.length; i++) {
            if (hexNumber.equals("")) {
                keyButtons[i].setTextColor(Color.BLACK);
            } else {
                keyButtons[i].setTextColor(Color.parseColor(hexNumber));

            }
        }
    }

    /**
     * Looks up the typeface for the saved font index, keeps it in the typeface field, and sets it
     * on the letter keys only; the special keys keep their font.
     */
    private void applyTypeface(Context context, int index) {

        typeface = KeyboardTypefaces.getTypeface(context, index);

        for (int i = 0; i < keyButtons.length; i++) {
            keyButtons[i].setTypeface(typeface);

        }
    }

    /**
     * Uses the textSize field, which refresh loads first; TextView.setTextSize with one argument
     * takes scaled pixels, so the default of 20 means 20sp. capsKey receives the same size as the
     * letter keys.
     */
    private void applyTextSize() {

        for (int i = 0; i < keyButtons.length; i++) {
            keyButtons[i].setTextSize(textSize);
            capsKey.setTextSize(textSize);

        }
    }

    /**
     * Builds a new dialog on each call, shown at the top of the window with the DialogAnimation
     * style, so the keyboard can be tried out below it.
     */
    private void showTestDialog() {

        testDialog = new Dialog(requireActivity());
        testDialog.setContentView(R.layout.keyboard_test_dialog);
        testDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        testDialog.getWindow().setGravity(Gravity.TOP);

        testDialog.findViewById(R.id.edit_text).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Once the text field gains focus, the dialog's window asks for the soft keyboard
                // to stay visible, so the user can type with it.
                if (hasFocus) {
                    testDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        testDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.tab_font_color, container, false);

        // Read here so the picker can start on the saved color; refresh reads it again later.
        textColor = FontsActivity.sharedPreferences.getString("key_text_color", "");
        // The stored theme index selects the branch in applyTheme. Any value other than 0 and 3 to 5 leaves
        // the preview with its layout defaults.
        theme = FontsActivity.sharedPreferences.getInt("keyboard_theme", 0);

        // These views are found before bindViews because its applyTheme call sets their
        // backgrounds.
        capsKey = rootView.findViewById(R.id.cST);
        shiftKey = rootView.findViewById(R.id.shift);
        deleteKey = rootView.findViewById(R.id.delete);
        symbolKey = rootView.findViewById(R.id.sym);
        switchLangKey = rootView.findViewById(R.id.switchLng);
        spaceKey = rootView.findViewById(R.id.space);
        topView = rootView.findViewById(R.id.top_view);

        bindViews(rootView);

        colorPicker = rootView.findViewById(R.id.color_picker_view);


        // With no saved color the picker starts on black; a saved "#FF3366CC" would start it on
        // that blue.
        int currentColor = Color.BLACK;
        if (!textColor.equals("")) {
            currentColor = Color.parseColor(textColor);
        }

        colorPicker.setInitialColor(currentColor);
        // Each selection recolors the preview and writes the new hex at once; commit writes
        // synchronously on the calling thread rather than in the background.
        colorPicker.addColorChangeListener(new ColorChangeListener() {
            @Override
            public void onColorSelected(int color, boolean themeColor, boolean fastChange) {

                // For an opaque pick of 0xFF00FF00 this yields "#FF00FF00", which
                // applyKeyTextColor parses back to the same green.
                textColorHex = "#" + Integer.toHexString(color).toUpperCase();
                applyKeyTextColor(textColorHex);
                FontsActivity.editor.putString("key_text_color", textColorHex);
                FontsActivity.editor.commit();


            }
        });

        // Opens the typing test dialog, where the saved styling can be tried on the keyboard
        // itself.
        rootView.findViewById(R.id.fab_test_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTestDialog();
            }
        });

        return rootView;
    }

    // Reloads the saved key text size, font and text color into the preview.
    @Override
    public void refresh() {
        // Defaults when nothing is saved: size 20, font index 0, and an empty color that
        // applyKeyTextColor treats as black.
        textSize = FontsActivity.sharedPreferences.getInt("keyboard_key_text_size", 20);
        fontIndex = FontsActivity.sharedPreferences.getInt("keyboard_font", 0);
        textColor = FontsActivity.sharedPreferences.getString("key_text_color", "");
        applyTextSize();
        // requireActivity throws IllegalStateException if the fragment is not attached, so refresh
        // is only valid while attached and after onCreateView has bound the views.
        applyTypeface(requireActivity(), fontIndex);
        applyKeyTextColor(textColor);
    }

    /**
     * This override and the onAttach and onDestroy overrides below only call the superclass and
     * add no behavior of their own.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
