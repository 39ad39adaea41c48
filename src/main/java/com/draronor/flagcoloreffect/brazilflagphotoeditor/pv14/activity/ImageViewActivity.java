/*
 * Shows images from the shared path list ViewAlbumActivity.imagePaths in a swipeable pager, with
 * toolbar actions to set the visible image as wallpaper, share it, or delete it. onCreate either
 * opens the album list at an intent position or, when the intent says the image came from frames,
 * replaces the shared list with that single path. The pager adapter and the delete task both read
 * and change that shared list, and they use the static currentPosition to agree on which entry is
 * affected. Screen size is kept across recreation and passed to the wallpaper manager.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.draronor.adsconfig.AdsConfig;
import com.draronor.adsconfig.StartAppManager;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.DialogHelper;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.ExtendedViewPager;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.views.TouchImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ImageViewActivity extends BaseActivity {

    private ImagePagerAdapter pagerAdapter;
    private boolean fromFrames;
    private String imagePath;
    /**
     * Static and written from two places: instantiateItem sets it to the last page inflated, which
     * can be an offscreen neighbour, and DeleteImageTask.onPreExecute overwrites it with the
     * visible item before deleting.
     */
    private static int currentPosition;

    private DialogHelper dialogHelper;
    private ExtendedViewPager viewPager;
    /**
     * Static screen size in pixels, set in onCreate from display metrics or from the saved bundle,
     * and read only when setting the wallpaper.
     */
    static private int screenWidth;
    static private int screenHeight;
    private Activity activity;


    // Rescans the deleted file so its media store entry can be removed
    private void removeFromMediaStore(String filePath) {

        // The listener runs once the scan finishes; when the scanner reports a content uri, that
        // row is deleted through the content resolver, and a null uri leaves nothing to remove.
        MediaScannerConnection.scanFile(
                this,
                new String[]{filePath},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(final String path, final Uri uri) {
                        if (uri != null) {
                            ImageViewActivity.this.getApplicationContext().getContentResolver().delete(uri, null, null);
                        }
                    }
                });
    }

    private static int getScreenWidth() {
        return screenWidth;
    }

    private static int getScreenHeight() {
        return screenHeight;
    }

    private void setAsWallpaper() {
        try {
            // Decodes the full file at the visible pager item, not at currentPosition; an
            // IOException from setBitmap is reported with a generic toast instead of the success
            // message.
            Bitmap wallpaper = BitmapFactory.decodeFile(ViewAlbumActivity.imagePaths.get(viewPager.getCurrentItem()));
            WallpaperManager wmInstance = WallpaperManager.getInstance(getApplicationContext());
            wmInstance.setBitmap(wallpaper);
            // Called after setBitmap, with the size recorded in onCreate, for example 1080 by 1920
            // on such a display.
            wmInstance.suggestDesiredDimensions(getScreenWidth(), getScreenHeight());
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.set_wall_msg), Toast.LENGTH_SHORT).show();
        } catch (IOException ioe) {
            Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {

        // Shows the interstitial and closes the activity directly, without calling the superclass
        // back handling.
        StartAppManager.getInstance(this).showInterstitial(activity);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);

        activity = ImageViewActivity.this;

        RelativeLayout relads = (RelativeLayout) findViewById(R.id.relads);

        StartAppManager.getInstance(activity).showBanner(activity, relads);

        // fromFrames keeps its default false when the extras cannot be read, so the album branch
        // below is taken.
        try {
            fromFrames = getIntent().getExtras().getBoolean("fromFrames", false);
            imagePath = getIntent().getExtras().getString("imgfilePath");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Album mode picks the path at extra "mposition" (default 0) from the shared list; frames
        // mode swaps that static list for a one-element list, so the adapter and delete task work
        // on the new image alone.
        if (!fromFrames)
            imagePath = ViewAlbumActivity.imagePaths.get(getIntent().getExtras().getInt("mposition", 0));
        else {
            ViewAlbumActivity.imagePaths = new ArrayList<>();
            ViewAlbumActivity.imagePaths.add(imagePath);
        }

        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        dialogHelper = new DialogHelper(this);

        // On recreation the size comes from the bundle written in onSaveInstanceState; on first
        // creation it comes from the current display metrics.
        if (savedInstanceState != null) {
            screenWidth = savedInstanceState.getInt("mScreenWidth");
            screenHeight = savedInstanceState.getInt("mScreenHeight");
        } else {
            ImageViewActivity.screenWidth = outMetrics.widthPixels;
            ImageViewActivity.screenHeight = outMetrics.heightPixels;
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Albums");

        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new ImagePagerAdapter(getApplicationContext());
        viewPager.setAdapter(pagerAdapter);
        // Frames mode always gives index 0; in album mode indexOf returns the first match, so a
        // duplicated path opens at its first occurrence.
        viewPager.setCurrentItem(ViewAlbumActivity.imagePaths.indexOf(imagePath));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_album, menu);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mScreenWidth", screenWidth);
        outState.putInt("mScreenHeight", screenHeight);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch returns true, so every item counts as handled, including ids without a
        // case.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.set_wallpaper:

                AdsConfig.getInstance(getApplicationContext()).logEvent("ImageViewActivity onClick done_setwallpaper");

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle("Do You Want to Set Image As Wallpaper?");

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setAsWallpaper();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();

                break;

            case R.id.delete:

                String confirm = getResources().getString(R.string.confirm_delete);
                String message = getResources().getString(R.string.delete_file);
                String delete = "DELETE";
                String nodelete = "CANCEL";

                // The dialog is not cancelable (false argument); only the positive button acts,
                // showing an interstitial and then starting the background delete.
                dialogHelper.showDialogWithoutNeutral(confirm, message, delete, nodelete, false, new DialogHelper.Callback() {
                    @Override
                    public void onPositive() {

                        StartAppManager.getInstance(activity).showInterstitial(activity);
                        new DeleteImageTask().execute();
                    }

                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onNeutral() {

                    }
                });

                break;

            case R.id.share_app:
                AdsConfig.getInstance(getApplicationContext()).logEvent("ImageViewActivity onClick done_share");

                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/jpg");
                String subject = getResources().getString(R.string.app_name);
                i.putExtra(Intent.EXTRA_SUBJECT, subject);
                // The share text joins the app name with a store link built from this package id.
                String shareBody = "Hey!\nTry this awesome app '" + subject + "' at\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\nThis photo has been shared with you...\n";
                i.putExtra(Intent.EXTRA_TEXT, shareBody);
                // Shares the image on the visible page, not the one recorded in currentPosition,
                // through FileProvider with a read grant, as the editor does.
                i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider",
                        new File(ViewAlbumActivity.imagePaths.get(viewPager.getCurrentItem()))));
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(i, "Share Via"));

                break;

            default:
                break;
        }
        return true;

    }

    /**
     * Inflates one zoomable page per path in the shared list, loading each bitmap asynchronously.
     */
    class ImagePagerAdapter extends PagerAdapter {

        View currentView;

        final Context context;

        final LayoutInflater inflater;

        ImagePagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Frames mode always reports one page, even though the list there also holds exactly
            // one path.
            return fromFrames ? 1 : ViewAlbumActivity.imagePaths.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager discard and rebuild every page on
            // notifyDataSetChanged, so after a delete the pages re-read the shifted list instead
            // of showing stale images.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            currentView = inflater.inflate(R.layout.pager_item, container, false);
            final TouchImageView imageView = currentView
                    .findViewById(R.id.imageView);

            // Glide loads on its own schedule; the bitmap is applied only if non-null, so a failed
            // load leaves the page blank.
            Glide.with(ImageViewActivity.this.getApplicationContext())
                    .load(ViewAlbumActivity.imagePaths.get(position))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource != null) {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    });
            container.addView(currentView);
            // Records the most recently created page, which the pager may create ahead of the one
            // on screen.
            currentPosition = position;
            return currentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((TouchImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The inflated page root returned by instantiateItem is itself the key object, so
            // identity comparison is enough.
            return view == object;
        }
    }

    /**
     * Runs in three steps: onPreExecute on the UI thread fixes currentPosition to the visible
     * item, doInBackground deletes that file, and onPostExecute updates the list and views using
     * the same index.
     */
    @SuppressLint("StaticFieldLeak")
    class DeleteImageTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog progressDialog;

        @Override
        protected Boolean doInBackground(Void... params) {
            // File.delete returns false when the file cannot be removed; onPostExecute then only
            // dismisses the dialog and the list stays unchanged.
            return new File(ViewAlbumActivity.imagePaths.get(currentPosition)).delete();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result) {
                // Must read the path before the removal below, because remove shifts later entries
                // down and the same index would then name the next image.
                removeFromMediaStore(ViewAlbumActivity.imagePaths.get(currentPosition));
                // currentPosition is an int, so this removes by index; with three paths and index
                // 1 deleted, the list holds the former entries 0 and 2.
                ViewAlbumActivity.imagePaths.remove(currentPosition);
                if (!fromFrames) {
                    // The album grid is told the exact removed index, and the pager rebuilds all
                    // pages through POSITION_NONE; frames mode has nothing left to show and
                    // finishes.
                    ViewAlbumActivity.albumAdapter.notifyItemRemoved(currentPosition);
                    viewPager.destroyDrawingCache();
                    pagerAdapter.notifyDataSetChanged();
                    pagerAdapter.startUpdate(viewPager);
                } else finish();
                // When the last path is gone, result code 103 tells the caller the list is empty
                // and the activity closes.
                if (ViewAlbumActivity.imagePaths.size() == 0) {
                    setResult(103);
                    finish();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ImageViewActivity.this);
            progressDialog.isIndeterminate();
            progressDialog.setMessage("Pl's Wait");
            progressDialog.show();
            currentPosition = viewPager.getCurrentItem();
        }
    }

}
