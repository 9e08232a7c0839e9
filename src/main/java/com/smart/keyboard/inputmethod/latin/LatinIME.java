package com.smart.keyboard.inputmethod.latin;

import android.inputmethodservice.InputMethodService;

/**
 * This app's input method, declared in the manifest with res/xml/method.xml; the settings screens
 * check that it is enabled and chosen as the default.
 */
public class LatinIME extends InputMethodService {
}
