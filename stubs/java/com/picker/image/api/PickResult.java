// Stand-in for the image picker library's result: the path of the picked image's file.
package com.picker.image.api;

public class PickResult {

    private final String path;

    public PickResult(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
