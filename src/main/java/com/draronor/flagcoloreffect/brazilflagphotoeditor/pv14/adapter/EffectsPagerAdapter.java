/*
 * Supplies four pages of editing fragments, creating a new fragment whenever the state pager asks
 * for a page index.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.apphub.EmptyFragment;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.apphub.FontFragment;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.apphub.PlaceholderFragment;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.apphub.ShaderFragment;

public class EffectsPagerAdapter extends FragmentStatePagerAdapter {

    private final int pageCount;

    public EffectsPagerAdapter(FragmentManager fm) {
        super(fm);
        // Fixed at 4, matching the four cases in getItem.
        this.pageCount = 4;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0–3 returns null. getCount keeps the pager from asking for one.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new EmptyFragment();
                break;

            case 1:
                fragment = new FontFragment();
                break;

            case 2:
                fragment = new PlaceholderFragment();
                break;
            case 3:
                fragment = new ShaderFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
