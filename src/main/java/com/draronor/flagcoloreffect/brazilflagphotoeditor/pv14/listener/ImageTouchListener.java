package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.listener;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.sticker.StickerView;

/**
 * Moves the touched view with one finger and, with two, scales and optionally rotates it, through
 * the view's translation, scale and rotation. The pivot is left as it is; the translation is
 * adjusted so the view follows the fingers around any pivot. Touches are tracked in the parent's
 * coordinates, which do not move with the view. A touch that starts on the view clears the
 * sticker view's handling sticker.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 10f;

    private final boolean rotateEnabled;
    private final boolean translateEnabled;
    private final boolean scaleEnabled;
    private final StickerView stickerView;

    /**
     * Previous finger positions in parent coordinates (x0, y0, x1, y1) and how many are in use.
     */
    private final float[] previous = new float[4];
    private final float[] current = new float[4];
    private int previousCount;

    public ImageTouchListener(boolean rotateEnabled, boolean translateEnabled, boolean scaleEnabled, StickerView stickerView) {
        this.rotateEnabled = rotateEnabled;
        this.translateEnabled = translateEnabled;
        this.scaleEnabled = scaleEnabled;
        this.stickerView = stickerView;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stickerView.setHandlingSticker(null);
                stickerView.invalidate();
                previousCount = readPointers(view, event, -1, previous);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                previousCount = readPointers(view, event, -1, previous);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Go on from the fingers that stay down.
                previousCount = readPointers(view, event, event.getActionIndex(), previous);
                break;
            case MotionEvent.ACTION_MOVE:
                int count = readPointers(view, event, -1, current);
                if (count == previousCount) {
                    applyChange(view, count);
                }
                System.arraycopy(current, 0, previous, 0, 4);
                previousCount = count;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Turns the finger movement from previous to current into the view's new transform: the point
     * between the fingers follows them, and with two fingers their distance scales the view and
     * their angle turns it, both around that point.
     */
    private void applyChange(View view, int count) {
        float oldMidX = count == 2 ? (previous[0] + previous[2]) / 2f : previous[0];
        float oldMidY = count == 2 ? (previous[1] + previous[3]) / 2f : previous[1];
        float newMidX = oldMidX;
        float newMidY = oldMidY;
        if (translateEnabled) {
            newMidX = count == 2 ? (current[0] + current[2]) / 2f : current[0];
            newMidY = count == 2 ? (current[1] + current[3]) / 2f : current[1];
        }
        float factor = 1f;
        float angle = 0f;
        if (count == 2) {
            float oldSpan = (float) Math.hypot(previous[2] - previous[0], previous[3] - previous[1]);
            float newSpan = (float) Math.hypot(current[2] - current[0], current[3] - current[1]);
            if (scaleEnabled && oldSpan > 0f) {
                float scale = Math.max(MIN_SCALE, Math.min(view.getScaleX() * newSpan / oldSpan, MAX_SCALE));
                factor = scale / view.getScaleX();
            }
            if (rotateEnabled) {
                angle = (float) (Math.atan2(current[3] - current[1], current[2] - current[0])
                        - Math.atan2(previous[3] - previous[1], previous[2] - previous[0]));
            }
        }

        // The view maps a point p to left/top + translation + pivot + R*S*(p - pivot). Turning and
        // scaling that around the old midpoint and moving it to the new one changes R and S, and
        // the translation becomes newMid + R(angle)*factor*(pivot + translation - oldMid) - pivot.
        float offsetX = view.getLeft() + view.getPivotX() + view.getTranslationX() - oldMidX;
        float offsetY = view.getTop() + view.getPivotY() + view.getTranslationY() - oldMidY;
        float cos = (float) Math.cos(angle) * factor;
        float sin = (float) Math.sin(angle) * factor;
        view.setTranslationX(newMidX + cos * offsetX - sin * offsetY - view.getPivotX() - view.getLeft());
        view.setTranslationY(newMidY + sin * offsetX + cos * offsetY - view.getPivotY() - view.getTop());
        if (factor != 1f) {
            view.setScaleX(view.getScaleX() * factor);
            view.setScaleY(view.getScaleY() * factor);
        }
        if (angle != 0f) {
            view.setRotation(view.getRotation() + (float) Math.toDegrees(angle));
        }
    }

    /**
     * Writes up to two finger positions, mapped from the view's own coordinates into its parent's,
     * to out, leaving out the pointer at skipIndex. Returns how many were written.
     */
    private static int readPointers(View view, MotionEvent event, int skipIndex, float[] out) {
        int count = 0;
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i != skipIndex) {
                out[count * 2] = event.getX(i);
                out[count * 2 + 1] = event.getY(i);
                count++;
            }
        }
        view.getMatrix().mapPoints(out, 0, out, 0, count);
        for (int i = 0; i < count; i++) {
            out[i * 2] += view.getLeft();
            out[i * 2 + 1] += view.getTop();
        }
        return count;
    }
}
