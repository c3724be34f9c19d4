/*
 * Follows the text tool from the editor: the text button starts SimpleTextActivity, Done with
 * empty text only shows a toast, and Done with text finishes with RESULT_OK and a text_path extra
 * naming a PNG of the rendered text. Feeding that result back to the editor is expected to add a
 * StickerView as the second child of the sticker layer.
 */
package com.calrorix.bkdchanger.ImageEditing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calrorix.bkdchanger.ImagePicker.Picker.ImagePickerStore;
import com.calrorix.bkdchanger.R;
import com.calrorix.bkdchanger.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleTextActivityTest {

    @Test
    public void textBecomesStickerEmptyTextNothing() {
        // A blank 50x50 bitmap is enough for the editor to start.
        ImagePickerStore.pickedBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Activity editor = Robolectric.buildActivity(SimpleImageEditingActivity.class).setup().get();
        editor.findViewById(R.id.ll_text).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(SimpleTextActivity.class.getName(), started.getComponent().getClassName());

        Activity text = Robolectric.buildActivity(SimpleTextActivity.class, started).setup().get();
        // Empty: a message, it stays.
        text.findViewById(R.id.txt_done).performClick();
        assertFalse(text.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());

        ((EditText) text.findViewById(R.id.edt_text)).setText("Hello");
        text.findViewById(R.id.txt_done).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Intent result = shadowOf(text).getResultIntent();
        // Transparent corner, not blank.
        Bitmap png = BitmapFactory.decodeFile(result.getStringExtra("text_path"));
        // A single line of text renders wider than tall, and getPixel returning 0 means the corner
        // is fully transparent.
        assertTrue(png.getWidth() > png.getHeight() && png.getPixel(0, 0) == 0);
        // Comparing with an empty bitmap of the same size and config shows some pixels were drawn.
        assertFalse(png.sameAs(Bitmap.createBitmap(png.getWidth(), png.getHeight(), png.getConfig())));

        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, result);
        // Index 1 is checked, so the layer is expected to hold one child before the new sticker.
        assertTrue(((ViewGroup) editor.findViewById(R.id.rl_stciker)).getChildAt(1) instanceof StickerView);
    }
}
