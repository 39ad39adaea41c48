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
    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    // Receives the rendered result.
    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    private Bitmap bitmap;
    private OnSurfaceCreatedCallback surfaceCreatedCallback;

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

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
        if (callback != null && isAttachedToWindow()) {
            callback.surfaceCreated();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceCreatedCallback != null) {
            surfaceCreatedCallback.surfaceCreated();
        }
    }

    // Hands back a copy of the bitmap last set (unfiltered), or null when none was set. A copy,
    // like a rendered result, so the caller may keep or recycle it.
    public void getResultBitmap(QueryResultBitmapCallback callback) {
        callback.get(bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true));
    }
}
