/*
 * Inflates the same fragment_empty layout as EmptyFragment, detached from its container, and keeps
 * no state.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.apphub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class PlaceholderFragment extends Fragment {

    /**
     * The framework recreates fragments through this public no-argument constructor, so it has to
     * stay.
     */
    public PlaceholderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty, container, false);
    }
}
