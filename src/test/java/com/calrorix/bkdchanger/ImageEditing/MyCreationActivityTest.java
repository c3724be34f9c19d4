/*
 * Checks the saved-images album and the share screen it opens, working on two 8x8 PNGs written to
 * PhotoBackground on external storage before each test. Tapping an album tile is expected to set
 * ImagePickerStore.selectedFile and start ShareViaActivity. The tests build that activity from the
 * captured intent, send the image to named apps or a chooser, and delete a file, then feed the
 * share screen's result back to the album through the saved intent to see it reload.
 */
package com.calrorix.bkdchanger.ImageEditing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.bkdchanger.ImagePicker.Picker.ImagePickerStore;
import com.calrorix.bkdchanger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    /**
     * Kept so the share test can select a file without going through the album.
     */
    private File first;
    /**
     * Set by openShare; the delete test replays it to deliver the share screen's result to the
     * album.
     */
    private Intent shareIntent;

    private static File savePng(String name) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoBackground");
        // The return value is ignored; the call only makes sure the folder exists before writing.
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Before
    public void saveTwoImages() throws Exception {
        first = savePng("1.png");
        savePng("2.png");
    }

    private static RecyclerView album(Activity activity) {
        RecyclerView album = activity.findViewById(R.id.recy_album);
        // Measuring with zero specs and laying out at fixed 480x800 bounds makes the list bind its
        // tiles now, so getChildCount and getChildAt reflect the saved files.
        album.measure(0, 0);
        album.layout(0, 0, 480, 800);
        return album;
    }

    /** Glide decodes on its own threads and hands the image over through the main looper. */
    private static ImageView loaded(ImageView view) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; on timeout the view is returned still
        // empty and the caller's assertNotNull fails.
        for (int wait = 0; view.getDrawable() == null && wait < 500; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    /** Taps the tile at position, and starts the share screen that the tap opened. */
    private ShareViaActivity openShare(MyCreationActivity activity, int position) {
        album(activity).getChildAt(position).performClick();
        // The tile's position indexes imagePaths, so the tapped file is expected to become
        // selectedFile.
        assertEquals(new File(activity.imagePaths.get(position)), ImagePickerStore.selectedFile);
        shareIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareViaActivity.class.getName(), shareIntent.getComponent().getClassName());
        return Robolectric.buildActivity(ShareViaActivity.class, shareIntent).setup().get();
    }

    @Test
    public void albumShowsSavedImagesAndTapOpensShareScreen() throws InterruptedException {
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // One tile for each of the two PNGs saved in setup.
        assertEquals(2, album(activity).getChildCount());
        assertNotNull(loaded((ImageView) album(activity).getChildAt(0)).getDrawable());
        ShareViaActivity share = openShare(activity, 1);
        assertNotNull(loaded(share.findViewById(R.id.img_share)).getDrawable());
    }

    @Test
    public void shareSendsImageToNamedAppOrChooser() {
        ImagePickerStore.selectedFile = first;
        ShareViaActivity share = Robolectric.buildActivity(ShareViaActivity.class).setup().get();
        share.findViewById(R.id.img_whatapp).performClick();
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The WhatsApp button targets that package explicitly and passes the image as a uri under
        // the app's provider authority, with a path ending at the saved file.
        assertEquals("com.whatsapp", send.getPackage());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.calrorix.bkdchanger.provider", image.getAuthority());
        assertTrue(image.getPath().endsWith("PhotoBackground/1.png"));

        share.findViewById(R.id.img_all_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());

        // With activity checking on, the Instagram intent has no resolver, and a toast is expected
        // instead.
        shadowOf(share.getApplication()).checkActivities(true);
        share.findViewById(R.id.img_insta).performClick();
        assertEquals("App is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteWithYesRemovesFileAndAlbumReloads() {
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        ShareViaActivity share = openShare(activity, 0);
        File shown = ImagePickerStore.selectedFile;
        share.findViewById(R.id.img_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs posted main-thread work before checking the file is gone and the screen finished
        // with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.exists());
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());

        // The album gets the share screen's result code through the intent it started, then shows
        // one tile for the remaining file.
        shadowOf(activity).receiveResult(shareIntent, shadowOf(share).getResultCode(), null);
        assertEquals(1, album(activity).getChildCount());
    }
}
