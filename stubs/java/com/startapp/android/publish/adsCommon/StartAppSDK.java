// Stand-in for the StartApp ads SDK: shows no ads; it lets the app's code run. Each call only
// writes one line to the log under the tag "StartApp".
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.util.Log;

public class StartAppSDK {

    private StartAppSDK() {
    }

    // The developer and app ids are not used: no ad service is contacted.
    public static void init(Activity activity, String developerId, String appId, boolean returnAds) {
        Log.i(StartAppAd.TAG, "init");
    }
}
