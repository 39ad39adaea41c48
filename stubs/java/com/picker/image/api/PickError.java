// Stand-in for the image picker library's error: says why no image was picked.
package com.picker.image.api;

public class PickError {

    private final String message;

    public PickError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
