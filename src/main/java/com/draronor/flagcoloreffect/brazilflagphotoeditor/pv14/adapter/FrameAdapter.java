/*
 * Shows frame bitmaps from FlagAssets.bitmaps as image tiles and reports taps to a
 * FrameSelectListener. A tap moves a visible stroke background from the previous tile to the
 * tapped one. Rebinding restores the stroke on the tile whose position matches the stored
 * selection. The selection is static and outlives adapter instances. Each bind also plays a slide
 * animation chosen by whether the position went up or down from the last bind.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.d.FlagAssets;

public class FrameAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final FrameSelectListener listener;
    /**
     * Position bound just before. It is used only to choose the animation direction.
     */
    private int lastPosition = 0;

    /**
     * selectedId starts at 0, but item 0 shows no stroke on bind until a click has set
     * selectedView.
     */
    private static int selectedId = 0;
    @SuppressLint("StaticFieldLeak")
    public static ImageView selectedView;

    public FrameAdapter(Context context, FrameSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return FlagAssets.bitmaps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final @SuppressLint("RecyclerView") int position) {
        bindHolder((FrameViewHolder) holder, position);
    }

    public void bindHolder(final FrameViewHolder holder, final @SuppressLint("RecyclerView") int position) {
        // Binding 5 after 3 uses left_to_right; binding 2 after 3 uses right_to_left.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.left_to_right : R.anim.right_to_left);
        holder.itemView.startAnimation(animation);
        lastPosition = position;

        // The id equals the position, so the click handler recovers it with getId.
        holder.image.setId(position);

        // Recycled holders may still show the stroke, so the background is reset before the
        // selection check.
        holder.image.setBackground(context.getResources().getDrawable(R.drawable.stroke_invisible));

        if (selectedId == position && selectedView != null) {
            holder.image.setBackground(context.getResources().getDrawable(R.drawable.frame_stroke_visible));
            // Repoints selectedView at the holder now showing the selected position, so the next
            // tap clears the stroke on the visible tile.
            selectedView = holder.image;
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView != null) {
                    selectedView.setBackground(context.getResources().getDrawable(R.drawable.stroke_invisible));
                }
                selectedId = v.getId();
                // findViewById on the clicked view returns the view itself, because its id was set
                // to its position.
                selectedView = (ImageView) v.findViewById(selectedId);
                selectedView.setBackground(context.getResources().getDrawable(R.drawable.frame_stroke_visible));
                // Reports getAdapterPosition, not the bound position, so the listener gets the
                // item's current place in the adapter.
                listener.onFrameSelected(holder.getAdapterPosition());
            }
        });
        // Indexed into the same list that gives the item count.
        holder.image.setImageBitmap(FlagAssets.bitmaps.get(position));
    }

    public FrameViewHolder createHolder(ViewGroup parent, int viewType) {
        return new FrameViewHolder(
                LayoutInflater.from(context).inflate(R.layout.frames_adapter_item, parent, false));
    }

    public interface FrameSelectListener {
        void onFrameSelected(int position);
    }

    class FrameViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        FrameViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
