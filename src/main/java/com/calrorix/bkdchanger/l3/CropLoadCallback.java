package com.calrorix.bkdchanger.l3;

/**
 * Told when CropImageView has loaded the image, or failed to.
 */
public interface CropLoadCallback {
    void onLoadSuccess();

    void onLoadError(Throwable th);
}
