package com.isseiaoki.simplecropview;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Stand-in for SimpleCropView's crop request: cuts the frame out of the image at the Uri on the
 * caller's thread and hands the bitmap to the callback.
 */
public class CropRequest {
    private final CropImageView view;
    private final Uri uri;

    CropRequest(CropImageView view, Uri uri) {
        this.view = view;
        this.uri = uri;
    }

    public void execute(CropResultCallback callback) {
        Bitmap bitmap;
        try {
            bitmap = view.cropNow(uri);
        } catch (Exception e) {
            callback.onCropError(e);
            return;
        }
        callback.onBitmapCropped(bitmap);
    }
}
