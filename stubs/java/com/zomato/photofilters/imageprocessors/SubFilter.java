// Stand-in for the photofilters library's sub-filter type: one colour adjustment applied to each
// pixel.
package com.zomato.photofilters.imageprocessors;

public interface SubFilter {

    // Takes and returns one ARGB_8888 colour; the alpha is to be kept.
    int filterPixel(int color);
}
