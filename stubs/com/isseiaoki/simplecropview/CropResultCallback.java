package com.isseiaoki.simplecropview;

import android.graphics.Bitmap;

/**
 * Stand-in for SimpleCropView's crop callback: receives the pixels under CropImageView's frame,
 * or the error that stopped the crop.
 */
public interface CropResultCallback {
    void onBitmapCropped(Bitmap bitmap);

    void onCropError(Throwable error);
}
