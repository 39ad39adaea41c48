package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle: the image is clipped to the largest circle that fits the view and a
 * ring in the border color is drawn around it. The border starts white.
 */
public class CircleImageView extends ImageView {
    private static final float BORDER_WIDTH_DP = 2f;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(BORDER_WIDTH_DP * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(centerX, centerY);
        float borderWidth = borderPaint.getStrokeWidth();

        // The image fills the circle inside the ring.
        clipPath.reset();
        clipPath.addCircle(centerX, centerY, Math.max(radius - borderWidth, 0f), Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();

        canvas.drawCircle(centerX, centerY, Math.max(radius - borderWidth / 2f, 0f), borderPaint);
    }
}
