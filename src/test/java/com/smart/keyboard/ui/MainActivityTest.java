/*
 * Robolectric tests for the main screen's buttons. Each test starts MainActivity, clicks a button
 * by view id and reads the class name of the next activity that was started. A click gives null
 * while an interstitial is still showing, and draining the main looper then lets the screen open.
 * reset runs before and after every test and restores the static AdConfig switches and both
 * load-failure flags, so no test leaks state into the next.
 */
package com.smart.keyboard.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import config.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    @After
    public void reset() {
        AdConfig.mainButtonIntAdmob = true;
        AdConfig.mainButtonIntFacebook = true;
        // With a counter of "3" and both networks on, the test expects the third button click to
        // wait for an interstitial.
        AdConfig.mainButtonIntCounter = "3";
        AdRequest.failLoads = false;
        AdSettings.failLoads = false;
    }

    private MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the main looper so that ad loads posted during setup finish before any click;
        // otherwise no interstitial would be loaded by the third click.
        shadowOf(getMainLooper()).idle();
        return a;
    }

    private String click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        return opened(a);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only activities
     * started since the previous call.
     */
    private String opened(MainActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Each button opens its screen; the third click opens it only once the interstitial closes. */
    @Test
    public void buttonsOpenScreensAndThirdClickWaitsForInterstitial() {
        MainActivity a = start();
        assertEquals(ThemesActivity.class.getName(), click(a, R.id.btn_themes));
        assertEquals(BackgroundsActivity.class.getName(), click(a, R.id.btn_backgrounds));
        // At the third click the interstitial is shown and nothing starts yet. Its dismiss
        // callback only runs when the looper is drained.
        assertNull(click(a, R.id.btn_fonts));
        shadowOf(getMainLooper()).idle();
        assertEquals(FontsActivity.class.getName(), opened(a));
        // A fourth click opens at once, so only the third click waits.
        assertEquals(CustomImageActivity.class.getName(), click(a, R.id.btn_custom_image));
    }

    /** A failed Facebook load falls back to AdMob; with no ad loaded at all the screen opens at once. */
    @Test
    public void fallsBackToAdMobThenToOpeningAtOnce() {
        // Facebook loads fail here, so the null result at the third click shows that an AdMob
        // interstitial was shown instead.
        AdSettings.failLoads = true;
        MainActivity a = start();
        click(a, R.id.btn_themes);
        click(a, R.id.btn_themes);
        assertNull(click(a, R.id.btn_themes));
        shadowOf(getMainLooper()).idle();
        assertEquals(ThemesActivity.class.getName(), opened(a));

        // AdSettings.failLoads is still true and AdMob now fails too, so no interstitial is loaded
        // and the third click opens the screen directly.
        AdRequest.failLoads = true;
        MainActivity none = start();
        click(none, R.id.btn_themes);
        click(none, R.id.btn_themes);
        assertEquals(ThemesActivity.class.getName(), click(none, R.id.btn_themes));
    }

    /** A counter that is not a number never shows the interstitial. */
    @Test
    public void counterNotANumberOpensAtOnce() {
        // Both null and a non-numeric string must let every one of three clicks open Fonts at
        // once.
        for (String counter : new String[] {null, "x"}) {
            AdConfig.mainButtonIntCounter = counter;
            MainActivity a = start();
            for (int i = 0; i < 3; i++) {
                assertEquals(FontsActivity.class.getName(), click(a, R.id.btn_fonts));
            }
        }
    }
}
