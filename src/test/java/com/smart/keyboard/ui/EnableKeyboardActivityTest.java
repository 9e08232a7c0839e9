/*
 * These tests cover the setup screen that leads the user to enable and then select the LatinIME
 * keyboard before moving on to MainActivity. enable() replaces the shadow InputMethodManager's
 * enabled list with one entry, and makeDefault() writes LatinIME as the secure default input
 * method. imeServiceCalls() records which input method service calls a click makes. The first test
 * runs the steps in order: another keyboard enabled, open settings, enable LatinIME, pause and
 * resume, open the picker, make the keyboard default, regain window focus.
 */
package com.smart.keyboard.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.internal.view.IInputMethodManager;
import com.smart.keyboard.inputmethod.latin.LatinIME;
import com.urdukeyboard.arabickeyboardforandroid.voicetyping.smartkeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnableKeyboardActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private void enable(String pkg, String cls) {
        shadowOf(ctx.getSystemService(InputMethodManager.class))
                .setEnabledInputMethodInfoList(List.of(new InputMethodInfo(pkg, cls, "Keyboard", null)));
    }

    private void makeDefault() {
        // flattenToShortString gives the package/.Class form that the default input method setting
        // holds.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                new ComponentName(ctx, LatinIME.class).flattenToShortString());
    }

    /**
     * Swaps the cached IInputMethodManager service in the framework's invoker class for a proxy
     * that records each method name and returns null. The finally block restores the real service
     * even if the runnable throws.
     */
    private List<String> imeServiceCalls(Runnable r) throws Exception {
        Class<?> invoker = Class.forName("android.view.inputmethod.IInputMethodManagerGlobalInvoker");
        Object real = ReflectionHelpers.getStaticField(invoker, "sServiceCache");
        List<String> calls = new ArrayList<>();
        ReflectionHelpers.setStaticField(invoker, "sServiceCache", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IInputMethodManager.class}, (p, m, args) -> {
                    calls.add(m.getName());
                    return null;
                }));
        try {
            r.run();
        } finally {
            ReflectionHelpers.setStaticField(invoker, "sServiceCache", real);
        }
        return calls;
    }

    /** Settings until LatinIME is enabled (another keyboard does not count), then the picker, then MainActivity. */
    @Test
    public void walksThroughSettingsAndPickerToMain() throws Exception {
        enable("com.other.keyboard", "com.other.keyboard.Ime");
        ActivityController<EnableKeyboardActivity> c = Robolectric.buildActivity(EnableKeyboardActivity.class).setup();
        EnableKeyboardActivity a = c.get();
        assertEquals(View.GONE, a.findViewById(R.id.layoutSetIme).getVisibility());
        a.findViewById(R.id.btnEnableKeyboard).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        enable(ctx.getPackageName(), LatinIME.class.getName());
        // Pausing and resuming makes the screen check the enabled list again and switch from the
        // enable step to the select step.
        c.pause().resume();
        assertEquals(View.GONE, a.findViewById(R.id.layoutEnableIme).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutSetIme).getVisibility());
        List<String> calls = imeServiceCalls(() -> a.findViewById(R.id.btnSetInputMethod).performClick());
        assertTrue(calls.toString(), calls.contains("showInputMethodPickerFromClient"));
        // Showing the picker is a service call, not an activity start, so nothing is started.
        assertNull(shadowOf(a).getNextStartedActivity());

        makeDefault();
        // Regaining window focus, as after the picker closes, is when the screen sees LatinIME as
        // default and moves on.
        c.windowFocusChanged(true);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** With LatinIME already the default, the screen goes straight on to MainActivity when made. */
    @Test
    public void alreadyDefaultOpensMainOnCreate() {
        makeDefault();
        // Only create() runs, so the check that opens MainActivity and finishes happens during
        // onCreate.
        EnableKeyboardActivity a = Robolectric.buildActivity(EnableKeyboardActivity.class).create().get();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
