/*
 * Supplies a fragment whose only view is the fragment_empty layout, inflated without attaching it
 * to the container. It holds no state and handles no input.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.apphub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;

public class EmptyFragment extends Fragment {

    public EmptyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty, container, false);
    }
}
