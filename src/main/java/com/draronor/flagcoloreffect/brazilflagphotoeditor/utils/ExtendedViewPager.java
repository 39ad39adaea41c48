/*
 * A ViewPager that first asks a TouchImageView child whether its image can scroll horizontally,
 * and leaves the drag to the image when it can. For any other view it falls back to the default
 * scroll check.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.views.TouchImageView;

public class ExtendedViewPager extends ViewPager {
    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof TouchImageView) {
            // The sign of dx is flipped before asking the image, so a drag of dx = 10 queries
            // canScrollImageHorizontally(-10), and a true result keeps the pager from paging.
            return ((TouchImageView) v).canScrollImageHorizontally(-dx);
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
