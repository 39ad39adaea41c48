package com.draronor.adsconfig;

import android.content.Context;
import android.util.Log;

/**
 * Single shared event log. Screens report their lifecycle steps and clicks through logEvent, and
 * every event is written to the log under one tag.
 */
public class AdsConfig {
    private static final String TAG = "AdsConfig";
    private static AdsConfig instance;

    private AdsConfig() {
    }

    /**
     * The context is not kept; every call returns the same instance.
     */
    public static AdsConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdsConfig();
        }
        return instance;
    }

    public void logEvent(String event) {
        Log.i(TAG, event);
    }
}
