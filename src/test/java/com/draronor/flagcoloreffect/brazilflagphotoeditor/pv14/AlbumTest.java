/*
 * Robolectric tests that drive the saved-images album, its full-screen viewer and the pick, crop
 * and edit path through real views, and check what each screen draws. Each test first empties the
 * app's storage folder, then album() writes coloured JPEGs there, starts the app and opens the
 * album grid. Helpers dispatch taps, long presses, drags and pinches, read the toolbar title and
 * selection highlights as one string, and compare screen pixels against the expected colours
 * within a tolerance. The started activities never run on their own; each is built from the intent
 * the previous one started, and request results are handed back by hand.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.draronor.adsconfig.AppController;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.activity.FlagEditingActivity;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.activity.ImageViewActivity;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.activity.ViewAlbumActivity;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.views.TouchImageView;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.FileStorage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * NATIVE graphics mode makes the drawn windows real bitmaps, so pixel colours from AppHost.draw
 * can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {
    /**
     * Names are written in this unsorted order. SORTED is COLORS reordered by name (a RED, b
     * GREEN, c BLUE, d YELLOW), which is the order the grid and viewer are expected to use.
     */
    private static final String[] NAMES = {"c.jpg", "a.jpg", "b.jpg", "d.jpg"};
    private static final int[] COLORS = {Color.BLUE, Color.RED, Color.GREEN, Color.YELLOW};
    private static final int[] SORTED = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    /**
     * Set again before every test; all tests read and write image files only here.
     */
    private File folder;

    @Before
    public void cleanFolder() {
        folder = FileStorage.resolveStorageFile(RuntimeEnvironment.getApplication(), AppController.appName);
        // Files left by an earlier test would change the grid's item count and the expected colour
        // positions.
        for (File f : folder.listFiles()) {
            f.delete();
        }
    }

    /**
     * Writes a solid 40x30 picture, so its centre pixel (20, 15) is the one later read back. JPEG
     * still shifts colours slightly, which is why every check goes through near().
     */
    private static File jpeg(File file, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Puts the first count images in the folder (unsorted names), then opens My Work. */
    private ViewAlbumActivity album(int count) throws Exception {
        // With count 3 this writes c BLUE, a RED and b GREEN, which sort to a, b, c at grid
        // positions 0, 1 and 2.
        for (int i = 0; i < count; i++) {
            jpeg(new File(folder, NAMES[i]), COLORS[i]);
        }
        // Storage permissions are granted before any activity is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Activity first = AppHost.startApp();
        first.findViewById(R.id.btnWork).performClick();
        // When the click first starts an intent that has no component, it is dropped here, because
        // AppHost.next takes the next started intent and requires it to name the album activity.
        if (shadowOf(first).peekNextStartedActivity().getComponent() == null) {
            shadowOf(first).getNextStartedActivity();
        }
        ViewAlbumActivity album = AppHost.next(first, ViewAlbumActivity.class);
        RecyclerView grid = album.findViewById(R.id.image_recyclerview);
        // An empty album counts as loaded when the grid is hidden; otherwise the wait ends once
        // the grid has one child per written file.
        AppHost.idleUntil(() -> grid.getVisibility() == View.GONE || grid.getChildCount() == count, 5000);
        return album;
    }

    private static void touch(RecyclerView grid, int position, boolean longPress) {
        View child = grid.getLayoutManager().findViewByPosition(position);
        // Aims at the centre of the item in the grid's own coordinates, which is what
        // dispatchTouchEvent on the grid expects.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Advancing the clock past the long-press timeout lets the long-press callback run
            // before the finger lifts; a plain tap skips this, so the up follows at once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever click or long-click work the gesture posted, so callers can check the
        // result right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour at the view's centre as the activity's window shows it. */
    private static int shownColour(Activity activity, View v) {
        // Draws the whole window, so the colour is what the user would see after layout, scaling
        // and any overlays.
        Bitmap b = AppHost.draw(activity.getWindow().getDecorView());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // getLocationInWindow gives the view's offset within the decor view, which matches the
        // bitmap's coordinates.
        return b.getPixel(at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
    }

    /**
     * Sums the absolute RGB differences and ignores alpha. For example, RED against (250, 4, 3)
     * gives 5 + 4 + 3 = 12, which passes; anything at 30 or above fails.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 30;
    }

    /** The album's title, whether its delete item shows, and which grid items are highlighted. */
    private static String title(ViewAlbumActivity album) {
        // Pending updates to the title, menu and item backgrounds must be applied before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = album.findViewById(R.id.image_recyclerview);
        // The result reads like " 2 / 4 |true x - x -": the title, then whether the delete item
        // shows, then x for each grid child whose background is not transparent.
        StringBuilder s = new StringBuilder(album.getSupportActionBar().getTitle()).append('|')
                .append(((Toolbar) album.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_delete).isVisible());
        for (int i = 0; i < grid.getChildCount(); i++) {
            s.append(((ColorDrawable) grid.getChildAt(i).getBackground()).getColor() == Color.TRANSPARENT ? " -" : " x");
        }
        return s.toString();
    }

    private static void confirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the button's work, such as deleting the files, before the test checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ImageViewActivity viewer(ViewAlbumActivity album, int position) throws Exception {
        touch(album.findViewById(R.id.image_recyclerview), position, false);
        ImageViewActivity viewer = AppHost.next(album, ImageViewActivity.class);
        // The viewer counts as ready once the page on screen has a drawable.
        AppHost.idleUntil(() -> shown(viewer).getDrawable() != null, 5000);
        return viewer;
    }

    /** The page the viewer shows. */
    private static TouchImageView shown(ImageViewActivity viewer) {
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager also keeps neighbouring pages as children, so the shown page is the one
            // whose left edge equals the scroll offset, not the one at a fixed index.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (TouchImageView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void gridShowsSortedThumbnailsInThreeColumnsAndTapOpensViewer() throws Exception {
        ViewAlbumActivity album = album(4);
        RecyclerView grid = album.findViewById(R.id.image_recyclerview);
        View[] items = new View[4];
        for (int i = 0; i < 4; i++) {
            items[i] = grid.getLayoutManager().findViewByPosition(i);
        }
        // Thumbnails may draw after the grid has its children, so the colours are polled until all
        // four match SORTED.
        AppHost.idleUntil(() -> {
            for (int i = 0; i < 4; i++) {
                if (!near(SORTED[i], shownColour(album, items[i]))) return false;
            }
            return true;
        }, 5000);
        // Items 0 to 2 share one row from left to right and item 3 starts the next row in the
        // first column, which is what three columns give.
        assertEquals(items[0].getTop(), items[2].getTop());
        assertTrue(items[2].getLeft() > items[1].getLeft() && items[1].getLeft() > items[0].getLeft());
        assertEquals(items[0].getLeft(), items[3].getLeft());
        assertTrue(items[3].getTop() > items[0].getTop());

        touch(grid, 2, false);
        ShadowActivity.IntentForResult open = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(ImageViewActivity.class.getName(), open.intent.getComponent().getClassName());
        // The tapped grid position reaches the viewer as mposition, here 2, the image c.jpg.
        assertEquals(2, open.intent.getIntExtra("mposition", -1));
        assertEquals(103, open.requestCode);
    }

    /** Taps the no-image view, picks a magenta photo and lets the crop stand-in return it. */
    private static void pickAndCrop(ViewAlbumActivity album) throws Exception {
        View noImage = album.findViewById(R.id.rel_noimage);
        assertEquals(View.VISIBLE, noImage.getVisibility());
        noImage.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
        // The no-image view starts a content pick under request code 291.
        assertEquals(291, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"), Color.MAGENTA);
        // The pick result carries the magenta photo's file URI, and the album answers it by
        // starting the crop under request code 203.
        shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // A cancelled crop must leave the album open, with the next started activity again the
        // cropper.
        shadowOf(album).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertEquals(CropImageActivity.class.getName(), shadowOf(album).peekNextStartedActivity().getComponent().getClassName());
        assertFalse(album.isFinishing());
        // The cropper is created from the crop request's intent, and its result code and intent go
        // back to the album as that request's result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        shadowOf(album).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void emptyAlbumTapPicksCropsAndOpensEditor() throws Exception {
        ViewAlbumActivity album = album(0);
        pickAndCrop(album);
        Intent edit = shadowOf(album).getNextStartedActivity();
        assertEquals(FlagEditingActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the cropped file through resultUri; its centre pixel must still be the
        // picked magenta.
        Bitmap edited = BitmapFactory.decodeFile(Uri.parse(edit.getStringExtra("resultUri")).getPath());
        assertTrue(near(Color.MAGENTA, edited.getPixel(20, 15)));
        // Once the editor starts, the album closes itself.
        assertTrue(album.isFinishing());
    }

    @Test
    public void longPressSelectsAndDeleteRemovesSelectedFiles() throws Exception {
        ViewAlbumActivity album = album(4);
        RecyclerView grid = album.findViewById(R.id.image_recyclerview);
        // Long-pressing position 0 (a.jpg) starts selection mode, shows a count over the total in
        // the title and reveals delete.
        touch(grid, 0, true);
        assertEquals(" 1 / 4 |true x - - -", title(album));
        // While selecting, a tap adds position 2 (c.jpg) instead of opening the viewer.
        touch(grid, 2, false);
        assertEquals(" 2 / 4 |true x - x -", title(album));
        shadowOf(album).clickMenuItem(R.id.action_delete);
        confirm(DialogInterface.BUTTON_POSITIVE);
        AppHost.idleUntil(() -> grid.getChildCount() == 2, 5000);
        assertFalse(new File(folder, "a.jpg").exists());
        assertFalse(new File(folder, "c.jpg").exists());
        assertTrue(new File(folder, "b.jpg").exists() && new File(folder, "d.jpg").exists());
        // Each deleted path is passed to the media scanner, checked here for c.jpg.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(folder, "c.jpg").getAbsolutePath()));
        // After the delete, selection mode ends: the plain title returns, delete hides and no item
        // stays highlighted.
        assertEquals("Albums|false - -", title(album));
        // The two remaining items are b (GREEN) and d (YELLOW), in that order.
        AppHost.idleUntil(() -> near(Color.GREEN, shownColour(album, grid.getChildAt(0)))
                && near(Color.YELLOW, shownColour(album, grid.getChildAt(1))), 5000);
    }

    @Test
    public void selectionTogglesItsTitleBackLeavesItAndDeletingAllShowsNoImage() throws Exception {
        ViewAlbumActivity album = album(2);
        RecyclerView grid = album.findViewById(R.id.image_recyclerview);
        // Two images give a RED at position 0 and b GREEN at position 1.
        touch(grid, 1, true);
        assertEquals(" 1 / 2 |true - x", title(album));
        touch(grid, 0, false);
        assertEquals(" 2 / 2 |true x x", title(album));
        touch(grid, 1, false);
        assertEquals(" 1 / 2 |true x -", title(album));
        // Deselecting the last selected item leaves selection mode, as the title and hidden delete
        // show.
        touch(grid, 0, false);
        assertEquals("Albums|false - -", title(album));
        // Outside selection mode the same tap opens the viewer again.
        touch(grid, 0, false);
        assertEquals(0, shadowOf(album).getNextStartedActivity().getIntExtra("mposition", -1));

        touch(grid, 0, true);
        // Back in selection mode only clears the selection; the album keeps running.
        album.onBackPressed();
        assertEquals("Albums|false - -", title(album));
        assertFalse(album.isFinishing());

        touch(grid, 0, true);
        touch(grid, 1, false);
        shadowOf(album).clickMenuItem(R.id.action_delete);
        // The negative button cancels the delete, so both files are still there.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, folder.list().length);
        shadowOf(album).clickMenuItem(R.id.action_delete);
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Deleting every image switches the album to its no-image view, and the grid goes GONE.
        AppHost.idleUntil(() -> album.findViewById(R.id.rel_noimage).getVisibility() == View.VISIBLE, 5000);
        assertEquals(0, folder.list().length);
        assertEquals(View.GONE, grid.getVisibility());
        // With nothing selected, back now closes the album.
        album.onBackPressed();
        assertTrue(album.isFinishing());
    }

    @Test
    public void viewerOpensAtTappedImageAndBackLeaves() throws Exception {
        ViewAlbumActivity album = album(3);
        // Three images are a RED, b GREEN and c BLUE, so position 1 opens on GREEN.
        ImageViewActivity viewer = viewer(album, 1);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(3, ((ViewPager) viewer.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertTrue(near(Color.GREEN, shownColour(viewer, shown(viewer))));
        // The toolbar's home item closes the viewer like back does.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
        ImageViewActivity again = viewer(album, 2);
        assertTrue(near(Color.BLUE, shownColour(again, shown(again))));
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void savedImageOpensInViewerFromFrames() throws Exception {
        ViewAlbumActivity album = album(0);
        pickAndCrop(album);
        FlagEditingActivity editor = AppHost.next(album, FlagEditingActivity.class);
        RecyclerView tools = editor.findViewById(R.id.recyclerViewBottom);
        AppHost.idleUntil(() -> {
            // Scrolls on each try, since the tool item may not exist until the list and sticker
            // view are ready; the item is found by id 6.
            tools.scrollToPosition(6);
            return editor.findViewById(R.id.stickerview).getVisibility() == View.VISIBLE && editor.findViewById(6) != null;
        }, 5000);
        editor.findViewById(6).performClick();
        ViewAlbumActivity passing = AppHost.next(editor, ViewAlbumActivity.class);
        // The album started by the editor closes itself and passes the saved image on to the
        // viewer.
        AppHost.idleUntil(passing::isFinishing, 5000);
        ImageViewActivity viewer = AppHost.next(passing, ImageViewActivity.class);
        AppHost.idleUntil(() -> shown(viewer).getDrawable() != null, 5000);
        // The folder was emptied and only the edited image was saved, so it holds exactly one
        // file.
        File saved = folder.listFiles()[0];
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.view_pager)).getAdapter().getCount());
        // The viewer receives that file's path as imgfilePath and pages through just that one
        // image.
        assertEquals(saved.getAbsolutePath(), viewer.getIntent().getStringExtra("imgfilePath"));
        assertTrue(near(Color.MAGENTA, shownColour(viewer, shown(viewer))));
    }

    @Test
    public void viewerMenuSetsWallpaperSharesAndDeletesShownImage() throws Exception {
        ViewAlbumActivity album = album(3);
        ImageViewActivity viewer = viewer(album, 1);
        shadowOf(viewer).clickMenuItem(R.id.set_wallpaper);
        confirm(DialogInterface.BUTTON_POSITIVE);
        // The confirmed wallpaper is the shown image, b.jpg, which is GREEN.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(near(Color.GREEN, wallpaper.getPixel(20, 15)));

        shadowOf(viewer).clickMenuItem(R.id.share_app);
        // Sharing offers the shown image through the app's FileProvider; reading that stream must
        // give GREEN again.
        Uri stream = AppHost.sharedStream(viewer);
        assertTrue(near(Color.GREEN, BitmapFactory.decodeStream(viewer.getContentResolver().openInputStream(stream)).getPixel(20, 15)));

        shadowOf(viewer).clickMenuItem(R.id.delete);
        confirm(DialogInterface.BUTTON_POSITIVE);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        // Deleting b.jpg drops the pager to two pages while the viewer stays open.
        AppHost.idleUntil(() -> pager.getAdapter().getCount() == 2, 5000);
        assertFalse(new File(folder, "b.jpg").exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(folder, "b.jpg").getAbsolutePath()));
        // The page now shown is c.jpg (BLUE), the image that followed the deleted one.
        AppHost.idleUntil(() -> shown(viewer).getDrawable() != null && near(Color.BLUE, shownColour(viewer, shown(viewer))), 5000);
        assertFalse(viewer.isFinishing());
        RecyclerView grid = album.findViewById(R.id.image_recyclerview);
        // The album behind the viewer also reloads to two items.
        AppHost.idleUntil(() -> grid.getChildCount() == 2, 5000);
    }

    @Test
    public void deletingLastImageInViewerReturns103AndAlbumShowsNoImage() throws Exception {
        ViewAlbumActivity album = album(1);
        ImageViewActivity viewer = viewer(album, 0);
        shadowOf(viewer).clickMenuItem(R.id.delete);
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Deleting the only image closes the viewer by itself.
        AppHost.idleUntil(viewer::isFinishing, 5000);
        assertEquals(0, folder.list().length);
        assertEquals(103, shadowOf(viewer).getResultCode());
        // The viewer's result is handed to the album as Android would deliver it, and the album
        // then switches to its no-image view.
        shadowOf(album).receiveResult(viewer.getIntent(), shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertEquals(View.VISIBLE, album.findViewById(R.id.rel_noimage).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.image_recyclerview).getVisibility());
    }

    /**
     * Builds one event from x, y pairs, giving pointer i the id i; four floats make two pointers.
     * Pressure, size and precision are 1, and the other fields are 0.
     */
    private static MotionEvent event(long down, long at, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, at, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void drag(View target, float fromX, float toX, float y) {
        long down = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(event(down, down, MotionEvent.ACTION_DOWN, fromX, y));
        for (int i = 1; i <= 10; i++) {
            // Ten moves spread evenly over the distance, 10 ms apart; from cx + 100 to cx - 100
            // each step is -20 px.
            target.dispatchTouchEvent(event(down, down + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y));
        }
        target.dispatchTouchEvent(event(down, down + 110, MotionEvent.ACTION_UP, toX, y));
    }

    /**
     * Returns the nine matrix values; scale and translation are read through the Matrix index
     * constants.
     */
    private static float[] matrix(TouchImageView page) {
        float[] v = new float[9];
        page.getImageMatrix().getValues(v);
        return v;
    }

    @Test
    public void pinchZoomsAndZoomedImagePansBeforePageTurns() throws Exception {
        ImageViewActivity viewer = viewer(album(2), 0);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        TouchImageView page = shown(viewer);
        float fit = matrix(page)[Matrix.MSCALE_X];
        float cx = page.getWidth() / 2f, cy = page.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(event(down, down, MotionEvent.ACTION_DOWN, cx - 60, cy - 60));
        // Setting index 1 in the pointer-index bits marks the second finger going down; the
        // fingers start 120 px apart on each axis.
        page.dispatchTouchEvent(event(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 60, cy - 60, cx + 60, cy + 60));
        for (int i = 1; i <= 5; i++) {
            // The spread grows by 20 px per step, from 80 up to 160 on each side of the centre.
            float d = 60 + 20 * i;
            page.dispatchTouchEvent(event(down, down + 10 + 10 * i, MotionEvent.ACTION_MOVE, cx - d, cy - d, cx + d, cy + d));
        }
        // The second finger lifts at 160 px from the centre, about 2.7 times the starting spread,
        // which is why the scale must be above 1.5 times the fit scale.
        page.dispatchTouchEvent(event(down, down + 80, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 160, cy - 160, cx + 160, cy + 160));
        page.dispatchTouchEvent(event(down, down + 90, MotionEvent.ACTION_UP, cx - 160, cy - 160));
        float zoomed = matrix(page)[Matrix.MSCALE_X];
        assertTrue(zoomed > fit * 1.5f);

        drag(pager, cx + 100, cx - 100, cy);
        assertEquals(0, pager.getCurrentItem());
        // The first drag moves the zoomed image, not the pager. It stops with the image's right
        // edge on the view's right edge: the 40 px picture is 40 * zoomed wide, so the x offset is
        // width minus that.
        assertEquals(page.getWidth() - 40 * zoomed, matrix(page)[Matrix.MTRANS_X], 0.5f);
        drag(pager, cx + 100, cx - 100, cy);
        // Once the image is already at its edge, the same drag turns to page 1.
        assertEquals(1, pager.getCurrentItem());
    }
}
