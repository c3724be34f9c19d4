package com.isseiaoki.simplecropview;

import android.net.Uri;

/**
 * Stand-in for SimpleCropView's LoadRequest: loads the image into the CropImageView on the
 * caller's thread and reports to the callback.
 */
public class LoadRequest {
    private final CropImageView view;
    private final Uri uri;
    private boolean thumbnail;

    LoadRequest(CropImageView view, Uri uri) {
        this.view = view;
        this.uri = uri;
    }

    /** Decode the image scaled down to about the screen's size. */
    public LoadRequest useThumbnail(boolean useThumbnail) {
        thumbnail = useThumbnail;
        return this;
    }

    public void execute(CropLoadCallback callback) {
        try {
            view.loadNow(uri, thumbnail);
        } catch (Exception e) {
            callback.onLoadError(e);
            return;
        }
        callback.onLoadSuccess();
    }
}
