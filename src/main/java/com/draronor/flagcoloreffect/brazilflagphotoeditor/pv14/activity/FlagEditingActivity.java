/*
 * Lets the user load a photo, tint it with a chosen flag image, and save or share the result. A
 * photo arrives as a URI extra, or from the gallery or camera by way of the image picker and the
 * crop screen. It then becomes currentBitmap. alpha() redraws it as combineFilteredBitmap, and
 * BlendTask lays the selected flag bitmap over it in OVERLAY mode before showing it in the image
 * view inside the sticker view. Colour effects are rendered by an invisible full-size GL view and
 * read back as a new currentBitmap. The tune panel flips or adjusts only the flag bitmap. Panels,
 * sliders and selection state sit in static fields that onCreate must assign before hideAllPanels
 * or flipImage can run, and the adapters read and clear some of them.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.picker.image.api.PickResult;
import com.picker.image.api.ImagePickListener;
import com.picker.image.api.ImagePicker;
import com.draronor.adsconfig.AdsConfig;
import com.draronor.adsconfig.StartAppManager;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.adapter.EffectAdapter;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.adapter.FrameAdapter;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.adapter.SubEffectAdapter;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.apphub.TextFragment;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.d.FlagAssets;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.listener.ImageTouchListener;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.RecyclerItemClickListener;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.listener.TextCallback;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.sticker.StickerImage;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.sticker.StickerView;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.AssetLists;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.FileStorage;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.PermissionHelper;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.views.BackAwareEditText;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.theartofdev.edmodo.cropper.CropImage;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.ImageGLSurfaceView;

/**
 * Handles clicks on the tune buttons and the flag thumbnail, gets picked images through
 * ImagePickListener, and turns finished text into stickers through TextCallback.
 */
public class FlagEditingActivity extends BaseActivity implements View.OnClickListener, ImagePickListener, TextCallback {
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout opacityLayout;
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout tuneOpacityLayout;
    /**
     * Assigned in onCreate and handed to every new FrameAdapter that showFlagPanel builds, so a
     * flag pick always reaches the same handler.
     */
    private static FrameAdapter.FrameSelectListener flagSelectListener;
    /**
     * -1 means no flag is chosen, and results are then shown straight in the image view. Any other
     * value indexes FlagAssets.bitmaps, and results go through BlendTask with the flag on top.
     */
    private static int selectedFlagIndex = -1;
    /**
     * The effect group whose list entry the effect panel scrolls to. It takes the group index when
     * a sub-effect is picked and goes back to 0 when a new image loads or group 0 is chosen.
     */
    public static int selectedEffectGroup = 0;
    /**
     * The unselected tint for the tune panel buttons and labels, read from toolBarColor in
     * onCreate.
     */
    private static int defaultIconColor;
    /**
     * One slider, ranging from -100 to 100, shared by brightness, saturation and contrast. The
     * active flag decides which value its release updates.
     */
    private static DiscreteSeekBar tuneSeekBar;
    /**
     * Filled in onCreate. flipImage reads its density, so no flip can run before onCreate has set
     * it.
     */
    private static DisplayMetrics screenMetrics;
    /**
     * The next four flags choose which tune operation applyEffect performs. Each tune button calls
     * clearFilterFlags first, so after a click at most one of them is true.
     */
    private static boolean flipActive = false;
    private static boolean brightnessActive = false;
    private static boolean saturationActive = false;
    private static boolean contrastActive = false;
    /**
     * The flip direction passed to flipImage: 1 is vertical and 2 is horizontal.
     */
    private static int flipMode = 2;
    /**
     * These hold the neutral values that resetValues restores: brightness 0, saturation 1.0 and
     * contrast 1.0.
     */
    private static int brightnessValue = 0;
    private static float saturationValue = 1.0f;
    private static float contrastValue = 1.0f;
    /**
     * The paint alpha used when the flag is blended over the photo, from 0 to 250, the slider
     * maximum. It is reset to 250 each time a flag is picked.
     */
    private static int flagAlphaDefault = 250;
    /**
     * Holds the shared slider's progress while the sub-effect list is open. It is set to 125
     * whenever a sub-effect other than position 0 is picked.
     */
    private static int flagAlphaEffect = 250;
    /**
     * These two arrays run in parallel, and the index is the bottom bar position handled in
     * onBottomItemSelected (0 gallery through 9 album). getItemCount uses only the icon array, so
     * both must keep the same length and order.
     */
    private final int[] toolIcons = new int[]{R.drawable.ic_action_gallery_up, R.drawable.ic_action_camera_up, R.drawable.flag, R.drawable.button_tune_size, R.drawable.effect, R.drawable.btn_text, R.drawable.save, R.drawable.shre, R.drawable.ic_action_wall_up, R.drawable.folder};
    private final int[] toolLabels = new int[]{R.string.txt_gallery, R.string.txt_camera, R.string.txt_flag, R.string.txt_tune, R.string.txt_effect, R.string.txt_text, R.string.save, R.string.share, R.string.txt_setwall, R.string.txt_album};
    /**
     * Registered at the end of onCreate. When the native filter library asks for an image by name,
     * this reads that name from the app assets.
     */
    private final CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {

        @Override
        public Bitmap loadImage(String name, Object arg) {
            Log.i("libCGE_java", "Loading file: " + name);
            AssetManager am = FlagEditingActivity.this.getAssets();
            InputStream is;
            // If the asset can't be opened, null goes back to the native side and the error is
            // logged.
            try {
                is = am.open(name);
            } catch (IOException e) {
                Log.e("libCGE_java", "Can not open file " + name);
                return null;
            }

            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // A failure to close the stream is only logged; the decoded bitmap is still returned.
            try {
                is.close();
            } catch (IOException e) {
                Log.e("libCGE_java", "Can not close file " + name);
            }
            return bitmap;
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            Log.i("libCGE_java", "Loading bitmap over, you can choose to recycle or cache");
            // The bitmap is recycled once the native side has taken it, so nothing here may keep
            // or reuse it.
            bmp.recycle();
        }
    };
    /**
     * The current base photo. It starts as the loaded image and is replaced by each rendered
     * effect result. alpha() always reads from it.
     */
    private Bitmap currentBitmap;
    /**
     * Holds the photo opacity slider and is shown once an image has been loaded.
     */
    private LinearLayout opacityContainer;
    /**
     * Shows a 320-pixel-wide thumbnail of the photo. Clicking it removes the flag and reopens the
     * flag list.
     */
    private ImageView flagButton;
    /**
     * Receives the full photo and is always kept at alpha 0. It is used only to render a filter
     * config and read the result back through getResultBitmap.
     */
    private ImageGLSurfaceView originalGlView;
    /**
     * Gets the same 320-wide thumbnail and is passed to both effect adapters.
     */
    private ImageGLSurfaceView effectGlView;
    private RelativeLayout noImageLayout;
    private RecyclerView effectRecycler;
    private RecyclerView effectSubRecycler;
    private RecyclerView bottomRecycler;
    private RecyclerView flagRecycler;
    /**
     * The path returned by takePhoto. It is stored in onSaveInstanceState, restored in onCreate
     * and passed to initPicker when the picker has to be rebuilt.
     */
    private String pickedPath;
    /**
     * The picked file's path. The crop screen is told to write its output over this same file.
     */
    private String croppedPath;
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout flagLayout;
    private ImageView flipHorizontalIcon;
    private ImageView flipVerticalIcon;
    private ImageView brightnessIcon;
    private ImageView saturationIcon;
    private ImageView contrastIcon;
    private TextView flipHorizontalLabel;
    private TextView flipVerticalLabel;
    private TextView brightnessLabel;
    private TextView saturationLabel;
    private TextView contrastLabel;
    private ImagePicker imagePicker;
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout effectLayout;
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout effectSubLayout;
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout flagOpacityLayout;
    /**
     * Wraps the photo image view and the text stickers, and its save() writes the file that save,
     * share and wallpaper use.
     */
    private static StickerView stickerView;
    private TextFragment textFragment;
    private int screenWidth;
    private int screenHeight;
    private ProgressBar progressBar;
    private ImageView stickerImageview;
    /**
     * currentBitmap redrawn at alphaValue. It is the bottom layer of every blend, and it is shown
     * on its own when no flag is selected.
     */
    private Bitmap combineFilteredBitmap;
    /**
     * The selected flag bitmap taken from FlagAssets.bitmaps. Every tune operation starts from it.
     */
    private Bitmap originalFrameBitmap;
    private LinearLayoutManager bottomLayoutManager;
    private LinearLayoutManager flagLayoutManager;
    private LinearLayoutManager effectLayoutManager;
    private LinearLayoutManager effectSubLayoutManager;

