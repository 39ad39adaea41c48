/*
 * Serves as the application object and sets up process-wide services when the app starts.
 * attachBaseContext installs multidex support. onCreate then creates the ad manager singleton with
 * the application context and stores itself in a static field. It builds a display name and loads
 * flag assets through that field. Finally it configures the shared image loader.
 */
package com.draronor.adsconfig;

import android.content.Context;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.d.FlagAssets;

import java.io.File;

public class AppController extends android.support.multidex.MultiDexApplication {
    /**
     * Empty until onCreate runs. It then holds the country_code string, " Flag Photo Editor " and
     * the package name's last segment.
     */
    public static String appName = "";
    private static AppController instance;

    // Configures the image loader: disk cache of 50 MB / 100 files, LIFO task order.
    private static void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getCacheDirectory(context);

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir));
        config.diskCacheSize(50 * 1024 * 1024);
        config.diskCacheFileCount(100);
        config.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
        // With LIFO, the most recently requested image is loaded first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // be loaded.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StartAppManager.getInstance(getApplicationContext());
        // FlagAssets.init below reads the context through this field, so the field must be
        // assigned first.
        instance = this;
        String packageName;
        packageName = getApplicationContext().getPackageName();
        // Keeps the text after the last dot, so a package ending in ".pv14" gives "pv14". A name
        // with no dot gives -1 + 1 = 0 and keeps the whole name.
        String ad_code = packageName.substring(packageName.lastIndexOf(".") + 1);
        AppController.appName =
                getResources().getString(R.string.country_code) +
                " Flag Photo Editor " + ad_code;
        FlagAssets.init(instance.getApplicationContext());
        initImageLoader(getApplicationContext());
    }
}
