/*
 * Drives the auto-blur screen under Robolectric with a small two-colour image placed in the static
 * ImagePickerStore.pickedBitmap, and checks what each exit button leaves in that shared field. The
 * helper blur builds the image, opens the activity, sets the blur slider and clicks one button.
 * Done is expected to replace the stored bitmap with the blurred preview, and back to leave the
 * original object in place.
 */
package com.calrorix.bkdchanger.BlurActivity;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.calrorix.bkdchanger.ImagePicker.Picker.ImagePickerStore;
import com.calrorix.bkdchanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoBlurMainActivityTest {
    /**
     * Holds the original image so backLeavesPickedBitmap can compare by identity after the
     * activity finishes.
     */
    Bitmap picked;

    // Picks an image red left of x = 10 and blue from there, sets radius 3, clicks the button.
    AutoBlurMainActivity blur(int button) {
        // The 80 colours fill a 20x4 bitmap row by row, so i % 20 is the column: columns 0 to 9
        // are red and 10 to 19 blue in every row.
        int[] colors = new int[80];
        for (int i = 0; i < 80; i++) {
            colors[i] = i % 20 < 10 ? Color.RED : Color.BLUE;
        }
        ImagePickerStore.pickedBitmap = picked = Bitmap.createBitmap(colors, 20, 4, Bitmap.Config.ARGB_8888);
        AutoBlurMainActivity activity = Robolectric.buildActivity(AutoBlurMainActivity.class).setup().get();
        ((SeekBar) activity.findViewById(R.id.seek_blur)).setProgress(3);
        activity.findViewById(button).performClick();
        // Both buttons are expected to end the screen, whichever one is clicked.
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void doneStoresPreviewWithEdgeBlurredToGradient() {
        ImageView preview = blur(R.id.txt_done).findViewById(R.id.img_blur_preview);
        Bitmap blurred = ImagePickerStore.pickedBitmap;
        assertSame(blurred, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        assertEquals(Color.RED, blurred.getPixel(6, 2));
        // Row 2 is red at x = 6 and pure blue at x = 13, and the loop compares x = 7 to 13 each
        // with its left neighbour, so red must fall strictly across the whole band around the edge
        // at x = 10.
        for (int x = 7; x < 14; x++) {
            assertTrue(Color.red(blurred.getPixel(x, 2)) < Color.red(blurred.getPixel(x - 1, 2)));
        }
        assertEquals(Color.BLUE, blurred.getPixel(13, 2));
    }

    @Test
    public void backLeavesPickedBitmap() {
        blur(R.id.imgBack);
        assertSame(picked, ImagePickerStore.pickedBitmap);
    }
}
