/*
 * Shows a preview of the keyboard's letter keys and lets the user pick the key text size, then
 * stores that choice in the shared preferences held by FontsActivity. The size can come from the
 * discrete seek bar, the -/+ buttons or four preset radio buttons. Each of these paths sets
 * textSize, redraws the preview through applyTextSize and writes the size with saveTextSize.
 * onCreateView must run first, since it binds the views and applies the theme and typeface that
 * every later call touches. refresh then reloads font, color, size and preset from preferences and
 * pushes them onto the preview.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.smart.keyboard.inputmethod.latin.KeyboardTypefaces;
import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

import callbacks.AdapterRefreshable;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Acts as its own click listener for the -/+ buttons and as an AdapterRefreshable whose refresh()
 * is the only place that loads font, color, size and preset from preferences.
 */
public class FontSizeFragment extends Fragment implements AdapterRefreshable, View.OnClickListener {

    DiscreteSeekBar seekBar;
    private RadioGroup sizeRadioGroup;
    /**
     * Preview letter keys in the order bindViews fills them; every apply method loops over all 26,
     * so the array must be filled before any of them runs.
     */
    private Button[] keyButtons = new Button[26];
    private Button symButton, cstButton;
    private ImageView shiftIcon, deleteIcon, switchLanguageIcon, spaceIcon, nextIcon;
    private LinearLayout keyboardView, topView;
    private Typeface typeface;
    /**
     * keyboardFont holds 0 until refresh has loaded it, so the typeface bindViews applies on the
     * first view creation is font index 0. textSize is the working size shared by the bar
     * listener, the radio listener, onClick and applyTextSize.
     */
    private int keyboardFont, theme, textSize;
    /**
     * Null until refresh runs; an empty string means no color was saved and the keys are drawn
     * black.
     */
    private String textColor;
    private TextView sizeLabel;
    private RadioButton smallRadio, mediumRadio, largeRadio, hugeRadio;
    /**
     * Preset name loaded by refresh: small, medium, large, huge, or empty when none was stored.
     */
    String textSizeRadio;
    /**
     * Holds the latest test dialog so its focus listener can reach the dialog's window.
     */
    private Dialog testDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_font_size, container, false);
        // Theme is read once per view creation; refresh does not read it again, so a theme change
        // reaches the preview only when the view is created anew.
        theme = FontsActivity.sharedPreferences.getInt("keyboard_theme", 0);

        sizeLabel = view.findViewById(R.id.key_text_size);
        sizeRadioGroup = view.findViewById(R.id.text_size_radio_group);
        smallRadio = view.findViewById(R.id.small);
        mediumRadio = view.findViewById(R.id.medium);
        largeRadio = view.findViewById(R.id.large);
        hugeRadio = view.findViewById(R.id.huge);

        cstButton = view.findViewById(R.id.cST);
        shiftIcon = view.findViewById(R.id.shift);
        deleteIcon = view.findViewById(R.id.delete);
        symButton = view.findViewById(R.id.sym);
        switchLanguageIcon = view.findViewById(R.id.switchLng);
        spaceIcon = view.findViewById(R.id.space);
        nextIcon = view.findViewById(R.id.next);

        keyboardView = view.findViewById(R.id.kb_view);
        topView = view.findViewById(R.id.top_view);

        seekBar = view.findViewById(R.id.discrete_seekbar);
        // The identity transformer makes the bubble show the raw progress, which is the text size
        // itself.
        seekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                return value;
            }
        });
        // Dragging only records the value in textSize; applying it to the keys and saving it
        // happen in onStopTrackingTouch(), not on each step.
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                applyTextSize();
                saveTextSize();
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                textSize = value;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        // Must come after the icons and layouts above are found, since bindViews calls applyTheme,
        // which sets their backgrounds.
        bindViews(view);

        // Both buttons go to onClick, which steps the bar by one.
        view.findViewById(R.id.seek_bar_down).setOnClickListener(this);
        view.findViewById(R.id.seek_bar_up).setOnClickListener(this);

        sizeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                String s = null;

                // Each preset maps to a fixed size: small 10, medium 20, large 28, huge 35. For
                // example, tapping large while medium is stored sets 28, moves the bar to 28,
                // stores large and saves 28.
                switch (id) {
                    case R.id.small:
                        textSize = 10;
                        s = "small";
                        break;
                    case R.id.medium:
                        textSize = 20;
                        s = "medium";
                        break;
                    case R.id.large:
                        textSize = 28;
                        s = "large";
                        break;
                    case R.id.huge:
                        textSize = 35;
                        s = "huge";
                        break;
                    default:
                        break;
                }
                // The stored preset is checked again by selectSizeRadio and when the view's state
                // is restored, not by a tap; a size set with the bar or -/+ stays.
                if (s != null && s.equals(FontsActivity.sharedPreferences.getString("key_text_size_radio", ""))) {
                    textSize = FontsActivity.sharedPreferences.getInt("keyboard_key_text_size", 20);
                    return;
                }
                // Moving the bar first keeps its position in step with the preset size before that
                // size is applied and saved.
                seekBar.setProgress(textSize);

                // commit writes synchronously, so the preset name is stored before the size is
                // applied and saved.
                FontsActivity.editor.putString("key_text_size_radio", s);
                FontsActivity.editor.commit();
                applyTextSize();
                saveTextSize();
            }
        });

        // The floating button opens a dialog with a text field so the settings can be tried by
        // typing.
        view.findViewById(R.id.fab_test_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTestDialog();
            }
        });
        return view;
    }

    /**
     * Themes 0 and 3 to 5 set the letter keys to the light key drawable, and the side keys and background
     * to the matching dark ones. Any other value returns before the last three calls, so the views
     * keep their layout backgrounds.
     */
    private void applyTheme(int theme) {
        // id and space carry the drawables used after the switch for the cst and next backgrounds
        // and the space icon image. Only theme 0 moves both to the dark variants, while themes 3
        // to 5 change id and keep the light space image.
        int id = R.drawable.btn_keyboard_key_normal_holo_light;
        int space = R.drawable.sym_keyboard_space_holo_light;
        switch (theme) {
            case 0:
                for (int i = 0; i < keyButtons.length; i++) {
                    keyButtons[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_light);
                }
                keyboardView.setBackgroundResource(R.color.keyboard_background_holo_dark);
                topView.setBackgroundResource(R.color.candidate_background_holo);

                shiftIcon.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);
                deleteIcon.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);
                symButton.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);
                switchLanguageIcon.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);
                spaceIcon.setBackgroundResource(R.drawable.btn_keyboard_key_space_normal_holo_light);

                id = R.drawable.btn_keyboard_key_normal_holo_dark;
                space = R.drawable.sym_keyboard_space_holo_dark;
                break;
            case 4:
                for (int i = 0; i < keyButtons.length; i++) {
                    keyButtons[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_pink_light);
                }
                keyboardView.setBackgroundResource(R.color.keyboard_background_pink);
                topView.setBackgroundResource(R.color.candidate_background_pink);

                shiftIcon.setBackgroundResource(R.drawable.btn_keyboard_key_normal_pink_dark);
                deleteIcon.setBackgroundResource(R.drawable.btn_keyboard_key_normal_pink_dark);
                symButton.setBackgroundResource(R.drawable.btn_keyboard_key_normal_pink_dark);
                switchLanguageIcon.setBackgroundResource(R.drawable.btn_keyboard_key_normal_pink_dark);
                spaceIcon.setBackgroundResource(R.drawable.btn_keyboard_key_space_normal_pink_light);

                id = R.drawable.btn_keyboard_key_normal_pink_dark;
                break;
            case 3:
                for (int i = 0; i < keyButtons.length; i++) {
                    keyButtons[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_light);
                }
                keyboardView.setBackgroundResource(R.color.keyboard_background_blue);
                topView.setBackgroundResource(R.color.candidate_background_blue);

                shiftIcon.setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_dark);
                deleteIcon.setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_dark);
                symButton.setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_dark);
                switchLanguageIcon.setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_dark);
                spaceIcon.setBackgroundResource(R.drawable.btn_keyboard_key_space_normal_blue_light);

                id = R.drawable.btn_keyboard_key_normal_blue_dark;
                break;
            case 5:
                for (int i = 0; i < keyButtons.length; i++) {
                    keyButtons[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_light);
                }
                keyboardView.setBackgroundResource(R.color.keyboard_background_hex);
                topView.setBackgroundResource(R.color.candidate_background_hex);

                shiftIcon.setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_dark);
                deleteIcon.setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_dark);
                symButton.setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_dark);
                switchLanguageIcon.setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_dark);
                spaceIcon.setBackgroundResource(R.drawable.btn_keyboard_key_space_normal_hex_light);

                id = R.drawable.btn_keyboard_key_normal_hex_dark;
                break;
            default:
                return;
        }

        spaceIcon.setImageResource(space);
        cstButton.setBackgroundResource(id);
        nextIcon.setBackgroundResource(id);
    }

    private void bindViews(View view) {
        // Each slot gets one letter key from the layout; the order matters only for the loops,
        // which treat all keys alike.
        keyButtons[0] = view.findViewById(R.id.xP);
        keyButtons[1] = view.findViewById(R.id.xH);
        keyButtons[2] = view.findViewById(R.id.xY);
        keyButtons[3] = view.findViewById(R.id.Xha);
        keyButtons[4] = view.findViewById(R.id.xYY);
        keyButtons[5] = view.findViewById(R.id.xT);
        keyButtons[6] = view.findViewById(R.id.xR);
        keyButtons[7] = view.findViewById(R.id.xE);
        keyButtons[8] = view.findViewById(R.id.xW);
        keyButtons[9] = view.findViewById(R.id.xQ);
        keyButtons[10] = view.findViewById(R.id.x1L);
        keyButtons[11] = view.findViewById(R.id.x1K);
        keyButtons[12] = view.findViewById(R.id.x1J);
        keyButtons[13] = view.findViewById(R.id.x1H);
        keyButtons[14] = view.findViewById(R.id.x1G);
        keyButtons[15] = view.findViewById(R.id.x1F);
        keyButtons[16] = view.findViewById(R.id.x1D);
        keyButtons[17] = view.findViewById(R.id.x1S);
        keyButtons[18] = view.findViewById(R.id.x1A);
        keyButtons[19] = view.findViewById(R.id.X2lm);
        keyButtons[20] = view.findViewById(R.id.x2n);
        keyButtons[21] = view.findViewById(R.id.x2B);
        keyButtons[22] = view.findViewById(R.id.x2T);
        keyButtons[23] = view.findViewById(R.id.x2CH);
        keyButtons[24] = view.findViewById(R.id.x2SH);
        keyButtons[25] = view.findViewById(R.id.x2Z);

        // Theme and typeface are applied right after the keys are bound, since both loop over
        // every slot.
        applyTheme(theme);
        applyTypeface(requireActivity(), keyboardFont);
    }

    private void applyTextColor() {
        for (int i = 0; i < keyButtons.length; i++) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so a
            // stored color must be in a form it accepts, such as #RRGGBB.
            if (textColor.equals("")) {
                keyButtons[i].setTextColor(Color.BLACK);
            } else {
                keyButtons[i].setTextColor(Color.parseColor(textColor));
            }
        }
    }

    private void applyTypeface(Context context, int fontIndex) {
        // The typeface is fetched once and set on every letter key; the side keys keep their own.
        typeface = KeyboardTypefaces.getTypeface(context, fontIndex);
        for (int i = 0; i < keyButtons.length; i++) {
            keyButtons[i].setTypeface(typeface);
        }
    }

    private void applyTextSize() {
        for (int i = 0; i < keyButtons.length; i++) {
            // TextView.setTextSize with one argument reads the number as scaled pixels, so 20
            // means 20sp. The same size goes to the cst key, the label and the bar, keeping all
            // three in step.
            keyButtons[i].setTextSize(textSize);
            cstButton.setTextSize(textSize);
            sizeLabel.setText(textSize + "");
            seekBar.setProgress(textSize);
        }
    }

    /**
     * A stored "" (nothing saved yet) selects medium, and an unknown string checks no button.
     * The group listener ignores a check of the stored preset, so a custom size from the bar is
     * kept; on a fresh install medium is checked and saved.
     */
    private void selectSizeRadio() {
        RadioButton radioButton = null;

        if (textSizeRadio.equals("small")) {
            radioButton = smallRadio;
        } else if (textSizeRadio.equals("medium") || textSizeRadio.equals("")) {
            radioButton = mediumRadio;
        } else if (textSizeRadio.equals("large")) {
            radioButton = largeRadio;
        } else if (textSizeRadio.equals("huge")) {
            radioButton = hugeRadio;
        }

        // An unknown preset leaves the group as it is, so the listener does not run from here and
        // no size is changed.
        if (radioButton != null) {
            radioButton.setChecked(true);
        }
    }

    public void saveTextSize() {
        // commit writes synchronously, so the saved size is in place before this returns.
        FontsActivity.editor.putInt("keyboard_key_text_size", textSize);
        FontsActivity.editor.commit();
    }

    @Override
    public void refresh() {
        // Defaults match a fresh install: font 0, no color, size 20 and no preset.
        keyboardFont = FontsActivity.sharedPreferences.getInt("keyboard_font", 0);
        textColor = FontsActivity.sharedPreferences.getString("key_text_color", "");
        textSize = FontsActivity.sharedPreferences.getInt("keyboard_key_text_size", 20);
        textSizeRadio = FontsActivity.sharedPreferences.getString("key_text_size_radio", "");

        // selectSizeRadio runs last because checking a button may run the group listener, which
        // can override textSize and save again. On a fresh install, for example, medium is checked
        // and 20 is saved.
        applyTypeface(requireActivity(), keyboardFont);
        applyTextColor();
        applyTextSize();
        selectSizeRadio();
    }

    @Override
    public void onClick(View view) {
        // Any other id skips both steps but still reaches the read-back below.
        switch (view.getId()) {
            case R.id.seek_bar_down:
                seekBar.setProgress(seekBar.getProgress() - 1);
                break;
            case R.id.seek_bar_up:
                seekBar.setProgress(seekBar.getProgress() + 1);
                break;
        }

        // textSize is read back from the bar instead of being incremented here, so it matches the
        // value the bar kept. For example, progress 20 and up gives 21, which is shown, applied
        // and saved.
        textSize = seekBar.getProgress();
        sizeLabel.setText(textSize+"");
        applyTextSize();
        saveTextSize();
    }

    private void showTestDialog() {
        // A new dialog is built on every tap and stored in testDialog, which the focus listener
        // below reads.
        testDialog = new Dialog(requireActivity());
        testDialog.setContentView(R.layout.keyboard_test_dialog);
        testDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Placing the dialog at the top leaves the lower part of the screen free for the soft
        // keyboard.
        testDialog.getWindow().setGravity(Gravity.TOP);
        View editText = testDialog.findViewById(R.id.edit_text);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Once the field gains focus, the window asks for the soft keyboard to stay shown,
                // so the current settings can be tried by typing.
                if (hasFocus) {
                    testDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        testDialog.show();
    }
}
