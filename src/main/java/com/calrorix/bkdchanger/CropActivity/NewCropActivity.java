/*
 * Lets the user crop the image at ImagePickerStore.imageUri, then saves the result and opens
 * MainActivity with it. onCreate sets the layout, full screen and a banner, then calls initViews,
 * which wires the buttons to one shared listener and starts an asynchronous thumbnail load into
 * the crop view. Ratio buttons change the crop mode and highlight themselves; Done crops, and
 * cropResultCallback hands the bitmap to showProgressAndSave. That method waits one second under a
 * progress dialog, then saveBitmapToFile writes a PNG and starts MainActivity.
 * ImagePickerStore.imageUri is read for the load and the crop, and afterwards points at the saved
 * file.
 */
package com.calrorix.bkdchanger.CropActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.LoadRequest;
import com.calrorix.bkdchanger.ImagePicker.Picker.ImagePickerStore;
import com.calrorix.bkdchanger.R;
import com.calrorix.bkdchanger.SimpleAutoEraserActivity.MainActivity;
import com.isseiaoki.simplecropview.CropLoadCallback;
import com.isseiaoki.simplecropview.CropResultCallback;
import com.calrorix.bkdchanger.ads.AdManager;

import java.io.File;
import java.io.FileOutputStream;

public class NewCropActivity extends AppCompatActivity {
    AdManager adHelper;
    LinearLayout adContainer;

    /**
     * Created in showProgressAndSave; each branch of saveBitmapToFile dismisses it.
     */
    ProgressDialog progressDialog;

