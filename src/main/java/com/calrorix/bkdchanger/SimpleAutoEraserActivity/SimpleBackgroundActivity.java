/*
 * Composes a cutout image over a chosen background. The cutout comes from
 * ImagePickerStore.cutoutBitmap. ImagePickerStore.categoryIndex selects a set of ten background
 * drawables, shown as a one-row thumbnail strip, and tapping a thumbnail or picking a gallery
 * image replaces the background. A lock button adds or removes the cutout's touch listener, and a
 * flip button mirrors it. Done renders the background layout to a bitmap, stores it in
 * ImagePickerStore.pickedBitmap and starts SimpleImageEditingActivity, so data passes between
 * screens through those static fields rather than Intent extras.
 */
package com.calrorix.bkdchanger.SimpleAutoEraserActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.bkdchanger.ImageEditing.SimpleImageEditingActivity;
import com.calrorix.bkdchanger.ImagePicker.Picker.ImagePickerStore;
import com.calrorix.bkdchanger.R;
import com.calrorix.bkdchanger.ads.AdManager;
import com.calrorix.bkdchanger.itemclick.RecyclerItemClickHelper;
import com.calrorix.bkdchanger.grid.DrawableGridAdapter;
import com.calrorix.bkdchanger.touch.EraserTouchListener;

import java.util.ArrayList;

