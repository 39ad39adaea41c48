/*
 * Binds circular effect thumbnails, one per entry in FlagAssets.effectNames, with labels and
 * filter configs taken from AssetLists by the same index. Each bind plays a slide animation whose
 * direction depends on the previous bound position. It resets the border, restores the highlight
 * for the selected group, and wires a click that moves a static selection. It renders a preview by
 * setting the item's filter on a shared GL view and reading back the result bitmap. The selection
 * fields are static, so they outlive any one adapter instance.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.activity.FlagEditingActivity;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.d.FlagAssets;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.AssetLists;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.views.CircleImageView;

import org.wysaid.view.ImageGLSurfaceView;

public class EffectAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    private final ImageGLSurfaceView glView;
    /**
     * Position bound just before. It is used only to choose the animation direction.
     */
    private int lastPosition = 0;

    /**
     * Static, so the selection persists across adapter instances. selectedView is null when
     * nothing is selected or after item 0 is tapped.
     */
    private static int selectedId = 0;
    public static CircleImageView selectedView;

    public EffectAdapter(Activity activity, ImageGLSurfaceView glView) {
        this.activity = activity;
        this.glView = glView;
    }

    @Override
    public int getItemCount() {
        return FlagAssets.effectNames.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final @SuppressLint("RecyclerView") int position) {
        bindHolder((EffectViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void bindHolder(final EffectViewHolder holder, final @SuppressLint("RecyclerView") int position) {
        // A higher position than the last bound one picks left_to_right, and anything else picks
        // right_to_left. Binding 5 after 3 slides left to right; binding 2 after 3 slides right to
        // left.
        Animation animation = AnimationUtils.loadAnimation(activity, (position > lastPosition) ? R.anim.left_to_right : R.anim.right_to_left);
        holder.itemView.startAnimation(animation);
        lastPosition = position;

        // The id equals the position, so the click handler reads the position back with getId.
        holder.image.setId(position);
        // Holders are recycled, so the border is first reset to white in case it still carries an
        // earlier highlight.
        holder.image.setBorderColor(activity.getResources().getColor(android.R.color.white));

        // The highlight follows FlagEditingActivity.selectedEffectGroup, not selectedId. It is only
        // applied once selectedView is set, and never to position 0.
        if (FlagEditingActivity.selectedEffectGroup == position && selectedView != null && position != 0) {
            holder.image.setBorderColor(activity.getResources().getColor(R.color.Stroke));
            // Points selectedView at the holder now showing this position, so a later click
            // un-highlights the view actually on screen.
            selectedView = holder.image;
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Un-highlights the previous selection and records the tapped position.
                // findViewById on the view itself returns that view, because its id was set to its
                // position.
                if (selectedView != null) {
                    selectedView.setBorderColor(activity.getResources().getColor(android.R.color.white));
                }
                selectedId = v.getId();
                selectedView = (CircleImageView) v.findViewById(selectedId);

                if (selectedId == 0) {
                    selectedView = null;
                }
            }
        });

        // Render a preview of the effect on the GL view and show it as the item's thumbnail.
        glView.post(new Runnable() {
            @Override
            public void run() {

                Log.e("~~~~" + holder.getAdapterPosition(), AssetLists.getFilterConfig(holder.getAdapterPosition()));
                // Uses getAdapterPosition when the task runs, not the bound position. Every item
                // shares this one GL view, so each task replaces the previous filter before
                // reading its bitmap.
                glView.setFilterWithConfig(AssetLists.getFilterConfig(holder.getAdapterPosition()));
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
            }
        });

        // labels is indexed by the bound position, so it needs at least as many entries as
        // effectNames.
        holder.label.setText(AssetLists.labels[position]);
    }

    public EffectViewHolder createHolder(ViewGroup parent, int viewType) {

        return new EffectViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.effects_adapter_item, parent, false));
    }

    class EffectViewHolder extends RecyclerView.ViewHolder {

        final CircleImageView image;
        final TextView label;

        EffectViewHolder(View itemView) {
            super(itemView);
            image = (CircleImageView) itemView.findViewById(R.id.imageView);
            label = (TextView) itemView.findViewById(R.id.txt_text);
        }

    }
}
