// Stand-in for the image picker library: opens the gallery (291) or the camera (294) and turns
// the result into a file in the "bichooser" folder of external storage.
package com.picker.image.api;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {

    private static final int PICK_FROM_GALLERY = 291;
    private static final int CAPTURE_WITH_CAMERA = 294;

    private final Activity activity;
    private final int type;
    private ImagePickListener listener;
    private String capturePath;

    // Callers pass restored = true when they rebuild a picker after the activity result arrives;
    // what it should change is not told by them, so it is not used.
    public ImagePicker(Activity activity, int type, boolean restored) {
        if (type != PICK_FROM_GALLERY && type != CAPTURE_WITH_CAMERA) {
            throw new IllegalArgumentException("Unknown picker type " + type);
        }
        this.activity = activity;
        this.type = type;
    }

    public void setImagePickListener(ImagePickListener listener) {
        this.listener = listener;
    }

    public void setCapturePath(String capturePath) {
        this.capturePath = capturePath;
    }

    // Starts the gallery or the camera with the picker type as request code. Returns the file the
    // camera is to write, or null for the gallery (and when that file cannot be made, which is
    // reported to the listener).
    public String takePhoto() {
        Intent intent;
        if (type == CAPTURE_WITH_CAMERA) {
            File file;
            try {
                file = newFile("jpg");
            } catch (IOException e) {
                listener.onImageError(new PickError(e.getMessage()));
                return null;
            }
            capturePath = file.getAbsolutePath();
            Uri uri = Uri.fromFile(file);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Given here, the clip data keeps the platform from turning the file URI into a
            // media-store one when the activity starts.
            intent.setClipData(ClipData.newRawUri("", uri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            capturePath = null;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, type);
        return capturePath;
    }

    // Reports the picked file to the listener: for the gallery a copy of the chosen image, for the
    // camera the capture file.
    public void handleResult(int requestCode, Intent data) {
        try {
            String path;
            if (requestCode == PICK_FROM_GALLERY) {
                path = copyToFile(data == null ? null : data.getData());
            } else if (requestCode == CAPTURE_WITH_CAMERA) {
                if (capturePath == null || new File(capturePath).length() == 0) {
                    throw new IOException("The camera wrote no image");
                }
                path = capturePath;
            } else {
                throw new IOException("Unknown request code " + requestCode);
            }
            listener.onImagePicked(new PickResult(path));
        } catch (IOException | RuntimeException e) {
            listener.onImageError(new PickError(e.getMessage()));
        }
    }

    private String copyToFile(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("No image was chosen");
        }
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        File file = newFile(dot > 0 ? name.substring(dot + 1) : "jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException | RuntimeException e) {
            file.delete();
            throw e;
        }
        return file.getAbsolutePath();
    }

    // A new empty file with a unique name in the bichooser folder.
    private static File newFile(String extension) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "bichooser");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot make " + folder);
        }
        return File.createTempFile("IMG_", "." + extension, folder);
    }
}
