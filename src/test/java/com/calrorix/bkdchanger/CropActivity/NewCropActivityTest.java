/*
 * Checks the crop screen on a 300x200 photo whose left half is red and right half blue: the path
 * from background category selection into cropping and on to the eraser, and what the rotate
 * buttons do to the saved crop. Before each test the photo is written to the cache as PNG and its
 * uri put in ImagePickerStore.imageUri. Tests tap buttons through tap, which reads back the PNG
 * that Done writes to Temp/Image_1.png on external storage.
 */
package com.calrorix.bkdchanger.CropActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.bkdchanger.BgSelectActivity;
import com.calrorix.bkdchanger.ImagePicker.Picker.ImagePickerStore;
import com.calrorix.bkdchanger.R;
import com.calrorix.bkdchanger.SimpleAutoEraserActivity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewCropActivityTest {
    /**
     * Where the crop result is read from; the eraser intent and imageUri are expected to point at
     * this same file.
     */
    private final File saved = new File(Environment.getExternalStorageDirectory(), "Temp/Image_1.png");
    private NewCropActivity crop;
    private Uri photoUri;

    /** A 300x200 photo, red on the left half and blue on the right, picked for cropping. */
    @Before
    public void pickPhoto() throws Exception {
        // External storage is reported as mounted before the crop screen writes its result under
        // it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.BLUE);
        // The clip limits the second fill to x below 150, so only the left half turns red over the
        // blue.
        canvas.clipRect(0, 0, 150, 200);
        canvas.drawColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImagePickerStore.imageUri = photoUri = Uri.fromFile(file);
    }

    /**
     * Clicks each id in the order given, then advances the main looper clock by one second so
     * posted and delayed tasks run, and only then decodes the file Done wrote.
     */
    private Bitmap tap(int... ids) throws Exception {
        for (int id : ids) {
            crop.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        try (FileInputStream in = new FileInputStream(saved)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void categoryThenSquareCropOpensEraser() throws Exception {
        BgSelectActivity select = Robolectric.buildActivity(BgSelectActivity.class).setup().get();
        RecyclerView list = select.findViewById(R.id.rey_view_select_bg);
        // Index 2 is the third row of the category list; that tap is expected to record 2 and
        // start the crop screen.
        list.getChildAt(2).performClick();
        assertEquals(2, ImagePickerStore.categoryIndex);
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(NewCropActivity.class.getName(), next.getComponent().getClassName());

        crop = Robolectric.buildActivity(NewCropActivity.class, next).setup().get();
        // Square ratio then Done; on the 300x200 photo the saved crop is expected to be 150 by
        // 150.
        Bitmap square = tap(R.id.button1_1, R.id.buttonDone);
        assertEquals(150, square.getWidth());
        assertEquals(150, square.getHeight());
        Intent eraser = shadowOf(crop).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), eraser.getComponent().getClassName());
        // The eraser receives the saved file's uri as a string extra, and imageUri is repointed to
        // the same file.
        assertEquals(Uri.fromFile(saved).toString(), eraser.getStringExtra("IMAGE_PATH"));
        assertEquals(Uri.fromFile(saved), ImagePickerStore.imageUri);
    }

    /** Rotating right puts the photo's left (red) side on top; two turns left put it at the bottom. */
    @Test
    public void rotateTurnsTheCrop() throws Exception {
        crop = Robolectric.buildActivity(NewCropActivity.class).setup().get();
        // Free ratio, one right turn, then Done; the crop is expected in portrait, 150 wide and
        // 225 high.
        Bitmap right = tap(R.id.buttonFree, R.id.buttonRotateRight, R.id.buttonDone);
        assertEquals(150, right.getWidth());
        assertEquals(225, right.getHeight());
        assertEquals(Color.RED, right.getPixel(75, 5));
        assertEquals(Color.BLUE, right.getPixel(75, 220));
        // Done leaves imageUri at the saved crop; the next crop must read the photo again.
        ImagePickerStore.imageUri = photoUri;
        Bitmap left = tap(R.id.buttonRotateLeft, R.id.buttonRotateLeft, R.id.buttonDone);
        // getPixel at row 220 throws unless the crop is more than 220 high, so these checks also
        // require it still to be portrait.
        assertEquals(Color.BLUE, left.getPixel(75, 5));
        assertEquals(Color.RED, left.getPixel(75, 220));
    }
}
