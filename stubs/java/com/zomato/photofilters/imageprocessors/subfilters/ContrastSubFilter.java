// Stand-in for the photofilters library's contrast sub-filter: each of red, green and blue
// becomes (channel - 128) * contrast + 128, kept within 0..255, so 1 leaves the image unchanged;
// alpha is kept.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubFilter implements SubFilter {

    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public int filterPixel(int color) {
        return Color.argb(Color.alpha(color),
                adjust(Color.red(color)),
                adjust(Color.green(color)),
                adjust(Color.blue(color)));
    }

    private int adjust(int channel) {
        return Math.max(0, Math.min(255, Math.round((channel - 128) * contrast + 128)));
    }
}
