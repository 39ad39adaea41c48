/*
 * Robolectric tests of the start screen: asset loading and ad start-up, the partner banner strip
 * and its saved copy, the menu buttons, the close dialog, the storage-permission path to the
 * album, and ad pacing. Each test starts the app through AppHost and checks results through
 * ShadowLog messages, the intents the shadow activity records, and dialogs. The static partner
 * fields on StartFragment carry over between tests, so they are reset before each one. The helpers
 * switch the network, point partner requests at a new base URL, or run a check under failing
 * partner conditions.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.*;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.draronor.adsconfig.*;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.activity.*;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.apphub.StartFragment;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.d.FlagAssets;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.e.RetrofitClient;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.*;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.startapp.android.publish.ads.banner.banner3d.Banner3D;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

/**
 * Native graphics gives bitmaps real pixel data, which pixel() and near() rely on to check the
 * colours of downloaded images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenTest {
    /**
     * Play Store details prefix; a package id is appended to it when a test compares store links.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=";
    static final String PKG = "com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14";

    /**
     * StartFragment.response and firstItem are static, so a value fetched in one test would
     * otherwise still be there in the next.
     */
    @Before
    public void clearPartnerData() {
        StartFragment.response = null;
        StartFragment.firstItem = null;
    }

    @Test
    public void startNamesFolderFillsAssetsAndStartsAds() throws Exception {
        AppHost.startApp();
        assertEquals("Brazil Flag Photo Editor pv14", AppController.appName);
        // Waits up to 8000 ms until each of the four listing tags has logged at least once, so the
        // asset assertions below run only after every listing has reported.
        AppHost.idleUntil(() -> !ShadowLog.getLogsForTag("~~~~~~~~ ListFrames").isEmpty()
                && !ShadowLog.getLogsForTag("~~~~~~~~ ListEffects").isEmpty()
                && !ShadowLog.getLogsForTag("~~~~~~~~ ListAssetsFont").isEmpty()
                && !ShadowLog.getLogsForTag("~~~~~ ListAssetsPattern").isEmpty(), 8000);
        assertEquals(new TreeSet<>(Arrays.asList("typeface/DejaVuSans-Bold.ttf", "typeface/DejaVuSans.ttf", "typeface/DejaVuSansMono.ttf",
                "typeface/DejaVuSerif-Italic.ttf", "typeface/DejaVuSerif.ttf")), new TreeSet<>(AssetLists.getFontPaths()));
        assertEquals(4, AssetLists.getPatternPaths().size());
        assertTrue(AssetLists.getPatternPaths().contains("file:///android_asset/pattern/pattern_1.png"));
        // Only the last four bitmaps are checked; each must exist and have a nonzero width.
        List<Bitmap> flags = FlagAssets.bitmaps.subList(FlagAssets.bitmaps.size() - 4, FlagAssets.bitmaps.size());
        for (Bitmap flag : flags) {
            assertTrue(flag != null && flag.getWidth() > 0);
        }
        int n = FlagAssets.effectColors.size();
        // Counting from the end, the entry nine back is null, the next is the colour-index list 0
        // to 5, and the last eight effect names equal AssetLists.effectNames in order.
        assertNull(FlagAssets.effectColors.get(n - 9));
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), FlagAssets.effectColors.get(n - 8));
        assertEquals(Arrays.asList(AssetLists.effectNames), FlagAssets.effectNames.subList(FlagAssets.effectNames.size() - 8, FlagAssets.effectNames.size()));
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(Arrays.asList("init", "showSplash"), messages("StartApp"));
    }

    /**
     * Returns the message texts logged under the tag, oldest first, or an empty list if none were
     * logged.
     */
    static List<String> messages(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /**
     * True installs a connected Wi-Fi NetworkInfo. False sets no active network, so the app sees
     * no connection.
     */
    static void network(boolean on) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    /**
     * Decodes with the platform default charset; callers compare two files read the same way.
     */
    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()));
    }

    /** Cuts a saved copy short, as a write that stopped half-way leaves it. */
    static void truncate(File file) throws Exception {
        // Keeps the first 100 bytes; Arrays.copyOf pads a shorter file with zero bytes, so the
        // result is always exactly 100 bytes.
        Files.write(file.toPath(), Arrays.copyOf(Files.readAllBytes(file.toPath()), 100));
    }

    static RecyclerView startWithStrip() throws Exception {
        Activity activity = AppHost.startApp();
        RecyclerView strip = activity.findViewById(R.id.recyclerViewAd);
        // Returns once the strip has at least one row and the first partner item is set, failing
        // after 8000 ms.
        AppHost.idleUntil(() -> strip.getChildCount() > 0 && StartFragment.firstItem != null, 8000);
        return strip;
    }

    static int pixel(ImageView view) {
        Drawable d = view.getDrawable();
        // Samples pixel (2, 2) and masks off alpha to give 0xRRGGBB. Returns -1 while the view
        // holds no BitmapDrawable.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(2, 2) & 0xffffff : -1;
    }

    /**
     * Compares blue, green and red in turn, at shifts 0, 8 and 16, allowing 8 per channel. For
     * example, 0xf08214 against 0xf48a10 differs by 4, 8 and 4, so it counts as near.
     */
    static boolean near(int color, int rgb) {
        for (int s = 0; s < 24; s += 8) {
            if (Math.abs(((color >> s) & 0xff) - ((rgb >> s) & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void stripShowsFetchedBannersAndCachesThem() throws Exception {
        RecyclerView strip = startWithStrip();
        Activity activity = (Activity) strip.getContext();
        assertEquals(3, strip.getAdapter().getItemCount());
        View first = strip.getChildAt(0);
        assertEquals("Partner One", ((TextView) first.findViewById(R.id.txtappname)).getText().toString());
        ImageView banner = first.findViewById(R.id.imgBanner);
        AppHost.idleUntil(() -> near(pixel(banner), 0xf08214), 8000);
        // The item kept for the close dialog is Partner Four, not the strip's first row.
        assertEquals("Partner Four", StartFragment.firstItem.getName());
        // The saved home-ad file must match the stub server's response text exactly.
        assertEquals(read("stubs/data/appManagement/appServices/getPartnerAds.php"), read(FileStorage.getHomeAdFile(activity).getPath()));
        first.performClick();
        assertEquals(Intent.ACTION_VIEW + " " + STORE + "com.example.partner.one", describe(shadowOf(activity).getNextStartedActivity()));
    }

    /**
     * Sets the base-URL property, then nulls RetrofitClient's static retrofit field by reflection
     * so that an instance built earlier is not reused; set(null, ...) works because the field is
     * static.
     */
    static void pointPartnerAt(String url) throws Exception {
        System.setProperty("partner.baseUrl", url);
        Field retrofit = RetrofitClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
    }

    /**
     * Binds port 0 so the system picks a free port, then closes the socket on leaving the try. The
     * URL therefore names a port with no listener.
     */
    static String closedPortUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/appManagement/";
        }
    }

    /**
     * Unlike Runnable, this lets a check throw checked exceptions.
     */
    interface Check {
        void run() throws Exception;
    }

    /** Runs the check with the partner server answering 404, refusing the connection, and with no network. */
    static void whenPartnerFails(Check check) throws Exception {
        // The property must already be set; if it is missing, good.replace throws
        // NullPointerException.
        String good = System.getProperty("partner.baseUrl");
        try {
            // Three failure cases: a path renamed to "missing", a closed port, and null, which
            // switches the network off. The finally block restores only the URL, so the network
            // stays off afterwards.
            for (String url : new String[]{good.replace("appManagement", "missing"), closedPortUrl(), null}) {
                if (url == null) {
                    network(false);
                } else {
                    pointPartnerAt(url);
                }
                check.run();
            }
        } finally {
            pointPartnerAt(good);
        }
    }

    @Test
    public void stripFallsBackToCacheOrHides() throws Exception {
        // On a first launch with no network and no saved copy, the strip is hidden. After one
        // successful online load, each failure case still shows Partner One from the saved copy. A
        // cut-short copy hides the strip again.
        AppHost.startServer();
        network(false);
        assertEquals(View.GONE, ((RecyclerView) AppHost.startApp().findViewById(R.id.recyclerViewAd)).getVisibility());
        network(true);
        startWithStrip();
        whenPartnerFails(() -> assertEquals("Partner One",
                ((TextView) startWithStrip().getChildAt(0).findViewById(R.id.txtappname)).getText().toString()));
        truncate(FileStorage.getHomeAdFile(RuntimeEnvironment.getApplication()));
        assertEquals(View.GONE, ((RecyclerView) AppHost.startApp().findViewById(R.id.recyclerViewAd)).getVisibility());
    }

    /**
     * A chooser becomes "action type flag", where the flag says whether the shared text holds this
     * app's store link. An explicit intent becomes its short class name, for example
     * ".activity.FlagEditingActivity". Any other intent becomes "action data".
     */
    static String describe(Intent intent) {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            Intent send = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            return send.getAction() + " " + send.getType() + " " + send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE + PKG);
        }
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void menuRowsAndButtonsOpenTheirScreens() throws Exception {
        Activity activity = AppHost.startApp();
        Object[][] rows = {
                {R.id.linearStart, R.id.btnStart, ".activity.FlagEditingActivity", "StartFragment onClick btnStart"},
                {R.id.linearRateus, R.id.btnRateus, Intent.ACTION_VIEW + " " + STORE + PKG, "StartFragment btnRateus"},
                {R.id.linearShareApp, R.id.btnShareApp, Intent.ACTION_SEND + " text/plain true", "StartFragment btnShareApp"},
                {R.id.linearMoreApps, R.id.btnMore, Intent.ACTION_VIEW + " https://play.google.com/store/apps/developer?id=Draronor", null},
                {R.id.linearAppHub, R.id.btnAppHub, ".activity.AppsHubActivity", "StartFragment btnAppHub"}};
        // Clicking the row layout and clicking its button must each start the same intent and
        // leave the same last AdsConfig message. A null in place of a message skips that check, as
        // for More Apps.
        for (Object[] row : rows) {
            for (int i = 0; i < 2; i++) {
                activity.findViewById((Integer) row[i]).performClick();
                assertEquals(row[2], describe(shadowOf(activity).getNextStartedActivity()));
                List<String> events = messages("AdsConfig");
                if (row[3] != null) {
                    assertEquals(row[3], events.get(events.size() - 1));
                }
            }
        }
        assertTrue(messages("AdsConfig").contains(FirstActivity.class.getName() + " onResume method Event"));
    }

    @Test
    public void backAsksBeforeClosingAndEmbedsFirstFullScreenBanner() throws Exception {
        // With no network, no partner item is loaded, so the dialog shows only the close_app text
        // and no ad layout.
        network(false);
        Activity activity = AppHost.startApp();
        activity.onBackPressed();
        AlertDialog plain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.close_app), ((TextView) plain.findViewById(android.R.id.message)).getText().toString());
        assertNull(plain.findViewById(R.id.layout_ad));
        // The negative button closes the dialog and leaves the activity running.
        plain.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idleUntil(() -> !plain.isShowing(), 2000);
        assertFalse(activity.isFinishing());

        // Once the strip has loaded, the dialog shows Partner Four with its icon. Tapping the ad
        // opens its store page, and the positive button finishes the activity after the main
        // looper runs.
        network(true);
        activity = (Activity) startWithStrip().getContext();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Partner Four", ((TextView) dialog.findViewById(R.id.txtAppName)).getText().toString());
        ImageView icon = dialog.findViewById(R.id.imageAppIcon);
        AppHost.idleUntil(() -> near(pixel(icon), 0xf0c81e), 8000);
        dialog.findViewById(R.id.layout_ad).performClick();
        assertEquals(STORE + "com.example.partner.four", shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * With both storage permissions granted, clicking My Work must open ViewAlbumActivity and
     * start nothing else.
     */
    private static ViewAlbumActivity openAlbum(Activity activity) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btnWork).performClick();
        ViewAlbumActivity album = AppHost.next(activity, ViewAlbumActivity.class);
        assertNull(shadowOf(activity).getNextStartedActivity());
        return album;
    }

    @Test
    public void myWorkAsksForStorageThenOpensAlbumWithBanner() throws Exception {
        Activity activity = AppHost.startApp();
        activity.findViewById(R.id.btnWork).performClick();
        // Without permission, the click requests it with code 1. The request is recorded as a
        // started intent with no component.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(activity).getNextStartedActivity().getComponent());

        // When a rationale is due, a snackbar asks first and no request is made until its action
        // is clicked. The action then requests both permissions.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        activity = AppHost.startApp();
        activity.findViewById(R.id.linearMyWork).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        View action = activity.findViewById(R.id.snackbar_action);
        assertEquals(activity.getString(R.string.permission_rational_external_sdcard),
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        action.performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(shadowOf(activity).getNextStartedActivity().getComponent());

        assertTrue(((ViewGroup) openAlbum(activity).findViewById(R.id.relads)).getChildAt(0) instanceof Banner3D);
    }

    @Test
    public void adsFollowNetworkAndCallCount() throws Exception {
        Activity activity = AppHost.startApp();
        StartAppManager ads = StartAppManager.getInstance(activity);
        // Each AdMode logs one loadAd line, in enum order.
        for (StartAppAd.AdMode mode : StartAppAd.AdMode.values()) {
            ads.showAd(activity, mode);
        }
        assertEquals(Arrays.asList("loadAd AUTOMATIC", "loadAd FULLPAGE", "loadAd OFFERWALL", "loadAd VIDEO"),
                messages("StartApp").stream().filter(m -> m.startsWith("loadAd")).collect(Collectors.toList()));
        int shown = 0;
        // Calls shouldShowAd until it returns true, giving up after three calls. The next three
        // calls must then give false, false, true, so it answers true on every third call.
        while (!StartAppManager.shouldShowAd() && shown < 3) {
            shown++;
        }
        assertTrue(shown < 3);
        assertFalse(StartAppManager.shouldShowAd());
        assertFalse(StartAppManager.shouldShowAd());
        assertTrue(StartAppManager.shouldShowAd());

        // With no network, showAd logs nothing and the album's banner container stays empty.
        network(false);
        int logged = messages("StartApp").size();
        ads.showAd(activity, StartAppAd.AdMode.VIDEO);
        assertEquals(0, ((ViewGroup) openAlbum(activity).findViewById(R.id.relads)).getChildCount());
        assertEquals(logged, messages("StartApp").size());
    }
}
