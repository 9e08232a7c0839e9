package com.smart.keyboard.inputmethod.latin;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The keyboard fonts in the order of the fonts tab; the stored "keyboard_font" index picks one.
 */
public class KeyboardTypefaces {

    private static final String[] FONT_NAMES = {"Open Sans", "Bobcat", "Comfortaa", "Kalam", "Famosa", "Pacifico"};

    public static Typeface getTypeface(Context context, int index) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + FONT_NAMES[index] + ".ttf");
    }
}
