// Stand-in for the wysaid native filter library's Java side: it only keeps the image-loading
// callback; with no renderer, nothing ever asks it for an image.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    private static LoadImageCallback loadImageCallback;
    private static Object callbackArg;

    private CGENativeLibrary() {
    }

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        callbackArg = arg;
    }
}
