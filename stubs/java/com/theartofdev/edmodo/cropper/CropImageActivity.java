// Stand-in for the Android image cropper library's crop screen: it has no crop UI and keeps the
// whole image. It reads the input image, writes it at its own size as JPEG to the output URI
// (or to a file in the cache folder when none was given) and returns that URI with RESULT_OK;
// anything that fails returns RESULT_CANCELED.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final String TAG = "CropImageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getData();
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output == null) {
            output = Uri.fromFile(new File(getCacheDir(), "cropped.jpg"));
        }
        try {
            // The whole image is read before writing, since input and output may be one file.
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("Not an image: " + source);
            }
            try (OutputStream out = openOutput(output)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("Could not write " + output);
                }
            }
            setResult(RESULT_OK, new Intent().setData(output));
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Image not written", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileOutputStream(uri.getPath());
        }
        OutputStream out = getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("Cannot open " + uri);
        }
        return out;
    }
}