    private CropImageView cropImageView;
    /**
     * Shared by all buttons and dispatched on view id. Each ratio case first clears every
     * highlight with resetRatioButtons, then marks its own button red, so at most one ratio button
     * looks selected.
     */
    private final View.OnClickListener cropModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.buttonDone:
                    // The crop runs asynchronously from the URI the view was loaded from, and the
                    // bitmap arrives in cropResultCallback.
                    NewCropActivity.this.cropImageView.crop(ImagePickerStore.imageUri).execute(NewCropActivity.this.cropResultCallback);
                    return;
                case R.id.buttonFitImage:
                    NewCropActivity.this.resetRatioButtons();
                    NewCropActivity.this.findViewById(R.id.buttonFitImage).setBackgroundResource(R.drawable.rounded_corner_red_2);
                    NewCropActivity.this.cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    return;
                case R.id.button1_1:
                    NewCropActivity.this.resetRatioButtons();
                    NewCropActivity.this.findViewById(R.id.button1_1).setBackgroundResource(R.drawable.rounded_corner_red_2);
                    NewCropActivity.this.cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                    return;
                case R.id.button3_4:
                    NewCropActivity.this.resetRatioButtons();
                    NewCropActivity.this.findViewById(R.id.button3_4).setBackgroundResource(R.drawable.rounded_corner_red_2);
                    NewCropActivity.this.cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    return;
                case R.id.button4_3:
                    NewCropActivity.this.resetRatioButtons();
                    NewCropActivity.this.findViewById(R.id.button4_3).setBackgroundResource(R.drawable.rounded_corner_red_2);
                    NewCropActivity.this.cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    return;
                case R.id.button9_16:
                    NewCropActivity.this.resetRatioButtons();
                    NewCropActivity.this.findViewById(R.id.button9_16).setBackgroundResource(R.drawable.rounded_corner_red_2);
                    NewCropActivity.this.cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    return;
                case R.id.button16_9:
                    NewCropActivity.this.resetRatioButtons();
                    NewCropActivity.this.findViewById(R.id.button16_9).setBackgroundResource(R.drawable.rounded_corner_red_2);
                    NewCropActivity.this.cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    return;
                case R.id.buttonCircle:
                    NewCropActivity.this.resetRatioButtons();
                    NewCropActivity.this.findViewById(R.id.buttonCircle).setBackgroundResource(R.drawable.rounded_corner_red_2);
                    NewCropActivity.this.cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                    return;
                case R.id.buttonCustom:
                    NewCropActivity.this.resetRatioButtons();
                    NewCropActivity.this.findViewById(R.id.buttonCustom).setBackgroundResource(R.drawable.rounded_corner_red_2);
                    // The custom button has no CropMode constant of its own; setCustomRatio fixes
                    // the frame at 7 wide to 5 high.
                    NewCropActivity.this.cropImageView.setCustomRatio(7, 5);
                    return;
                case R.id.buttonFree:
                    NewCropActivity.this.resetRatioButtons();
                    NewCropActivity.this.findViewById(R.id.buttonFree).setBackgroundResource(R.drawable.rounded_corner_red_2);
                    NewCropActivity.this.cropImageView.setCropMode(CropImageView.CropMode.FREE);
                    return;
                case R.id.buttonRotateLeft:
                    // Rotating clears the ratio highlight but does not call setCropMode, so the
                    // current crop mode stays in force.
                    NewCropActivity.this.resetRatioButtons();
                    NewCropActivity.this.cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    return;
                case R.id.buttonRotateRight:
                    NewCropActivity.this.resetRatioButtons();
                    NewCropActivity.this.cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    return;
                case R.id.buttonShowCircleButCropAsSquare:
                    NewCropActivity.this.resetRatioButtons();
                    NewCropActivity.this.findViewById(R.id.buttonShowCircleButCropAsSquare).setBackgroundResource(R.drawable.rounded_corner_red_2);
                    NewCropActivity.this.cropImageView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * A failed crop leaves the screen unchanged and says so in a toast.
     */
    private final CropResultCallback cropResultCallback = new CropResultCallback() {
        @Override
        public void onCropError(Throwable error) {
            Toast.makeText(NewCropActivity.this, "Cropping Failed!!.Please Try Again!!!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onBitmapCropped(Bitmap bitmap) {
            NewCropActivity.this.showProgressAndSave(bitmap);
        }
    };

    /**
     * A new Handler uses the looper of the calling thread, so the save runs on that thread 1000 ms
     * later while the dialog is showing.
     */
    private void showProgressAndSave(final Bitmap bitmap)
    {
        progressDialog = ProgressDialog.show(NewCropActivity.this, "Please Wait", "Image is getting processed");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
                saveBitmapToFile(bitmap);
            }
        },1000);

    }

    /**
     * Saves only when the external storage state is "mounted"; otherwise nothing is written, the
     * dialog is closed and the failure is shown.
     */
    private void saveBitmapToFile(Bitmap bitmap) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The target is the Temp folder under external storage, with a fixed name, so each
            // save replaces the last one.
            File file = new File(Environment.getExternalStorageDirectory().toString());
            file = new File(file, "/Temp");
            // A failed mkdirs only shows a toast and the code carries on; FileOutputStream then
            // throws, and the catch block reports a save failure.
            if (!(file.exists() || file.mkdirs())) {
                Toast.makeText(this, "Folder is not created,,Please try again!!!", Toast.LENGTH_SHORT).show();
            }
            File file2 = new File(file, "Image_1.png");
            // An earlier Image_1.png is removed before the new one is written.
            if (file2.exists()) {
                file2.delete();
            }
            // This is set before the write, so croppedBitmap holds the new crop even when saving
            // fails.
            ImagePickerStore.croppedBitmap = bitmap;
            try (FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
                // PNG is lossless, and Bitmap.compress ignores the quality value of 95 for it.
                bitmap.compress(Bitmap.CompressFormat.PNG, 95, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // From here on, readers of ImagePickerStore.imageUri get the cropped file, not the
                // source image.
                ImagePickerStore.imageUri = Uri.fromFile(file2);

                progressDialog.dismiss();

                ImagePickerStore.onImageSelected(getApplicationContext());

                // The extra is the file: scheme URI of the saved PNG, given as a string.
                Uri uri = Uri.fromFile(file2.getAbsoluteFile());
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("IMAGE_PATH", uri.toString());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast imageSavingToast = Toast.makeText(this, "Saving Failed!!.Please Try Again!!!", Toast.LENGTH_SHORT);
                imageSavingToast.setGravity(Gravity.CENTER, 0, 0);
                imageSavingToast.show();
            }
        } else {
            // When storage is not mounted, nothing is written and imageUri and croppedBitmap keep
            // their old values.
            progressDialog.dismiss();
            Toast.makeText(this, "Saving Failed!!.Please Try Again!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A failed load leaves an empty crop view and says so in a toast.
     */
    private final CropLoadCallback cropLoadCallback = new CropLoadCallback() {
        // Nothing is needed on success; the crop view draws the loaded image itself.
        @Override
        public void onLoadSuccess() {
        }

        @Override
        public void onLoadError(Throwable error) {
            Toast.makeText(NewCropActivity.this, "Image loading failed", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Views are looked up here, so this must run after setContentView.
     */
    private void initViews() {
        RelativeLayout backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new BackClickListener());

        cropImageView = findViewById(R.id.cropImageView);
        // The first crop frame covers 75% of the image, and the user cannot shrink it below 100
        // dp.
        cropImageView.setInitialFrameScale(0.75f);
        cropImageView.setMinFrameSizeInDp(100);
        findViewById(R.id.buttonDone).setOnClickListener(cropModeClickListener);
        findViewById(R.id.buttonFitImage).setOnClickListener(cropModeClickListener);
        findViewById(R.id.button1_1).setOnClickListener(cropModeClickListener);
        findViewById(R.id.button3_4).setOnClickListener(cropModeClickListener);
        findViewById(R.id.button4_3).setOnClickListener(cropModeClickListener);
        findViewById(R.id.button9_16).setOnClickListener(cropModeClickListener);
        findViewById(R.id.button16_9).setOnClickListener(cropModeClickListener);
        findViewById(R.id.buttonFree).setOnClickListener(cropModeClickListener);
        findViewById(R.id.buttonPickImage).setOnClickListener(cropModeClickListener);
        findViewById(R.id.buttonRotateLeft).setOnClickListener(cropModeClickListener);
        findViewById(R.id.buttonRotateRight).setOnClickListener(cropModeClickListener);
        findViewById(R.id.buttonCustom).setOnClickListener(cropModeClickListener);
        findViewById(R.id.buttonCircle).setOnClickListener(cropModeClickListener);
        findViewById(R.id.buttonShowCircleButCropAsSquare).setOnClickListener(cropModeClickListener);

        // The load is asynchronous and uses a thumbnail; Done only works on an image once it has
        // loaded.
        LoadRequest loadRequest = this.cropImageView.load(ImagePickerStore.imageUri);
        loadRequest.useThumbnail(true);
        loadRequest.execute(cropLoadCallback);
    }

    /**
     * Closes the screen without cropping; ImagePickerStore is left as it was.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            NewCropActivity.this.finish();
        }
    }

    /**
     * Restores the default background on every button that can carry the highlight. Done and the
     * rotate buttons are never highlighted, so they are not touched.
     */
    private void resetRatioButtons() {
        findViewById(R.id.buttonFitImage).setBackgroundResource(R.drawable.rounded_cornerc_app);
        findViewById(R.id.button1_1).setBackgroundResource(R.drawable.rounded_cornerc_app);
        findViewById(R.id.button3_4).setBackgroundResource(R.drawable.rounded_cornerc_app);
        findViewById(R.id.button4_3).setBackgroundResource(R.drawable.rounded_cornerc_app);
        findViewById(R.id.button9_16).setBackgroundResource(R.drawable.rounded_cornerc_app);
        findViewById(R.id.button16_9).setBackgroundResource(R.drawable.rounded_cornerc_app);
        findViewById(R.id.buttonFree).setBackgroundResource(R.drawable.rounded_cornerc_app);
        findViewById(R.id.buttonPickImage).setBackgroundResource(R.drawable.rounded_cornerc_app);
        findViewById(R.id.buttonCustom).setBackgroundResource(R.drawable.rounded_cornerc_app);
        findViewById(R.id.buttonCircle).setBackgroundResource(R.drawable.rounded_cornerc_app);
        findViewById(R.id.buttonShowCircleButCropAsSquare).setBackgroundResource(R.drawable.rounded_cornerc_app);
    }

    /**
     * The order matters: setContentView must come before the banner container and initViews look
     * up their views.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.new_crop_layout_hvgsdfvg);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The theme must supply an action bar, because the result is used without a null check.
        getSupportActionBar().hide();

        adHelper = new AdManager(this);
        adContainer = findViewById(R.id.rl_ads);

        adHelper.loadBanner(adContainer);

        initViews();
    }
}
