package com.draronor.flagcoloreffect.brazilflagphotoeditor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;

/**
 * Network check and the store, link and share intents used by the start and app hub screens.
 */
public final class AppUtils {
    private static final String STORE_APP_URL = "https://play.google.com/store/apps/details?id=";
    private static final String STORE_DEVELOPER_URL = "https://play.google.com/store/apps/developer?id=Draronor";

    private AppUtils() {
    }

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Takes a package name or a link. A value that is already an http(s) link is opened as it is;
     * anything else is taken as a package name and opens that app's store page.
     */
    public static void openApp(Activity activity, String packageOrLink) {
        if (packageOrLink.startsWith("http://") || packageOrLink.startsWith("https://")) {
            openUrl(activity, packageOrLink);
        } else {
            openUrl(activity, STORE_APP_URL + packageOrLink);
        }
    }

    /**
     * Same as openApp.
     */
    public static void openAppLink(Activity activity, String packageOrLink) {
        openApp(activity, packageOrLink);
    }

    /**
     * Same as openApp.
     */
    public static void openLink(Activity activity, String packageOrLink) {
        openApp(activity, packageOrLink);
    }

    /**
     * Opens the maker's page in the store, which lists all of its apps.
     */
    public static void openMoreApps(Activity activity) {
        openUrl(activity, STORE_DEVELOPER_URL);
    }

    /**
     * Shares a plain text with the app name and the store link of this app.
     */
    public static void shareApp(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey!\nTry this awesome app '" + appName + "' at\n"
                + STORE_APP_URL + activity.getPackageName() + "\n");
        activity.startActivity(Intent.createChooser(shareIntent, "Share Via"));
    }

    private static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