    private Activity activity;
    /**
     * Caches the flipped flag between tune clicks; null means nothing has been flipped since the
     * last resetValues. Brightness, saturation and contrast start from it when it is set.
     */
    private static Bitmap filteredBitmap;
    private View snackbarView;
    private int themeColor;
    /**
     * 291 for the gallery and 294 for the camera. onActivityResult compares against these same
     * literals, so they must change together. The field is static, so it outlives an activity
     * rebuild for initPicker.
     */
    private static int pickRequestCode;
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout flagStyleContainer;
    /**
     * Set in showSelectedImage. It gates the flag, effect, text, save, share and wallpaper
     * actions.
     */
    private boolean isImageLoaded = false;
    private static DiscreteSeekBar flagOpacitySeekBar;
    /**
     * Photo opacity passed to alpha(). It stays -1 until the photo slider is released or a
     * sub-effect is picked, and a sub-effect pick turns -1 into 250.
     */
    private int alphaValue = -1;
    /**
     * The index of the effect group last clicked in the effect list. 0 is the group that clears
     * the effect, and any other value opens that group's sub-list.
     */
    private int type = 0;
    /**
     * The sub-effect last picked. showEffectSubPanel scrolls to it.
     */
    private int subEffectPosition = 0;
    /**
     * The filter config last applied to originalGlView. The effect-intensity slider reapplies it.
     * It is set to an empty string when group 0 or sub-effect 0 is chosen, and to an entry of
     * AssetLists.filterConfigs otherwise.
     */
    private String FILTER_CONFIG = "";


    // Pick from gallery
    private void pickFromGallery() {
        // An interstitial is requested first, then the picker is built with the gallery code 291.
        // The result comes back in onActivityResult and then onImagePicked. If takePhoto throws,
        // the trace is printed and pickedPath keeps its old value.
        StartAppManager.getInstance(activity).showInterstitial(activity);
        pickRequestCode = 291;
        imagePicker = new ImagePicker(this, pickRequestCode, false);
        imagePicker.setImagePickListener(this);
        try {
            pickedPath = imagePicker.takePhoto();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupBottomAdapter() {
        // A fresh adapter is built on each call, which clears the highlighted bottom item. It runs
        // in onCreate and again each time a new image loads.
        BottomAdapter bottomAdapter = new BottomAdapter(this, toolIcons, toolLabels);
        bottomRecycler.setAdapter(bottomAdapter);
    }

    /**
     * Keeps the aspect ratio with integer arithmetic, multiplying before dividing. For example,
     * 1000x750 scaled to width 320 gives 750 * 320 / 1000 = 240 rows.
     */
    private static Bitmap scaleToWidth(Bitmap src, int targetWidth) {
        int srcWidth = src.getWidth();
        int targetHeight = src.getHeight() * targetWidth / srcWidth;
        return Bitmap.createScaledBitmap(src, targetWidth, targetHeight, false);
    }

    /**
     * The height comes before the width in the parameters. Each axis is scaled on its own, so the
     * source is stretched to exactly newWidth x newHeight. For example, a 500x400 flag fitted to a
     * 1000x600 photo scales by 2.0 across and 1.5 down.
     */
    private Bitmap resizeBitmap(final Bitmap source, final int newHeight, final int newWidth) {
        final int sourceWidth = source.getWidth();
        final int sourceHeight = source.getHeight();
        float scaleHeight = newHeight / (float) sourceHeight;
        float scaleWidth = newWidth / (float) sourceWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, false);
    }

    /**
     * Stretches top to the size of bottom, draws bottom unchanged, then draws top over it in
     * OVERLAY mode. An alpha of -1 leaves the paint at its default opacity. If an exception or
     * OutOfMemoryError is thrown, it is printed, and the method returns null (when the output
     * bitmap was never created) or whatever had been drawn so far.
     */
    private Bitmap blendBitmaps(final Bitmap bottom, final Bitmap top, final int alpha) {
        Bitmap combinedBitmap = null;
        try {
            final Bitmap resizedTop = resizeBitmap(top, bottom.getHeight(), bottom.getWidth());
            // A bitmap without a known config falls back to RGB_565 for the output.
            final Bitmap.Config config = (bottom.getConfig() != null) ? bottom.getConfig() : Bitmap.Config.RGB_565;
            combinedBitmap = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), config);
            final Canvas newCanvas = new Canvas(combinedBitmap);

            newCanvas.drawBitmap(bottom, 0f, 0f, null);

            final Paint paint = new Paint();
            if (alpha != -1) {
                paint.setAlpha(alpha);
            }
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            newCanvas.drawBitmap(resizedTop, 0f, 0f, paint);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return combinedBitmap;
    }

    private static Bitmap getBitmapFromView(View view) {
        // Uses the view's measured size, so the view must already be measured. The ARGB_8888
        // output keeps the background transparent, which is what trimTransparent relies on when it
        // tests alpha.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // Lays the view out at its current bounds before drawing so the canvas gets its present
        // layout.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Static because adapters and other screens can call it. It reads the static panel fields, so
     * it throws if called before onCreate has assigned them.
     */
    public static void hideAllPanels() {
        flagLayout.setVisibility(View.GONE);
        effectLayout.setVisibility(View.GONE);
        effectSubLayout.setVisibility(View.GONE);
        flagOpacityLayout.setVisibility(View.GONE);
        flagStyleContainer.setVisibility(View.GONE);

        // Clearing the handling sticker and invalidating makes the sticker view redraw with no
        // sticker selected. saveImage calls this before writing the file.
        if (stickerView.getHandlingSticker() != null) {
            stickerView.setHandlingSticker(null);
            stickerView.invalidate();
        }

        // The sticker view's own seek bar is hidden only when it exists and is showing.
        if (stickerView.getSeekBar() != null && stickerView.getSeekBar().getVisibility() == View.VISIBLE)
            stickerView.getSeekBar().setVisibility(View.GONE);

        // The tune slider is hidden with the other panels, but the photo opacity container is left
        // as it is.
        tuneOpacityLayout.setVisibility(View.GONE);
    }

    /**
     * Removes a directory tree depth first. Files are deleted directly, each subdirectory is
     * emptied by recursion, and then the directory itself is deleted, since a non-empty directory
     * can't be removed. Delete results are ignored.
     */
    private static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            File[] list = fileOrDirectory.listFiles();
            if (list == null) return;
            for (File child : list) {
                if (child.isDirectory()) {
                    deleteRecursively(child);
                } else {
                    child.delete();
                }
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * The path of the file last written by saveImage. Share and wallpaper read the image back from
     * it, and onCreate clears it.
     */
    private static String imagePath = null;

    /**
     * quietly true saves with no toast, for share and wallpaper, which read the file back from
     * imagePath. false also shows a toast and opens the album. If no file can be created,
     * imagePath keeps its earlier value.
     */
    private void saveImage(boolean quietly) {
        // Panels are hidden and the sticker selection cleared before the sticker view writes the
        // file.
        hideAllPanels();
        File file = FileStorage.createImageFile(this);
        if (file != null) {
            stickerView.save(file);
            imagePath = file.getAbsolutePath();
            // Once the output is written, the bichooser directory under external storage is
            // removed with all its contents.
            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/bichooser"));
            if (!quietly) {
                Toast.makeText(getApplicationContext(), "Image Saved Successfully", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), ViewAlbumActivity.class);
                intent.putExtra("fromFrames", true);
                intent.putExtra("imgfilePath", imagePath);
                startActivityForResult(intent, 104);
            }
        }
    }

    /**
     * Type 1 mirrors top to bottom and type 2 mirrors left to right. Any other type leaves the
     * matrix as identity, so an unflipped copy comes back.
     */
    private static Bitmap flipImage(Bitmap src, int type) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // if vertical
        if (type == 1) {
            // y = y * -1
            matrix.preScale(1.0f, -1.0f);
        }
        // if horizonal
        else if (type == 2) {
            // x = x * -1
            matrix.preScale(-1.0f, 1.0f);
        }
        // return transformed image
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
        // The density is taken from screenMetrics. For example, a density of 2.0 gives 2.0 * 160 =
        // 320 dpi.
        dst.setDensity((int) (FlagEditingActivity.screenMetrics.density * DisplayMetrics.DENSITY_DEFAULT));
        return dst;

    }

