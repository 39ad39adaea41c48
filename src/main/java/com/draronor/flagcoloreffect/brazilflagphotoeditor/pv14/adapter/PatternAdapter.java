/*
 * Shows pattern images, one per path from AssetLists.getPatternPaths, with Glide loading each path
 * into the row's image view off the main thread.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.AssetLists;

public class PatternAdapter extends RecyclerView.Adapter {

    /**
     * Passed to Glide.with, which ties the image loads to this activity's lifecycle.
     */
    private final Activity activity;

    public PatternAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return AssetLists.getPatternPaths().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((PatternViewHolder) holder, position);
    }

    public void bindHolder(final PatternViewHolder holder, final int position) {
        // Glide cancels any earlier request on the same ImageView, so a recycled row takes the
        // image of the path bound last.
        Glide.with(activity).load(AssetLists.getPatternPaths().get(position)).into(holder.image);
    }

    public PatternViewHolder createHolder(ViewGroup parent, int viewType) {
        return new PatternViewHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_pattern, parent, false));
    }

    class PatternViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        PatternViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_pattern);
        }
    }
}
