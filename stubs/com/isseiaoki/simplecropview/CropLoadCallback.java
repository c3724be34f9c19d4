package com.isseiaoki.simplecropview;

/**
 * Stand-in for SimpleCropView's load callback: told when CropImageView has loaded the image, or
 * failed to.
 */
public interface CropLoadCallback {
    void onLoadSuccess();

    void onLoadError(Throwable error);
}
