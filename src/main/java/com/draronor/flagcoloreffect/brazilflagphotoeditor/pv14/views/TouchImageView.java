package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose image can be zoomed with two fingers and panned with one. The image is fitted
 * and centred whenever the view gets its size or a new image, and zoom stays between that fit and
 * MAX_ZOOM times it. A zoomed image never leaves a gap at an edge it could cover.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final PointF lastTouch = new PointF();
    private ScaleGestureDetector scaleDetector;
    /**
     * Matrix scale at which the whole image fits the view.
     */
    private float fitScale = 1f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float target = Math.max(fitScale, Math.min(current * detector.getScaleFactor(), fitScale * MAX_ZOOM));
                matrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Whether the zoomed image can still move to show more of itself: direction < 0 asks about
     * the left side, direction > 0 about the right side, as View.canScrollHorizontally does.
     */
    public boolean canScrollImageHorizontally(int direction) {
        Drawable drawable = getDrawable();
        if (drawable == null || direction == 0) {
            return false;
        }
        matrix.getValues(values);
        float left = values[Matrix.MTRANS_X];
        float right = left + drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        return direction < 0 ? left < -1f : right > getWidth() + 1f;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Go on from the finger that stays down, so the image does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastTouch.set(event.getX(remaining), event.getY(remaining));
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    applyMatrix();
                }
                lastTouch.set(event.getX(), event.getY());
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Scales the image to fit inside the view and centres it. Does nothing until both the view
     * size and the image size are known (also while the ImageView constructor sets an image).
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        fitScale = Math.min(getWidth() / imageWidth, getHeight() / imageHeight);
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - imageWidth * fitScale) / 2f, (getHeight() - imageHeight * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    private float currentScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the image in bounds, then shows the matrix: an axis smaller than the view is centred,
     * a larger one may not uncover a gap at either edge.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float dx = boundsCorrection(values[Matrix.MTRANS_X], getWidth(), drawable.getIntrinsicWidth() * scale);
        float dy = boundsCorrection(values[Matrix.MTRANS_Y], getHeight(), drawable.getIntrinsicHeight() * scale);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private static float boundsCorrection(float offset, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2f - offset;
        }
        if (offset > 0) {
            return -offset;
        }
        if (offset < viewSize - contentSize) {
            return viewSize - contentSize - offset;
        }
        return 0f;
    }
}
