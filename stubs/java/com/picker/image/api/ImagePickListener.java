// Stand-in for the image picker library's listener: told of a picked image or of an error.
package com.picker.image.api;

public interface ImagePickListener {
    void onImagePicked(PickResult result);

    void onImageError(PickError error);

    void showMessage(String message);
}
