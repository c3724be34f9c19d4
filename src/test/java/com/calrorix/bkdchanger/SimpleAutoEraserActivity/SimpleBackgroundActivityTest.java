/*
 * Runs SimpleBackgroundActivity under Robolectric after putting a 40x20 yellow cut-out and
 * category 1 into ImagePickerStore. The helpers click views and then run the main looper, drag the
 * cut-out with made-up touch events, and tell backgrounds apart by a drawable's corner colour. The
 * tests cover the default city background, choosing a thumbnail, dragging and locking the cut-out,
 * the snapshot passed to the editor through ImagePickerStore.pickedBitmap, and a gallery pick that
 * comes back through a chooser.
 */
package com.calrorix.bkdchanger.SimpleAutoEraserActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.bkdchanger.ImageEditing.SimpleImageEditingActivity;
import com.calrorix.bkdchanger.ImagePicker.Picker.ImagePickerStore;
import com.calrorix.bkdchanger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * NATIVE graphics makes Canvas drawing and getPixel return real colours, and every colour
 * assertion below depends on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SimpleBackgroundActivityTest.RealMedia.class)
public class SimpleBackgroundActivityTest {
    /** Replaces Robolectric's blank-bitmap MediaStore.Images.Media so getBitmap really decodes the picked file. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealMedia {
    }

    private SimpleBackgroundActivity activity;
    /**
     * The cut-out view that drag sends its touch events to.
     */
    private View cutout;

    @Before
    public void setUp() {
        // A wide cut-out: fitted to the layout's width it leaves background above and below.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        // Both store fields are set before the activity is built, so they are in place when
        // setup() runs creation and the first layout.
        ImagePickerStore.cutoutBitmap = bitmap;
        ImagePickerStore.categoryIndex = 1;
        activity = Robolectric.buildActivity(SimpleBackgroundActivity.class).setup().get();
        cutout = activity.findViewById(R.id.img_eraser_bitmap);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Running the looper finishes work posted by the click, such as a started activity, before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends DOWN at (100,100), then MOVE and UP at (100+dx,100+dy), with k being 0 only for DOWN;
     * drag(30,10) gives DOWN (100,100), MOVE (130,110) and UP (130,110), one millisecond apart.
     */
    private void drag(float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            float k = i == 0 ? 0 : 1;
            cutout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 100 + k * dx, 100 + k * dy, 0));
        }
    }

    private int colorOf(int drawableId) {
        // The drawable's top-left pixel acts as a fingerprint for which background is drawn.
        return BitmapFactory.decodeResource(activity.getResources(), drawableId).getPixel(0, 0);
    }

    @Test
    public void placesCutoutOnCityBackgroundAndHandsSnapshotToEditor() {
        ViewGroup background = activity.findViewById(R.id.rl_background);
        // Draws the background view into a bitmap of its own size so its pixels can be read.
        Bitmap shown = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        background.draw(new android.graphics.Canvas(shown));
        assertEquals(colorOf(R.drawable.bg_city1), shown.getPixel(1, 1));

        RecyclerView thumbs = activity.findViewById(R.id.recy_back_g);
        // The third thumbnail, whose background bg_city3 is checked in the snapshot below.
        thumbs.getChildAt(2).performClick();
        drag(30, 10);
        assertEquals(30f, cutout.getTranslationX(), 0.01f);
        assertEquals(10f, cutout.getTranslationY(), 0.01f);

        click(R.id.img_done);
        Bitmap snapshot = ImagePickerStore.pickedBitmap;
        assertEquals(background.getWidth(), snapshot.getWidth());
        assertEquals(background.getHeight(), snapshot.getHeight());
        int w = snapshot.getWidth(), h = snapshot.getHeight();
        assertEquals(colorOf(R.drawable.bg_city3), snapshot.getPixel(1, 1));
        // The cut-out starts centred, so after a (30,10) drag its middle lies at (w/2+30, h/2+10).
        assertEquals(Color.YELLOW, snapshot.getPixel(w / 2 + 30, h / 2 + 10));
        // The drag uncovered a strip at the left of the cut-out's band.
        assertEquals(colorOf(R.drawable.bg_city3), snapshot.getPixel(10, h / 2 + 10));
        assertEquals(SimpleImageEditingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockKeepsCutoutInPlaceUntilUnlocked() {
        // The first click locks the cut-out and the second unlocks it, so only the second drag
        // moves it.
        click(R.id.ll_lock);
        drag(30, 10);
        assertEquals(0f, cutout.getTranslationX(), 0.01f);
        click(R.id.ll_lock);
        drag(30, 10);
        assertEquals(30f, cutout.getTranslationX(), 0.01f);
    }

    @Test
    public void galleryPickBecomesBackground() throws Exception {
        click(R.id.rlgallery);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser carries the real ACTION_GET_CONTENT intent inside its EXTRA_INTENT.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A real magenta PNG in the cache lets RealMedia's getBitmap decode actual pixels from the
        // returned file Uri.
        File file = new File(activity.getCacheDir(), "picked.png");
        Bitmap picked = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Passes RESULT_OK and the file Uri back to the activity as the chooser's result.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        BitmapDrawable shown = (BitmapDrawable) activity.findViewById(R.id.rl_background).getBackground();
        assertEquals(Color.MAGENTA, shown.getBitmap().getPixel(0, 0));
    }
}
