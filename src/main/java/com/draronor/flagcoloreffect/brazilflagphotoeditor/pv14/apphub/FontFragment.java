/*
 * Shows a two-column grid of font choices and applies the tapped one to the text view that
 * TextFragment holds statically. onCreateView builds the view and captures the asset manager and
 * adapter that the click callback reads later. Each tap refreshes the adapter and then sets the
 * typeface.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.apphub;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.adapter.FontAdapter;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.RecyclerItemClickListener;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.AssetLists;

public class FontFragment extends Fragment {

    private AssetManager assetManager;
    private FontAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text1, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewFont);

        // Stored in a field because the click callback, created below, runs later and needs it to
        // open font files from the assets.
        assetManager = getActivity().getApplicationContext().getAssets();

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        adapter = new FontAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                adapter.refresh();

                // Position 0 maps to the platform default typeface, so the entry at index 0 of the
                // path list is never read. Any other position, say 3, loads the file at
                // getFontPaths().get(3), so the adapter's order must match that list.
                if (position == 0)
                    TextFragment.textView.setTypeface(Typeface.DEFAULT);
                else
                    TextFragment.textView.setTypeface(Typeface.createFromAsset(assetManager, AssetLists.getFontPaths().get(position)));
            }

            @Override
            public void onItemLongClick(int position) {
            }
        }));

        return view;
    }
}
