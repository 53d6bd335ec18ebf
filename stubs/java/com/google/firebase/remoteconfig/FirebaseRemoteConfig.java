/*
 * Stand-in for Firebase Remote Config (Google's service, not reachable here): it serves the
 * defaults the app ships (res/xml, <entry><key/><value/></entry> as the real library reads them);
 * a fetch finds nothing newer. Only the members the app calls.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** Reads the defaults from an XML resource of the app. */
    public Task<Void> setDefaultsAsync(Context context, int resourceId) {
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText().trim();
                    if ("value".equals(tag)) value = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        synchronized (values) { values.put(key, value == null ? "" : value); }
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
            return Task.forResult(null);
        } catch (Exception e) {
            return Task.forException(e);
        }
    }

    /** Sets one value, as a fetch from the console would. */
    public void setValue(String key, String value) {
        synchronized (values) { values.put(key, value); }
    }

    /**
     * Always finishes with false and leaves the values as they were, where the real call fetches
     * from the server and reports whether new values were activated.
     */
    public Task<Boolean> fetchAndActivate() {
        return Task.forResult(false);
    }

    public String getString(String key) {
        synchronized (values) {
            String value = values.get(key);
            return value == null ? "" : value;
        }
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public boolean getBoolean(String key) {
        // Only "true" in any case and "1" count here; the real getBoolean also takes t, yes, y and
        // on.
        return "true".equalsIgnoreCase(getString(key)) || "1".equals(getString(key));
    }
}
