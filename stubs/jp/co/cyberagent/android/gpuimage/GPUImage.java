package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
    }

    public void setFilter(GPUImageLookupFilter filter) {
    }

    public Bitmap getBitmapWithFilterApplied() {
        return null;
    }
}
