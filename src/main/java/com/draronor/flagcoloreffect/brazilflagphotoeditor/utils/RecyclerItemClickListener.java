/*
 * Turns raw touches on a RecyclerView into item taps and long presses, reported by adapter
 * position. Touches pass through onInterceptTouchEvent, which feeds the GestureDetector. When a
 * tap ends, the detector returns true there and onItemClick fires. A long press is reported from
 * the detector's own callback. Interception always returns false, so item views still get the
 * touch and the list still scrolls.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        // The RecyclerView is captured because onLongPress receives no view and has to find the
        // child again from the event coordinates.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true for the up event
                // of a single tap, which onInterceptTouchEvent treats as a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerItemClickListener.this.listener != null) {
                    // getChildAdapterPosition can give RecyclerView.NO_POSITION (-1) for a child
                    // being removed, and that value is passed on unchanged.
                    RecyclerItemClickListener.this.listener.onItemLongClick(recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Because of short-circuiting, the detector is fed only while a child is under the finger,
        // so touches on empty space never reach it.
        if (child != null && this.listener != null && this.gestureDetector.onTouchEvent(e)) {
            this.listener.onItemClick(rv.getChildAdapterPosition(child));
        }
        // Returning false means the RecyclerView never takes over the gesture, so the empty
        // onTouchEvent below is never called for it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) { }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }
}
