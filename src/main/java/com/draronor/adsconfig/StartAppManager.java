/*
 * Wraps the StartApp ad SDK behind a process-wide singleton that keeps the context from its first
 * creation. It initializes the SDK and shows splash, banner, interstitial and mode-specific
 * full-screen ads. Banners and full-screen ads are requested only while an active, connected
 * network is present. A static counter lets callers throttle ads to one in three requests. One
 * static StartAppAd field is replaced on each full-screen request.
 */
package com.draronor.adsconfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;
import com.startapp.android.publish.ads.banner.banner3d.Banner3D;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class StartAppManager {
    @SuppressLint("StaticFieldLeak")
    private static StartAppManager instance;
    @SuppressLint("StaticFieldLeak")
    private static StartAppAd ad;
    private final Context context;
    /**
     * One counter shared by every caller of shouldShowAd. It cycles through 0, 1 and 2.
     */
    private static int adCounter = 0;

    private StartAppManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is stored; later calls return the existing instance and ignore
     * their argument. In this document the first call comes from AppController.onCreate with the
     * application context.
     */
    public static StartAppManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        } else {
            instance = new StartAppManager(context);
            return instance;
        }
    }

    // Returns true on every third call.
    public static boolean shouldShowAd() {
        boolean result;

        // Starting from 0, three calls give false (0→1), false (1→2), then true with a reset to 0.
        if (adCounter == 2) {
            adCounter = 0;
            result = true;
        } else {
            adCounter++;
            result = false;
        }

        return result;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null ConnectivityManager or no active network gives false. The network must then be
        // both available and connected.
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public void initSdk(Activity activity) {
        StartAppSDK.init(activity, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", false);
    }

    /**
     * With builtIn true, the library's themed splash is shown with the app name and logo. With
     * false, the app's own activity_splash layout is shown and orientation is not used.
     */
    public void showSplash(Activity activity, Bundle savedInstanceState, boolean builtIn, SplashConfig.Orientation orientation) {
        if (builtIn) {
            StartAppAd.showSplash(activity, savedInstanceState,
                    new SplashConfig()
                            .setTheme(SplashConfig.Theme.BLAZE)
                            .setAppName(activity.getString(R.string.app_name))
                            .setLogo(R.drawable.apps_logo)
                            .setOrientation(orientation)
                            .setMaxAdDisplayTime(SplashConfig.MaxAdDisplayTime.SHORT)
                            .setMinSplashTime(SplashConfig.MinSplashTime.SHORT));
        } else {
            StartAppAd.showSplash(activity, savedInstanceState,
                    new SplashConfig()
                            .setTheme(SplashConfig.Theme.USER_DEFINED)
                            .setCustomScreen(R.layout.activity_splash));
        }
    }

    public void showBanner(Activity activity, RelativeLayout layout_banner) {
        // When offline, nothing is added and the container stays empty.
        if (isNetworkAvailable()) {
            Banner3D banner = new Banner3D(activity);
            layout_banner.addView(banner);
        }
    }

    public void showAd(Activity activity, StartAppAd.AdMode adMode) {
        // The shared ad field is replaced before the network check, even when nothing ends up
        // shown.
        ad = new StartAppAd(activity);
        if (isNetworkAvailable()) {
            if (adMode.equals(StartAppAd.AdMode.VIDEO)) {
                ad.loadAd(StartAppAd.AdMode.VIDEO);
                ad.showAd();
            } else if (adMode.equals(StartAppAd.AdMode.AUTOMATIC)) {
                ad.loadAd(StartAppAd.AdMode.AUTOMATIC);
                ad.showAd();
            } else if (adMode.equals(StartAppAd.AdMode.OFFERWALL)) {
                ad.loadAd(StartAppAd.AdMode.OFFERWALL);
                ad.showAd();
            } else {
                ad.loadAd(StartAppAd.AdMode.FULLPAGE);
                ad.showAd();
            }
        }
    }

    public void showInterstitial(Activity activity) {
        ad = new StartAppAd(activity);
        if (isNetworkAvailable()) {
            // Loads with the SDK's default mode and shows right after.
            ad.loadAd();
            ad.showAd();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        instance.finalize();
    }
}
