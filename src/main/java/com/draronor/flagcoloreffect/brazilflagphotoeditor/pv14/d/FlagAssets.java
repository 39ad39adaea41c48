/*
 * Loads the app's asset listings and derived data into static shared lists on background threads.
 * init stores the context and starts four AsyncTasks, for font paths, pattern URLs, flag bitmaps
 * and effect color lists. The font and pattern tasks clear their lists on the main thread, fill
 * them off the main thread, then hand them to AssetLists back on the main thread. The flag and
 * effect tasks write straight into public static lists that are never cleared here, so readers may
 * see them partly filled until the task ends, and only a log line marks the end.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.d;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.AssetLists;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.utils.FlagBitmapLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public final class FlagAssets {

    /**
     * One bitmap per file in the "flags" asset folder, in the order the asset listing returns
     * them.
     */
    public static final ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private static final ArrayList<String> patternPaths = new ArrayList<>();
    private static final ArrayList<String> fontPaths = new ArrayList<>();
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    public static final ArrayList<String> effectNames = new ArrayList<>();
    /**
     * Shifted by one against effectNames because a null is added first: the colors for effectNames
     * index 0 sit at index 1.
     */
    public static final ArrayList<ArrayList<Integer>> effectColors = new ArrayList<>();


    /**
     * AsyncTask.execute must be called from the main thread, so init must be too; the string
     * arguments are the asset folder names the loaders list.
     */
    public static void init(Context context) {
        appContext = context;
        new FontLoadTask().execute("typeface");
        new PatternLoadTask().execute("pattern");
        new FramesLoadTask().execute();
        new EffectsLoadTask().execute();
    }

    static class FontLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            loadFontAssets(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            AssetLists.setFontPaths(fontPaths);
            Log.e("~~~~~~~~ ListAssetsFont", " complete");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so a repeated init starts from empty
            // lists instead of appending duplicates.
            fontPaths.clear();
            AssetLists.getFontPaths().clear();
        }
    }


    static class PatternLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            loadPatternAssets(appContext, params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Passes this class's own list object to AssetLists once loading has finished.
            AssetLists.setPatternPaths(patternPaths);
            Log.e("~~~~~ ListAssetsPattern"," complete");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            patternPaths.clear();
            AssetLists.getPatternPaths().clear();
        }
    }


    static class FramesLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            loadFlags();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("~~~~~~~~ ListFrames", " complete");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    static class EffectsLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            loadEffects();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("~~~~~~~~ ListEffects", " complete");
        }
    }

    private static void loadPatternAssets(Context context, String assetsName) {
        try {
            String[] list;
            list = context.getAssets().list(assetsName);
            if (list.length > 0) {
                for (String file : list) {
                    String path = "file:///android_asset/" + assetsName + "/" + file;
                    patternPaths.add(path);
                }
            }

        } catch (IOException e) {
        }
    }

    /**
     * Stores paths relative to the assets root, e.g. "typeface/x.ttf", which is the form
     * AssetManager-based loaders take.
     */
    private static void loadFontAssets(String assetsName) {
        try {
            String[] list;
            list = appContext.getAssets().list(assetsName);
            if (list.length > 0) {
                for (String file : list) {
                    String path = assetsName + "/" + file;
                    fontPaths.add(path);

                }
            }
        } catch (IOException e) {
        }
    }

    private static void loadFlags() {
        try {
            String dir = "flags";
            String[] list = appContext.getAssets().list(dir);
            if (list.length > 0) {
                for (String path : list) {
                    // Only the bare file name from the listing is passed, without the "flags/"
                    // prefix.
                    bitmaps.add(FlagBitmapLoader.loadFlagBitmap(appContext, path));
                }
            }

        } catch (IOException ex) {
        }
    }

    /**
     * With 8 effect names, effectColors receives 9 entries: the leading null and then one list per
     * name, each built from colorsForIndex.
     */
    private static void loadEffects() {
        effectNames.addAll(Arrays.asList(AssetLists.effectNames));
        // leading null entry ahead of the per-effect color lists
        effectColors.add(null);
        for (int i = 0; i < effectNames.size(); i++) {
            ArrayList<Integer> singleListColors = new ArrayList<>();
            int[] colorArray = colorsForIndex(i);
            for (int color : colorArray) {
                singleListColors.add(color);
            }
            effectColors.add(singleListColors);
        }

    }

    /**
     * Maps indices 0 to 7 to their fixed color arrays; any other index, such as 8 or -1, falls
     * back to effectColors0.
     */
    private static int[] colorsForIndex(int index) {
        switch (index) {
            case 0:
                return AssetLists.effectColors0;
            case 1:
                return AssetLists.effectColors1;
            case 2:
                return AssetLists.effectColors2;
            case 3:
                return AssetLists.effectColors3;
            case 4:
                return AssetLists.effectColors4;
            case 5:
                return AssetLists.effectColors5;
            case 6:
                return AssetLists.effectColors6;
            case 7:
                return AssetLists.effectColors7;
            default:
                return AssetLists.effectColors0;
        }
    }


}
