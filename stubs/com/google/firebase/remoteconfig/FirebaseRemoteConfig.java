// Stand-in for Firebase Remote Config (small working replacement): serves the in-app defaults, and the values
// that a fetch activates; the server is not here, so a fetch finds only what a test published.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private static Map<String, String> serverValues = new HashMap<>();

    private Map<String, String> values = new HashMap<>();
    private Map<String, String> activated = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * Empty here: settings such as the minimum fetch interval are ignored, unlike the real call.
     */
    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * Replaces the values with those of an XML resource of the form
     * {@code <defaultsMap><entry><key>K</key><value>V</value></entry>...</defaultsMap>}.
     * Done at once, despite the name.
     */
    public void setDefaultsAsync(int xmlResId) {
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(xmlResId)) {
            String key = null;
            String value = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("key")) {
                        key = parser.nextText();
                    } else if (parser.getName().equals("value")) {
                        value = parser.nextText();
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("entry")) {
                    if (key != null) read.put(key, value == null ? "" : value);
                    key = null;
                    value = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Bad remote config defaults resource " + xmlResId, e);
        }
        values = read;
    }

    /**
     * Test-only, never called by the app: the values the server would hand to the next fetch.
     * Static, so a test that publishes values must publish an empty map and fetch again after.
     */
    public static void setServerValuesForTest(Map<String, String> published) {
        serverValues = new HashMap<>(published);
    }

    /** Fetches the published values and makes them the active ones, over the defaults. */
    public Task<Boolean> fetchAndActivate() {
        // No network and no throttling here; the real fetch may keep cached values within the
        // minimum fetch interval.
        activated = new HashMap<>(serverValues);
        return new Task<>();
    }

    private String get(String key) {
        return activated.containsKey(key) ? activated.get(key) : values.get(key);
    }

    /** True for "true", "1", "yes" or "on" (any case); false otherwise or when the key is missing. */
    public boolean getBoolean(String key) {
        String value = get(key);
        return value != null && value.matches("(?i)true|1|yes|on");
    }

    /** The value, or "" when the key is missing. */
    public String getString(String key) {
        String value = get(key);
        return value == null ? "" : value;
    }
}
