// Stand-in for the StartApp ads SDK: shows no ads and no splash; it lets the app's code run. Each
// call only writes one line to the log under the tag "StartApp", naming what was asked for.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.ads.splash.SplashConfig;

public class StartAppAd {

    static final String TAG = "StartApp";

    public enum AdMode {
        AUTOMATIC,
        FULLPAGE,
        OFFERWALL,
        VIDEO
    }

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        Log.i(TAG, "showSplash");
    }

    public void loadAd() {
        Log.i(TAG, "loadAd");
    }

    public void loadAd(AdMode adMode) {
        Log.i(TAG, "loadAd " + adMode);
    }

    public void showAd() {
        Log.i(TAG, "showAd");
    }
}
