/*
 * Builds one page of an app-promotion hub from the shared static AppsHubActivity.apps data.
 * newInstance stores the page's position, title and fragment count as arguments, onCreate reads
 * them back, and onCreateView uses the title to pick a section: Home, Top, New, or a category
 * indexed by position minus fragmentCount. The first entry of that section supplies a clickable
 * banner, and its link list is shuffled and split by setupLists across a top grid, a vertical list
 * and a bottom grid, each backed by an AppAdapter. Any exception while building the page falls
 * back to the no-data message.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.apphub;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.activity.AppsHubActivity;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.e.a.AppsHubResponse;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

public class AppHubFragment extends Fragment {

    /**
     * Exactly one of mainLayout and noDataView is meant to be visible; showNoData switches to the
     * message.
     */
    private LinearLayout mainLayout;
    private TextView noDataView;
    String title;
    private int position;
    private Activity activity;
    private DisplayImageOptions imageOptions;
    private RecyclerView topGrid;
    private RecyclerView bottomGrid;
    private RecyclerView adList;
    /**
     * Subtracted from position to get a category index, so the pages before the categories are not
     * counted; with fragmentCount 3, position 3 maps to category 0.
     */
    int fragmentCount = 0;
    private CardView adListCard;
    /**
     * These start as empty strings so the emptiness check in onCreateView fails, and the banner is
     * hidden, when the chosen section has no entries.
     */
    private String packageName = "", imagePath = "", appName = "";

    /**
     * The keys here must match those read in onCreate; the values travel in the arguments Bundle
     * rather than in constructor fields.
     */
    public static AppHubFragment newInstance(int position, String title, int fragmentCount) {
        AppHubFragment f = new AppHubFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("fragmentTitle", title);
        args.putInt("must_fragmentcount", fragmentCount);
        f.setArguments(args);

        return f;
    }

    private void showNoData() {
        noDataView.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * Shuffles the list in place before any adapter is built, so all three adapters index into one
     * order. The top grid is always filled; the list needs more than 4 items and the bottom grid
     * more than 10. With 7 items, the top grid shows 4, the list shows 3, and the bottom grid is
     * hidden.
     */
    private void setupLists(ArrayList<AppsHubResponse.HubApp.AppLink> items) {
        Collections.shuffle(items);
        AppAdapter topGridAdapter = new AppAdapter(items, true, false);
        topGrid.setAdapter(topGridAdapter);
        if (items.size() > 4) {
            AppAdapter listAdapter = new AppAdapter(items, false, true);
            adList.setAdapter(listAdapter);
            if (items.size() > 10) {
                AppAdapter bottomGridAdapter = new AppAdapter(items, false, false);
                bottomGrid.setAdapter(bottomGridAdapter);
            } else {
                bottomGrid.setVisibility(View.GONE);
            }
        } else {
            // With 4 or fewer items, all of them fit in the top grid, so the other two sections
            // are hidden and never get an adapter.
            adListCard.setVisibility(View.GONE);
            bottomGrid.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");
        title = getArguments().getString("fragmentTitle");
        fragmentCount = getArguments().getInt("must_fragmentcount");
        // Kept so the adapters and click listeners can inflate layouts, reach resources and call
        // AppUtils.openApp.
        activity = getActivity();
        // The images show a loading placeholder, and no_image for a missing or failed URI. RGB_565
        // uses 2 bytes per pixel instead of 4, and loaded images are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_hub, container, false);
        mainLayout = (LinearLayout) view.findViewById(R.id.layout_main);
        noDataView = (TextView) view.findViewById(R.id.layout_noData);
        CardView bannerLayout;
        ImageView bannerImageView;
        TextView bannerText;

        bannerLayout = (CardView) view.findViewById(R.id.layout_banner);
        bannerImageView = (ImageView) view.findViewById(R.id.imgBanner);
        bannerText = (TextView) view.findViewById(R.id.txtAppName);
        // Out-of-range indexes or missing data anywhere below land in the catch at the end and
        // show the no-data message.
        try {
            switch (title) {
                case "Home":
                    if (AppsHubActivity.apps.getHome().size() != 0) {
                        appName = AppsHubActivity.apps.getHome().get(0).getName();
                        imagePath = AppsHubActivity.apps.getHome().get(0).getBanner();
                        packageName = AppsHubActivity.apps.getHome().get(0).getPackageName();
                    } else {
                        showNoData();
                    }
                    break;
                case "Top":
                    if (AppsHubActivity.apps.getTop().size() != 0) {
                        appName = AppsHubActivity.apps.getTop().get(0).getName();
                        imagePath = AppsHubActivity.apps.getTop().get(0).getBanner();
                        packageName = AppsHubActivity.apps.getTop().get(0).getPackageName();
                    } else {
                        showNoData();
                    }
                    break;
                case "New":
                    if (AppsHubActivity.apps.getNewApps().size() != 0) {
                        appName = AppsHubActivity.apps.getNewApps().get(0).getName();
                        imagePath = AppsHubActivity.apps.getNewApps().get(0).getBanner();
                        packageName = AppsHubActivity.apps.getNewApps().get(0).getPackageName();
                    } else {
                        showNoData();
                    }
                    break;
                default:
                    // Category pages are not matched by title; their data comes from the category
                    // index position - fragmentCount.
                    if (AppsHubActivity.apps.getCategories().get(position - fragmentCount).getApps().size() != 0) {
                        appName = AppsHubActivity.apps.getCategories().get(position - fragmentCount).getApps().get(0).getName();
                        imagePath = AppsHubActivity.apps.getCategories().get(position - fragmentCount).getApps().get(0).getBanner();
                        packageName = AppsHubActivity.apps.getCategories().get(position - fragmentCount).getApps().get(0).getPackageName();
                    } else {
                        showNoData();
                    }
                    break;
            }
            // All three banner values must be non-empty; if showNoData ran above, they are still
            // empty strings and the whole content section is skipped.
            if (!appName.isEmpty() && !imagePath.isEmpty() && !packageName.isEmpty()) {
                bannerText.setText(appName);
                // The banner value is a relative path; the fixed base URL is prepended to it.
                imagePath = "http://apps.example/appManagement/" + imagePath;
                try {
                    // Loads asynchronously into the banner ImageView, using the placeholders set
                    // in imageOptions.
                    ImageLoader.getInstance().displayImage(imagePath, bannerImageView, imageOptions, new SimpleImageLoadingListener() {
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
                } catch (OutOfMemoryError err) {

                } catch (Exception ex) {

                }

                // Reads the packageName field when clicked; it holds the first entry's package
                // name set above.
                bannerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openApp(activity, packageName);
                    }
                });
                LinearLayout categoryLayout = (LinearLayout) view.findViewById(R.id.layout_category);
                topGrid = (RecyclerView) view.findViewById(R.id.recyclerViewAdGridTop);
                // Both grids use two columns; nested scrolling is turned off for all three lists.
                topGrid.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false));
                topGrid.setNestedScrollingEnabled(false);
                adListCard = (CardView) view.findViewById(R.id.layout_adList);
                adList = (RecyclerView) view.findViewById(R.id.recyclerViewAdList);
                adList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                adList.setNestedScrollingEnabled(false);
                bottomGrid = (RecyclerView) view.findViewById(R.id.recyclerViewAdGridBottom);
                bottomGrid.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false));
                bottomGrid.setNestedScrollingEnabled(false);
                // Uses the link list of the same first entry the banner came from. Index 0 is
                // known to exist, because the banner values were filled from it.
                switch (title) {
                    case "Home":
                        if (AppsHubActivity.apps.getHome().get(0).getApps().size() != 0) {
                            setupLists(AppsHubActivity.apps.getHome().get(0).getApps());
                        } else {
                            // When the entry has no links, the whole category block is hidden and
                            // no adapters are set.
                            categoryLayout.setVisibility(View.GONE);
                        }
                        break;
                    case "Top":
                        if (AppsHubActivity.apps.getTop().get(0).getApps().size() != 0) {
                            setupLists(AppsHubActivity.apps.getTop().get(0).getApps());
                        } else {
                            categoryLayout.setVisibility(View.GONE);
                        }
                        break;
                    case "New":
                        if (AppsHubActivity.apps.getNewApps().get(0).getApps().size() != 0) {
                            setupLists(AppsHubActivity.apps.getNewApps().get(0).getApps());
                        } else {
                            categoryLayout.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        // Same category index as in the first switch, so banner and lists come
                        // from the same category.
                        if (AppsHubActivity.apps.getCategories().get(position - fragmentCount).getApps().get(0).getApps().size() != 0) {
                            setupLists(AppsHubActivity.apps.getCategories().get(position - fragmentCount).getApps().get(0).getApps());
                        } else {
                            categoryLayout.setVisibility(View.GONE);
                        }
                        break;
                }
            } else {
                bannerLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showNoData();
        }
        return view;
    }

    // The top grid shows items 0-3, the list items 4-9 and the bottom grid items from 10 on.
    class AppAdapter extends RecyclerView.Adapter {

        /**
         * This list is shared with the other adapters built in setupLists; each adapter reads only
         * its own index range.
         */
        final private ArrayList<AppsHubResponse.HubApp.AppLink> items;
        /**
         * Top flag set means the top grid, list flag set means the list, and neither flag set
         * means the bottom grid.
         */
        private final boolean isTopSection;
        private final boolean isListSection;

        AppAdapter(ArrayList<AppsHubResponse.HubApp.AppLink> items, boolean isTopSection, boolean isListSection) {
            this.items = items;
            this.isTopSection = isTopSection;
            this.isListSection = isListSection;
        }

        /**
         * Worked counts for 15 items: the top grid gets 4, the list gets 6 and the bottom grid
         * gets 5. For 8 items the list gets 8 - 4 = 4. The bottom grid is only created with more
         * than 10 items, and the list with more than 4, so neither count goes below 1.
         */
        @Override
        public int getItemCount() {
            if (isTopSection) {
                return ((items.size() > 4) ? 4 : items.size());
            } else {
                return ((isListSection) ? ((items.size() > 10) ? 6 : items.size() - 4) : items.size() - 10);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AppViewHolder) holder, position);
        }

        /**
         * Turns the adapter position into an index in the shared list: list rows are offset by 4
         * and bottom-grid cells by 10. For example, list row 0 shows item 4, and bottom cell 2
         * shows item 12.
         */
        public void bindItem(final AppViewHolder holder, int position) {
            if (isListSection) {
                position += 4;
            }
            if (!isListSection && !isTopSection) {
                position += 10;
            }
            // Icon paths are relative too, and get the same base URL as the banner.
            String iconUrl = "http://apps.example/appManagement/" + items.get(position).getIcon();
            // Hides the divider on the final list row. With 15 items, getItemCount is 6, so row 5
            // (index 9) equals 6 + 4 - 1.
            if (isListSection && position == getItemCount() + 4 - 1) {
                holder.divider.setVisibility(View.GONE);
            }
            try {
                ImageLoader.getInstance().displayImage(iconUrl, holder.icon, imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // Sets the loaded bitmap as a BitmapDrawable built with the activity's
                        // resources.
                        holder.icon.setImageDrawable(new BitmapDrawable(activity.getResources(), loadedImage));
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
            } catch (OutOfMemoryError err) {

            } catch (Exception ex) {

            }
            holder.nameView.setText(items.get(position).getName());
            // The listener is bound once per bind but reads the holder's adapter position at click
            // time, then reapplies the same offsets as in bindItem.
            holder.adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int itemPos = holder.getAdapterPosition();
                    if (isListSection) {
                        itemPos += 4;
                    }
                    if (!isListSection && !isTopSection) {
                        itemPos += 10;
                    }
                    // Grid and list items open the entry's link, while the banner passes a package
                    // name to the same helper.
                    AppUtils.openApp(activity, items.get(itemPos).getLink());
                }
            });
        }

        /**
         * List rows and grid cells use different layouts, but AppViewHolder looks up the same view
         * IDs in both.
         */
        public AppViewHolder inflateHolder(ViewGroup parent, int viewType) {
            return ((isListSection) ? new AppViewHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_list_item_ad, parent, false)) :
                    new AppViewHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_grid_item_ad, parent, false)));
        }

        class AppViewHolder extends RecyclerView.ViewHolder {

            final ImageView icon;
            final TextView nameView;
            final RelativeLayout adLayout, divider;

            /**
             * The views are looked up once per holder, so binding does no further findViewById
             * calls.
             */
            AppViewHolder(View view) {
                super(view);
                icon = (ImageView) view.findViewById(R.id.imageAppIcon);
                nameView = (TextView) view.findViewById(R.id.txtAppName);
                adLayout = (RelativeLayout) view.findViewById(R.id.layout_ad);
                divider = (RelativeLayout) view.findViewById(R.id.rel_divider);
            }
        }
    }
}
