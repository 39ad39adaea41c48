/*
 * Lists the colour variants of one effect group as circular thumbnails. The group's list in
 * FlagAssets.effectColors holds indices into AssetLists.filterConfigs. Each bind applies the
 * chosen config on a shared GL view, reads back the rendered bitmap and sets it as the thumbnail
 * on the UI thread. The selection is kept in static fields together with its group. As a result, a
 * highlight reappears only in the adapter built for that group.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.d.FlagAssets;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.AssetLists;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.views.CircleImageView;

import java.util.ArrayList;

import org.wysaid.view.ImageGLSurfaceView;

public class SubEffectAdapter extends RecyclerView.Adapter {

    /**
     * Key into FlagAssets.effectColors. It is also stored as selectedGroup when an item is tapped.
     */
    private final int group;
    private final Activity activity;
    private final ImageGLSurfaceView glView;
    private int lastPosition = 0;

    /**
     * One selection shared across every group and adapter instance. The group is kept because the
     * same position number exists in every group.
     */
    private static int selectedGroup = 0;
    private static int selectedId = 0;
    public static CircleImageView selectedView;

    /**
     * One entry per item, each an index into AssetLists.filterConfigs.
     */
    private final ArrayList<Integer> filterIndices;

    public SubEffectAdapter(Activity activity, int group, ImageGLSurfaceView glView) {
        this.group = group;
        this.activity = activity;
        this.glView = glView;
        // FlagAssets.effectColors must hold a list for this group, otherwise the item count throws
        // on null.
        this.filterIndices = FlagAssets.effectColors.get(group);
    }

    @Override
    public int getItemCount() {
        return filterIndices.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final @SuppressLint("RecyclerView") int position) {
        bindHolder((SubEffectViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void bindHolder(final SubEffectViewHolder holder, final @SuppressLint("RecyclerView") int position) {
        // Both branches name fall_down, so every bind plays the same animation.
        Animation animation =
                AnimationUtils.loadAnimation(
                        activity,
                        (position > lastPosition) ?
                                R.anim.fall_down : R.anim.fall_down);

        holder.itemView.startAnimation(animation);
        lastPosition = position;

        // The id equals the position, so the click handler recovers it with getId.
        holder.image.setId(position);
        // Recycled holders may still carry the Stroke border, so it is reset before the selection
        // check.
        holder.image.setBorderColor(activity.getResources().getColor(android.R.color.white));

        // Restore the highlight only when this group holds the current selection.
        if (position != 0 && selectedId == position && selectedView != null && selectedGroup == group) {
            holder.image.setBorderColor(activity.getResources().getColor(R.color.Stroke));
            // Repoints selectedView at this holder, so the next tap un-highlights the view now on
            // screen.
            selectedView = holder.image;
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView != null) {
                    selectedView.setBorderColor(activity.getResources().getColor(android.R.color.white));
                }
                selectedId = v.getId();
                // Stored with the position so that rebinding matches on both.
                selectedGroup = group;
                selectedView = (CircleImageView) v.findViewById(selectedId);

                // Tapping position 0 clears the selection instead of highlighting it.
                if (selectedId != 0) {
                    selectedView.setBorderColor(activity.getResources().getColor(R.color.Stroke));
                } else {
                    selectedView = null;
                }
            }
        });

        // Resolved from the bound position before posting. If the group's list is [4, 9], position
        // 1 renders filterConfigs[9] even when the task runs later.
        final String config = AssetLists.filterConfigs[filterIndices.get(position)];

        glView.post(new Runnable() {
            @Override
            public void run() {
                // The GL view is shared, so this replaces whatever filter the previous posted task
                // set before its bitmap is read.
                glView.setFilterWithConfig(config);
                // The try only catches exceptions thrown while requesting the bitmap. In that case
                // the trace is printed and the thumbnail is left as it was.
                try {
                    glView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                        @Override
                        public void get(final Bitmap bmp) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    holder.image.setImageDrawable(new BitmapDrawable(activity.getResources(), bmp));
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public SubEffectViewHolder createHolder(ViewGroup parent, int viewType) {

        return new SubEffectViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.sub_effects_adapter_item, parent, false));
    }

    class SubEffectViewHolder extends RecyclerView.ViewHolder {

        final CircleImageView image;

        SubEffectViewHolder(View itemView) {
            super(itemView);
            image = (CircleImageView) itemView.findViewById(R.id.imageView);
        }

    }
}
