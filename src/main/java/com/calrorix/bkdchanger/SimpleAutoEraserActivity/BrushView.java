/*
 * Draws a touch cursor overlay on top of the ImageView content: an optional path stroke, a small
 * red dot at the touch centre, and either a yellow circle or a red cross lifted above it. The
 * constructors express all sizes in dp and multiply them by the display density. The public
 * fields, startStroke, lineTo and setMode set the state that onDraw reads on every pass.
 */
package com.calrorix.bkdchanger.SimpleAutoEraserActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class BrushView extends ImageView {
    /**
     * Mode values: 0 draws nothing extra, 1 the circle, 2 the cross at the fixed crossOffsetY, and
     * 3 the path plus a cross at offsetY. The mode starts at 1.
     */
    private int modeCircle = 1;
    private int modePath = 3;
    private int mode = 1;
    private int modeNone = 0;
    private int modeCross = 2;

    /**
     * Alpha out of 255 for the yellow and red overlay strokes; the red dot is drawn fully opaque.
     */
    int alpha = 200;

    public float offsetY;
    /**
     * Used instead of offsetY only in cross mode, so that mode's lift stays at 66 dp.
     */
    public final float crossOffsetY;
    public float circleRadius;
    public float centerX;
    public float centerY;
    public float dotRadius;
    public Path path;

    public float crossHalfLength;
    DisplayMetrics metrics;
    float density;

    public BrushView(Context context) {
        super(context);
        metrics = getResources().getDisplayMetrics();
        density = metrics.density;
        // Worked numbers at density 2.0: the centre starts at (332, 400) px and offsetY is 200 px,
        // so the circle with its 66 px radius is drawn around (332, 200).
        centerX = 166 * density;
        centerY = 200 * density;
        offsetY = 100 * density;
        dotRadius = 3 * density;
        crossOffsetY = 66 * density;
        circleRadius = 33 * density;
        crossHalfLength = 33 * density;
        path = new Path();
    }

    public BrushView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        metrics = getResources().getDisplayMetrics();
        density = metrics.density;
        centerX = 166 * density;
        centerY = 200 * density;
        offsetY = 100 * density;
        dotRadius = 3 * density;
        crossOffsetY = 66 * density;
        circleRadius = 33 * density;
        crossHalfLength = 33 * density;
        path = new Path();
    }

    /**
     * Points are shifted up by offsetY, the same lift the circle and the path-mode cross use, so
     * the stroke lines up with the lifted cursor.
     */
    public void lineTo(float x, float y) {
        path.lineTo(x, y - offsetY);
    }

    /**
     * Clears any earlier stroke before moving to the first point, so only one stroke is kept at a
     * time.
     */
    public void startStroke(float x, float y) {
        path.reset();
        path.moveTo(x, y - offsetY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mode != modeNone) {
            if (mode == modePath) {
                Paint paint = new Paint();
                paint.setColor(Color.argb(alpha, 255, 255, 0));
                paint.setStrokeWidth(3 * density);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, paint);
            }
            // The dot marks the unshifted centre; it is drawn whenever a lift is in effect, and in
            // cross mode, which has its own fixed lift.
            if (offsetY > 0.0f || mode == modeCross) {
                Paint paint2 = new Paint();
                paint2.setColor(Color.argb(255, 255, 0, 0));
                paint2.setAntiAlias(true);
                canvas.drawCircle(centerX, centerY, dotRadius, paint2);
            }
            if (mode == modeCircle) {
                Paint paint3 = new Paint();
                paint3.setColor(Color.argb(alpha, 255, 255, 0));
                paint3.setAntiAlias(true);
                paint3.setStrokeWidth(3 * density);
                paint3.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(centerX, centerY - offsetY, circleRadius, paint3);
            } else if (mode == modePath) {
                Paint paint4 = new Paint();
                paint4.setColor(Color.argb(alpha, 255, 0, 0));
                paint4.setStyle(Paint.Style.STROKE);
                paint4.setStrokeWidth(4 * density);
                paint4.setAntiAlias(true);
                paint4.setStrokeWidth(1 * density);
                canvas.drawLine(centerX - crossHalfLength, centerY - offsetY, centerX + crossHalfLength, centerY - offsetY, paint4);
                canvas.drawLine(centerX, (centerY - crossHalfLength) - offsetY, centerX, (centerY + crossHalfLength) - offsetY, paint4);
            } else if (mode == modeCross) {
                Paint paint4 = new Paint();
                paint4.setColor(Color.argb(alpha, 255, 0, 0));
                paint4.setStyle(Paint.Style.STROKE);
                paint4.setStrokeWidth(4 * density);
                paint4.setAntiAlias(true);
                paint4.setStrokeWidth(1 * density);
                // Example at density 2.0: the horizontal arm runs from x 266 to 398 px at y 268
                // px, 132 px above the centre.
                canvas.drawLine(centerX - crossHalfLength, centerY - crossOffsetY, centerX + crossHalfLength, centerY - crossOffsetY, paint4);
                canvas.drawLine(centerX, (centerY - crossHalfLength) - crossOffsetY, centerX, (centerY + crossHalfLength) - crossOffsetY, paint4);
            }
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
    }

    /**
     * Only stores the mode; nothing here calls invalidate, so the new drawing appears on the next
     * onDraw.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
