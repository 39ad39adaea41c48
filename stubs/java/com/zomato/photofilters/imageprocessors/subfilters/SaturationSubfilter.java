// Stand-in for the photofilters library's saturation sub-filter: each of red, green and blue
// becomes grey + (channel - grey) * saturation, kept within 0..255, where grey is the pixel's
// luminance (0.299 R + 0.587 G + 0.114 B); 1 leaves the image unchanged, 0 makes it grey; alpha
// is kept.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubfilter implements SubFilter {

    private final float saturation;

    public SaturationSubfilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public int filterPixel(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        float grey = 0.299f * red + 0.587f * green + 0.114f * blue;
        return Color.argb(Color.alpha(color), adjust(red, grey), adjust(green, grey), adjust(blue, grey));
    }

    private int adjust(int channel, float grey) {
        return Math.max(0, Math.min(255, Math.round(grey + (channel - grey) * saturation)));
    }
}
