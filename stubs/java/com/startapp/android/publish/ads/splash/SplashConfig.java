// Stand-in for the StartApp ads SDK's splash settings: no splash is shown, so the settings are
// taken and not kept; it lets the app's code run.
package com.startapp.android.publish.ads.splash;

public class SplashConfig {

    public enum Theme {
        BLAZE,
        USER_DEFINED
    }

    public enum Orientation {
        PORTRAIT
    }

    public enum MaxAdDisplayTime {
        SHORT
    }

    public enum MinSplashTime {
        SHORT
    }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setAppName(String appName) {
        return this;
    }

    public SplashConfig setLogo(int logoResId) {
        return this;
    }

    public SplashConfig setOrientation(Orientation orientation) {
        return this;
    }

    public SplashConfig setMaxAdDisplayTime(MaxAdDisplayTime time) {
        return this;
    }

    public SplashConfig setMinSplashTime(MinSplashTime time) {
        return this;
    }

    public SplashConfig setCustomScreen(int layoutResId) {
        return this;
    }
}
