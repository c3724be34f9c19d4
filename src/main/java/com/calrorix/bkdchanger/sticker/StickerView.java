/*
 * Keeps one Matrix from bitmap pixels to view pixels, and drawing, the frame corners, hit tests
 * and gestures all go through it. Gestures change the matrix only by post operations in view
 * coordinates. A gesture is claimed on ACTION_DOWN only on the delete handle or on the bitmap, and
 * the gesture's later events drag, scale or rotate. The listener hears of selection, raising and
 * delete, but this view never sets its own edit mode or removes itself.
 */
package com.calrorix.bkdchanger.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker that fills its parent and draws one bitmap through a matrix. One finger on the bitmap
 * drags it, two fingers scale and rotate it. In edit mode a frame and a delete handle (top-left
 * corner) are drawn. Touches outside the bitmap are not taken, so the views below get them.
 */
public class StickerView extends View {
    public interface StickerOperationListener {
        void onSelect(StickerView stickerView);

        void onBringToFront(StickerView stickerView);

        void onDelete();
    }

    /**
     * Null until setBitmap; while null, nothing is drawn and no touch is taken.
     */
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private boolean inEdit;
    private StickerOperationListener listener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp, used both to draw the delete handle and to hit-test it.
     */
    private final float handleRadius;
    /**
     * Values from the previous event: the drag finger's position, the two-finger distance in
     * pixels and the angle in degrees.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.RED);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Before layout the size is 0, giving a negative offset; onSizeChanged centres again at
        // the first layout. For example, a 200x100 bitmap in a 1080x1920 view is translated to
        // (440, 910).
        centre(getWidth(), getHeight());
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    private void centre(int w, int h) {
        if (bitmap != null) {
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
        }
    }

    /**
     * The first layout places the bitmap in the middle; later size changes keep where it was put.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first size after 0x0 recentres, so a drag or scale is not lost when the view is
        // resized.
        if (oldw == 0 && oldh == 0) {
            centre(w, h);
        }
    }

    /**
     * The bitmap's corners as drawn: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        // Mapped through the full matrix, so the corners follow scaling and rotation.
        matrix.mapPoints(points);
        return points;
    }

    private boolean onBitmap(float x, float y) {
        // Mapping the touch back into bitmap pixels makes the test exact for a rotated bitmap, not
        // just for its bounding box.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            // Four segments as point pairs: top, right, bottom and left edges.
            canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[4], c[5],
                    c[4], c[5], c[6], c[7], c[6], c[7], c[0], c[1]}, framePaint);
            // The handle sits on the bitmap's first corner, which turns with it.
            canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Tested before the bitmap hit test because half of the handle lies outside the
                // bitmap; a tap on it deletes and consumes the down.
                if (inEdit && Math.hypot(event.getX() - c[0], event.getY() - c[1]) <= handleRadius) {
                    if (listener != null) {
                        listener.onDelete();
                    }
                    return true;
                }
                if (!onBitmap(event.getX(), event.getY())) {
                    // Declining the down means no later event of this gesture reaches this view,
                    // so the siblings below can take it.
                    return false;
                }
                if (listener != null) {
                    // onSelect fires only for a sticker not yet in edit mode, while raising
                    // happens on every accepted down.
                    if (!inEdit) {
                        listener.onSelect(this);
                    }
                    listener.onBringToFront(this);
                }
                // Moves this view last among its siblings, so it draws on top and gets touches
                // before the others.
                bringToFront();
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Starting values for the two-finger gesture, so the first move applies only the
                // change since the second finger landed.
                lastDistance = distance(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is now.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float distance = distance(event), angle = angle(event);
                    float midX = (event.getX(0) + event.getX(1)) / 2, midY = (event.getY(0) + event.getY(1)) / 2;
                    // Skips scaling when the start distance was 0, for example two fingers landing
                    // on the same point, which would divide by zero.
                    if (lastDistance > 0) {
                        // Scaling about the fingers' midpoint keeps that point fixed; a spread
                        // from 100 to 150 px scales by 1.5.
                        matrix.postScale(distance / lastDistance, distance / lastDistance, midX, midY);
                    }
                    // Angles come from atan2 with y pointing down, so going from 10 to 25 degrees
                    // turns the bitmap 15 degrees clockwise on screen.
                    matrix.postRotate(angle - lastAngle, midX, midY);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    // One finger moves the bitmap by how far it travelled since the last event.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        // Returns 0 for fewer than two fingers, which the scale guard above then skips.
        return event.getPointerCount() < 2 ? 0 : (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return event.getPointerCount() < 2 ? 0 : (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
