/*
 * Keeps the crop frame in the shown bitmap's pixels and draws it over a FIT_CENTER image, where
 * touch can move it or resize it from a corner. Loading and cropping run on the caller's thread
 * through loadNow and cropNow, unlike SimpleCropView, which does this work in the background and
 * reports to the callbacks afterwards.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for SimpleCropView's CropImageView (no registry serves it): a small working replacement
 * written for this app's calls only. The frame is kept in the shown bitmap's pixels and mapped to
 * the view through the FIT_CENTER image matrix.
 */
public class CropImageView extends ImageView {
    public enum CropMode { FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, FREE, CUSTOM, CIRCLE, CIRCLE_SQUARE }

    /**
     * Only quarter turns either way are offered here, while SimpleCropView also has 180 and 270
     * degree values.
     */
    public enum RotateDegrees { ROTATE_90D, ROTATE_M90D }

    private CropMode mode = CropMode.SQUARE;
    private float initialScale = 1f, minSize, handle;
    private int customX = 1, customY = 1, degrees;
    /** The loaded image unrotated, and as shown (rotated). */
    private Bitmap source, shown;
    private RectF frame;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Touch state: -1 none, 0 move, 1 corner; the fixed corner and the side the dragged one lies on.
    private int drag = -1;
    private float lastX, lastY, anchorX, anchorY, dirX, dirY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        handle = 24 * getResources().getDisplayMetrics().density;
    }

    public void setInitialFrameScale(float scale) {
        initialScale = scale;
    }

    public void setMinFrameSizeInDp(int dp) {
        minSize = dp * getResources().getDisplayMetrics().density;
    }

    public void setCropMode(CropMode cropMode) {
        mode = cropMode;
        initFrame();
    }

    public void setCustomRatio(int x, int y) {
        customX = x;
        customY = y;
        setCropMode(CropMode.CUSTOM);
    }

    /**
     * Each turn rotates the unrotated source again and resets the frame to the centred start
     * frame. A 90 turn adds 90 and a minus-90 turn adds 270, so two turns of 90 give 180.
     */
    public void rotateImage(RotateDegrees rotate) {
        degrees = (degrees + (rotate == RotateDegrees.ROTATE_90D ? 90 : 270)) % 360;
        show();
    }

    public LoadRequest load(Uri uri) {
        return new LoadRequest(this, uri);
    }

    public CropRequest crop(Uri uri) {
        return new CropRequest(this, uri);
    }

    void loadNow(Uri uri, boolean thumbnail) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(uri, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int max = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        while (thumbnail && Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > max) {
            options.inSampleSize *= 2;
        }
        source = decode(uri, options);
        degrees = 0;
        show();
    }

    /** The image at uri, rotated as shown, cut to the frame (scaled when a thumbnail is shown). */
    Bitmap cropNow(Uri uri) throws IOException {
        Bitmap full = rotate(decode(uri, new BitmapFactory.Options()), degrees);
        float s = full.getWidth() / (float) shown.getWidth();
        Rect r = new Rect(Math.round(frame.left * s), Math.round(frame.top * s), Math.round(frame.right * s), Math.round(frame.bottom * s));
        r.intersect(0, 0, full.getWidth(), full.getHeight());
        Bitmap out = Bitmap.createBitmap(full, r.left, r.top, r.width(), r.height());
        if (mode != CropMode.CIRCLE) {
            return out;
        }
        Bitmap circle = Bitmap.createBitmap(out.getWidth(), out.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(0, 0, out.getWidth(), out.getHeight(), p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(out, 0, 0, p);
        return circle;
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null && !options.inJustDecodeBounds) {
                throw new IOException("Cannot decode " + uri);
            }
            return bitmap;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    private void show() {
        shown = rotate(source, degrees);
        setImageBitmap(shown);
        initFrame();
    }

    /** Width over height of the mode's frame; 0 for FREE. */
    private float ratio() {
        switch (mode) {
            case FIT_IMAGE: return shown.getWidth() / (float) shown.getHeight();
            case RATIO_3_4: return 3 / 4f;
            case RATIO_4_3: return 4 / 3f;
            case RATIO_9_16: return 9 / 16f;
            case RATIO_16_9: return 16 / 9f;
            case FREE: return 0;
            case CUSTOM: return customX / (float) customY;
            default: return 1;
        }
    }

    /** The minimum frame side in bitmap pixels. */
    private float minSide() {
        float scale = getImageMatrix().mapRadius(1);
        return scale > 0 ? minSize / scale : minSize;
    }

    private void initFrame() {
        if (shown == null) {
            return;
        }
        float w = shown.getWidth(), h = shown.getHeight(), r = ratio();
        if (r == 0) {
            r = w / h;
        }
        float fw = Math.min(w, h * r);
        fw = Math.min(fw, Math.max(fw * initialScale, minSide() * Math.max(1, r)));
        float fh = fw / r;
        frame = new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            initFrame();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame == null) {
            return;
        }
        RectF v = new RectF();
        getImageMatrix().mapRect(v, frame);
        boolean circle = mode == CropMode.CIRCLE || mode == CropMode.CIRCLE_SQUARE;
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (circle) {
            outside.addOval(v, Path.Direction.CW);
        } else {
            outside.addRect(v, Path.Direction.CW);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        canvas.drawPath(outside, paint);
        paint.setColor(0xFFFFFFFF);
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(i % 3 == 0 ? v.left : v.right, i < 2 ? v.top : v.bottom, handle / 3, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawRect(v, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (frame == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        float x = p[0], y = p[1], w = shown.getWidth(), h = shown.getHeight();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            drag = frame.contains(x, y) ? 0 : -1;
            float reach = handle / getImageMatrix().mapRadius(1);
            for (int i = 0; i < 4; i++) {
                float cx = i % 3 == 0 ? frame.left : frame.right, cy = i < 2 ? frame.top : frame.bottom;
                if (Math.hypot(x - cx, y - cy) < reach) {
                    drag = 1;
                    dirX = cx == frame.left ? -1 : 1;
                    dirY = cy == frame.top ? -1 : 1;
                    anchorX = dirX < 0 ? frame.right : frame.left;
                    anchorY = dirY < 0 ? frame.bottom : frame.top;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && drag == 0) {
            frame.offset(Math.max(-frame.left, Math.min(w - frame.right, x - lastX)),
                    Math.max(-frame.top, Math.min(h - frame.bottom, y - lastY)));
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && drag == 1) {
            float r = ratio(), m = minSide();
            float maxW = dirX > 0 ? w - anchorX : anchorX, maxH = dirY > 0 ? h - anchorY : anchorY;
            float fw = Math.max(m, (x - anchorX) * dirX), fh = Math.max(m, (y - anchorY) * dirY);
            if (r > 0) {
                fw = Math.max(fw, fh * r);
                fw = Math.min(Math.min(fw, maxW), maxH * r);
                fh = fw / r;
            } else {
                fw = Math.min(fw, maxW);
                fh = Math.min(fh, maxH);
            }
            frame.set(Math.min(anchorX, anchorX + fw * dirX), Math.min(anchorY, anchorY + fh * dirY),
                    Math.max(anchorX, anchorX + fw * dirX), Math.max(anchorY, anchorY + fh * dirY));
        }
        lastX = x;
        lastY = y;
        invalidate();
        return drag >= 0;
    }
}
