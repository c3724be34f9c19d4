/*
 * Follows the sticker tool: the editor starts SmilyActivity, picking the second item stores
 * R.drawable.l8 in the static selectedId and finishes, and the editor's result handler then places
 * a StickerView in the sticker layer. Touches are dispatched to the layer and results read by
 * drawing the sticker into a bitmap: art at the centre, its move under a drag, a corner handle
 * drawn only while selected, and deletion through that handle.
 */
package com.calrorix.bkdchanger.ImageEditing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.bkdchanger.ImagePicker.Picker.ImagePickerStore;
import com.calrorix.bkdchanger.R;
import com.calrorix.bkdchanger.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmilyActivityTest {

    static int pixel(View view, int x, int y) {
        // The bitmap is only as large as needed to hold (x, y); anything the view draws beyond it
        // is clipped.
        Bitmap shot = Bitmap.createBitmap(x + 1, y + 1, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    static void touch(View view, int action, int x, int y) {
        // Down time, event time and meta state are all 0; each event is new and not recycled.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void pickedStickerIsShownMovedAndDeleted() {
        ImagePickerStore.pickedBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Activity editor = Robolectric.buildActivity(SimpleImageEditingActivity.class).setup().get();
        editor.findViewById(R.id.ll_sticker).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(SmilyActivity.class.getName(), started.getComponent().getClassName());

        SmilyActivity smily = Robolectric.buildActivity(SmilyActivity.class, started).setup().get();
        ((RecyclerView) smily.findViewById(R.id.recy_lips_moustache_noses)).getChildAt(1).performClick();
        assertEquals(R.drawable.l8, SmilyActivity.selectedId);
        assertTrue(smily.isFinishing());

        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, null);
        // Runs posted work so the sticker is added and sized before its centre is taken.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup stickers = editor.findViewById(R.id.rl_stciker);
        StickerView sticker = (StickerView) stickers.getChildAt(1);
        // Reference colour from the decoded l8 image at (48, 48), expected at the sticker's centre
        // before the drag and at the moved centre after it.
        int colour = BitmapFactory.decodeResource(editor.getResources(), R.drawable.l8).getPixel(48, 48);
        int x = sticker.getWidth() / 2, y = sticker.getHeight() / 2;
        assertEquals(colour, pixel(sticker, x, y));

        // Drag by (60, 40): the old middle is off the circle now.
        touch(stickers, MotionEvent.ACTION_DOWN, x, y);
        touch(stickers, MotionEvent.ACTION_MOVE, x + 60, y + 40);
        assertEquals(colour, pixel(sticker, x + 60, y + 40));
        assertEquals(0, pixel(sticker, x, y));

        // Handle shown in edit mode. A touch off the art reaches the photo (ends edit mode), one
        // on it selects it, then the handle deletes it.
        int left = x + 60 - 46, top = y + 40 - 46;
        assertTrue(pixel(sticker, left, top) != 0);
        touch(stickers, MotionEvent.ACTION_DOWN, x, y);
        assertEquals(0, pixel(sticker, left, top));
        touch(stickers, MotionEvent.ACTION_DOWN, x + 60, y + 40);
        touch(stickers, MotionEvent.ACTION_DOWN, left, top);
        // After the handle tap only the layer's first child is left.
        assertEquals(1, stickers.getChildCount());
    }
}
