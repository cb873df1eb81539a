/*
 * Stand-in for the Google Analytics v3 SDK's Tracker, which no registry serves: it keeps the
 * fields set on it and logs each hit it is sent instead of sending it to Google Analytics.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> campos = new HashMap<>();

    public void set(String key, String value) {
        campos.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(campos);
        hit.putAll(params);
        Log.i("Analytics", "hit " + hit);
    }
}
