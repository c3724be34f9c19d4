package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for GPUImage 2.1.0, whose OpenGL ES rendering does not run on the host: a small
 * working replacement written for this app's calls only. It applies a lookup filter on the CPU.
 */
public class GPUImage {
    private Bitmap image;
    private GPUImageLookupFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageLookupFilter filter) {
        this.filter = filter;
    }

    /**
     * Returns a new bitmap, the image left unchanged. The table has 8x8 tiles of 64x64: each
     * pixel's blue picks the tile, its red and green the cell, whose colour it takes; alpha is kept.
     */
    public Bitmap getBitmapWithFilterApplied() {
        int w = image.getWidth(), h = image.getHeight();
        int[] px = new int[w * h];
        int[] lut = new int[512 * 512];
        image.getPixels(px, 0, w, 0, 0, w, h);
        filter.table.getPixels(lut, 0, 512, 0, 0, 512, 512);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int b = ((c & 255) * 63 + 127) / 255;
            int x = b % 8 * 64 + ((c >> 16 & 255) * 63 + 127) / 255;
            int y = b / 8 * 64 + ((c >> 8 & 255) * 63 + 127) / 255;
            px[i] = c & 0xff000000 | lut[y * 512 + x] & 0xffffff;
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }
}
