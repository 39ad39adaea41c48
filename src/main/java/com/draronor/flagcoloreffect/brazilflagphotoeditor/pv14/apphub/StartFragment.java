/*
 * Builds the home screen, which has a horizontal strip of promotional banners and buttons that
 * start editing, open saved work, rate or share the app, list more apps, or open the apps hub.
 * When a connection is available the banner data comes from a network request. With no connection,
 * or when the request or its parsing fails, it comes from the JSON saved by the last good
 * download. Both paths parse into the static response and firstItem fields, which outlive this
 * fragment, and hand the slider list to the inner adapter. The activity and recycler fields are
 * set in onCreateView and must exist before either load runs.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.apphub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.draronor.adsconfig.AdsConfig;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.activity.FirstActivity;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.activity.FlagEditingActivity;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.activity.ViewAlbumActivity;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.e.AdsService;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.e.RetrofitClient;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.e.a.BannerResponse;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.e.a.BannerResponse.Banner;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.AppUtils;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.FileStorage;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.PermissionHelper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings({"ConstantConditions", "deprecation"})
public class StartFragment extends Fragment implements View.OnClickListener {

    // Static so the parsed banner data stays reachable after this fragment is gone. Each parse,
    // from the network or the saved file, replaces it.
    public static BannerResponse response;
    // First full-screen banner of a parse. It is assigned only when that list is present and
    // non-empty; otherwise it keeps the value from an earlier parse, or null if there was none.
    public static Banner firstItem;
    // Captured in onCreateView and used by both load paths, the adapter and the click handlers.
    private Activity activity;
    private RecyclerView adRecycler;
    // Passed to the permission helper when storage access is requested.
    private View snackbarView;
    // Display settings for the banner images, built in the listener constructor.
    private DisplayImageOptions imageOptions;
    // Receives the apps-hub request; it is set only by the constructor that takes it.
    private FirstActivity.AppsHubListener listener;

    public StartFragment() {

    }

    // Lint flags fragments with argument constructors because the framework recreates fragments
    // through the no-argument one; the annotation suppresses that check for this constructor.
    @SuppressLint("ValidFragment")
    public StartFragment(FirstActivity.AppsHubListener listener) {

        super();
        this.listener = listener;
        // Shows img_loading while a banner loads and no_image for an empty address or a failed
        // load. Images are cached in memory and on disk and rotated by their EXIF data. RGB_565
        // uses two bytes per pixel, half of ARGB_8888, and drops alpha.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    // Fallback when there is no network or the request fails: reads the JSON saved by the last
    // successful download. If no saved file exists or it does not parse, the banner strip is hidden.
    private void loadCachedAds() {

        BufferedReader br = null;
        try {
            // If no download has been saved yet, this throws FileNotFoundException and the first
            // catch hides the strip.
            br = new BufferedReader(new FileReader(FileStorage.getHomeAdFile(activity)));

            String sCurrentLine;

            StringBuilder stringBuilder = new StringBuilder();

            // readLine strips line endings. Appending a newline after each line keeps the lines
            // apart, and JSON parsing ignores the extra whitespace.
            while ((sCurrentLine = br.readLine()) != null) {
                stringBuilder.append(sCurrentLine).append("\n");
            }

            String jsonData = stringBuilder.toString();

            response = new Gson().fromJson(jsonData, BannerResponse.class);

            // The static response is overwritten even when the result is null. In that case no
            // adapter is set and the strip stays visible but empty.
            if (response != null) {

                if (response.getFullScreenBanners() != null && response.getFullScreenBanners().size() != 0) {

                    firstItem = response.getFullScreenBanners().get(0);

                }

                // The slider list is handed over by reference, and the adapter reads it for every
                // row.
                AdAdapter adAdapter = new AdAdapter(activity, response.getSliderBanners());

                adRecycler.setAdapter(adAdapter);

            }
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            adRecycler.setVisibility(View.GONE);

        } catch (IOException | JsonSyntaxException e) {

            e.printStackTrace();
            // A read error or malformed JSON also hides the strip, so a corrupt saved file behaves
            // like a missing one.
            adRecycler.setVisibility(View.GONE);

        } finally {

            // Runs on every path, including after an exception, so the reader is closed even when
            // parsing fails.
            try {
                if (br != null) {

                    br.close();

                }
            } catch (IOException ex) {

                ex.printStackTrace();

            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_start, container, false);
        // Stored before any load starts because loadCachedAds and the network callback both read
        // these fields.
        activity = getActivity();
        adRecycler = (RecyclerView) view.findViewById(R.id.recyclerViewAd);

        // Horizontal, so the banners scroll sideways in a single row.
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        adRecycler.setLayoutManager(manager);

        AdsService adsService = RetrofitClient.getInstance().create(AdsService.class);
        // Without a connection no request is made, and the saved copy is used at once.
        if (AppUtils.isNetworkAvailable(activity)) {

            // enqueue runs the request off the main thread, and on Android Retrofit delivers both
            // callbacks on the main thread, so they can update the recycler directly.
            adsService.getAdsConfig()
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                            try {

                                // The parameter named response shadows the static field, so the
                                // field is written through the class name. A non-success HTTP
                                // reply has a null body, so this line throws and the catch falls
                                // back to the saved copy.
                                String json = response.body().string();
                                StartFragment.response = new Gson().fromJson(json, BannerResponse.class);

                                if (StartFragment.response != null) {

                                    if (StartFragment.response.getFullScreenBanners() != null && StartFragment.response.getFullScreenBanners().size() != 0) {

                                        firstItem = StartFragment.response.getFullScreenBanners().get(0);

                                    }

                                    AdAdapter adAdapter = new AdAdapter(activity, StartFragment.response.getSliderBanners());

                                    adRecycler.setAdapter(adAdapter);
                                    // The raw JSON is written only after it has parsed into a
                                    // non-null response and the adapter has been set.
                                    FileStorage.writeTextToFile(FileStorage.getHomeAdFile(activity), json);
                                }

                            } catch (Exception ex) {

                                ex.printStackTrace();

                                // Any exception from parsing, adapter setup or saving switches to
                                // the saved copy. If the save itself failed, the strip is rebuilt
                                // from the older file.
                                loadCachedAds();

                            }

                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Network and conversion failures also fall back to the saved copy.
                            loadCachedAds();
                        }
                    });
        } else {
            loadCachedAds();
        }

        // Each action has a container and a button, and both go to onClick, so a tap on either
        // does the same thing.
        view.findViewById(R.id.linearStart).setOnClickListener(this);
        view.findViewById(R.id.linearMyWork).setOnClickListener(this);
        view.findViewById(R.id.linearRateus).setOnClickListener(this);
        view.findViewById(R.id.linearShareApp).setOnClickListener(this);
        view.findViewById(R.id.linearMoreApps).setOnClickListener(this);

        view.findViewById(R.id.linearAppHub).setOnClickListener(this);

        view.findViewById(R.id.btnStart).setOnClickListener(this);
        view.findViewById(R.id.btnWork).setOnClickListener(this);
        view.findViewById(R.id.btnRateus).setOnClickListener(this);
        view.findViewById(R.id.btnShareApp).setOnClickListener(this);
        view.findViewById(R.id.btnMore).setOnClickListener(this);

        view.findViewById(R.id.btnAppHub).setOnClickListener(this);

        // Kept for the storage permission request in onClick.
        snackbarView = view.findViewById(R.id.relsnackbar);

        new com.c.a.a.a_2(activity).a();
        return view;
    }

    @Override
    public void onClick(View view) {
        Intent start;
        // Cases are paired by container id and button id, and each logs an event through AdsConfig
        // before it acts.
        switch (view.getId()) {
            case R.id.linearRateus:
            case R.id.btnRateus:
                AdsConfig.getInstance(activity).logEvent("StartFragment btnRateus");

                // Passes the app's own package name to the same helper that the banners use with
                // their links.
                AppUtils.openLink(activity, activity.getPackageName());
                break;

            case R.id.linearMyWork:
            case R.id.btnWork:
                AdsConfig.getInstance(activity).logEvent("StartFragment onClick btnWork");
                // The album activity starts only from onGranted, so it does not open while storage
                // permission is missing.
                PermissionHelper.requestStoragePermissions(activity, snackbarView, getActivity().getString(R.string.permission_rational_external_sdcard),
                        new PermissionHelper.PermissionCallback() {

                            @Override
                            public void onGranted() {
                                startActivity(new Intent(getContext(), ViewAlbumActivity.class));
                                // Must follow startActivity so that the custom enter and exit
                                // animations apply to this transition.
                                activity.overridePendingTransition(R.anim.activityexit, R.anim.activity);
                            }
                        });
                break;

            case R.id.linearStart:
            case R.id.btnStart:
                AdsConfig.getInstance(activity).logEvent("StartFragment onClick btnStart");
                start = new Intent(activity, FlagEditingActivity.class);
                activity.startActivity(start);
                break;

            case R.id.linearShareApp:
            case R.id.btnShareApp:
                AdsConfig.getInstance(activity).logEvent("StartFragment btnShareApp");

                AppUtils.shareApp(activity);
                break;

            case R.id.linearMoreApps:
            case R.id.btnMore:
                AdsConfig.getInstance(activity).logEvent("StartFragment btnAppHub");

                AppUtils.openMoreApps(activity);
                break;

            case R.id.linearAppHub:
            case R.id.btnAppHub:
                AdsConfig.getInstance(activity).logEvent("StartFragment btnAppHub");
                // Delegates to the hosting activity's listener instead of starting anything here.
                listener.onStartAppsHub();
                break;

            default:
                break;
        }


    }

    // Inner rather than static, so it can read the fragment's imageOptions and activity.
    class AdAdapter extends RecyclerView.Adapter<AdAdapter.AdViewHolder> {
        /**
         * Held by reference; getItemCount reads its current size.
         */
        private final ArrayList<Banner> items;
        private final Context context;

        private AdAdapter(final Context context, final ArrayList<Banner> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.home_ads_adapter_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final AdViewHolder holder, int position) {
            // The banner path in the data is relative, and a fixed server base is put in front of
            // it.
            String bannerUrl = "http://adserver.example/appManagement/" + items.get(position).getBannerUrl();
            // A throw while the load is starting, including OutOfMemoryError, is caught and
            // ignored, so the name and click handler below are still bound.
            try {
                // Loads asynchronously into the holder's image with the cached options. The
                // listener overrides only call through to the base class, so they add no
                // behaviour.
                ImageLoader.getInstance().displayImage(bannerUrl, holder.banner, imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                    }
                });
            } catch (OutOfMemoryError | Exception e) {

            }

            holder.appName.setText(items.get(position).getName());
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdsConfig.getInstance(activity).logEvent("StartFragment HomeAdBanner click");
                    // The position is read when the click happens rather than at bind time, so the
                    // link matches the row even if the items have shifted since binding.
                    AppUtils.openLink(activity, items.get(holder.getAdapterPosition()).getLink());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class AdViewHolder extends RecyclerView.ViewHolder {
            final ImageView banner;
            final TextView appName;
            final RelativeLayout mainLayout;

            AdViewHolder(View itemView) {
                super(itemView);

                // Each holder looks up its views once and reuses them on every bind.
                banner = (ImageView) itemView.findViewById(R.id.imgBanner);
                appName = (TextView) itemView.findViewById(R.id.txtappname);

                mainLayout = (RelativeLayout) itemView.findViewById(R.id.layout_main);
            }
        }
    }

}
