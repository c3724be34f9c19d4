package com.calrorix.bkdchanger.l3;

import android.graphics.Bitmap;

/**
 * Receives the pixels under CropImageView's frame, or the error that stopped the crop.
 */
public interface CropResultCallback {
    void onBitmapCropped(Bitmap bitmap);

    void onCropError(Throwable th);
}
