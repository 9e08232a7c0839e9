/*
 * Setup screen that guides the user to enable this app's input method in system settings, then to
 * select LatinIME as the default, and then hands off to MainActivity. The enabled state is read in
 * onResume, and the selected state in onCreate and on each window focus change.
 * updateLayoutVisibility swaps the enable panel for the select panel, and shakeAnimation nudges
 * whichever step is still pending. Once LatinIME is selected, the screen shows interstitialAd if
 * it is non-null and loaded, or else opens MainActivity.
 */
package com.smart.keyboard.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.InterstitialAd;
import com.smart.keyboard.inputmethod.latin.LatinIME;
import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

import java.util.List;

public class EnableKeyboardActivity extends AppCompatActivity {

    private boolean keyboardSelected, keyboardEnabled;
    private Animation shakeAnimation;
    private LinearLayout enableKeyboardLayout, setInputMethodLayout;
    private InterstitialAd interstitialAd;

    /**
     * Counts as enabled when this package name appears anywhere in the string form of the enabled
     * input method list; no per-entry comparison is made.
     */
    private boolean isKeyboardEnabled() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        List<InputMethodInfo> methodInfos = imm.getEnabledInputMethodList();
        String packageName = getPackageName();
        String list = methodInfos.toString();
        return list.contains(packageName);
    }

    /**
     * DEFAULT_INPUT_METHOD holds a flattened package/class component name; an unparsable value
     * gives null, which never equals LatinIME, and any exception also yields false.
     */
    private boolean isLatinImeSelected() {
        try {
            final String defaultInputMethod = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
            final ComponentName inputMethodClass =
                    ComponentName.unflattenFromString(defaultInputMethod);
            final ComponentName keyboardClass = new ComponentName(getApplicationContext(),
                    LatinIME.class);
            return keyboardClass.equals(inputMethodClass);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * CLEAR_TOP reuses an existing MainActivity in the task rather than stacking a new one, and
     * this screen then finishes.
     */
    private void openMainActivity() {
        final Intent startMainActivity = new Intent(this, MainActivity.class);
        startMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMainActivity);
        finish();
    }

    /**
     * When the keyboard is not enabled, the select panel keeps whatever visibility the layout or
     * an earlier call gave it.
     */
    private void updateLayoutVisibility() {
        if (!keyboardEnabled) {
            enableKeyboardLayout.setVisibility(View.VISIBLE);
        } else {
            enableKeyboardLayout.setVisibility(View.GONE);
            setInputMethodLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        keyboardSelected = isLatinImeSelected();

        // finish does not return, so the rest of onCreate still runs and binds the views that
        // onResume and onWindowFocusChanged use.
        if (keyboardSelected) {
            openMainActivity();
            finish();
        }


        setContentView(R.layout.activity_enable_keyboard);

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_shake);

        enableKeyboardLayout = findViewById(R.id.layoutEnableIme);
        setInputMethodLayout = findViewById(R.id.layoutSetIme);

        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/Famosa.ttf");

            // keyboardEnabled is still false here because onResume has not run, so the enable
            // panel shows first and onResume corrects it.
            updateLayoutVisibility();

            // Enable Keyboard Button
            TextView enableKeyboardButton = findViewById(R.id.btnEnableKeyboard);
            enableKeyboardButton.setTypeface(customFont);
            enableKeyboardButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!keyboardEnabled) {
                        // On return from settings, onResume re-reads the enabled state, so no
                        // result handling is needed for the flow to advance.
                        Intent intent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                }
            });


            // Set Input Method Button
            TextView selectInputMethodButton = findViewById(R.id.btnSetInputMethod);
            selectInputMethodButton.setTypeface(customFont);

            selectInputMethodButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!keyboardSelected) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // Closing the picker returns focus to this window, which triggers
                        // onWindowFocusChanged to re-check the selection.
                        imm.showInputMethodPicker();
                    }
                }
            });

    }

    @Override
    protected void onResume() {
        // Re-read on every resume, so enabling the keyboard in settings and coming back advances
        // the screen without a restart.
        keyboardEnabled = isKeyboardEnabled();
        if (!keyboardEnabled) {
            enableKeyboardLayout.startAnimation(shakeAnimation);
        } else {
            updateLayoutVisibility();
            enableKeyboardLayout.clearAnimation();
        }
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on both gain and loss of focus; the select panel shakes only while the keyboard is
        // enabled but not yet the default.
        keyboardSelected = isLatinImeSelected();
        if (!keyboardSelected && keyboardEnabled) {
            setInputMethodLayout.startAnimation(shakeAnimation);
        } else if (keyboardSelected) {
            setInputMethodLayout.clearAnimation();
            if (interstitialAd != null && interstitialAd.isLoaded())
                interstitialAd.show();
            else
                openMainActivity();
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
