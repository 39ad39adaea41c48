package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.sticker;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * One sticker of a StickerView: a drawable at its intrinsic size, placed by its top-left corner in
 * the view's coordinates and drawn with its own opacity.
 */
public class StickerImage {
    private final Drawable drawable;
    private float left;
    private float top;
    private int alpha = 255;

    public StickerImage(Drawable drawable) {
        this.drawable = drawable;
    }

    int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    void setPosition(float left, float top) {
        this.left = left;
        this.top = top;
    }

    void moveBy(float dx, float dy) {
        left += dx;
        top += dy;
    }

    int getAlpha() {
        return alpha;
    }

    /**
     * Opacity from 0 (invisible) to 255 (opaque).
     */
    void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Writes the sticker's area into bounds.
     */
    void getBounds(RectF bounds) {
        bounds.set(left, top, left + getWidth(), top + getHeight());
    }

    boolean contains(float x, float y) {
        return x >= left && x <= left + getWidth() && y >= top && y <= top + getHeight();
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(left, top);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
        canvas.restore();
    }
}
