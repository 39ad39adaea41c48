package com.draronor.adsconfig;

import android.content.Context;

import com.e.a.b.a.g;
import com.e.a.b.d_2;
import com.e.a.b.e_2;
import com.e.a.c.e;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.d.FlagAssets;

import java.io.File;

public class AppController extends android.support.d.b_2 {
    public static String appName = "";
    private static AppController instance;

    // Configures the image loader: disk cache of 50 MB / 100 files, LIFO task order.
    private static void initImageLoader(Context context) {
        File cacheDir = e.a(context);

        e_2.a_2 config = new e_2.a_2(context);
        config.a(3);
        config.a();
        config.a(new com.e.a.a.a.a.b_2(cacheDir));
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        config.b(50 * 1024 * 1024);
        config.c(100);
        config.a(new com.e.a.a.a.b.b_2());
        config.a(g.LIFO);
        config.b();
        d_2.a().a(config.c());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.d.a_2.a(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The first getInstance call fixes the Context the manager keeps, so the application
        // context is passed here.
        StartAppManager.getInstance(getApplicationContext());
        // Assigned before FlagAssets.init, which reaches the context through instance.
        instance = this;
        String packageName;
        packageName = getApplicationContext().getPackageName();
        // The last dot-separated segment of the package name, e.g. "a.b.pv14" gives "pv14"; with
        // no dot, lastIndexOf returns -1 and the whole name is used.
        String ad_code = packageName.substring(packageName.lastIndexOf(".") + 1);
        AppController.appName =
                getResources().getString(R.string.country_code) +
                " Flag Photo Editor " + ad_code;
        FlagAssets.init(instance.getApplicationContext());
        initImageLoader(getApplicationContext());
    }
}
