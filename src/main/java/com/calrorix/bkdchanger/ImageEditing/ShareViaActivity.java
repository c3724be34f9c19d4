/*
 * Shows the image in ImagePickerStore.selectedFile through Glide and offers sharing and deletion.
 * The share buttons call shareToApp with a package name or "all", and ImagePickerStore.shareImage
 * does the sharing. Delete first asks for confirmation; if the file is removed, the screen sets
 * RESULT_OK and closes, and MyCreationActivity rebuilds its grid from that result. The file
 * arrives only through the static field, so it must be set before this screen starts.
 */
package com.calrorix.bkdchanger.ImageEditing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calrorix.bkdchanger.ImagePicker.Picker.ImagePickerStore;
import com.calrorix.bkdchanger.R;
import com.calrorix.bkdchanger.ads.AdManager;
import com.bumptech.glide.Glide;

import java.io.File;

public class ShareViaActivity extends AppCompatActivity implements View.OnClickListener {
    AdManager adHelper;
    LinearLayout adContainer;

    ImageView deleteButton;
    ImageView facebookButton;
    ImageView instaButton;
    ImageView shareAllButton;
    /**
     * This view shows the selected image and gets no click listener.
     */
    ImageView shareButton;
    ImageView whatsAppButton;


    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ShareViaActivity.this.finish();
        }
    }

    /**
     * Yes button: runs deleteImage, then closes the dialog whether or not the delete worked.
     */
    class DeleteConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            ShareViaActivity.this.deleteImage();
            dialogInterface.cancel();
        }
    }

    /**
     * No button: closes the dialog only. Because the dialog is cancelable, back or an outside tap
     * also closes it without deleting.
     */
    class DismissListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.cancel();
        }
    }

    private void setupViews() {
        findViewById(R.id.imgBack).setOnClickListener(new BackClickListener());
        this.shareButton = (ImageView) findViewById(R.id.img_share);
        // Glide loads the file from the shared field into this view asynchronously.
        Glide.with(getApplicationContext()).load(ImagePickerStore.selectedFile).into(this.shareButton);
        this.facebookButton = (ImageView) findViewById(R.id.img_fb);
        this.deleteButton = (ImageView) findViewById(R.id.img_delete);
        this.whatsAppButton = (ImageView) findViewById(R.id.img_whatapp);
        this.instaButton = (ImageView) findViewById(R.id.img_insta);
        this.shareAllButton = (ImageView) findViewById(R.id.img_all_share);
        this.facebookButton.setOnClickListener(this);
        this.whatsAppButton.setOnClickListener(this);
        this.instaButton.setOnClickListener(this);
        this.shareAllButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
    }

    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you want to sure delete this image..");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DeleteConfirmListener());
        builder.setNegativeButton("No", new DismissListener());
        builder.create().show();
    }

    private void deleteImage() {
        // String.valueOf on a File gives its path, so this builds a File for the same path.
        File file = new File(String.valueOf(ImagePickerStore.selectedFile));
        // If the file is already gone, nothing happens: no toast, no result, and the screen stays
        // open.
        if (file.exists()) {
            Toast toast;
            if (file.delete()) {
                System.out.println("Image Delete Successful");
                // The result is set before finish so the caller sees RESULT_OK. The toast below
                // still appears, because finish only schedules the close.
                setResult(RESULT_OK);
                finish();
                toast = Toast.makeText(this, "Image Delete Successful", Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(this, "Image not Deleted", Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }

    /**
     * Passes the full path, the bare file name and the target; selectedFile must not be null, or
     * getName throws.
     */
    void shareToApp(String target) {
        ImagePickerStore.shareImage(this, String.valueOf(ImagePickerStore.selectedFile), ImagePickerStore.selectedFile.getName(), target);
    }

    /**
     * Handles the four share buttons and delete; the back arrow has its own listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_all_share:
                shareToApp("all");
                return;
            case R.id.img_delete:
                showDeleteConfirm();
                return;
            case R.id.img_fb:
                shareToApp("com.facebook.katana");
                return;
            case R.id.img_insta:
                shareToApp("com.instagram.android");
                return;
            case R.id.img_whatapp:
                shareToApp("com.whatsapp");
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Full screen is set here before setContentView, unlike the other screens, and either
        // order works.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.share_image_layout_);

        adHelper = new AdManager(this);
        adContainer = findViewById(R.id.rl_ads);
        adHelper.loadBanner(adContainer);

        getSupportActionBar().hide();
        setupViews();
    }
}
