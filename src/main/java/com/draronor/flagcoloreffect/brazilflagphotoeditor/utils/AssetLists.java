package com.draronor.flagcoloreffect.brazilflagphotoeditor.utils;

import java.util.ArrayList;

/**
 * Asset path lists and the effect tables.
 * <p>
 * The effect list shows one entry per name in effectNames, captioned from labels. Position 0 is
 * "no effect". FlagAssets.loadEffects puts a null ahead of the color lists, so the entry at effect
 * list position i (1 to 7) opens the sub-list effectColors{i - 1}: position 1 uses effectColors0,
 * position 7 uses effectColors6. effectColors7 is loaded as well but no list position reaches it.
 * <p>
 * Every value in an effectColors array is an index into filterConfigs, and every array starts with
 * 0, the "no filter" entry, because position 0 of a sub-list means no filter.
 */
public final class AssetLists {

    private static final ArrayList<String> fontPaths = new ArrayList<>();
    private static final ArrayList<String> patternPaths = new ArrayList<>();

    /**
     * Configs for the GL filter view. Entry 0 is the empty config, which means no filter.
     */
    public static final String[] filterConfigs = new String[]{
            "",
            // 1-5 brightness
            "@adjust brightness 0.1",
            "@adjust brightness 0.2",
            "@adjust brightness 0.35",
            "@adjust brightness -0.1",
            "@adjust brightness -0.2",
            // 6-9 saturation
            "@adjust saturation 0",
            "@adjust saturation 0.5",
            "@adjust saturation 1.5",
            "@adjust saturation 2",
            // 10-13 contrast
            "@adjust contrast 0.7",
            "@adjust contrast 1.3",
            "@adjust contrast 1.5",
            "@adjust contrast 2",
            // 14-17 hue
            "@adjust hue 45",
            "@adjust hue 90",
            "@adjust hue 180",
            "@adjust hue 270",
            // 18-21 exposure
            "@adjust exposure 0.3",
            "@adjust exposure 0.6",
            "@adjust exposure -0.3",
            "@adjust exposure -0.6",
            // 22-25 white balance
            "@adjust whitebalance 0.3 1",
            "@adjust whitebalance 0.6 1",
            "@adjust whitebalance -0.3 1",
            "@adjust whitebalance -0.6 1",
            // 26-28 sharpen
            "@adjust sharpen 1",
            "@adjust sharpen 2",
            "@adjust sharpen 4"
    };

    /**
     * One name per effect list position; FlagAssets maps exactly these 8.
     */
    public static final String[] effectNames = new String[]{
            "none", "brightness", "saturation", "contrast", "hue", "exposure", "whitebalance", "sharpen"
    };

    /**
     * Captions of the effect list, by list position.
     */
    public static final String[] labels = new String[]{
            "None", "Bright", "Color", "Contrast", "Hue", "Exposure", "Tone", "Sharpen"
    };

    // Sub-list of effect list position 1, brightness.
    public static final int[] effectColors0 = new int[]{0, 1, 2, 3, 4, 5};
    // Position 2, saturation.
    public static final int[] effectColors1 = new int[]{0, 6, 7, 8, 9};
    // Position 3, contrast.
    public static final int[] effectColors2 = new int[]{0, 10, 11, 12, 13};
    // Position 4, hue.
    public static final int[] effectColors3 = new int[]{0, 14, 15, 16, 17};
    // Position 5, exposure.
    public static final int[] effectColors4 = new int[]{0, 18, 19, 20, 21};
    // Position 6, white balance.
    public static final int[] effectColors5 = new int[]{0, 22, 23, 24, 25};
    // Position 7, sharpen.
    public static final int[] effectColors6 = new int[]{0, 26, 27, 28};
    // Loaded for the eighth name but not reached from the effect list; a mix of the others.
    public static final int[] effectColors7 = new int[]{0, 2, 8, 12, 19};

    /**
     * The sub-lists by effect list position minus one. Declared after the arrays it holds.
     */
    private static final int[][] effectGroups = new int[][]{
            effectColors0, effectColors1, effectColors2, effectColors3,
            effectColors4, effectColors5, effectColors6, effectColors7
    };

    private AssetLists() {
    }

    /**
     * Preview config of the effect at list position position: no filter for position 0, otherwise
     * the first real filter (entry 1) of that position's sub-list.
     */
    public static String getFilterConfig(int position) {
        if (position <= 0) {
            return filterConfigs[0];
        }
        return filterConfigs[effectGroups[position - 1][1]];
    }

    public static ArrayList<String> getFontPaths() {
        return fontPaths;
    }

    /**
     * Copies the given paths into the held list, which replaces its earlier entries.
     */
    public static void setFontPaths(ArrayList<String> paths) {
        fontPaths.clear();
        fontPaths.addAll(paths);
    }

    public static ArrayList<String> getPatternPaths() {
        return patternPaths;
    }

    /**
     * Copies the given paths into the held list, which replaces its earlier entries.
     */
    public static void setPatternPaths(ArrayList<String> paths) {
        patternPaths.clear();
        patternPaths.addAll(paths);
    }
}
