package com.calrorix.bkdchanger.ImagePicker.Picker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.calrorix.bkdchanger.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shared state of the screens: each screen leaves its result here for the next one to read.
 */
public final class ImagePickerStore {
    public static Uri imageUri;
    public static int categoryIndex;
    public static Bitmap selectedBitmap;
    public static Bitmap croppedBitmap;
    public static Bitmap cutoutBitmap;
    public static Bitmap pickedBitmap;
    public static Bitmap savedBitmap;
    public static File selectedFile;
    /**
     * Thumbnails of the editor's effects; position n stands for lookupFliter/amatorka_n.png, and
     * position 0 for the unfiltered image.
     */
    public static int[] effectThumbIds = {
            R.drawable.effect_0, R.drawable.effect_1, R.drawable.effect_2, R.drawable.effect_3,
            R.drawable.effect_4, R.drawable.effect_5, R.drawable.effect_6, R.drawable.effect_7,
            R.drawable.effect_8, R.drawable.effect_9, R.drawable.effect_10, R.drawable.effect_11,
            R.drawable.effect_12, R.drawable.effect_13, R.drawable.effect_14, R.drawable.effect_15,
            R.drawable.effect_16, R.drawable.effect_17, R.drawable.effect_18, R.drawable.effect_19,
            R.drawable.effect_20};

    private ImagePickerStore() {
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static Bitmap loadAssetBitmap(Context context, String path) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Sends the PNG at path to the app with package target, or through the system chooser when
     * target is "all".
     */
    public static void shareImage(Activity activity, String path, String name, String target) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if ("all".equals(target)) {
            activity.startActivity(Intent.createChooser(intent, "Share via"));
            return;
        }
        intent.setPackage(target);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "App is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ad stand-in: where a full-screen ad would show after an image is chosen. No ad network is
     * built here, so nothing is shown.
     */
    public static void onImageSelected(Context context) {
    }

    /**
     * Ad stand-in: where a full-screen ad would show when an editing tool opens. Nothing is shown.
     */
    public static void onToolSelected(Context context) {
    }
}