public class SimpleBackgroundActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Replaced in initViews by loadBackgroundIds before the adapter is built; the thumbnail click
     * handler reads the field at tap time, so positions index the same list.
     */
    ArrayList<Integer> backgroundIds = new ArrayList<>();

    RelativeLayout backgroundLayout;

    TextView lockText;
    LinearLayout backButton;
    LinearLayout adLayout;
    AdManager adHelper;
    ImageView eraserImage;
    LinearLayout flipButton;
    RecyclerView recy_back_g;
    /**
     * Incremented on each thumbnail tap and wrapped back to 0 on reaching 5, so it cycles 0 to 4.
     */
    int lockTap = 0;
    private boolean showingFront = true;

    /**
     * Starts true to match the touch listener attached in initViews.
     */
    boolean unlocked = true;

    ImageView lockImage;

    LinearLayout lockButton;

    /**
     * Request code matched in onActivityResult to recognise the gallery pick.
     */
    int pickRequestCode = 1001;

    /**
     * Builds ten IDs by name, for example bg_city1 to bg_city10. getIdentifier returns 0 for any
     * name with no drawable, and that 0 is kept in the list.
     */
    private ArrayList<Integer> loadBackgroundIds(String bgName) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            list.add(getResources().getIdentifier(bgName + i, "drawable", getApplicationContext().getPackageName()));
        }
        return list;
    }

    private void initViews() {
        lockButton = (LinearLayout) findViewById(R.id.ll_lock);
        backButton = (LinearLayout) findViewById(R.id.ll_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lockImage = (ImageView) findViewById(R.id.img_lock);
        lockText = (TextView) findViewById(R.id.txt_lock);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap swaps the state, and the return keeps the two branches exclusive.
                // Locking removes touch handling from the cutout, and unlocking attaches a new
                // EraserTouchListener instance.
                if (unlocked) {
                    unlocked = false;
                    eraserImage.setOnTouchListener(null);
                    lockImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_lock));
                    lockText.setText("Lock");
                    return;
                }
                unlocked = true;
                lockText.setText("Unlock");
                eraserImage.setOnTouchListener(new EraserTouchListener());
                lockImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_unlock));
            }
        });
        flipButton = (LinearLayout) findViewById(R.id.ll_flip);
        flipButton.setOnClickListener(this);
        findViewById(R.id.img_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawing cache must be enabled for getDrawingCache to return the rendered
                // layout with its current background, so createBitmap is called before caching is
                // switched off again.
                backgroundLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(backgroundLayout.getDrawingCache());
                backgroundLayout.setDrawingCacheEnabled(false);
                ImagePickerStore.pickedBitmap = bitmap;
                // The snapshot is handed over through the static field, not the Intent, and this
                // screen stays open beneath the next one.
                startActivity(new Intent(SimpleBackgroundActivity.this, SimpleImageEditingActivity.class));
            }
        });
        findViewById(R.id.rlgallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
        // Assigned after the done listener is set; this works because the listener reads the field
        // only on a click.
        backgroundLayout = (RelativeLayout) findViewById(R.id.rl_background);
        eraserImage = (ImageView) findViewById(R.id.img_eraser_bitmap);
        eraserImage.setOnTouchListener(new EraserTouchListener());
        eraserImage.setImageBitmap(ImagePickerStore.cutoutBitmap);
        backgroundIds.clear();
        // Indexes 0 to 6 pick a name prefix and set its first image as the starting background.
        // Any other value leaves the list empty (it was just cleared), leaves the background
        // unchanged and leaves the strip empty.
        int i = ImagePickerStore.categoryIndex;
        if (i == 0) {
            backgroundIds = loadBackgroundIds("bg_a");
            backgroundLayout.setBackgroundResource(R.drawable.bg_a1);
        } else if (i == 1) {
            backgroundIds = loadBackgroundIds("bg_city");
            backgroundLayout.setBackgroundResource(R.drawable.bg_city1);
        } else if (i == 2) {
            backgroundIds = loadBackgroundIds("bg_love");
            backgroundLayout.setBackgroundResource(R.drawable.bg_love1);
        } else if (i == 3) {
            backgroundIds = loadBackgroundIds("bg_nature");
            backgroundLayout.setBackgroundResource(R.drawable.bg_nature1);
        } else if (i == 4) {
            backgroundIds = loadBackgroundIds("bg_gardan");
            backgroundLayout.setBackgroundResource(R.drawable.bg_gardan1);
        } else if (i == 5) {
            backgroundIds = loadBackgroundIds("bg_black_white");
            backgroundLayout.setBackgroundResource(R.drawable.bg_black_white1);
        } else if (i == 6) {
            backgroundIds = loadBackgroundIds("bg_beach");
            backgroundLayout.setBackgroundResource(R.drawable.bg_beach1);
        }
        recy_back_g = (RecyclerView) findViewById(R.id.recy_back_g);
        RecyclerItemClickHelper.addTo(recy_back_g).setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                lockTap++;
                if (lockTap == 5) {
                    lockTap = 0;
                }
                // The tapped position indexes the list the adapter shows, so a tap on position 2
                // sets the third drawable of the set.
                backgroundLayout.setBackgroundResource(backgroundIds.get(position));
            }
        });
        DrawableGridAdapter backgroundThumbAdapter = new DrawableGridAdapter(this.backgroundIds);
        // One horizontal span gives a single scrolling row of thumbnails.
        GridLayoutManager backgroundGallaryGridLayoutManager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.HORIZONTAL, false);
        this.recy_back_g.setLayoutManager(backgroundGallaryGridLayoutManager);
        this.recy_back_g.setItemAnimator(new DefaultItemAnimator());
        this.recy_back_g.setAdapter(backgroundThumbAdapter);
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick can return null data or no URI, and both are ignored.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri selectedImageUri = data.getData();
            try {
                // Decodes the picked image at full size. Any failure, such as an unreadable URI,
                // is printed and the background is left as it was.
                Bitmap selectedImageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                BitmapDrawable drawable = new BitmapDrawable(getResources(), selectedImageBitmap);
                // setBackground needs Jelly Bean, so on older devices the picked image is not
                // applied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Replaces the background set by a thumbnail; a later thumbnail tap replaces
                    // it again.
                    backgroundLayout.setBackground(drawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Toggles mirroring: 180 degrees around the Y axis shows the cutout reversed, and 360
        // looks the same as 0, so taps alternate between reversed and normal.
        if (view.getId() == R.id.ll_flip) {
            if (showingFront) {
                eraserImage.setRotationY(180.0f);
                showingFront = false;
                return;
            }
            eraserImage.setRotationY(360.0f);
            showingFront = true;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Full screen without action bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.background_layout_eraser);
        getSupportActionBar().hide();
        // The banner goes into rl_ads, then initViews runs after setContentView so its lookups
        // find the inflated views.
        adHelper = new AdManager(this);
        adLayout = findViewById(R.id.rl_ads);
        adHelper.loadBanner(this.adLayout);
        initViews();
    }
}
