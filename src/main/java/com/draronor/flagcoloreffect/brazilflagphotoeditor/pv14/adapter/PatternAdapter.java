package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.g_2;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.AssetLists;

/**
 * Pattern images. Their paths come from AssetLists.getPatternPaths, which both the count and the
 * bind read.
 */
public class PatternAdapter extends RecyclerView.a_2 {

    private final Activity activity;

    public PatternAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int a() {
        return AssetLists.getPatternPaths().size();
    }

    @Override
    public RecyclerView.w a(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void a(RecyclerView.w holder, final int position) {
        bindHolder((PatternViewHolder) holder, position);
    }

    public void bindHolder(final PatternViewHolder holder, final int position) {
        // Each entry is cast to String, so a non-String entry throws ClassCastException here.
        g_2.a(activity).a((String) AssetLists.getPatternPaths().get(position)).a(holder.image);
    }

    public PatternViewHolder createHolder(ViewGroup parent, int viewType) {
        return new PatternViewHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_pattern, parent, false));
    }

    class PatternViewHolder extends RecyclerView.w {
        final ImageView image;

        PatternViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_pattern);
        }
    }
}
