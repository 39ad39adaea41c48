/*
 * Launch screen: loads a native image library, starts an ad SDK and its splash, relaxes
 * StrictMode, and hosts StartFragment in the container. StartFragment gets a listener whose
 * callback opens AppsHubActivity. Pressing back opens a confirmation dialog instead of leaving.
 * When StartFragment.response has at least one full-screen banner, the dialog also shows the first
 * banner's icon and name, and tapping it opens that banner's link. onDestroy removes the hosted
 * fragment before the activity is torn down.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.draronor.adsconfig.StartAppManager;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.apphub.StartFragment;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.AppUtils;
import com.startapp.android.publish.ads.splash.SplashConfig;

@Keep
public class FirstActivity extends BaseActivity {

    static {
        // Runs once, when the class is first initialised and before any instance is created.
        System.loadLibrary("NativeImageProcessor");
    }

    private Activity activity;
    private com.nostra13.universalimageloader.core.DisplayImageOptions options;
    private AlertDialog alertDialog;
    /**
     * Passed to StartFragment, which calls it to request the apps hub screen.
     */
    private final AppsHubListener appsHubListener = new AppsHubListener() {
        @Override
        public void onStartAppsHub() {
            startAppsHub();
        }
    };

    /**
     * Builds and shows the exit confirmation; the dialog is kept in alertDialog so its buttons can
     * dismiss it.
     */
    private void showCloseAd() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        @SuppressLint("InflateParams")
        LayoutInflater layoutInflater = getLayoutInflater();

        builder.setMessage(getResources().getString(R.string.close_app));
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // alertDialog is assigned before show(), so it is already set when either button
                // is tapped.
                activity.finish();
                alertDialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                alertDialog.dismiss();
            }
        });

        // The banner view is added only when the shared response is present and has a non-empty
        // banner list; otherwise the dialog shows just the message and buttons.
        if (StartFragment.response != null && StartFragment.response.getFullScreenBanners() != null &&
                StartFragment.response.getFullScreenBanners().size() != 0) {
            @SuppressLint("InflateParams")
            final View view = layoutInflater.inflate(R.layout.close_ad, null);
            builder.setView(view);
            String iconLink = "http://apps.example/appManagement/" + StartFragment.response.getFullScreenBanners().get(0).getIconUrl();
            final ImageView appIcon = view.findViewById(R.id.imageAppIcon);
            try {
                // With these options a loading image shows while the icon downloads and a fallback
                // image shows on failure or an empty URI.
                ImageLoader.getInstance().displayImage(iconLink, appIcon, options,
                        new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                appIcon.setImageDrawable(
                                        new BitmapDrawable(activity.getResources(), loadedImage)
                                );
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                super.onLoadingCancelled(imageUri, view);
                            }
                        });

            } catch (OutOfMemoryError | Exception e) {
            }

            TextView appName = view.findViewById(R.id.txtAppName);
            appName.setText(StartFragment.response.getFullScreenBanners().get(0).getName());

            RelativeLayout layoutAd = view.findViewById(R.id.layout_ad);
            layoutAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the first banner at tap time from the static response, not from a
                    // value captured when the dialog was built.
                    AppUtils.openAppLink(activity, StartFragment.response.getFullScreenBanners().get(0).getLink());
                }
            });
        }

        // Failures while creating or showing the dialog are caught and logged, and no dialog
        // appears.
        try {
            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAppsHub() {

        Intent intent = new Intent(this, AppsHubActivity.class);
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        showCloseAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        StartAppManager.getInstance(this).initSdk(this);
        StartAppManager.getInstance(this).showSplash(this, savedInstanceState, false,
                SplashConfig.Orientation.PORTRAIT);

        // permitAll turns off thread-policy checks, so disk and network work on the main thread is
        // not flagged. The VM policy is built with no checks enabled.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setThreadPolicy(policy);
        StrictMode.setVmPolicy(builder.build());

        activity = this;

        options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // The fragment receives the listener through its constructor, which ties its hub callback
        // to this activity.
        StartFragment fragment = new StartFragment(appsHubListener);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frmContainer, fragment, null)
                .commit();
    }

    @Override
    protected void onDestroy() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frmContainer);
        // commitAllowingStateLoss lets the removal go through even after the activity state has
        // been saved, without raising an IllegalStateException.
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        super.onDestroy();
    }

    public interface AppsHubListener {

        void onStartAppsHub();
    }
}
