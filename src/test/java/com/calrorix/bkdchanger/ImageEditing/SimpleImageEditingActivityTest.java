/*
 * Covers the photo editor's effect list, brightness slider, back handling and save, each test
 * starting from an 8x8 grey bitmap in ImagePickerStore.pickedBitmap. Effect results arrive later
 * on the main looper, so shownAfter spins the looper with short sleeps until the ImageView holds a
 * different bitmap object; the checks compare bitmaps by identity. The effect test also goes
 * through the auto-blur round trip to check that position 0 restores whatever bitmap is current in
 * the store, not the one the editor started with.
 */
package com.calrorix.bkdchanger.ImageEditing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.bkdchanger.ImagePicker.Picker.ImagePickerStore;
import com.calrorix.bkdchanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleImageEditingActivityTest {
    /**
     * Mid grey: each colour channel is 0x80, 128, the level the brightness test compares the blue
     * byte against.
     */
    static final int GREY = 0xFF808080;

    SimpleImageEditingActivity start() {
        Bitmap picked = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picked.eraseColor(GREY);
        ImagePickerStore.pickedBitmap = picked;
        SimpleImageEditingActivity activity = Robolectric.buildActivity(SimpleImageEditingActivity.class).setup().get();
        // Lets posted setup work finish before a test looks at the views.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Idles the main looper until the shown bitmap is not the given one (an AsyncTask has posted).
    static Bitmap shownAfter(ImageView image, Bitmap before) throws Exception {
        // Up to 400 rounds of 25 ms, about ten seconds; on timeout it returns the old bitmap, so
        // the identity assertions fail.
        for (int i = 0; i < 400; i++) {
            idle();
            Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
            if (shown != before) {
                return shown;
            }
            Thread.sleep(25);
        }
        return before;
    }

    @Test
    public void effectTapShowsLookupColourAndPositionZeroRestores() throws Exception {
        SimpleImageEditingActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recy_effect);
        ImageView image = activity.findViewById(R.id.img_image_bitmap);
        activity.findViewById(R.id.ll_effect).performClick();
        // Waits until at least three effect items are bound, since position 2 is tapped next.
        for (int i = 0; i < 400 && list.getChildCount() < 3; i++) {
            Thread.sleep(25);
            idle();
        }
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Bitmap filtered = shownAfter(image, ImagePickerStore.pickedBitmap);
        // The expected colour is pixel (0, 0) of the amatorka lookup image; assertNotEquals makes
        // sure that colour differs from the grey, so the check cannot pass on an unfiltered image.
        int lookup = ImagePickerStore.loadAssetBitmap(activity, "lookupFliter/amatorka_2.png").getPixel(0, 0);
        assertEquals(lookup, filtered.getPixel(4, 4));
        assertNotEquals(GREY, lookup);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Position 0 is expected to show the stored bitmap object itself.
        assertSame(ImagePickerStore.pickedBitmap, shownAfter(image, filtered));

        activity.findViewById(R.id.ll_auto_blur).performClick();
        // Stands in for the blur screen by replacing pickedBitmap before the RESULT_OK is
        // delivered, so the later taps must work from this new bitmap.
        Bitmap blurred = ImagePickerStore.pickedBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        filtered = shownAfter(image, blurred);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertSame(blurred, shownAfter(image, filtered));
    }

    @Test
    public void brightnessLightensAbove100DarkensBelowAndBackTwiceLeaves() {
        SimpleImageEditingActivity activity = start();
        ImageView image = activity.findViewById(R.id.img_image_bitmap);
        activity.findViewById(R.id.ll_brightness).performClick();
        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        seekBar.setProgress(150);
        // & 255 keeps the blue byte; from 128, progress 150 must lighten it and progress 50 darken
        // it.
        assertTrue((shownCentre(image) & 255) > 128);
        seekBar.setProgress(50);
        assertTrue((shownCentre(image) & 255) < 128);

        // The first back only hides the brightness panel; the second finishes the editor.
        activity.findViewById(R.id.img_back).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_britghness_image).getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }

    static int shownCentre(View view) {
        // Draws the view at its own size and reads the centre pixel, so the check sees the
        // brightness as displayed rather than the stored bitmap.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void saveWritesPngUnderPhotoBackgroundAndOpensShare() throws Exception {
        SimpleImageEditingActivity activity = start();
        activity.findViewById(R.id.ll_save).performClick();
        File saved = ImagePickerStore.selectedFile;
        // Saving is expected to write a .png straight under PhotoBackground, set it as
        // selectedFile and open the share screen; its centre decodes back to the grey.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PhotoBackground"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        byte[] bytes = Files.readAllBytes(saved.toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(GREY, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        assertEquals(ShareViaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
