/*
 * A ViewPager whose page swiping can be switched off: after disableSwipe, both touch interception
 * and touch handling return false, so the pager neither takes drags away from its children nor
 * scrolls pages itself.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    /**
     * Starts true, and only disableSwipe changes it; nothing here turns swiping back on.
     */
    private boolean swipeEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableSwipe() {
        this.swipeEnabled = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.swipeEnabled) return super.onInterceptTouchEvent(event);
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (this.swipeEnabled) return super.onTouchEvent(event);
        return false;
    }
}
