// Stand-in for the photofilters library's Filter: applies its sub-filters pixel by pixel in plain
// Java, in the order they were added.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {

    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    // Works on the given bitmap when it is mutable, else on a mutable ARGB_8888 copy, and returns
    // the bitmap that was changed.
    public Bitmap processFilter(Bitmap bitmap) {
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = out.getWidth();
        int height = out.getHeight();
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        for (SubFilter subFilter : subFilters) {
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = subFilter.filterPixel(pixels[i]);
            }
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }
}
