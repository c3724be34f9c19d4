/*
 * Tests the eraser screen on synthetic 200x100 photos written as PNG to the cache and handed over
 * as a uri string in IMAGE_PATH. Touches are placed by mapping bitmap coordinates through the
 * photo ImageView's matrix and adding the brush view's vertical cursor offset, so each test can
 * address bitmap pixels directly; results are read from the activity's bitmap field. The tests
 * cover manual erase with Done handing the bitmap on to the background screen, auto mode clearing
 * close colours until a different one, and lasso keeping only the enclosed area.
 */
package com.calrorix.bkdchanger.SimpleAutoEraserActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.calrorix.bkdchanger.ImagePicker.Picker.ImagePickerStore;
import com.calrorix.bkdchanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    MainActivity activity;

    /** Opens the eraser on a 200x100 photo as NewCropActivity does; each pair (x, colour) paints the columns from x on. */
    void open(int... columns) throws Exception {
        // For each pixel the pairs are applied in order and every pair whose x is at most the
        // column overwrites it, so the last such pair wins: with (0, red, 100, blue), column 99
        // stays red and column 100 turns blue; columns left of the first x stay 0.
        int[] pixels = new int[200 * 100];
        for (int i = 0; i < pixels.length; i++) {
            for (int k = 0; k < columns.length; k += 2) {
                if (i % 200 >= columns[k]) {
                    pixels[i] = columns[k + 1];
                }
            }
        }
        Bitmap photo = Bitmap.createBitmap(pixels, 200, 100, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Image_1.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so quality 95 does not change the pixels.
            photo.compress(Bitmap.CompressFormat.PNG, 95, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("IMAGE_PATH", Uri.fromFile(file).toString());
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Lets the activity finish loading the photo before touches are sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the brush view where the cursor's point lands on bitmap pixel (bx, by). */
    void touch(int action, float bx, float by, float offset) {
        float[] p = {bx, by};
        ((ImageView) activity.findViewById(R.id.img_photo)).getImageMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, p[0], p[1] + offset, 0);
        activity.findViewById(R.id.brush_view).dispatchTouchEvent(event);
        // Recycling after dispatch returns the event to the shared pool.
        event.recycle();
    }

    int pixel(int x, int y) {
        return activity.bitmap.getPixel(x, y);
    }

    @Test
    public void eraseDragClearsUnderBrushAndDoneHandsBitmapOn() throws Exception {
        open(0, Color.RED);
        // Erase and lasso use offsetY, auto mode crossOffsetY.
        float offset = activity.brushView.offsetY;
        touch(MotionEvent.ACTION_DOWN, 40, 30, offset);
        touch(MotionEvent.ACTION_MOVE, 60, 30, offset);
        touch(MotionEvent.ACTION_MOVE, 80, 30, offset);
        touch(MotionEvent.ACTION_UP, 80, 30, offset);
        // The drag along row 30 from x 40 to 80 clears both ends, while the far corner keeps its
        // red.
        assertEquals(0, Color.alpha(pixel(40, 30)));
        assertEquals(0, Color.alpha(pixel(80, 30)));
        assertEquals(Color.RED, pixel(180, 90));

        activity.findViewById(R.id.img_done).performClick();
        // Done hands on the very same bitmap object through ImagePickerStore.cutoutBitmap.
        assertSame(activity.bitmap, ImagePickerStore.cutoutBitmap);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleBackgroundActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void autoClearsCloseColoursUpToADifferentOne() throws Exception {
        // Columns 0 to 49 are red, 50 to 99 near-red (235, 10, 10), 100 to 119 blue and 120 to 199
        // red again.
        open(0, Color.RED, 50, Color.rgb(235, 10, 10), 100, Color.BLUE, 120, Color.RED);
        activity.findViewById(R.id.ll_auto).performClick();
        float offset = activity.brushView.crossOffsetY;
        touch(MotionEvent.ACTION_DOWN, 25, 50, offset);
        touch(MotionEvent.ACTION_UP, 25, 50, offset);
        // Both reds clear to 0, not only in alpha; the blue band stays, and so does the red beyond
        // it, so clearing spreads only through touching close colours.
        assertEquals(0, pixel(25, 50));
        assertEquals(0, pixel(75, 90));
        assertEquals(Color.BLUE, pixel(110, 50));
        assertEquals(Color.RED, pixel(160, 50));
    }

    @Test
    public void lassoKeepsInsideAndClearsOutside() throws Exception {
        open(0, Color.RED);
        activity.findViewById(R.id.ll_lasso).performClick();
        float offset = activity.brushView.offsetY;
        // The path outlines the rectangle x 60 to 140, y 20 to 80; its middle stays red while
        // points to the left, in the far corner and above are cleared.
        touch(MotionEvent.ACTION_DOWN, 60, 20, offset);
        touch(MotionEvent.ACTION_MOVE, 140, 20, offset);
        touch(MotionEvent.ACTION_MOVE, 140, 80, offset);
        touch(MotionEvent.ACTION_UP, 60, 80, offset);
        assertEquals(Color.RED, pixel(100, 50));
        assertEquals(0, Color.alpha(pixel(10, 50)));
        assertEquals(0, Color.alpha(pixel(180, 90)));
        assertEquals(0, Color.alpha(pixel(100, 5)));
    }
}
