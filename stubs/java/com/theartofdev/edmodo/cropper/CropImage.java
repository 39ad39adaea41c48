// Stand-in for the Android image cropper library's entry point: starts the stand-in crop screen
// (CropImageActivity, which keeps the whole image) and reads its result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    // Null for a null intent.
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getData());
    }

    public static class ActivityBuilder {

        private final Uri source;
        private Uri output;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setOutputUri(Uri output) {
            this.output = output;
            return this;
        }

        // The input URI goes as the intent's data, the output URI (if set) as MediaStore's
        // EXTRA_OUTPUT.
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.setData(source);
            if (output != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            }
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {

        private final Uri uri;

        private ActivityResult(Uri uri) {
            this.uri = uri;
        }

        // The URI the image was written to.
        public Uri getUri() {
            return uri;
        }
    }
}
