/*
 * Exercises the apps hub reached from the start menu's btnAppHub button. It covers which tabs the
 * hub builds from the served partner data, how many apps each tab's three lists show, where taps
 * on the banner and items lead, how the hub behaves offline or when the partner fails, and the
 * full-screen ad of the first item. Each test opens the hub with openHub, waits in tabs for the
 * pager or the no-data view, then inspects each page fetched with tab. Helpers such as STORE,
 * near, read and network come from StartScreenTest.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14;

import static com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.StartScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;

import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.activity.AppsHubActivity;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.apphub.StartFragment;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.FileStorage;
import com.google.gson.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import stubserver.PartnerServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppsHubTest {
    /**
     * Served file for the hub request; the first test compares its content with the copy the app
     * stores.
     */
    private static final String SERVED = "stubs/data/appManagement/appServices/getAppsHub.php";
    /**
     * Tab titles, in order, expected when every section in the served data has apps.
     */
    private static final List<String> TABS = Arrays.asList("Home", "Top", "New", "Photo", "Games");

    /**
     * StartFragment keeps response and firstItem in static fields, which starting a new activity
     * does not reset, so they are cleared here before each test.
     */
    @Before
    public void clearPartnerData() {
        StartFragment.response = null;
        StartFragment.firstItem = null;
    }

    /**
     * Clicks the hub button on the given start activity and returns the AppsHubActivity it
     * launched.
     */
    private static AppsHubActivity openHub(Activity start) {
        start.findViewById(R.id.btnAppHub).performClick();
        return AppHost.next(start, AppsHubActivity.class);
    }

    private static List<String> tabs(AppsHubActivity hub) throws Exception {
        ViewPager pager = hub.findViewById(R.id.viewpagerApps);
        // Waits up to 8 s for either outcome of loading: an adapter set on the pager, or the
        // no-data text shown. With no adapter the loop adds nothing and the list is empty, which
        // is how the offline cases are asserted.
        AppHost.idleUntil(() -> pager.getAdapter() != null || hub.findViewById(R.id.textNoData).getVisibility() == View.VISIBLE, 8000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
            titles.add(((TabLayout) hub.findViewById(R.id.tabviewpagerApps)).getTabAt(i).getText().toString());
        }
        return titles;
    }

    private static View tab(AppsHubActivity hub, int i) {
        ((TabLayout) hub.findViewById(R.id.tabviewpagerApps)).getTabAt(i).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The tag follows FragmentPagerAdapter's naming of its pages, android:switcher:<pager
        // id>:<position>. Idling after select lets the selected page's fragment be created before
        // it is looked up.
        return hub.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpagerApps + ":" + i).getView();
    }

    private static String count(View page, int id) {
        RecyclerView list = page.findViewById(id);
        // A list that is not shown yields "-". For example, "Top Pick 4 - -" means only the top
        // grid is visible and it holds 4 items.
        return list.isShown() ? String.valueOf(list.getAdapter().getItemCount()) : "-";
    }

    private static String summary(View page) {
        // The format is the app name followed by the top-grid, list and bottom-grid counts,
        // separated by single spaces.
        return ((TextView) page.findViewById(R.id.txtAppName)).getText() + " " + count(page, R.id.recyclerViewAdGridTop)
                + " " + count(page, R.id.recyclerViewAdList) + " " + count(page, R.id.recyclerViewAdGridBottom);
    }

    private static void assertOpensShownApp(Activity hub, RecyclerView list, int child) {
        View item = list.getChildAt(child);
        // The shown name must have at least three words; the first and third, lower-cased, form
        // the package expected. For example, "Photo App Two" must open STORE +
        // "com.example.photo.two".
        String[] words = ((TextView) item.findViewById(R.id.txtAppName)).getText().toString().toLowerCase().split(" ");
        item.findViewById(R.id.layout_ad).performClick();
        // getNextStartedActivity removes the intent from the queue, so each call checks only the
        // start caused by the click just made.
        assertEquals(STORE + "com.example." + words[0] + "." + words[2], shadowOf(hub).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void hubShowsOneTabPerSectionAndOpensApps() throws Exception {
        AppsHubActivity hub = openHub(AppHost.startApp());
        assertEquals(TABS, tabs(hub));
        assertEquals(read(SERVED), read(FileStorage.getStoreAdFile(hub).getPath()));
        // One summary per tab, in TABS order.
        String[] expected = {"Home Pick 4 2 -", "Top Pick 4 - -", "New Pick 4 3 -", "Photo Pick 4 6 2", "Games Pick 4 1 -"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], summary(tab(hub, i)));
        }
        View photo = tab(hub, 3);
        // Waits until the banner image has loaded, judged by one of its pixels nearing the
        // expected colour, before it is clicked.
        AppHost.idleUntil(() -> near(pixel(photo.findViewById(R.id.imgBanner)), 0xf08214), 8000);
        photo.findViewById(R.id.layout_banner).performClick();
        assertEquals(STORE + "com.example.hub.photo", shadowOf(hub).getNextStartedActivity().getDataString());
        assertOpensShownApp(hub, photo.findViewById(R.id.recyclerViewAdGridTop), 3);
        RecyclerView list = photo.findViewById(R.id.recyclerViewAdList);
        // Six laid-out children at the screen size set by @Config means child 5 exists to be
        // clicked.
        assertEquals(6, list.getChildCount());
        assertOpensShownApp(hub, list, 5);
        assertOpensShownApp(hub, photo.findViewById(R.id.recyclerViewAdGridBottom), 1);

        // The like button must open this app's own store page with ACTION_VIEW, and the home
        // button must finish the hub.
        hub.findViewById(R.id.img_likeApp).performClick();
        assertEquals(Intent.ACTION_VIEW + " " + STORE + PKG, describe(shadowOf(hub).getNextStartedActivity()));
        hub.findViewById(R.id.img_home).performClick();
        assertTrue(hub.isFinishing());
    }

    @Test
    public void categoryTabsFollowTheFixedTabsThatExist() throws Exception {
        // Starts the default server first, so that its base URL, read from the partner.baseUrl
        // property, can be restored in finally.
        AppHost.startServer();
        String good = System.getProperty("partner.baseUrl");
        // Builds a variant of the served data with Top removed and New emptied. It is written
        // under the same path in a temporary directory and served by a second PartnerServer
        // started with port 0; the port actually used is read back from port().
        JsonObject data = new JsonParser().parse(read(SERVED)).getAsJsonObject();
        data.remove("Top");
        data.add("New", new JsonArray());
        File dir = Files.createTempDirectory("hub").toFile();
        File served = new File(dir, "appManagement/appServices/getAppsHub.php");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), data.toString().getBytes());
        PartnerServer server = PartnerServer.start(dir, 0);
        try {
            pointPartnerAt("http://127.0.0.1:" + server.port() + "/appManagement/");
            AppsHubActivity hub = openHub(AppHost.startApp());
            // A missing section and an empty one both drop their tab, and the remaining tabs keep
            // their order. Indices therefore shift, so Photo becomes tab 1.
            assertEquals(Arrays.asList("Home", "Photo", "Games"), tabs(hub));
            assertEquals("Photo Pick 4 6 2", summary(tab(hub, 1)));
            assertEquals("Games Pick 4 1 -", summary(tab(hub, 2)));
        } finally {
            server.stop();
            pointPartnerAt(good);
        }
    }

    @Test
    public void hubFallsBackToCacheOrShowsNoData() throws Exception {
        AppHost.startServer();
        // With the network off and no stored copy, the hub shows no tabs, hides the tab strip and
        // opens no dialog.
        network(false);
        AppsHubActivity hub = openHub(AppHost.startApp());
        assertEquals(Arrays.asList(), tabs(hub));
        assertEquals(View.GONE, hub.findViewById(R.id.tabviewpagerApps).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        network(true);
        Activity start = AppHost.startApp();
        // Opening the hub once while online stores the served file, so the next open under a
        // partner failure can still show every tab.
        tabs(openHub(start));
        whenPartnerFails(() -> assertEquals(TABS, tabs(openHub(start))));
        // The check after this runs with the network on and no failure injected, yet it still
        // expects no tabs once the stored copy is truncated.
        truncate(FileStorage.getStoreAdFile(start));
        assertEquals(Arrays.asList(), tabs(openHub(start)));
    }

    @Test
    public void hubOpensFullScreenAdOfFirstItem() throws Exception {
        // The start activity is taken from the context of the view that startWithStrip returns,
        // and the hub is opened from it.
        AppsHubActivity hub = openHub((Activity) startWithStrip().getContext());
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 8000);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        View image = ad.findViewById(R.id.imgFullAd);
        AppHost.idleUntil(() -> ad.findViewById(R.id.progress_bar).getVisibility() == View.GONE, 8000);
        // The loaded ad is identified by the colour of its background bitmap at (5, 5), with alpha
        // masked off.
        assertTrue(near(((BitmapDrawable) image.getBackground()).getBitmap().getPixel(5, 5) & 0xffffff, 0x2850dc));
        // A down, move and up at the same point counts as one tap. Exactly one store intent, for
        // the first partner item, must follow, and the next assertion checks that no second intent
        // was started.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            image.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        assertEquals(STORE + "com.example.partner.four", shadowOf(hub).getNextStartedActivity().getDataString());
        assertNull(shadowOf(hub).getNextStartedActivity());
        ad.findViewById(R.id.imgClose).performClick();
        assertFalse(ad.isShowing());
    }
}