    /**
     * Restores the neutral tune values, clears every tune flag and drops the cached flip result.
     * flipMode and both flag alphas are left as they are.
     */
    static void resetValues() {
        brightnessValue = 0;
        contrastValue = 1.0f;
        saturationValue = 1.0f;
        flipActive = false;
        brightnessActive = false;
        saturationActive = false;
        contrastActive = false;
        filteredBitmap = null;
    }

    /**
     * Shows a newly loaded photo with no flag, no effect and an undone gesture transform. Both GL
     * views get the image with filterConfigs[0] and are kept invisible.
     */
    private void showSelectedImage(Bitmap bitmap) {
        stickerView.setVisibility(View.VISIBLE);
        opacityContainer.setVisibility(View.VISIBLE);
        currentBitmap = bitmap;
        // combineFilteredBitmap is built here, but the view first shows the plain currentBitmap.
        // The dimmed copy appears after a slider, flag or effect change.
        combineFilteredBitmap = alpha(currentBitmap, alphaValue);
        // ImageTouchListener moves, scales and rotates this view. Resetting each property and the
        // pivot makes a new photo start untransformed.
        stickerImageview.setTranslationX(0);
        stickerImageview.setTranslationY(0);
        stickerImageview.setScaleX(1);
        stickerImageview.setScaleY(1);
        stickerImageview.setRotation(0);
        stickerImageview.setPivotX(0);
        stickerImageview.setPivotY(0);
        stickerImageview.invalidate();

        stickerImageview.setImageBitmap(currentBitmap);
        noImageLayout.setVisibility(View.GONE);
        hideAllPanels();
        isImageLoaded = true;
        // The thumbnail and effectGlView both get the 320-wide copy, so effect previews work on a
        // small image rather than the full photo.
        flagButton.setImageBitmap(scaleToWidth(currentBitmap, 320));
        originalGlView.setImageBitmap(currentBitmap);
        originalGlView.setFilterWithConfig(AssetLists.filterConfigs[0]);
        // Both GL views stay at alpha 0. They only render and read back filtered bitmaps, while
        // the visible result is always in stickerImageview.
        originalGlView.setAlpha(0.0f);
        effectGlView.setImageBitmap(scaleToWidth(currentBitmap, 320));
        effectGlView.setFilterWithConfig(AssetLists.filterConfigs[0]);
        effectGlView.setAlpha(0.0f);

    }


