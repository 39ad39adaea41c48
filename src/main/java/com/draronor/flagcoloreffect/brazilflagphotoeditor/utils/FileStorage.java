/*
 * Decides where the app stores its files. When external storage is mounted, that is the public
 * Pictures folder; otherwise it is the app's private files directory. The folder is created if
 * missing. createImageFile uses this to name a new timestamped JPEG inside a folder named
 * AppController.appName. The two ad-data getters return fixed files in the private directory
 * without creating anything.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.draronor.adsconfig.AppController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileStorage {

    /**
     * Returns the absolute path when the path already exists or mkdirs creates it, and an empty
     * string when creation fails, so callers test for empty rather than null.
     */
    private static String ensureDirectoryPath(File file) {
        String filePath = "";
        if (file.exists() || file.mkdirs()) {
            filePath = file.getAbsolutePath();
        }

        return filePath;
    }

    private static String getFilesDirPath(Context context) {
        return context.getFilesDir().getPath();
    }

    private static String getInternalFilePath(Context context, String fileName) {
        return ensureDirectoryPath(new File(context.getFilesDir().getPath(), fileName));
    }

    private static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public static File getHomeAdFile(Context context) {
        return new File(getFilesDirPath(context), "HomeAdData");
    }

    public static File getStoreAdFile(Context context) {
        return new File(getFilesDirPath(context), "StoreAdData");
    }

    /**
     * The File wraps the path from ensureDirectoryPath, so when the folder cannot be made it is
     * built from an empty string and its getPath is empty.
     */
    public static File resolveStorageFile(Context context, String fileName) {
        File file;
        if (isExternalStorageMounted()) {
            file = new File(getPicturesFilePath(fileName));
        } else {
            file = new File(getInternalFilePath(context, fileName));
        }
        return file;
    }

    /**
     * Any existing content is overwritten, using String.getBytes with the platform default
     * charset. Open and write errors are printed and swallowed, so the file may be missing or only
     * partly written.
     */
    public static void writeTextToFile(File file, String text) {
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(text.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String getPicturesFilePath(String fileName) {
        return ensureDirectoryPath(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName));
    }


    /**
     * Names have one-second resolution, so two calls in the same second return the same path.
     * Null when the folder cannot be made.
     */
    public static File createImageFile(Context context) {
        // The name is year, month and day digits, an underscore, then hour, minute and second
        // digits. Locale.ENGLISH keeps the digits the same whatever the device locale.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageName = timeStamp + ".jpg";
        String directoryPath = resolveStorageFile(context.getApplicationContext(), AppController.appName).getPath();
        String path = directoryPath + File.separator + imageName;
        // Without this check, an empty directory path would give a path made of only the separator
        // and the image name.
        return TextUtils.isEmpty(directoryPath) ? null : new File(path);
    }
}
