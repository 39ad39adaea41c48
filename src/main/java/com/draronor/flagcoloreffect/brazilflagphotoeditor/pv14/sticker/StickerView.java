package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * FrameLayout that draws text stickers over its children (the photo). A touch that starts on a
 * sticker makes it the handling sticker and drags it; any other touch goes to the children as
 * usual. The handling sticker gets a thin frame, and a seek bar at the bottom sets its opacity.
 * The seek bar is the top child, so it stays above the stickers.
 */
public class StickerView extends FrameLayout {
    private final ArrayList<StickerImage> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frameRect = new RectF();
    private SeekBar seekBar;
    private StickerImage handlingSticker;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
        framePaint.setColor(Color.WHITE);
        framePaint.setShadowLayer(density, 0f, 0f, Color.BLACK);

        seekBar = new SeekBar(context);
        seekBar.setMax(255);
        seekBar.setVisibility(View.GONE);
        int padding = (int) (16 * density);
        seekBar.setPadding(padding, padding, padding, padding);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && handlingSticker != null) {
                    handlingSticker.setAlpha(progress);
                    invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children from the layout were added after the seek bar; put it back on top.
        bringChildToFront(seekBar);
    }

    /**
     * Adds the sticker in the centre of the view and makes it the handling sticker.
     */
    public void addSticker(StickerImage sticker) {
        sticker.setPosition((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        setHandlingSticker(sticker);
        invalidate();
    }

    public void removeAllStickers() {
        stickers.clear();
        setHandlingSticker(null);
    }

    public StickerImage getHandlingSticker() {
        return handlingSticker;
    }

    /**
     * null means no sticker is handled. The seek bar shows the handling sticker's opacity and is
     * hidden while there is none. Callers invalidate to redraw the frame.
     */
    public void setHandlingSticker(StickerImage sticker) {
        handlingSticker = sticker;
        if (sticker != null) {
            seekBar.setProgress(sticker.getAlpha());
            seekBar.setVisibility(View.VISIBLE);
        } else {
            seekBar.setVisibility(View.GONE);
        }
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    /**
     * Writes the photo with its stickers as a JPEG, without the frame and the seek bar. Parent
     * folders are created. Areas the view leaves transparent come out white.
     */
    public void save(File file) {
        StickerImage handling = handlingSticker;
        int seekBarVisibility = seekBar.getVisibility();
        handlingSticker = null;
        seekBar.setVisibility(View.GONE);

        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);

        handlingSticker = handling;
        seekBar.setVisibility(seekBarVisibility);

        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("StickerView", "Could not save " + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("StickerView", "Could not close " + file, e);
                }
            }
            bitmap.recycle();
        }
    }

    /**
     * Stickers go between the photo and the seek bar: right before the seek bar while it is
     * drawn, otherwise after all children (see dispatchDraw).
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == seekBar) {
            drawStickers(canvas);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (seekBar.getVisibility() != View.VISIBLE) {
            drawStickers(canvas);
        }
    }

    private void drawStickers(Canvas canvas) {
        for (StickerImage sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker != null) {
            handlingSticker.getBounds(frameRect);
            canvas.drawRect(frameRect, framePaint);
        }
    }

    /**
     * The topmost sticker under the point, or null.
     */
    private StickerImage findStickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private boolean isOnSeekBar(float x, float y) {
        return seekBar.getVisibility() == View.VISIBLE
                && x >= seekBar.getLeft() && x < seekBar.getRight() && y >= seekBar.getTop() && y < seekBar.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Take the gesture from the children when it starts on a sticker.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return !isOnSeekBar(event.getX(), event.getY()) && findStickerAt(event.getX(), event.getY()) != null;
        }
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                StickerImage sticker = findStickerAt(event.getX(), event.getY());
                if (sticker == null) {
                    return false;
                }
                setHandlingSticker(sticker);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (handlingSticker != null) {
                    handlingSticker.moveBy(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }
}
