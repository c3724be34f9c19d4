package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Stand-in for GPUImage's lookup filter (GPUImage renders with OpenGL ES, which the host lacks):
 * a small working replacement written for this app's calls only. It holds the 512x512 lookup
 * table that the stand-in GPUImage applies on the CPU.
 */
public class GPUImageLookupFilter {
    Bitmap table;

    public GPUImageLookupFilter() {
    }

    public void setBitmap(Bitmap bitmap) {
        table = bitmap;
    }
}
