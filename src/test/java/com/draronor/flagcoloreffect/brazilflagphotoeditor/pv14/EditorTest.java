/*
 * Drives the flag editor end to end. Each test starts the app, grants storage and camera
 * permissions, and opens FlagEditingActivity from the Start button. The bottom bar is then used by
 * adapter position: 0 gallery, 1 camera, 2 flag list, 3 tune, 4 effects, 5 text, 6 save, 7 share,
 * 8 wallpaper, 9 album. Photos are fed in by answering the gallery or camera intent with a
 * generated one-colour PNG and replaying a real crop activity's result. Most checks compare pixels
 * of the bitmap in myTouchView1 within a per-channel tolerance.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.activity.*;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.apphub.*;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.d.FlagAssets;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.sticker.StickerView;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.AssetLists;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * Colours are ARGB ints; WHITE is -1, i.e. 0xffffffff.
     */
    private static final int GREY = 0xff808080, RED = 0xffff0000, BLUE = 0xff0000ff, BLACK = 0xff000000, WHITE = -1,
            GONE = View.GONE, SHOWN = View.VISIBLE, DOWN = MotionEvent.ACTION_DOWN;
    private static final String NO_FLAG = "Please select a flag first";
    private static final Bitmap.Config ARGB = Bitmap.Config.ARGB_8888;
    /**
     * The editor under test. It is reassigned when a test recreates the activity or the album
     * opens a new one, so every helper acts on the current instance.
     */
    private FlagEditingActivity ed;
    /**
     * Set by addQuadFlag, which inserts it at index 0 of the shared FlagAssets.bitmaps list. It is
     * removed after each test so that other tests' flag indices do not shift.
     */
    private Bitmap quad;

    /**
     * Lets helper actions throw checked exceptions, which Runnable does not allow.
     */
    interface Act {
        void run() throws Exception;
    }

    @After
    public void dropQuad() {
        if (quad != null) FlagAssets.bitmaps.remove(quad);
    }

    private void open() throws Exception {
        Activity first = AppHost.startApp();
        shadowOf(first.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Start is pressed only after a log entry appears under this tag, waiting at most 5 s.
        AppHost.idleUntil(() -> !ShadowLog.getLogsForTag("~~~~~~~~ ListFrames").isEmpty(), 5000);
        first.findViewById(R.id.btnStart).performClick();
        ed = AppHost.next(first, FlagEditingActivity.class);
    }

    private void openWithPhoto() throws Exception {
        open();
        // Picks a grey photo through tool 0 and returns once the photo view holds the new bitmap.
        await(() -> gallery(tool(0), GREY));
    }

    /**
     * Returns the chosen flag's top-left pixel, which tests use as the expected flag colour. Flag
     * 0 is the quad flag when addQuadFlag ran first.
     */
    private int openWithFlag(int flag) throws Exception {
        openWithPhoto();
        tool(2);
        flag(flag);
        return FlagAssets.bitmaps.get(flag).getPixel(0, 0);
    }

    private static File write(File f, int color) throws Exception {
        // Every generated picture is 200x100 and one colour, so a shown width of 200 and the
        // middle pixel identify it.
        Bitmap b = Bitmap.createBitmap(200, 100, ARGB);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static Intent started(Activity a, String what) {
        Intent i;
        // Drains the started-activity queue until an intent matches by action or by component
        // class name. Intents before the match are discarded, and running out of intents throws.
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError("not started: " + what);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scrolls so the holder for pos is bound, clicks it and idles. It returns ed so that a pick
     * can be chained, as in started(tool(0), ...).
     */
    private Activity tool(int pos) throws Exception {
        RecyclerView bar = ed.findViewById(R.id.recyclerViewBottom);
        bar.scrollToPosition(pos);
        AppHost.idleUntil(() -> bar.findViewHolderForAdapterPosition(pos) != null, 3000);
        bar.findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle();
        return ed;
    }

    private static void gallery(Activity a, int color) throws Exception {
        Intent g = started(a, Intent.ACTION_GET_CONTENT);
        File f = write(new File(a.getCacheDir(), "in" + color + ".png"), color);
        // Answers the gallery intent with a file URI; the editor is then expected to start the
        // crop activity, which crop completes.
        shadowOf(a).receiveResult(g, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        crop(a);
    }

    private static void crop(Activity a) throws Exception {
        idle();
        Intent c = started(a, CropImageActivity.class.getName());
        // The crop activity is actually run with the editor's intent, and its result code and data
        // are passed back to the caller, as the system would do.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, c).setup().get();
        shadowOf(a).receiveResult(c, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private Bitmap shown() {
        Drawable d = ((ImageView) ed.findViewById(R.id.myTouchView1)).getDrawable();
        // Null before any photo has been set.
        return d == null ? null : ((BitmapDrawable) d).getBitmap();
    }

    /** Runs the action and waits until the photo view shows a new bitmap. */
    private void await(Act act) throws Exception {
        Bitmap before = shown();
        act.run();
        // Compared by reference: the action counts as finished when the view holds a different
        // Bitmap object, even if its pixels are the same. Waits at most 5 s.
        AppHost.idleUntil(() -> shown() != before, 5000);
    }

    private void click(int id) throws Exception {
        await(() -> ed.findViewById(id).performClick());
    }

    private void flag(int pos) throws Exception {
        RecyclerView rv = rv(R.id.recyclerViewFlag);
        AppHost.idleUntil(() -> rv.findViewHolderForAdapterPosition(pos) != null, 3000);
        // The click goes to the item's first child, not to the item view itself.
        await(() -> ((ViewGroup) rv.findViewHolderForAdapterPosition(pos).itemView).getChildAt(0).performClick());
    }

    private RecyclerView rv(int id) {
        return ed.findViewById(id);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void tap(RecyclerView rv, int pos) throws Exception {
        if (rv.findViewHolderForAdapterPosition(pos) == null) rv.scrollToPosition(pos);
        AppHost.idleUntil(() -> rv.findViewHolderForAdapterPosition(pos) != null, 3000);
        View c = rv.findViewHolderForAdapterPosition(pos).itemView;
        // The tap is sent through the RecyclerView's own touch handling at the item's centre
        // rather than through performClick, so item touch listeners receive the events.
        for (int a : new int[]{DOWN, MotionEvent.ACTION_UP}) touch(rv, a, (c.getLeft() + c.getRight()) / 2f, (c.getTop() + c.getBottom()) / 2f);
        idle();
    }

    private void release(int id, int value) throws Exception {
        SeekBar s = ed.findViewById(id);
        s.setProgress(value);
        // setProgress alone is not a release. The listener is read from the SeekBar's private
        // field and its start and stop tracking methods are called, so code that reacts on release
        // runs.
        SeekBar.OnSeekBarChangeListener l = ReflectionHelpers.getField(s, "mOnSeekBarChangeListener");
        await(() -> {
            l.onStartTrackingTouch(s);
            l.onStopTrackingTouch(s);
        });
    }

    private void vis(int visibility, int... ids) {
        for (int id : ids) assertEquals(visibility, ed.findViewById(id).getVisibility());
    }

    private static boolean close(int a, int b) {
        // Checks all four bytes, alpha included, with a tolerance of 16. For example, 0xff808080
        // against 0xff8f8080 differs by 15 in red and passes; against 0xff918080 it differs by 17
        // and fails.
        for (int s = 0; s < 32; s += 8) if (Math.abs((a >> s & 255) - (b >> s & 255)) > 16) return false;
        return true;
    }

    private static void near(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual), close(expected, actual));
    }

    private static int mid(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Samples the centre of each quarter of a 200x100 bitmap, in order: top-left, top-right,
     * bottom-left, bottom-right.
     */
    private void quads(int tl, int tr, int bl, int br) {
        Bitmap b = shown();
        near(tl, b.getPixel(50, 25));
        near(tr, b.getPixel(150, 25));
        near(bl, b.getPixel(50, 75));
        near(br, b.getPixel(150, 75));
    }

    /** Lists first a flag whose quarters differ, so that flips show. */
    private void addQuadFlag() {
        quad = Bitmap.createBitmap(40, 40, ARGB);
        int[] c = {RED, BLUE, BLACK, WHITE};
        // The index (y/20)*2 + x/20 picks the quarter. For example, pixel (30, 5) gives 0*2+1 = 1,
        // BLUE at top-right, and (5, 30) gives 2, BLACK at bottom-left.
        for (int y = 0; y < 40; y++) for (int x = 0; x < 40; x++) quad.setPixel(x, y, c[(y / 20) * 2 + x / 20]);
        FlagAssets.bitmaps.add(0, quad);
    }

    /** The first pixel of the colour in the drawn view, row by row, or null. */
    private static int[] spot(View v, int color) {
        Bitmap b = AppHost.draw(v);
        // Scans row by row, so the match returned is the topmost, then leftmost; the drag test
        // compares this point before and after a move.
        for (int y = 0; y < b.getHeight(); y++) for (int x = 0; x < b.getWidth(); x++) if (close(color, b.getPixel(x, y))) return new int[]{x, y};
        return null;
    }

    private TextFragment text(String typed) throws Exception {
        tool(5);
        idle();
        // The text is set directly on TextFragment's static text view rather than typed through a
        // keyboard.
        TextFragment.textView.setText(typed);
        return (TextFragment) ed.getSupportFragmentManager().findFragmentById(R.id.txt_fragment);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String config() {
        // Reads the editor's private FILTER_CONFIG field; an empty string means no filter.
        return ReflectionHelpers.getField(ed, "FILTER_CONFIG");
    }

    // Job 1: the no-image view's tap opens the gallery, then the crop, and the photo shows.
    @Test
    public void noImageTapPicksCropsAndShowsPhoto() throws Exception {
        open();
        // The no-image placeholder is visible and the sticker layer invisible until a photo
        // arrives.
        vis(SHOWN, R.id.rel_noimage);
        vis(View.INVISIBLE, R.id.stickerview);
        ed.findViewById(R.id.rel_noimage).performClick();
        await(() -> gallery(ed, 0xff3060c0));
        vis(GONE, R.id.rel_noimage);
        vis(SHOWN, R.id.stickerview, R.id.imglayoutOpacity);
        // A width of 200 shows the picked picture came through the crop at its own size.
        assertEquals(200, shown().getWidth());
        near(0xff3060c0, mid(shown()));
    }

    // Camera route; a new photo drops flag and stickers; a cancelled pick or crop changes nothing;
    // a photo taken while the editor was recreated still arrives.
    @Test
    public void cameraPhotoResetsEditsAndCancelsAreIgnored() throws Exception {
        openWithFlag(1);
        // Adds a text sticker "A", whose black pixels in the sticker layer show below whether
        // stickers survive a new photo.
        text("A").getView().findViewById(R.id.btn_done).performClick();
        StickerView sv = ed.findViewById(R.id.stickerview);
        assertNotNull(spot(sv, BLACK));
        tool(1);
        Intent cam = started(ed, MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera intent carries the output file URI. The test writes the photo to that file
        // itself and then answers RESULT_OK with no data.
        write(new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xffc03020);
        await(() -> {
            shadowOf(ed).receiveResult(cam, Activity.RESULT_OK, null);
            crop(ed);
        });
        near(0xffc03020, mid(shown()));
        assertNull(spot(sv, BLACK));
        tool(3);
        // The new photo dropped the flag, so Tune answers with the no-flag toast.
        assertEquals(NO_FLAG, toast());
        Bitmap before = shown();
        shadowOf(ed).receiveResult(started(tool(0), Intent.ACTION_GET_CONTENT), Activity.RESULT_CANCELED, null);
        idle();
        // A cancelled gallery pick must not start the crop activity.
        assertNull(shadowOf(ed).getNextStartedActivity());
        shadowOf(ed).receiveResult(started(tool(0), Intent.ACTION_GET_CONTENT), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(write(new File(ed.getCacheDir(), "x.png"), BLUE))));
        idle();
        shadowOf(ed).receiveResult(started(ed, CropImageActivity.class.getName()), Activity.RESULT_CANCELED, null);
        idle();
        // A cancelled crop leaves the very same bitmap object shown.
        assertSame(before, shown());
        click(R.id.flag_imageView);
        near(0xffc03020, mid(shown()));
        tool(1);
        Intent again = started(ed, MediaStore.ACTION_IMAGE_CAPTURE);
        write(new File(((Uri) again.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), BLUE);
        Bundle state = new Bundle();
        // Saves state while a camera shot is pending and rebuilds the activity from that state.
        // The old intent is then answered on the new instance, and the photo must still arrive.
        ReflectionHelpers.callInstanceMethod(ed, "onSaveInstanceState", ReflectionHelpers.ClassParameter.from(Bundle.class, state));
        ed = Robolectric.buildActivity(FlagEditingActivity.class, ed.getIntent()).setup(state).get();
        await(() -> {
            shadowOf(ed).receiveResult(again, Activity.RESULT_OK, null);
            crop(ed);
        });
        near(BLUE, mid(shown()));
    }

    // Job 2: Flag needs a photo; a flag is overlaid over the whole photo; the thumbnail button removes it.
    @Test
    public void flagOverlaysPhotoAndThumbnailRemovesIt() throws Exception {
        open();
        tool(2);
        assertEquals("Pl's Select Image .", toast());
        await(() -> gallery(tool(0), GREY));
        tool(2);
        vis(SHOWN, R.id.layout_flag);
        // The flag list has one entry per bitmap in FlagAssets.bitmaps.
        assertEquals(FlagAssets.bitmaps.size(), rv(R.id.recyclerViewFlag).getAdapter().getItemCount());
        flag(1);
        int yellow = FlagAssets.bitmaps.get(1).getPixel(0, 0);
        assertEquals(200, shown().getWidth());
        // Opposite corners both in the flag's colour show the flag covers the whole photo.
        near(yellow, shown().getPixel(0, 0));
        near(yellow, shown().getPixel(199, 99));
        click(R.id.flag_imageView);
        near(GREY, mid(shown()));
        vis(SHOWN, R.id.layout_flag);
        // After the flag is removed, the flag list stays open and the opacity panel is hidden.
        vis(GONE, R.id.layopacity);
    }

    // Job 3: the photo slider dims the photo under the flag; the flag slider sets the flag's opacity.
    @Test
    public void opacitySlidersDimPhotoAndFlag() throws Exception {
        int green = openWithFlag(0);
        near(green, mid(shown()));
        release(R.id.seekImgOpacity, 0);
        // With the photo slider at 0, the middle turns black even though a flag is set.
        near(BLACK, mid(shown()));
        release(R.id.seekImgOpacity, 250);
        release(R.id.flag_effect_Opacity, 0);
        near(GREY, mid(shown()));
        release(R.id.flag_effect_Opacity, 125);
        int half = BLACK;
        // Expected blend at flag progress 125, with the photo slider back at 250: each colour byte
        // is the mean of grey and the flag's byte, and alpha is taken from BLACK. For example,
        // bytes 0x80 and 0xc0 give 0xa0.
        for (int s = 0; s < 24; s += 8) half |= ((GREY >> s & 255) + (green >> s & 255)) / 2 << s;
        near(half, mid(shown()));
    }

    // Job 4: Tune is refused without a flag; a flip and a released brightness slider change the flag.
    @Test
    public void tuneFlipsAndBrightensFlag() throws Exception {
        addQuadFlag();
        openWithPhoto();
        tool(3);
        assertEquals(NO_FLAG, toast());
        // Without a flag, Tune opens no panel.
        vis(GONE, R.id.flag_style_container);
        tool(2);
        flag(0);
        tool(3);
        vis(SHOWN, R.id.flag_style_container);
        quads(RED, BLUE, BLACK, WHITE);
        click(R.id.button_flip_horizontal);
        // A horizontal flip swaps the left and right quarters.
        quads(BLUE, RED, WHITE, BLACK);
        click(R.id.txt_brightness);
        vis(SHOWN, R.id.laytuneopacity);
        release(R.id.tuneOpacity, 100);
        quads(0xff6969ff, 0xffff6969, WHITE, 0xff696969);
        // A fresh editor has no flag, so Tune is refused again there.
        open();
        tool(3);
        vis(GONE, R.id.flag_style_container);
    }

    // Flip cache: a flip starts from the last one; saturation and contrast 0 count as 1; a new flag is unflipped.
    @Test
    public void flipsCompoundAndNeutralTuneValues() throws Exception {
        addQuadFlag();
        openWithFlag(0);
        tool(3);
        click(R.id.button_flip_horizontal);
        // Tapping the label flips again, starting from the flipped flag, so the original layout
        // returns.
        click(R.id.txt_flip_horizontal);
        quads(RED, BLUE, BLACK, WHITE);
        click(R.id.button_flip_vertical);
        click(R.id.button_flip_horizontal);
        // A vertical flip followed by a horizontal one turns the flag by half a turn, so each
        // quarter moves to its opposite corner.
        quads(WHITE, BLACK, BLUE, RED);
        click(R.id.button_saturation);
        release(R.id.tuneOpacity, 0);
        // Saturation at 0 is treated as neutral, so the colours stay unchanged.
        quads(WHITE, BLACK, BLUE, RED);
        click(R.id.button_contrast);
        release(R.id.tuneOpacity, 0);
        quads(WHITE, BLACK, BLUE, RED);
        tool(2);
        flag(0);
        // Picking the flag again shows it unflipped.
        quads(RED, BLUE, BLACK, WHITE);
    }

    // Job 5: effect groups with thumbnails; a sub-effect sets its config and re-blends under the flag; group 0 clears.
    @Test
    public void effectsRenderAndReblendUnderFlag() throws Exception {
        int green = openWithFlag(0);
        tool(4);
        vis(SHOWN, R.id.layout_effect);
        View item = rv(R.id.recyclerViewEffect).findViewHolderForAdapterPosition(1).itemView;
        ImageView thumb = (ImageView) ((ViewGroup) item).getChildAt(0);
        AppHost.idleUntil(() -> thumb.getDrawable() instanceof BitmapDrawable, 3000);
        // The thumbnail at position 1 is rendered from the grey photo and labelled "Bright".
        near(GREY, mid(((BitmapDrawable) thumb.getDrawable()).getBitmap()));
        assertEquals("Bright", ((TextView) item.findViewById(R.id.txt_text)).getText().toString());
        tap(rv(R.id.recyclerViewEffect), 2);
        vis(SHOWN, R.id.layout_effect_sub);
        // Choosing a group replaces the group list with its sub-effect list.
        vis(GONE, R.id.layout_effect);
        await(() -> tap(rv(R.id.recyclerViewEffectSub), 1));
        assertEquals("@adjust saturation 0", config());
        vis(SHOWN, R.id.layopacity);
        // The seek bar shown with a filter reads 125 after a sub-effect is chosen. The middle
        // still shows the flag colour because the effect is applied under the flag.
        assertEquals(125, ((SeekBar) ed.findViewById(R.id.flag_effect_Opacity)).getProgress());
        near(green, mid(shown()));
        ed.onBackPressed();
        await(() -> tap(rv(R.id.recyclerViewEffect), 0));
        // Group 0 clears the filter and hides the slider.
        assertEquals("", config());
        vis(GONE, R.id.layopacity);
        near(green, mid(shown()));
    }

    // Effect index mapping: group g opens sub-list g - 1, sub 0 means no filter; the slider is filter strength.
    @Test
    public void effectGroupsMapToTheirConfigs() throws Exception {
        int green = openWithFlag(0);
        tool(4);
        tap(rv(R.id.recyclerViewEffect), 1);
        await(() -> tap(rv(R.id.recyclerViewEffectSub), 3));
        // Group 1, sub-effect 3, sets this brightness config.
        assertEquals("@adjust brightness 0.35", config());
        release(R.id.flag_effect_Opacity, 0);
        // With the filter slider at 0, the flag colour still shows in the middle.
        near(green, mid(shown()));
        await(() -> tap(rv(R.id.recyclerViewEffectSub), 0));
        assertEquals("", config());
        vis(GONE, R.id.layopacity);
        ed.onBackPressed();
        tap(rv(R.id.recyclerViewEffect), 3);
        await(() -> tap(rv(R.id.recyclerViewEffectSub), 4));
        // Group 3, sub-effect 4, sets this contrast config.
        assertEquals("@adjust contrast 2", config());
    }

    private RecyclerView page(TextFragment tf, int button, Class<?> type) {
        tf.getView().findViewById(button).performClick();
        idle();
        // Returns the font list of the first child fragment of the given type, or null if none is
        // attached.
        for (Fragment f : tf.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView().findViewById(R.id.recyclerViewFont);
        return null;
    }

    // Job 6: typed text with a font and a pattern fill becomes a sticker that moves with a drag.
    @Test
    public void textBecomesMovableSticker() throws Exception {
        openWithFlag(0);
        TextFragment tf = text("Hi");
        assertTrue(tf.isVisible());
        for (int id : new int[]{R.id.btn_keyboard, R.id.btn_font, R.id.btn_pattern, R.id.btn_done}) {
            // Each button label must fit on a single line.
            assertEquals(1, ((TextView) tf.getView().findViewById(id)).getLineCount());
        }
        tap(page(tf, R.id.btn_font, FontFragment.class), 3);
        // Font 3 in the list is italic.
        assertTrue(TextFragment.textView.getTypeface().isItalic());
        tap(page(tf, R.id.btn_pattern, ShaderFragment.class), 0);
        AppHost.idleUntil(() -> TextFragment.textView.getPaint().getShader() != null, 5000);
        tf.getView().findViewById(R.id.btn_done).performClick();
        idle();
        assertNull(ed.getSupportFragmentManager().findFragmentById(R.id.txt_fragment));
        StickerView sv = ed.findViewById(R.id.stickerview);
        // The first pattern's path is cut after its first 22 characters so it can be opened
        // through AssetManager. The sticker's fill colour is taken from the image's top-left
        // pixel.
        int fill = BitmapFactory.decodeStream(ed.getAssets().open(AssetLists.getPatternPaths().get(0).substring(22))).getPixel(0, 0);
        int[] at = spot(sv, fill);
        float x = sv.getWidth() / 2f, y = sv.getHeight() / 2f;
        touch(sv, DOWN, x, y);
        touch(sv, MotionEvent.ACTION_MOVE, x + 40, y - 30);
        touch(sv, MotionEvent.ACTION_UP, x + 40, y - 30);
        // A drag of 40 right and 30 up moves the first fill-coloured pixel by exactly that offset.
        assertArrayEquals(new int[]{at[0] + 40, at[1] - 30}, spot(sv, fill));
    }

    // Job 7: Save writes the flagged photo as a .jpg and opens the album, which passes to the viewer;
    // with no folder to save in, it opens nothing.
    @Test
    public void saveWritesJpegAndShowsItInViewer() throws Exception {
        int green = openWithFlag(0);
        File files = ed.getFilesDir(), kept = new File(files + ".kept");
        // Replaces the files directory with a plain file so there is no folder to save into; Save
        // must then start nothing. The directory is restored before the real save.
        assertTrue(files.renameTo(kept) && files.createNewFile());
        tool(6);
        assertNull(shadowOf(ed).getNextStartedActivity());
        assertTrue(files.delete() && kept.renameTo(files));
        tool(6);
        assertEquals("Image Saved Successfully", toast());
        // Peeked rather than taken, so AppHost.next can still take this intent below.
        Intent album = shadowOf(ed).peekNextStartedActivity();
        assertTrue(album.getBooleanExtra("fromFrames", false));
        String path = album.getStringExtra("imgfilePath");
        assertTrue(path.endsWith(".jpg"));
        near(green, mid(BitmapFactory.decodeFile(path)));
        Activity a = AppHost.next(ed, ViewAlbumActivity.class);
        // The album finishes itself and passes on to the image viewer.
        AppHost.idleUntil(a::isFinishing, 3000);
        ImageView page = AppHost.next(a, ImageViewActivity.class).findViewById(R.id.imageView);
        // ViewAlbumActivity lists the saved path first in its static imagePaths list.
        assertEquals(path, ViewAlbumActivity.imagePaths.get(0));
        AppHost.idleUntil(() -> page.getDrawable() instanceof BitmapDrawable, 5000);
        near(green, mid(((BitmapDrawable) page.getDrawable()).getBitmap()));
    }

    // Job 8: Share saves, then offers the saved file through the app's FileProvider, also on API 24.
    @Test
    public void shareOffersSavedFileThroughProvider() throws Exception {
        openWithPhoto();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 24 only while the share tool runs and is restored in finally, so
        // later code sees the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
        try {
            tool(7);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Uri uri = AppHost.sharedStream(ed);
        // The shared URI is readable through the content resolver and decodes to the grey photo.
        near(GREY, mid(BitmapFactory.decodeStream(ed.getContentResolver().openInputStream(uri))));
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    // Job 9: Wallpaper asks; No dismisses; Yes saves and sets the saved image.
    @Test
    public void wallpaperAsksAndYesSetsSavedImage() throws Exception {
        int green = openWithFlag(0);
        ShadowWallpaperManager wall = shadowOf(WallpaperManager.getInstance(ed));
        tool(8);
        // The negative button dismisses the question without setting a wallpaper.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(wall.getBitmap(WallpaperManager.FLAG_SYSTEM));
        tool(8);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Wallpaper set successfully", toast());
        near(green, mid(wall.getBitmap(WallpaperManager.FLAG_SYSTEM)));
    }

    // Job 10: Album opens the album; a photo picked there opens the editor with it (resultUri).
    @Test
    public void albumOpensAndItsPhotoOpensEditor() throws Exception {
        openWithPhoto();
        tool(9);
        Activity album = AppHost.next(ed, ViewAlbumActivity.class);
        // The album's no-image view is tapped after it appears; it starts the same
        // gallery-and-crop route as the editor.
        AppHost.idleUntil(() -> album.findViewById(R.id.rel_noimage).getVisibility() == SHOWN, 3000);
        album.findViewById(R.id.rel_noimage).performClick();
        gallery(album, 0xffe0a040);
        ed = AppHost.next(album, FlagEditingActivity.class);
        // The picked photo reaches the new editor as a file URI string in the resultUri extra.
        assertTrue(ed.getIntent().getStringExtra("resultUri").startsWith("file:"));
        AppHost.idleUntil(() -> shown() != null, 5000);
        near(0xffe0a040, mid(shown()));
        vis(GONE, R.id.rel_noimage);
    }

    // Back's order: sub-effects to effects, effect/flag list, tune panel, text fragment, then the quit question.
    @Test
    public void backClosesInnermostPanelThenAsksToQuit() throws Exception {
        openWithFlag(0);
        tool(4);
        tap(rv(R.id.recyclerViewEffect), 1);
        ed.onBackPressed();
        vis(SHOWN, R.id.layout_effect);
        vis(GONE, R.id.layout_effect_sub);
        ed.onBackPressed();
        vis(GONE, R.id.layout_effect);
        tool(2);
        ed.onBackPressed();
        vis(GONE, R.id.layout_flag);
        tool(3);
        ed.onBackPressed();
        vis(GONE, R.id.flag_style_container);
        text("");
        ed.onBackPressed();
        idle();
        // Back closes the text fragment first and opens no dialog yet.
        assertNull(ed.getSupportFragmentManager().findFragmentById(R.id.txt_fragment));
        assertNull(ShadowDialog.getLatestDialog());
        ed.onBackPressed();
        // Back on the bare editor only asks the question; the activity finishes only after the
        // positive answer.
        assertFalse(ed.isFinishing());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ed.isFinishing());
    }
}
