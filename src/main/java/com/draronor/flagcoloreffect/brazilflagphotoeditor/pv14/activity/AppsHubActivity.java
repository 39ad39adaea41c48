/*
 * Shows a tabbed list of apps fetched as JSON from a remote service, and falls back to a locally
 * cached copy when offline or when the request or parsing fails. onCreate builds the views, may
 * preload a banner for StartFragment.firstItem and open a full-screen dialog once it arrives, then
 * enqueues the Retrofit call. A parsed response goes into the static apps field and setupTabs
 * turns it into pages. The raw JSON is written to the cache file that loadAppsFromFile reads back.
 * Each page is an AppHubFragment given its index, title and the number of leading fixed-section
 * tabs.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.activity;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import retrofit2.Response;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.draronor.adsconfig.AdsConfig;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.e.AdsService;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.e.RetrofitClient;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.e.a.AppsHubResponse;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.apphub.AppHubFragment;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.apphub.StartFragment;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.AppUtils;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.FileStorage;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppsHubActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared across instances and with other classes; holds the last response that parsed, and
     * stays null until a parse succeeds.
     */
    public static AppsHubResponse apps;
    /**
     * Page titles in tab order: the fixed sections first, then one per category.
     */
    private final ArrayList<String> tabTitles = new ArrayList<>();
    private Activity activity;
    private TextView noDataText;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ProgressBar progressBar;
    private DisplayImageOptions imageOptions;
    /**
     * Kept equal to tabTitles.size(): each title appended adds one here.
     */
    private int tabCount = 0;

    /**
     * Reads the JSON that onCreate cached. A missing, empty or unparsable file shows the no-data
     * view instead of tabs.
     */
    private void loadAppsFromFile() {

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(FileStorage.getStoreAdFile(activity)));
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            // Every line, the last included, gets a trailing newline; Gson ignores this
            // whitespace.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            String strJson = stringBuilder.toString();

            // A file that parses to null goes to showNoData, the same as a missing or malformed
            // one.
            apps = new Gson().fromJson(strJson, AppsHubResponse.class);
            if (apps != null) {
                setupTabs(viewPager);
            } else
                showNoData();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showNoData();
        } catch (IOException | JsonSyntaxException e) {
            e.printStackTrace();
            showNoData();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds titles for each non-empty fixed section, then appends every category name. For
     * example, Home with 3 apps, Top empty, New with 2 apps and 4 categories gives Home, New, then
     * the 4 category names, so startedAppPlace is 2 and tabCount is 6.
     */
    private void setupTabs(ViewPager viewPager) {

        int startedAppPlace = 0;

        if (apps != null) {
            if (apps.getHome() != null && apps.getHome().size() != 0) {

                tabTitles.add("Home");
                tabCount++;
            }
            if (apps.getTop() != null && apps.getTop().size() != 0) {

                tabTitles.add("Top");
                tabCount++;
            }
            if (apps.getNewApps() != null && apps.getNewApps().size() != 0) {

                tabTitles.add("New");
                tabCount++;
            }

            // Records how many fixed-section tabs precede the category tabs; each fragment
            // receives this value.
            startedAppPlace = tabCount;

            if (apps.getCategories() != null && apps.getCategories().size() != 0) {

                for (int i = 0; i < apps.getCategories().size(); i++)
                    tabTitles.add(apps.getCategories().get(i).getName());
                tabCount += apps.getCategories().size();
            }
        }

        // With no sections and no categories, the pager is never given an adapter and the no-data
        // view shows instead.
        if (tabCount != 0) {

            TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());
            // Titles and count grow together, so tabTitles.get(i) exists for every i below
            // tabCount.
            for (int i = 0; i < tabCount; i++) {
                adapter.addFragment(AppHubFragment.newInstance(i, tabTitles.get(i), startedAppPlace),
                        tabTitles.get(i));
            }

            viewPager.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);
        } else
            showNoData();
    }

    /**
     * Builds a borderless full-screen dialog that links to StartFragment.firstItem when touched
     * and closes from its close icon.
     */
    private void showFullScreenAd() {

        final Dialog dialog = new Dialog(this, R.style.FullScreenDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assert dialog.getWindow() != null;
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.full_screen_ad);

        final ProgressBar bar = dialog.findViewById(R.id.progress_bar);
        final ImageView fullAdImage = dialog.findViewById(R.id.imgFullAd);
        fullAdImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    AppUtils.openAppLink(activity, StartFragment.firstItem.getLink());
                // Returning true consumes the touch, so the image gets no further handling, and
                // the link opens once, when the finger lifts.
                return true;
            }
        });
        ImageView imgClose = dialog.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The banner path from the item is appended to a fixed base URL, the same as in onCreate.
        String bannerLink = "http://apps.example/appManagement/" + StartFragment.firstItem.getBannerUrl();
        try {
            // The progress bar stays visible until a bitmap arrives, and the image is then set as
            // the view's background.
            ImageLoader.getInstance().loadImage(bannerLink, imageOptions,
                    new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            bar.setVisibility(View.GONE);
                            fullAdImage.setBackground(new BitmapDrawable(activity.getResources(), loadedImage));
                        }
                    });
        } catch (OutOfMemoryError | Exception e) {
        }

        // The dialog opens at once and its image fills in when the load finishes.
        dialog.show();
    }

    /**
     * Hides the progress bar, tabs and pager and leaves only the no-data text.
     */
    private void showNoData() {

        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Handles the two toolbar icons, which are registered in onCreate.
        switch (v.getId()) {
            case R.id.img_home:
                onBackPressed();
                break;
            case R.id.img_likeApp:
                // Logs the tap, then opens the store link for this app's own package name.
                AdsConfig.getInstance(activity).logEvent("AppsHubActivity" + " img_likeApp");
                AppUtils.openAppLink(activity, activity.getPackageName());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_hub);

        // Stored so that anonymous callbacks can reach the activity as a Context.
        activity = this;

        progressBar = findViewById(R.id.progress_bar);

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory.
        // It drops alpha.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading_full)
                .showImageForEmptyUri(R.drawable.no_image_full)
                .showImageOnFail(R.drawable.no_image_full)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();

        assert actionBar != null;
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        //Buttons
        toolbar.findViewById(R.id.img_home).setOnClickListener(this);
        toolbar.findViewById(R.id.img_likeApp).setOnClickListener(this);

        // The dialog opens only when this load, off the UI thread, completes with a bitmap. Any
        // error, OutOfMemoryError included, skips it.
        if (StartFragment.firstItem != null) {
            String bannerLink = "http://apps.example/appManagement/" + StartFragment.firstItem.getBannerUrl();
            try {
                ImageLoader.getInstance().loadImage(bannerLink, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Keeps a dialog from being attached to an activity that is already
                        // closing.
                        if (!isFinishing())
                            showFullScreenAd();
                    }
                });
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        noDataText = findViewById(R.id.textNoData);

        viewPager = findViewById(R.id.viewpagerApps);
        tabLayout = findViewById(R.id.tabviewpagerApps);

        // The service is built before the network check so that one instance serves the request
        // below.
        final AdsService adsService = RetrofitClient.getInstance().create(AdsService.class);

        // Offline, the cached JSON is used directly and no request is made.
        if (AppUtils.isNetworkAvailable(activity)) {
            adsService.getAppsHub().enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        // Reads the whole body as one string. A null body throws here and is
                        // handled by the catch below.
                        String strJSON = response.body().string();

                        apps = new Gson().fromJson(strJSON, AppsHubResponse.class);
                        if (apps != null) {

                            setupTabs(viewPager);
                        } else
                            showNoData();

                        // The cache is written only after parsing threw nothing, so a malformed
                        // body never replaces the stored copy.
                        FileStorage.writeTextToFile(FileStorage.getStoreAdFile(activity), strJSON);

                    } catch (Exception e) {
                        e.printStackTrace();
                        loadAppsFromFile();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                    // Network or transport failure: use the cached copy.
                    loadAppsFromFile();
                }
            });
        } else
            loadAppsFromFile();

        // The tab strip takes its titles from the adapter's getPageTitle(position).
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Holds two parallel lists, so a fragment and its title share the same position.
     */
    class TabsAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabsAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Every page is added before the adapter is set on the pager, so getCount is fixed when
         * the pager first reads it.
         */
        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
