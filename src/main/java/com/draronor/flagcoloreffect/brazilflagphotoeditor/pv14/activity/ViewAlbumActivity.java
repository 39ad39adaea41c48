/*
 * Shows the images in the app's storage folder as a three-column grid, lets the user multi-select
 * and delete them, and, when the folder is empty, starts a capture, crop and edit flow. onCreate
 * wires the grid and listeners, then LoadFilesTask fills the static imagePaths list off the UI
 * thread and attaches AlbumAdapter, which reads that list directly. A long-press enters selection
 * mode, where taps toggle paths in selectedPaths and the title shows the count; DeleteFilesTask
 * removes those files and their media store rows. A photo from the picker goes through CropImage
 * and then to FlagEditingActivity via onActivityResult.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.picker.image.api.ImagePickListener;
import com.picker.image.api.ImagePicker;
import com.picker.image.api.PickError;
import com.picker.image.api.PickResult;
import com.draronor.adsconfig.AdsConfig;
import com.draronor.adsconfig.AppController;
import com.draronor.adsconfig.StartAppManager;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.DialogHelper;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.FileStorage;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.RecyclerItemClickListener;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ViewAlbumActivity extends BaseActivity implements ImagePickListener {

    /**
     * Filled by LoadFilesTask and read by AlbumAdapter for both its count and its item paths;
     * being static it outlives this instance, and each onCreate resets it to a new empty list.
     */
    public static ArrayList<String> imagePaths;
    public static ViewAlbumActivity.AlbumAdapter albumAdapter;
    @SuppressLint("StaticFieldLeak")
    private static Activity activity;
    /**
     * Static so recreatePicker can rebuild the picker with the same request code on a later
     * instance of this activity.
     */
    private static int pickRequestCode;
    private DialogHelper confirmDialog;
    private ActionBar actionBar;
    private Vibrator vibrator;
    private RecyclerView recyclerView;
    private ImagePicker picker;
    private RelativeLayout noImageLayout;
    /**
     * True from the first long-press until the selection empties, Back is pressed or a delete
     * finishes; while true, a tap toggles an item instead of opening it.
     */
    private boolean selectionMode = false;
    /**
     * Holds absolute paths, not positions, so the selection is matched against and removed from
     * imagePaths by value.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * Assigned in onCreateOptionsMenu; the long-press and selection code call setVisible on it, so
     * the menu must exist before they run.
     */
    private MenuItem deleteItem;

    private Boolean fromFrames = false;
    private String imagePath = "";
    /**
     * Path returned by takePhoto, kept so a rebuilt picker can still find the captured file.
     */
    private String capturePath;
    private String resultPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewfile);
        activity = this;
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle("Albums");
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        RelativeLayout bannerContainer = activity.findViewById(R.id.relads);
        StartAppManager.getInstance(activity).showBanner(activity, bannerContainer);
        StartAppManager.getInstance(activity).showInterstitial(activity);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        recyclerView = findViewById(R.id.image_recyclerview);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // In selection mode a tap only toggles the item; otherwise the image viewer is
                // opened with just the grid position as an extra, not the path.
                if (selectionMode) {
                    toggleSelection(position);
                } else {
                    AdsConfig.getInstance(getApplicationContext()).logEvent("ViewAlbumActivity onClick viewAlbum select image");

                    Intent intent = new Intent(ViewAlbumActivity.this, ImageViewActivity.class);
                    intent.putExtra("mposition", position);

                    startActivityForResult(intent, 103);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                vibrator.vibrate(1000);
                vibrator.cancel();
                // Only the first long-press starts a fresh selection; later long-presses toggle
                // the item just as a tap does.
                if (!selectionMode) {
                    selectedPaths = new ArrayList<>();
                    selectionMode = true;
                    deleteItem.setVisible(true);
                    actionBar.setTitle(" " + selectedPaths.size() + " / " + imagePaths.size());
                }
                toggleSelection(position);
            }
        }));

        confirmDialog = new DialogHelper(activity);

        try {
            // getExtras() is null when the intent carries no extras; the catch then leaves
            // fromFrames and imagePath at their defaults.
            fromFrames = getIntent().getExtras().getBoolean("fromFrames", false);
            imagePath = getIntent().getExtras().getString("imgfilePath");
        } catch (Exception e) {
            e.printStackTrace();
        }

        RelativeLayout rel_main = findViewById(R.id.rel_main);
        rel_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the background while selecting acts like Back and clears the selection.
                if (selectionMode)
                    onBackPressed();
            }
        });

        noImageLayout = findViewById(R.id.rel_noimage);
        noImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty-state layout is the only place in this screen that starts the picker.
                openImagePicker();

            }
        });

        // The grid starts visible with an empty list; LoadFilesTask's onPostExecute decides which
        // of the two views stays shown.
        noImageLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        imagePaths = new ArrayList<>();
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false));
        new LoadFilesTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_multi_select, menu);
        deleteItem = menu.findItem(R.id.action_delete);
        deleteItem.setVisible(false);
        return true;
    }

    private void openImagePicker() {
        StartAppManager.getInstance(getApplicationContext()).showInterstitial(activity);

        // 291 is one of the two request codes onActivityResult routes back to the picker.
        pickRequestCode = 291;
        picker = new ImagePicker(activity, pickRequestCode, false);
        picker.setImagePickListener(this);
        try {
            // A failure here is only printed, leaving capturePath as it was.
            capturePath = picker.takePhoto();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:

                confirmDialog.showDialogWithoutNeutral(getResources().getString(R.string.confirm_delete), getResources().getString(R.string.delete_file), "DELETE", "CANCEL", false, new DialogHelper.Callback() {
                    @Override
                    public void onPositive() {
                        // Skips the task when nothing is selected, so DeleteFilesTask always
                        // starts with at least one path.
                        if (selectedPaths.size() > 0) {
                            new DeleteFilesTask().execute();
                        }
                    }

                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onNeutral() {

                    }
                });

                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode and repaints the highlights; only a Back outside
        // selection mode closes the screen.
        if (selectionMode) {
            selectionMode = false;
            deleteItem.setVisible(false);
            actionBar.setTitle("Albums");
            selectedPaths.clear();
            refreshAdapter();
        } else {
            finish();
            super.onBackPressed();
        }

    }

    private void toggleSelection(int position) {
        // Matches by path value, and ArrayList.remove(Object) drops the first equal entry; with 10
        // images and 2 selected the title reads " 2 / 10 ".
        if (selectedPaths.contains(imagePaths.get(position))) {
            selectedPaths.remove(imagePaths.get(position));
        } else {
            selectedPaths.add(imagePaths.get(position));
        }
        if (selectedPaths.size() > 0) {
            actionBar.setTitle(" " + selectedPaths.size() + " / " + imagePaths.size() + " ");
        } else {

            // Deselecting the last item ends selection mode the same way Back does.
            selectionMode = false;
            deleteItem.setVisible(false);
            selectedPaths.clear();
            actionBar.setTitle("Albums");
            refreshAdapter();
        }
        refreshAdapter();
    }

    /**
     * Resolves the folder on the UI thread in onPreExecute, lists and sorts it in doInBackground,
     * and only in onPostExecute creates the adapter, so the adapter never reads imagePaths while
     * it is being filled.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadFilesTask extends android.os.AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        File folder;

        @Override
        protected Void doInBackground(Void... voids) {

            File[] files = folder.listFiles();

            // File.compareTo compares pathnames lexicographically; since every entry is in the
            // same folder, this orders by file name, so ".../a.jpg" precedes ".../b.jpg".
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return compareFiles(f1, f2);
                }

                private int compareFiles(File file, File file2) {
                    return file.compareTo(file2);
                }
            });

            for (File file : files) {
                // Paths are appended, not replaced, so this relies on onCreate having emptied
                // imagePaths first.
                imagePaths.add(file.getAbsolutePath());
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ViewAlbumActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading Pl's Wait ...");
            progressDialog.show();
            folder = FileStorage.resolveStorageFile(getApplicationContext(), AppController.appName);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter is only created and attached when at least one file was found; otherwise
            // the empty-state layout is shown instead.
            if (imagePaths.size() != 0) {
                noImageLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                albumAdapter = new ViewAlbumActivity.AlbumAdapter();
                recyclerView.setAdapter(albumAdapter);

            } else {
                noImageLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            // When opened from the frames flow, the album forwards straight to the viewer with the
            // passed path and finishes itself, so it does not remain on the back stack.
            if (fromFrames) {
                Intent intent = new Intent(ViewAlbumActivity.this, ImageViewActivity.class)
                        .putExtra("imgfilePath", ViewAlbumActivity.this.imagePath)
                        .putExtra("fromFrames", fromFrames);
                startActivityForResult(intent, 103);
                ViewAlbumActivity.this.finish();
            }
            progressDialog.dismiss();

        }
    }

    /**
     * Deletes the files in selectedPaths off the UI thread, then in onPostExecute drops them from
     * imagePaths and leaves selection mode.
     */
    @SuppressLint("StaticFieldLeak")
    class DeleteFilesTask extends android.os.AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = 0; i < selectedPaths.size(); i++) {
                // Only files whose delete() returns true have their media store entry removed.
                if (new File(selectedPaths.get(i)).delete()) {
                    progressDialog.dismiss();
                    removeFromMediaStore(selectedPaths.get(i));
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ViewAlbumActivity.this);
            progressDialog.isIndeterminate();
            progressDialog.setMessage("Pl's Wait");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // removeAll drops every selected path from the list, including any whose delete()
            // returned false.
            imagePaths.removeAll(selectedPaths);
            progressDialog.dismiss();
            selectionMode = false;
            deleteItem.setVisible(false);
            selectedPaths.clear();
            actionBar.setTitle("Albums");
            refreshAdapter();
            // After the last image is deleted, the grid is swapped for the empty-state layout.
            if (imagePaths.size() == 0) {
                noImageLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    // Rescans the deleted file so that its media store entry is removed as well
    private void removeFromMediaStore(String path) {
        // scanFile returns at once; the listener runs when the scan of the path has finished.
        MediaScannerConnection.scanFile(activity, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String path, Uri uri) {
                // When the scan reports no uri, nothing is removed from the content resolver.
                if (uri != null)
                    getApplicationContext().getContentResolver().delete(uri, null, null);
            }
        });
    }

    /**
     * Reads imagePaths and selectedPaths from the outer activity directly, so refreshAdapter must
     * be called after either list changes.
     */
    class AlbumAdapter extends RecyclerView.Adapter<ViewAlbumActivity.AlbumAdapter.ViewHolder> {

        @Override
        public ViewAlbumActivity.AlbumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewAlbumActivity.AlbumAdapter.ViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public ViewAlbumActivity.AlbumAdapter.ViewHolder createHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(ViewAlbumActivity.this).inflate(R.layout.fragment_item_album, parent, false));
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        public void bindItem(final ViewAlbumActivity.AlbumAdapter.ViewHolder holder, final int position) {
            String path = "";
            try {
                // The displayed path comes from getAdapterPosition while the highlight uses the
                // bound position; if the lookup throws, path keeps its initial value.
                path = imagePaths.get(holder.getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (selectedPaths.contains(imagePaths.get(position))) {
                holder.frame.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.list_item_selected_state));
            } else {
                holder.frame.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
            }

            final String thumbPath = path;
            // Loads the file as a centre-cropped bitmap first; once that bitmap is ready, the same
            // path is loaded again into the same view through Glide's default request.
            Glide.with(ViewAlbumActivity.this)
                    .load(path)
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(holder.thumbnail) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            super.onResourceReady(resource, glideAnimation);
                            Glide.with(ViewAlbumActivity.this)
                                    .load(thumbPath)
                                    .centerCrop()
                                    .into(holder.thumbnail);
                        }
                    });
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            final ImageView thumbnail;
            /**
             * Root of the item layout whose background colour shows whether the item is selected.
             */
            final FrameLayout frame;

            ViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.squareImageView);
                frame = itemView.findViewById(R.id.frameLayout);

            }
        }
    }

    @Override
    public void onImagePicked(final PickResult pickResult) {

        // Starts the crop screen from the main thread whichever thread the picker calls back on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultPath = pickResult.getPath();
                // Input and output are the same file, so the crop overwrites the picked photo in
                // place; the result comes back in onActivityResult under CropImage's request code.
                CropImage.activity(Uri.parse("file://" + resultPath)).setOutputUri(Uri.parse("file://" + resultPath)).start(activity);
            }
        });
    }

    @Override
    public void onImageError(PickError pickError) {

    }

    @Override
    public void showMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                Log.d("FlagEditingActivity", "run: " + message);
            }
        });

    }

    /**
     * Requires albumAdapter, which is created only after LoadFilesTask found at least one file.
     */
    private void refreshAdapter() {
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * Used when picker is null at result time, such as after the activity was recreated while the
     * camera was open; it restores the saved request code and capture path.
     */
    private void recreatePicker() {
        picker = new ImagePicker(activity, pickRequestCode, true);
        picker.setImagePickListener(this);
        picker.setCapturePath(capturePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 291/294 come from the image picker, 203 from the crop screen
        if (resultCode == Activity.RESULT_OK && (requestCode == 291 || requestCode == 294)) {
            // picker must be non-null for handleResult, hence the rebuild first.
            if (picker == null) {
                recreatePicker();
            }
            picker.handleResult(requestCode, data);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {

                Uri resultUri = result.getUri();

                // The cropped image's URI is passed as a string extra, and this screen finishes so
                // Back from the editor does not return here.
                Intent intent = new Intent(this, FlagEditingActivity.class);
                intent.putExtra("resultUri", resultUri.toString());
                startActivity(intent);
                finish();

            }
        }

        // A result code of 103 from any returning screen switches to the empty-state layout and
        // hides the grid.
        if (resultCode == 103) {
            noImageLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }
}
