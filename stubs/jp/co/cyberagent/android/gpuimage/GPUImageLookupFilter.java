package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter {
    public void setBitmap(Bitmap bitmap) {
    }
}
