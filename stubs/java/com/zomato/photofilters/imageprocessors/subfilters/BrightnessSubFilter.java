// Stand-in for the photofilters library's brightness sub-filter: adds the value to red, green and
// blue, each kept within 0..255; alpha is kept.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubFilter implements SubFilter {

    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public int filterPixel(int color) {
        return Color.argb(Color.alpha(color),
                clamp(Color.red(color) + brightness),
                clamp(Color.green(color) + brightness),
                clamp(Color.blue(color) + brightness));
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