    /**
     * Draws the image with the given paint alpha onto a new RGB_565 bitmap. That format has no
     * alpha channel and starts black, so the transparent fill draws nothing, and a lower alpha
     * darkens the photo toward black. For example, alpha 125 keeps about 125/255, roughly 49
     * percent, of each channel.
     */
    private Bitmap alpha(Bitmap originalImage, int alpha) {
        Bitmap dimmedBitmap = Bitmap.createBitmap(originalImage.getWidth(), originalImage.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(dimmedBitmap);
        // Transparent color
        canvas.drawARGB(0, 0, 0, 0);
        final Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(originalImage, 0, 0, paint);
        return dimmedBitmap;
    }

    /**
     * Builds the tuned flag and blends it over combineFilteredBitmap. With no cached flip and
     * flipActive set, the flag is flipped and cached. With a cache, a flip mirrors the cache
     * again, so two horizontal clicks return to the original orientation, and every later
     * operation starts from the cache.
     */
    private void applyEffect(Bitmap bitmap) {
        if (filteredBitmap == null) {
            if (flipActive) {
                filteredBitmap = flipImage(bitmap, flipMode);
                bitmap = filteredBitmap;
            }
        } else {
            if (flipActive) {
                filteredBitmap = flipImage(filteredBitmap, flipMode);
            }
            bitmap = filteredBitmap;
        }
        // Adjustments aren't cached. Each one starts again from the flag or flipped flag, so only
        // the adjustment currently chosen shows. Brightness 40 applied after contrast 20, for
        // example, shows brightness 40 alone.
        if (brightnessActive || saturationActive || contrastActive) {
            bitmap = adjustImage(bitmap);
        }
        // The blend runs in the background at flagAlphaDefault, and the image view updates only
        // when it finishes.
        new BlendTask(combineFilteredBitmap, bitmap, flagAlphaDefault).execute(new Void[0]);
    }

    private Bitmap adjustImage(Bitmap src) {
        // A mutable ARGB_8888 copy is filtered, so the source flag bitmap from FlagAssets is left
        // unchanged.
        Bitmap dst = src.copy(Bitmap.Config.ARGB_8888, true);
        // Brightness, saturation and contrast each run as a separate Filter in that order. If a
        // step throws, including UnsatisfiedLinkError, its trace is printed and the bitmap from
        // the step before carries on.
        if (brightnessActive || saturationActive || contrastActive) {
            if (brightnessActive) {
                try {
                    Filter filter = new Filter();
                    filter.addSubFilter(new com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter(brightnessValue));
                    dst = filter.processFilter(dst);
                } catch (UnsatisfiedLinkError uex) {
                    uex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (saturationActive) {
                try {
                    Filter filter = new Filter();
                    filter.addSubFilter(new com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter(saturationValue));
                    dst = filter.processFilter(dst);
                } catch (UnsatisfiedLinkError uex) {
                    uex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (contrastActive) {
                try {
                    Filter filter = new Filter();
                    filter.addSubFilter(new com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter(contrastValue));
                    dst = filter.processFilter(dst);
                } catch (UnsatisfiedLinkError uex) {
                    uex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // When no adjustment is active, the copy is discarded and the original src comes back.
            src = dst;
        }
        return src;
    }

    /**
     * Draws the bottom tool bar from the icon and label arrays and keeps one item highlighted.
     * Each click hands its adapter position to onBottomItemSelected.
     */
    class BottomAdapter extends RecyclerView.Adapter {

        private final Context context;
        private final int[] iconIds;
        private final int[] labelIds;
        private final int defaultColor;
        private final int selectedColor;
        /**
         * Starts at 0 while selectedIcon is null, so no item is highlighted until the first click.
         */
        private int selectedPosition;
        /**
         * The position bound last. It chooses the direction of each item's slide-in animation.
         */
        private int lastPosition = 0;
        private ImageView selectedIcon;
        private TextView selectedLabel;

        private BottomAdapter(Context context, int[] icons, int[] labels) {
            this.context = context;
            selectedColor = context.getResources().getColor(R.color.color_theme);
            defaultColor = context.getResources().getColor(R.color.toolBarColor);
            this.iconIds = icons;
            this.labelIds = labels;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
            bindHolder((BottomViewHolder) viewHolder, position);
        }

        public void bindHolder(final BottomViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            // A holder bound at a higher position than the previous one slides in left to right,
            // otherwise right to left. For example, scrolling forward binds 5 after 4 and gets
            // left_to_right.
            Animation animation = AnimationUtils.loadAnimation(context, position > lastPosition ? R.anim.left_to_right : R.anim.right_to_left);
            holder.itemView.startAnimation(animation);
            lastPosition = position;

            // The container id is set to the position so the click handler can read it back as
            // selectedPosition.
            holder.container.setId(position);
            // A recycled holder at the selected position retints the stored selected views, which
            // belong to the holder clicked last. Any other holder is reset to the default colour
            // so a recycled view doesn't keep an old highlight.
            if (selectedPosition == position && selectedIcon != null && selectedLabel != null) {
                selectedIcon.setColorFilter(selectedColor);
                selectedLabel.setTextColor(selectedColor);
            }
            else {
                holder.icon.setColorFilter(defaultColor);
                holder.label.setTextColor(defaultColor);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old highlight is cleared before the clicked views are stored and tinted,
                    // so at most one item is coloured.
                    if (selectedIcon != null && selectedLabel != null) {
                        selectedIcon.setColorFilter(defaultColor);
                        selectedLabel.setTextColor(defaultColor);
                    }
                    selectedPosition = view.getId();
                    selectedIcon = holder.icon;
                    selectedLabel = holder.label;
                    selectedIcon.setColorFilter(selectedColor);
                    selectedLabel.setTextColor(selectedColor);
                    int elementId = holder.getAdapterPosition();

                    // Nudges the list so a neighbour comes into view. If items 2 to 6 are visible,
                    // clicking 6 (greater than 5) scrolls to 7, and clicking 2 (less than 3)
                    // scrolls to 1. The flag and effect lists use the same rule.
                    if (elementId > bottomLayoutManager.findLastVisibleItemPosition() - 1) {
                        bottomRecycler.getLayoutManager().scrollToPosition(bottomLayoutManager.findLastVisibleItemPosition() + 1);
                    } else if (elementId < bottomLayoutManager.findFirstVisibleItemPosition() + 1) {
                        bottomRecycler.getLayoutManager().scrollToPosition(bottomLayoutManager.findFirstVisibleItemPosition() - 1);
                    }

                    onBottomItemSelected(elementId);
                }

            });
            holder.icon.setImageResource(iconIds[position]);
            holder.label.setText(context.getResources().getText(labelIds[position]));
        }


        public BottomViewHolder createHolder(ViewGroup viewGroup, int viewType) {
            return new BottomViewHolder(LayoutInflater.from(this.context).inflate(R.layout.bottom_adapter_item, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return iconIds.length;
        }


        /**
         * Caches the icon, label and clickable container of one bottom item layout.
         */
        class BottomViewHolder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView label;
            final LinearLayout container;

            BottomViewHolder(View itemView) {
                super(itemView);

                icon = (ImageView) itemView.findViewById(R.id.imageView);
                label = (TextView) itemView.findViewById(R.id.textView);
                container = (LinearLayout) itemView.findViewById(R.id.layout_bottom);
            }
        }
    }

    /**
     * Each case number matches an index in toolIcons and toolLabels.
     */
    private void onBottomItemSelected(int elementId) {
        switch (elementId) {
            case 0:
                // Gallery button
                PermissionHelper.requestStoragePermissions(FlagEditingActivity.this, snackbarView,
                        getResources().getString(R.string.permission_rational_external_sdcard),
                        new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                AdsConfig.getInstance(getApplicationContext()).logEvent(getClass().getName() + " onClick btnGallery");
                                hideAllPanels();
                                if (StartAppManager.shouldShowAd())
                                    pickFromGallery();
                                else
                                    pickFromGallery();
                            }
                        });
                break;
            case 1:
                // Camera button
                PermissionHelper.requestCameraAndStoragePermissions(FlagEditingActivity.this, snackbarView,
                        getResources().getString(R.string.permission_rational_camera_external),
                        new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                AdsConfig.getInstance(getApplicationContext()).logEvent(getClass().getName() + " onClick btnCamera");
                                hideAllPanels();
                                if (StartAppManager.shouldShowAd())
                                    pickFromCamera();
                                else
                                    pickFromCamera();
                            }
                        });
                break;
            case 2:
                // Flag button
                AdsConfig.getInstance(getApplicationContext()).logEvent(getClass().getName() + " onClick btnFlag");
                StartAppManager.shouldShowAd();
                hideAllPanels();
                StartAppManager.getInstance(getApplicationContext()).showInterstitial(activity);

                // The flag list needs a loaded photo.
                if (isImageLoaded)
                    showFlagPanel();
                else
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                break;

            case 3:
                // Tune button
                AdsConfig.getInstance(getApplicationContext()).logEvent(getClass().getName() + " onClick btnTune");
                hideAllPanels();
                // Tune works on the flag, so it needs a selected flag, not just a loaded photo.
                // The tune buttons are untinted first so none shows as selected.
                if (selectedFlagIndex == -1)
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_flag_error), Toast.LENGTH_SHORT).show();
                else {
                    resetToolIconColors();
                    flagStyleContainer.setVisibility(View.VISIBLE);
                }
                break;

            case 4:
                // Effect button
                AdsConfig.getInstance(getApplicationContext()).logEvent(getClass().getName() + " onClick btnEffect");
                hideAllPanels();
                if (isImageLoaded) {
                    showEffectPanel();
                } else
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();

                break;

            case 5:
                // Text button
                AdsConfig.getInstance(getApplicationContext()).logEvent(getClass().getName() + " onClick btntext");
                StartAppManager.shouldShowAd();

                if (isImageLoaded) {
                    hideAllPanels();
                    textFragment = new TextFragment();
                    // TextFragment opens in the txt_fragment container, and onTextReady receives
                    // its result. commitAllowingStateLoss lets the transaction run even after the
                    // activity state has been saved.
                    getSupportFragmentManager()
                            .beginTransaction().add(R.id.txt_fragment, textFragment).commitAllowingStateLoss();
                }
                else
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                break;

            case 6:
                // Save button
                AdsConfig.getInstance(getApplicationContext()).logEvent("FrameActivity onClick llsave");
                StartAppManager.getInstance(getApplicationContext()).showInterstitial(activity);

                // Saving with toast and album launch.
                if (isImageLoaded)
                    saveImage(false);
                else
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                break;
            case 7:
                // Share button
                AdsConfig.getInstance(getApplicationContext()).logEvent("FrameActivity onClick llshare");
                // shareImage checks currentBitmap again on its own.
                if (isImageLoaded)
                    shareImage();
                else
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();

                break;
            case 8:
                // Wallpaper button
                AdsConfig.getInstance(getApplicationContext()).logEvent(getClass().getName() + " onClick btnSetWallpaper");

                // The wallpaper is set only after the user confirms; No just closes the dialog.
                if (isImageLoaded) {
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(FlagEditingActivity.this);
                    alertDialog.setTitle("Do You Want to Set Image As Wallpaper?");
                    alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StartAppManager.getInstance(getApplicationContext()).showInterstitial(activity);
                            setAsWallpaper();
                        }
                    });
                    alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } else
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                break;

            case 9:
                // Album button
                AdsConfig.getInstance(getApplicationContext()).logEvent("PaintingFaceFragment onClick goToAlbum");
                StartAppManager.getInstance(getApplicationContext()).showInterstitial(activity);

                // The album opens without needing a loaded image.
                startActivity(new Intent(this, ViewAlbumActivity.class));
                break;

            default:
                break;
        }

    }

    /**
     * Returns whether image is non-null and shows a prompt toast when it is null.
     */
    private boolean checkImageLoaded(Bitmap image) {
        boolean loaded = true;
        if (image != null)
            loaded = true;
        else {
            loaded = false;
            Toast.makeText(this, "pl's Select Image First.", Toast.LENGTH_SHORT).show();
        }
        return loaded;
    }

    private Bitmap loadWallpaperImage() {
        // The quiet save writes the current composition first, then the file at imagePath is
        // decoded back as ARGB_8888.
        saveImage(true);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Sets all five tune buttons and labels to defaultIconColor; each caller then tints the one it
     * selects.
     */
    private void resetToolIconColors() {
        flipHorizontalIcon.setColorFilter(defaultIconColor);
        flipHorizontalLabel.setTextColor(defaultIconColor);
        flipVerticalIcon.setColorFilter(defaultIconColor);
        flipVerticalLabel.setTextColor(defaultIconColor);
        brightnessIcon.setColorFilter(defaultIconColor);
        brightnessLabel.setTextColor(defaultIconColor);
        saturationIcon.setColorFilter(defaultIconColor);
        saturationLabel.setTextColor(defaultIconColor);
        contrastIcon.setColorFilter(defaultIconColor);
        contrastLabel.setTextColor(defaultIconColor);
    }

    private void showFlagPanel() {
        flagLayout.setVisibility(View.VISIBLE);
        // A new FrameAdapter is built each time the panel opens, always with the shared
        // flagSelectListener, and the list scrolls back to the last picked flag.
        FrameAdapter flagAdapter = new FrameAdapter(getApplicationContext(), flagSelectListener);
        flagRecycler.setAdapter(flagAdapter);
        flagRecycler.getLayoutManager().scrollToPosition(selectedFlagIndex);
    }

    private void showEffectPanel() {
        // If either the group or the sub-effect is 0, all three positions go back to 0 so the list
        // starts at the beginning. Otherwise the last group picked is kept. For example, type 3
        // with sub-effect 2 scrolls to group 3.
        if (subEffectPosition == 0 || type == 0) {
            subEffectPosition = 0;
            type = 0;
            selectedEffectGroup = 0;
        }
        effectLayout.setVisibility(View.VISIBLE);
        EffectAdapter adapter = new EffectAdapter(this, effectGlView);
        effectRecycler.setAdapter(adapter);
        effectRecycler.getLayoutManager().scrollToPosition(selectedEffectGroup);
    }

    private void showEffectSubPanel() {
        // Hiding every panel also hides the effect list. onBackPressed later brings that list back
        // when this sub-list is showing.
        hideAllPanels();
        effectSubLayout.setVisibility(View.VISIBLE);
        // The sub-list is built for the group in type and scrolled to subEffectPosition.
        SubEffectAdapter subAdapter = new SubEffectAdapter(this, type, effectGlView);
        effectSubRecycler.setAdapter(subAdapter);
        effectSubRecycler.getLayoutManager().scrollToPosition(subEffectPosition);
    }

    /**
     * Clears only the tune flags; the stored values and the cached flip stay.
     */
    private void clearFilterFlags() {
        flipActive = false;
        brightnessActive = false;
        saturationActive = false;
        contrastActive = false;
    }

    /**
     * Rebuilds the picker when a result arrives while imagePicker is null. It uses the static
     * request code and the pickedPath restored in onCreate.
     */
    private void initPicker() {
        imagePicker = new ImagePicker(this, pickRequestCode, true);
        imagePicker.setImagePickListener(this);
        imagePicker.setCapturePath(pickedPath);

    }

    private void shareImage() {
        if (checkImageLoaded(currentBitmap)) {
            // The send intent carries the app name as subject and a short promotional text, and
            // the saved image is attached below.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpg");
            String shareSub = getResources().getString(R.string.app_name);
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey!\nTry this awesome app '" + shareSub +
                    "' at\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n" +
                    "This photo Frame has been shared with you..\n");
            // Saving comes before the URI is built so imagePath points at the file for this share.
            saveImage(true);

            Uri imageUri;
            // From API 24 up the file goes through FileProvider. The authority is the package name
            // plus ".provider" and must match the provider declared for this app. The read grant
            // lets the receiving app open the content URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                imageUri = FileProvider.getUriForFile(activity,
                        activity.getApplicationContext().getPackageName() + ".provider",
                        new File(imagePath));

                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(new File(imagePath));
            }


            // The content or file URI is attached as the stream, and a chooser lets the user pick
            // the target app.
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

            startActivity(Intent.createChooser(shareIntent, "Share Via"));
        }
    }

    private void setAsWallpaper() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            WallpaperManager instance = WallpaperManager.getInstance(getApplicationContext());
            // The image comes from a fresh quiet save and not from the view. The size hint uses
            // the screen size recorded in onCreate. An IOException from the wallpaper service
            // shows an error toast.
            Bitmap loadedBitmap = loadWallpaperImage();
            instance.setBitmap(loadedBitmap);
            instance.suggestDesiredDimensions(screenWidth, screenHeight);
            Toast.makeText(getApplicationContext(), "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
        } catch (IOException exception) {
            Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
        }
    }

    private void pickFromCamera() {
        // Same as pickFromGallery, but with the camera code 294 and no interstitial.
        pickRequestCode = 294;
        imagePicker = new ImagePicker(this, pickRequestCode, false);
        imagePicker.setImagePickListener(this);
        try {
            pickedPath = imagePicker.takePhoto();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the smallest box holding every pixel with alpha above 0 and crops to it. For example,
     * visible pixels at x 10..59 and y 20..39 give a 50x20 crop at (10,20). A fully transparent
     * bitmap leaves largeX at -1, below smallX, so null is returned. Each pixel is read once with
     * getPixel.
     */
    Bitmap trimTransparent(Bitmap bitmap) {

        int smallX, largeX, smallY, largeY;

        smallX = bitmap.getWidth();
        largeX = -1;
        smallY = bitmap.getHeight();
        largeY = -1;

        //Find x and y bounds of image data
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (((bitmap.getPixel(x, y) >> 24) & 0xFF) > 0) {
                    if (x < smallX) smallX = x;
                    if (x > largeX) largeX = x;

                    if (y < smallY) smallY = y;
                    if (y > largeY) largeY = y;
                }

        Bitmap cropped = null;

        //Check for image data
        if ((largeX >= smallX) && (largeY >= smallY))
            cropped = Bitmap.createBitmap(bitmap, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);

        return cropped;
    }

    @Override
    public void onImagePicked(final PickResult chosenImage) {
        FlagEditingActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FlagEditingActivity.this.croppedPath = chosenImage.getPath();
                CropImage.activity(Uri.parse("file://" + FlagEditingActivity.this.croppedPath))
                        .setOutputUri(Uri.parse("file://" + FlagEditingActivity.this.croppedPath)).start(FlagEditingActivity.this);
            }
        });
    }

    @Override
    public void onImageError(com.picker.image.api.PickError error) {
    }

    @Override
    public void onTextReady(BackAwareEditText editText) {
        // The composing underline and the cursor are cleared before capture so neither is drawn
        // into the sticker bitmap.
        editText.clearComposingText();
        editText.setCursorVisible(false);
        editText.setDrawingCacheEnabled(true);
        editText.buildDrawingCache();
        Bitmap bitmap;
        try {
            // The view is rendered and trimmed to its visible text. If that throws, the untrimmed
            // drawing cache is used.
            bitmap = trimTransparent(getBitmapFromView(editText));
        } catch (Exception e) {
            bitmap = editText.getDrawingCache();
            e.printStackTrace();
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        StickerImage sticker = new StickerImage(drawable);
        stickerView.addSticker(sticker);
        // Once the sticker is added, the drawing cache is released and the cursor comes back for
        // the next edit.
        editText.destroyDrawingCache();
        editText.setDrawingCacheEnabled(false);
        editText.setCursorVisible(true);
        editText.getPaint().setShader(null);
        // The text fragment is removed only while it is visible.
        if (textFragment.isVisible()) {
            getSupportFragmentManager()
                    .beginTransaction().remove(textFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void showMessage(final String message) {
        // Posted to the UI thread so the toast also works when the callback comes from another
        // thread.
        FlagEditingActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FlagEditingActivity.this.getApplicationContext(), message,
                        Toast.LENGTH_LONG).show();
                Log.d("FlagEditingActivity", "run: " + message);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are handled only for codes 291 and 294 with RESULT_OK. After a rebuild
        // imagePicker is null, so initPicker recreates it from the saved path first.
        if (resultCode == RESULT_OK && (requestCode == 291 || requestCode == 294)) {
            if (imagePicker == null) {
                initPicker();
            }
            imagePicker.handleResult(requestCode, data);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read for any result code, but the image loads only on RESULT_OK.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {

                Uri uri = result.getUri();
                // Glide decodes the cropped URI off the main thread and calls onResourceReady back
                // with the bitmap.
                Glide.with(this)
                        .load(uri)
                        .asBitmap()
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                if (bitmap != null) {
                                    // Clears every piece of old editing state before the new photo
                                    // shows. That covers tune values, the flag, effect positions,
                                    // the adapters' static highlighted views, the stickers and the
                                    // bottom bar selection.
                                    FlagEditingActivity.resetValues();
                                    selectedFlagIndex = -1;
                                    FrameAdapter.selectedView = null;
                                    type = 0;
                                    selectedEffectGroup = 0;
                                    EffectAdapter.selectedView = null;
                                    subEffectPosition = 0;
                                    SubEffectAdapter.selectedView = null;
                                    stickerView.removeAllStickers();
                                    stickerView.invalidate();
                                    setupBottomAdapter();
                                    showSelectedImage(bitmap);
                                }
                            }
                        });

            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back closes the innermost open layer first. If the sub-effect list is open it returns to
        // the effect list; otherwise the flag or effect list closes. Then come the tune panel and
        // the text fragment, and only after those the exit dialog.
        if (flagLayout.getVisibility() == View.VISIBLE || effectLayout.getVisibility() == View.VISIBLE || effectSubLayout.getVisibility() == View.VISIBLE) {
            flagLayout.setVisibility(View.GONE);
            if (effectSubLayout.getVisibility() == View.VISIBLE) {
                effectSubLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.VISIBLE);
                // showEffectPanel builds a new adapter and scrolls back to the last group.
                showEffectPanel();
            } else {
                effectLayout.setVisibility(View.GONE);
            }
            flagOpacityLayout.setVisibility(View.GONE);
        } else {
            if (flagStyleContainer.getVisibility() == View.VISIBLE) {
                flagStyleContainer.setVisibility(View.GONE);
            } else if (textFragment != null && textFragment.isVisible()) {
                getSupportFragmentManager()
                        .beginTransaction().remove(textFragment).commitAllowingStateLoss();
            } else {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(FlagEditingActivity.this);
                alertDialog.setTitle("Do You Wants to Quite Current Page Editor?");
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The collection request is only a hint to the runtime before the activity
                        // finishes.
                        System.gc();
                        dialog.dismiss();
                        FlagEditingActivity.this.finish();
                    }
                });
                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The label and the icon of each tune button share a case, so tapping either does the same
        // thing.
        switch (view.getId()) {
            case R.id.txt_flip_horizontal:
            case R.id.button_flip_horizontal:
                // Flip image horizontally
                AdsConfig.getInstance(getApplicationContext()).logEvent(getClass().getName() + " onClick button_flip_horizontal");
                // Each tune button tints itself, clears the other flags, sets its own flag and
                // reruns applyEffect on the flag bitmap. The flips have no amount, so their slider
                // is hidden.
                StartAppManager.getInstance(getApplicationContext()).showAd(activity, StartAppAd.AdMode.FULLPAGE);
                resetToolIconColors();
                flipHorizontalIcon.setColorFilter(themeColor);
                flipHorizontalLabel.setTextColor(themeColor);
                clearFilterFlags();
                flipMode = 2;
                flipActive = true;
                tuneOpacityLayout.setVisibility(View.GONE);
                applyEffect(originalFrameBitmap);
                break;

            case R.id.txt_flip_vertical:
            case R.id.button_flip_vertical:
                // Flip image vertically
                AdsConfig.getInstance(getApplicationContext()).logEvent("PaintingFaceFragment onClick button_flip_vertical");
                StartAppManager.getInstance(getApplicationContext()).showAd(activity, StartAppAd.AdMode.OFFERWALL);
                resetToolIconColors();
                flipVerticalIcon.setColorFilter(themeColor);
                flipVerticalLabel.setTextColor(themeColor);
                clearFilterFlags();
                flipMode = 1;
                flipActive = true;
                tuneOpacityLayout.setVisibility(View.GONE);
                applyEffect(originalFrameBitmap);
                break;

            case R.id.txt_brightness:
            case R.id.button_brightness:
                // Brightness filter
                StartAppManager.getInstance(getApplicationContext()).showAd(activity, StartAppAd.AdMode.FULLPAGE);
                resetToolIconColors();
                brightnessIcon.setColorFilter(themeColor);
                brightnessLabel.setTextColor(themeColor);
                clearFilterFlags();
                brightnessActive = true;
                // The slider shows the stored value for the chosen adjustment.
                tuneSeekBar.setProgress(brightnessValue);
                tuneOpacityLayout.setVisibility(View.VISIBLE);
                applyEffect(originalFrameBitmap);
                break;

            case R.id.txt_saturation:
            case R.id.button_saturation:
                // Saturation filter
                StartAppManager.getInstance(getApplicationContext()).showAd(activity, StartAppAd.AdMode.OFFERWALL);
                resetToolIconColors();
                saturationIcon.setColorFilter(themeColor);
                saturationLabel.setTextColor(themeColor);
                clearFilterFlags();
                saturationActive = true;
                // The float is truncated for the slider, so the default 1.0 shows as 1.
                tuneSeekBar.setProgress((int) saturationValue);
                tuneOpacityLayout.setVisibility(View.VISIBLE);
                applyEffect(originalFrameBitmap);
                break;

            case R.id.txt_contrast:
            case R.id.button_contrast:
                // Contrast filter
                StartAppManager.getInstance(getApplicationContext()).showAd(activity, StartAppAd.AdMode.FULLPAGE);
                resetToolIconColors();
                contrastIcon.setColorFilter(themeColor);
                contrastLabel.setTextColor(themeColor);
                clearFilterFlags();
                contrastActive = true;
                tuneSeekBar.setProgress((int) contrastValue);
                tuneOpacityLayout.setVisibility(View.VISIBLE);
                applyEffect(originalFrameBitmap);
                break;

            case R.id.flag_imageView:
                // Remove the flag and show the flag list again
                AdsConfig.getInstance(getApplicationContext()).logEvent(getClass().getName() + " onClick flag button");
                // Drops the flag: the index goes to -1, the flag opacity slider hides, the photo
                // shows without the blend and the flag list's highlight is cleared.
                selectedFlagIndex = -1;
                flagOpacityLayout.setVisibility(View.GONE);
                stickerImageview.setImageBitmap(combineFilteredBitmap);
                FrameAdapter.selectedView = null;
                showFlagPanel();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Starts the editor and wires its views. Each static view field is assigned here, so
        // static helpers only work after this has run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flag_editing);
        // A camera photo may arrive in an instance rebuilt while the camera was open.
        if (savedInstanceState != null)
            pickedPath = savedInstanceState.getString("pickedPath");
        activity = this;
        StartAppManager.getInstance(this).showInterstitial(activity);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Editor");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        screenMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        screenHeight = screenMetrics.heightPixels;
        screenWidth = screenMetrics.widthPixels;
        // These statics may still hold values from an earlier instance in the same process, so
        // they are reset here.
        brightnessValue = 0;
        contrastValue = 1.0f;
        saturationValue = 1.0f;
        filteredBitmap = null;
        selectedFlagIndex = -1;
        themeColor = getResources().getColor(R.color.color_theme);
        defaultIconColor = getResources().getColor(R.color.toolBarColor);

        // image uri passed in by the caller
        String resultUri = null;
        try {
            // The URI comes from the starting intent. If there are no extras, the
            // NullPointerException is caught and the empty value shows the no-image prompt.
            resultUri = getIntent().getExtras().getString("resultUri", "");
        } catch (Exception e) {
            resultUri = "";
        }
        noImageLayout = (RelativeLayout) findViewById(R.id.rel_noimage);
        noImageLayout.setVisibility(View.GONE);
        // Tapping the empty-state area asks for storage permission, then opens the gallery picker.
        noImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionHelper.requestStoragePermissions(FlagEditingActivity.this, snackbarView,
                        getResources().getString(R.string.permission_rational_external_sdcard),
                        new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                pickFromGallery();
                            }
                        });
            }
        });

        if (resultUri.isEmpty()) {
            noImageLayout.setVisibility(View.VISIBLE);
        } else {
            // Loads the incoming URI the same way the crop result is loaded, with the same state
            // reset before the photo shows.
            Glide.with(this).
                    load(Uri.parse(resultUri))
                    .asBitmap()
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                            if (bitmap != null) {
                                FlagEditingActivity.resetValues();
                                selectedFlagIndex = -1;
                                FrameAdapter.selectedView = null;
                                type = 0;
                                selectedEffectGroup = 0;
                                EffectAdapter.selectedView = null;
                                subEffectPosition = 0;
                                SubEffectAdapter.selectedView = null;
                                stickerView.removeAllStickers();
                                stickerView.invalidate();
                                setupBottomAdapter();
                                showSelectedImage(bitmap);
                            }
                        }
                    });
        }


        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // On a flag pick, the list is nudged, old tune state is cleared, the dimmed photo is
        // rebuilt and the flag opacity slider is reset to 250. The chosen flag is then blended
        // over the photo.
        flagSelectListener = new FrameAdapter.FrameSelectListener() {
            @Override
            public void onFrameSelected(int position) {
                if (position > flagLayoutManager.findLastVisibleItemPosition() - 1) {
                    flagRecycler.getLayoutManager().scrollToPosition(flagLayoutManager.findLastVisibleItemPosition() + 1);
                } else if (position < flagLayoutManager.findFirstVisibleItemPosition() + 1) {
                    flagRecycler.getLayoutManager().scrollToPosition(flagLayoutManager.findFirstVisibleItemPosition() - 1);
                }
                FlagEditingActivity.resetValues();
                combineFilteredBitmap = alpha(currentBitmap, alphaValue);
                selectedFlagIndex = position;
                flagOpacityLayout.setVisibility(View.VISIBLE);
                flagAlphaDefault = 250;
                // The same slider also sets effect intensity, so it has to be reset to flag
                // opacity here.
                flagOpacitySeekBar.setProgress(flagAlphaDefault);
                originalFrameBitmap = FlagAssets.bitmaps.get(selectedFlagIndex);
                new BlendTask(combineFilteredBitmap, originalFrameBitmap, flagAlphaDefault).execute(new Void[0]);
            }
        };
        imagePath = null;
        stickerView = (StickerView) findViewById(R.id.stickerview);
        stickerImageview = (ImageView) findViewById(R.id.myTouchView1);
        // Gestures on the photo move, scale and rotate this view; showSelectedImage undoes them
        // for each new photo.
        stickerImageview.setOnTouchListener(new ImageTouchListener(false, true, true, stickerView));
        Log.e("getTranslationX", stickerImageview.getTranslationX() + "");
        Log.e("getTranslationY", stickerImageview.getTranslationY() + "");
        Log.e("getScaleX", stickerImageview.getScaleX() + "");
        Log.e("getScaleY", stickerImageview.getScaleY() + "");
        Log.e("getRotation", stickerImageview.getRotation() + "");
        Log.e("getPivotX", stickerImageview.getPivotX() + "");
        Log.e("getPivotY", stickerImageview.getPivotY() + "");

        opacityContainer = (LinearLayout) findViewById(R.id.imglayoutOpacity);
        opacityContainer.setVisibility(View.GONE);
        DiscreteSeekBar imgOpacity = (DiscreteSeekBar) findViewById(R.id.seekImgOpacity);
        // Photo opacity runs from 0 to 250. Its starting value comes from the static
        // flagAlphaDefault, which keeps its last value across instances in the same process.
        imgOpacity.setMax(250);
        imgOpacity.setProgress(flagAlphaDefault);
        imgOpacity.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            // onProgressChanged does nothing; the image is rebuilt only in onStopTrackingTouch.
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // The new opacity applies to the photo only; the flag keeps blending at
                // flagAlphaDefault.
                alphaValue = seekBar.getProgress();
                combineFilteredBitmap = alpha(currentBitmap, alphaValue);
                if (selectedFlagIndex == -1) {
                    stickerImageview.setImageBitmap(combineFilteredBitmap);
                } else {
                    new BlendTask(combineFilteredBitmap, originalFrameBitmap, flagAlphaDefault).execute(new Void[0]);
                }
            }
        });

        flagOpacityLayout = (LinearLayout) findViewById(R.id.layopacity);
        tuneOpacityLayout = (LinearLayout) findViewById(R.id.laytuneopacity);
        flagOpacitySeekBar = (DiscreteSeekBar) findViewById(R.id.flag_effect_Opacity);
        // The shared flag-opacity and effect-intensity slider runs from 0 to 250 and starts at
        // 125.
        flagOpacitySeekBar.setMax(250);
        flagOpacitySeekBar.setProgress(125);
        flagOpacitySeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final DiscreteSeekBar seekBar) {
                // The spinner shows until the GL render and the blend are done.
                progressBar.setVisibility(View.VISIBLE);
                float intensity = 0;
                // While the sub-effect list is showing, this slider sets filter strength as
                // progress / 100, so 125 gives 1.25 and 250 gives 2.5. Otherwise it sets the flag
                // opacity and intensity stays 0, which keeps the intensity call below from running.
                if (effectSubLayout.getVisibility() == View.VISIBLE) {
                    intensity = seekBar.getProgress() / 100f;
                    flagAlphaEffect = seekBar.getProgress();
                } else {
                    // Outside the sub-effect list the value goes into flagAlphaDefault, and the
                    // blend below uses it.
                    flagAlphaDefault = seekBar.getProgress();
                }
                originalGlView.setAlpha(0.0f);
                final float finalIntensity = intensity;
                // Rendering is posted to the GL view, and its result callback hands the bitmap
                // back to the UI thread before any view changes. Each step sets alpha 0 again so
                // the GL view stays hidden.
                originalGlView.post(new Runnable() {
                    @Override
                    public void run() {
                        originalGlView.setAlpha(0.0f);
                        originalGlView.setFilterWithConfig(FILTER_CONFIG);
                        if (finalIntensity != 0) {
                            originalGlView.setFilterIntensity(finalIntensity);
                        }
                        originalGlView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                            @Override
                            public void get(final Bitmap bmp) {
                                originalGlView.setAlpha(0.0f);
                                FlagEditingActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        originalGlView.setAlpha(0.0f);
                                        // The rendered full-size photo is dimmed and shown, or
                                        // blended under the flag when one is selected.
                                        // currentBitmap is left as it was.
                                        combineFilteredBitmap = alpha(bmp, alphaValue);
                                        if (selectedFlagIndex == -1) {
                                            stickerImageview.setImageBitmap(combineFilteredBitmap);
                                        } else {
                                            new BlendTask(combineFilteredBitmap, originalFrameBitmap, flagAlphaDefault).execute(new Void[0]);
                                        }
                                        progressBar.setVisibility(View.GONE);

                                    }
                                });
                            }
                        });
                    }
                });
            }
        });


        snackbarView = findViewById(R.id.relsnackbar);


        originalGlView = (ImageGLSurfaceView) findViewById(R.id.imageglsurfaceview);
        // Once the GL surface exists, its alpha is set to 0 on the UI thread so it never shows
        // over the image view.
        originalGlView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
            @Override
            public void surfaceCreated() {
                FlagEditingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        originalGlView.setAlpha(0.0f);
                    }
                });
            }
        });
        originalGlView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);

        effectGlView = (ImageGLSurfaceView) findViewById(R.id.imageglsurfaceview_effect);
        effectGlView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
            @Override
            public void surfaceCreated() {
                FlagEditingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        effectGlView.setAlpha(0.0f);
                    }
                });
            }
        });
        effectGlView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);

        flagButton = (ImageView) findViewById(R.id.flag_imageView);
        flagButton.setOnClickListener(this);


        bottomRecycler = (RecyclerView) findViewById(R.id.recyclerViewBottom);
        flagRecycler = (RecyclerView) findViewById(R.id.recyclerViewFlag);
        effectRecycler = (RecyclerView) findViewById(R.id.recyclerViewEffect);
        effectSubRecycler = (RecyclerView) findViewById(R.id.recyclerViewEffectSub);
        // The bottom adapter is attached before the layout managers; each list starts laying out
        // once its manager is set.
        setupBottomAdapter();
        bottomLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        flagLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        effectLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        effectSubLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        bottomRecycler.setLayoutManager(bottomLayoutManager);
        flagRecycler.setLayoutManager(flagLayoutManager);
        effectRecycler.setLayoutManager(effectLayoutManager);
        effectSubRecycler.setLayoutManager(effectSubLayoutManager);


        flagLayout = (LinearLayout) findViewById(R.id.layout_flag);
        effectLayout = (LinearLayout) findViewById(R.id.layout_effect);
        effectSubLayout = (LinearLayout) findViewById(R.id.layout_effect_sub);
        flagStyleContainer = (LinearLayout) findViewById(R.id.flag_style_container);


        flipHorizontalLabel = (TextView) findViewById(R.id.txt_flip_horizontal);
        flipHorizontalLabel.setOnClickListener(this);
        flipHorizontalIcon = (ImageView) findViewById(R.id.button_flip_horizontal);
        flipHorizontalIcon.setOnClickListener(this);

        flipVerticalLabel = (TextView) findViewById(R.id.txt_flip_vertical);
        flipVerticalLabel.setOnClickListener(this);
        flipVerticalIcon = (ImageView) findViewById(R.id.button_flip_vertical);
        flipVerticalIcon.setOnClickListener(this);

        brightnessLabel = (TextView) findViewById(R.id.txt_brightness);
        brightnessLabel.setOnClickListener(this);
        brightnessIcon = (ImageView) findViewById(R.id.button_brightness);
        brightnessIcon.setOnClickListener(this);

        saturationLabel = (TextView) findViewById(R.id.txt_saturation);
        saturationLabel.setOnClickListener(this);
        saturationIcon = (ImageView) findViewById(R.id.button_saturation);
        saturationIcon.setOnClickListener(this);

        contrastLabel = (TextView) findViewById(R.id.txt_contrast);
        contrastLabel.setOnClickListener(this);
        contrastIcon = (ImageView) findViewById(R.id.button_contrast);
        contrastIcon.setOnClickListener(this);

        resetValues();

        // In the effect list, group 0 clears the effect: the GL view re-renders with an empty
        // config, and its result becomes the new currentBitmap. Any other group opens that group's
        // sub-list.
        effectRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), effectRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Ads
                StartAppManager.getInstance(getApplicationContext()).showInterstitial(activity);

                if (pos > effectLayoutManager.findLastVisibleItemPosition() - 1) {
                    effectRecycler.getLayoutManager().scrollToPosition(effectLayoutManager.findLastVisibleItemPosition() + 1);
                } else if (pos < effectLayoutManager.findFirstVisibleItemPosition() + 1) {
                    effectRecycler.getLayoutManager().scrollToPosition(effectLayoutManager.findFirstVisibleItemPosition() - 1);
                }
                // type keeps the group so the sub-list and its click handler know which one is
                // open.
                type = pos;
                if (type == 0) {
                    selectedEffectGroup = 0;
                    subEffectPosition = 0;
                    SubEffectAdapter.selectedView = null;
                    FILTER_CONFIG = "";
                    originalGlView.post(new Runnable() {
                        @Override
                        public void run() {
                            originalGlView.setFilterWithConfig(FILTER_CONFIG);
                            originalGlView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                                @Override
                                public void get(final Bitmap bmp) {
                                    FlagEditingActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            FILTER_CONFIG = "";
                                            flagOpacityLayout.setVisibility(View.GONE);
                                            EffectAdapter.selectedView = null;
                                            // The re-rendered image replaces currentBitmap, so
                                            // later slider and flag changes start from the
                                            // unfiltered render.
                                            currentBitmap = bmp;
                                            combineFilteredBitmap = alpha(currentBitmap, alphaValue);
                                            if (selectedFlagIndex == -1) {
                                                stickerImageview.setImageBitmap(combineFilteredBitmap);
                                            } else {
                                                new BlendTask(combineFilteredBitmap, originalFrameBitmap, flagAlphaDefault).execute(new Void[0]);
                                            }
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            });
                        }
                    });


                } else {
                    showEffectSubPanel();
                }

            }

            @Override
            public void onItemLongClick(int pos) {
            }
        }));

        // A sub-effect pick looks up the config index in FlagAssets.effectColors for the open
        // group and position. The GL view renders that config entry, and the result becomes
        // currentBitmap.
        effectSubRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), effectSubRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Ads
                if (StartAppManager.shouldShowAd())
                    StartAppManager.getInstance(activity).showInterstitial(activity);
                progressBar.setVisibility(View.VISIBLE);

                if (pos > effectSubLayoutManager.findLastVisibleItemPosition() - 1) {
                    effectSubRecycler.getLayoutManager().scrollToPosition(effectSubLayoutManager.findLastVisibleItemPosition() + 1);
                } else if (pos < effectSubLayoutManager.findFirstVisibleItemPosition() + 1) {
                    effectSubRecycler.getLayoutManager().scrollToPosition(effectSubLayoutManager.findFirstVisibleItemPosition() - 1);
                }

                // Storing the group lets the effect list reopen scrolled to it.
                selectedEffectGroup = type;
                subEffectPosition = pos;

                // Position 0 hides the intensity slider; any other position shows it at 125.
                if (pos == 0) {
                    FILTER_CONFIG = "";
                    flagOpacityLayout.setVisibility(View.GONE);
                    EffectAdapter.selectedView = null;
                } else {
                    flagOpacityLayout.setVisibility(View.VISIBLE);
                    flagAlphaEffect = 125;
                    flagOpacitySeekBar.setProgress(flagAlphaEffect);
                    FILTER_CONFIG = AssetLists.filterConfigs[FlagAssets.effectColors.get(type).get(pos)];
                }
                // A photo opacity still at -1 becomes 250, so the rendered image isn't dimmed.
                if (alphaValue == -1) {
                    alphaValue = 250;
                }
                FILTER_CONFIG = AssetLists.filterConfigs[FlagAssets.effectColors.get(type).get(pos)];
                originalGlView.post(new Runnable() {
                    @Override
                    public void run() {
                        originalGlView.setFilterWithConfig(FILTER_CONFIG);
                        originalGlView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                            @Override
                            public void get(final Bitmap bmp) {
                                FlagEditingActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        currentBitmap = bmp;
                                        combineFilteredBitmap = alpha(currentBitmap, alphaValue);
                                        if (selectedFlagIndex == -1) {
                                            stickerImageview.setImageBitmap(combineFilteredBitmap);
                                        } else {
                                            new BlendTask(combineFilteredBitmap, originalFrameBitmap, flagAlphaDefault).execute(new Void[0]);
                                        }
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    }
                });

            }

            @Override
            public void onItemLongClick(int pos) {
            }
        }));


        // The tune slider runs from -100 to 100 and starts at 0, the neutral brightness.
        tuneSeekBar = (DiscreteSeekBar) findViewById(R.id.tuneOpacity);
        tuneOpacityLayout.setVisibility(View.GONE);
        tuneSeekBar.setMax(100);
        tuneSeekBar.setMin(-100);
        tuneSeekBar.setProgress(0);
        tuneSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Only the value of the active adjustment changes. A brightness of 1 is stored as
                // 0. For saturation or contrast, 0 is stored as 1, the neutral value resetValues
                // uses.
                if (brightnessActive) {
                    brightnessValue = seekBar.getProgress();
                    if (brightnessValue == 1) {
                        brightnessValue = 0;
                    }
                } else if (saturationActive) {
                    saturationValue = seekBar.getProgress();
                    if (saturationValue == 0) {
                        saturationValue = 1;
                    }
                } else if (contrastActive) {
                    contrastValue = seekBar.getProgress();
                    if (contrastValue == 0) {
                        contrastValue = 1;
                    }
                }
                // applyEffect runs again from the flag bitmap, so slider 40 with brightness active
                // reblends the flag at brightness 40.
                applyEffect(originalFrameBitmap);
            }
        });
        // Registered last, once every view has been wired.
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button follows the same closing order as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leave this screen
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        Log.e("onStop", "");
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // pickedPath is saved so a camera result that arrives in a rebuilt activity can still find
        // the photo; onCreate restores it.
        super.onSaveInstanceState(outState);
        outState.putString("pickedPath", pickedPath);
    }

    @SuppressLint("StaticFieldLeak")
    private class BlendTask extends AsyncTask {
        private final Bitmap bottom, top;
        private final int opacity;

        BlendTask(Bitmap bottom, Bitmap top, int opacity) {
            this.bottom = bottom;
            this.top = top;
            this.opacity = opacity;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast to Void[] holds because every execute call in this class passes new Void[0]
            // as its argument array.
            return blendInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showBlendResult((Bitmap) result);
        }

        protected Bitmap blendInBackground(Void... params) {
            return blendBitmaps(bottom, top, opacity);
        }

        protected void showBlendResult(Bitmap bitmap) {
            // A null result from a failed blend clears the image view.
            stickerImageview.setImageBitmap(bitmap);
            super.onPostExecute(bitmap);
        }
    }
}
