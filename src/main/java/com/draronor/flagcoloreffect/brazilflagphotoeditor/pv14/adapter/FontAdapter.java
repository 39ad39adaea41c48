/*
 * Lists fonts as rows, one per path from AssetLists.getFontPaths, with each row's label drawn in
 * its own typeface. refresh rebinds every row through notifyDataSetChanged.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.adapter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.AssetLists;

public class FontAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    /**
     * Kept so each bind can load a typeface from the app's assets.
     */
    private final AssetManager assets;


    public FontAdapter(Activity activity) {
        this.activity = activity;
        this.assets = activity.getAssets();
    }

    @Override
    public int getItemCount() {
        return AssetLists.getFontPaths().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FontViewHolder) holder, position);
    }

    // Position 0 shows the default typeface; the others load their font from assets.
    public void bindHolder(final FontViewHolder holder, final int position) {
        if (position != 0) {
            // A Typeface is created from the asset path on every bind. createFromAsset throws if
            // the path does not exist in assets. The row's text is not set here, so it comes from
            // the adapter_font layout.
            Typeface tf = Typeface.createFromAsset(assets, AssetLists.getFontPaths().get(position));
            holder.label.setTypeface(tf);
        }
        else {
            holder.label.setTypeface(Typeface.DEFAULT);
        }
    }

    public FontViewHolder createHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.adapter_font, parent, false));
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    class FontViewHolder extends RecyclerView.ViewHolder {
        private final TextView label;

        FontViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.textView);
        }
    }
}
