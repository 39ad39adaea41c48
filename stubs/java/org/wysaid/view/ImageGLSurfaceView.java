// Stand-in for the wysaid GL filter view: a plain View with no GL renderer. Filter configs and
// intensities are accepted but not applied, so the bitmap handed back is the one last set.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

public class ImageGLSurfaceView extends View {

    public enum DisplayMode {
        DISPLAY_SCALE_TO_FILL,
        DISPLAY_ASPECT_FILL,
        DISPLAY_ASPECT_FIT
    }

    // Called when the view's surface is ready, which here is when the view is attached.
    public interface b_2 {
        void a();
    }

    // Receives the rendered result.
    public interface c_2 {
        void a(Bitmap bmp);
    }

    private Bitmap bitmap;
    private b_2 surfaceCreatedCallback;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    // No renderer: the config is not applied.
    public void setFilterWithConfig(String config) {
    }

    // No renderer: the intensity is not applied.
    public void setFilterIntensity(float intensity) {
    }

    // Nothing is drawn, so the mode has no effect.
    public void setDisplayMode(DisplayMode mode) {
    }

    public void setSurfaceCreatedCallback(b_2 callback) {
        surfaceCreatedCallback = callback;
        if (callback != null && isAttachedToWindow()) {
            callback.a();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceCreatedCallback != null) {
            surfaceCreatedCallback.a();
        }
    }

    // Hands back a copy of the bitmap last set (unfiltered), or null when none was set. A copy,
    // like a rendered result, so the caller may keep or recycle it.
    public void a(c_2 callback) {
        callback.a(bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true));
    }
}
