/*
 * Wraps one private preferences file with typed getters and setters for two ad click counters and
 * three flags: agreement, in-app purchase and rating. One editor, made in the constructor, is
 * reused by every setter.
 */
package com.smart.keyboard.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    Context context;

    public AppPreferences(Context context) {
        this.context= context;
        prefs=context.getSharedPreferences("smart_keyboard", 0);
        // Every setter writes to this shared editor and then flushes it right away, so no edit is
        // left pending between calls.
        editor=prefs.edit();
    }

    public int getAddClickCounter() {
        // Both counters default to 1, not 0, so a fresh install starts counting at the first
        // click.
        return prefs.getInt("prefsAddClickCounter", 1);
    }

    public int getBackAddClickCounter() {
        return prefs.getInt("prefsBackAddClickCounter", 1);
    }

    public boolean isAgree() {
        return prefs.getBoolean("prefsAgree", false);
    }

    public boolean isInAppPurchase() {
        return prefs.getBoolean("prefsInAppPurchase", false);
    }

    public boolean isRated() {
        return prefs.getBoolean("prefsRated", false);
    }

    public void setAddClickCounter(int countClick) {
        editor.putInt("prefsAddClickCounter", countClick);
        // The counters are saved with apply(), which writes in the background. The flags below use
        // commit(), which blocks until the value is written.
        editor.apply();
    }

    public void setBackAddClickCounter(int countClick) {
        editor.putInt("prefsBackAddClickCounter", countClick);
        editor.apply();
    }

    public void setAgree(boolean isAgree) {
        editor.putBoolean("prefsAgree", isAgree);
        editor.commit();

    }

    public void setInAppPurchase(boolean isInAppPurchase) {
        editor.putBoolean("prefsInAppPurchase", isInAppPurchase);
        editor.commit();
    }

    public void setRated(boolean isRated) {
        editor.putBoolean("prefsRated", isRated);
        editor.commit();
    }

}
