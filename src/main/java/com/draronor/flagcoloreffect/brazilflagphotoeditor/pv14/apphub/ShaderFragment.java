/*
 * Offers a two-column grid of pattern images, reusing the font list layout and its
 * recyclerViewFont id. On a tap it loads the chosen image asynchronously with Glide and paints the
 * shared TextFragment text view with it as a repeating texture. No state is kept between taps, and
 * each tap starts its own load, so when loads overlap the image that finishes last ends up on the
 * text.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.apphub;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.adapter.PatternAdapter;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.RecyclerItemClickListener;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.AssetLists;

public class ShaderFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text1, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewFont);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new PatternAdapter(getActivity()));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The application context ties the request to the app rather than to this
                // fragment, so a load started here is not cancelled when the fragment stops.
                Glide.with
                        (getActivity().getApplicationContext())
                        .load(AssetLists.getPatternPaths().get(position))
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // REPEAT on both axes tiles the bitmap across the glyphs instead
                                // of stretching it or clamping its edge pixels.
                                TextFragment.textView.getPaint().setShader(new BitmapShader(resource, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

                                // Changing the Paint's shader does not redraw the view by itself;
                                // setting the same text again makes the view draw with the new
                                // shader.
                                TextFragment.textView.setText(TextFragment.textView.getText());
                            }
                        });
            }

            @Override
            public void onItemLongClick(int position) {
            }
        }));

        return view;
    }
}
