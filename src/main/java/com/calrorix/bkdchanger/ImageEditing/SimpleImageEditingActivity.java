/*
 * Shows the picked image and lets the user lay sticker and text bitmaps over it, apply
 * lookup-table colour effects, change brightness, mirror it and save the result. The base bitmap
 * comes from ImagePickerStore.pickedBitmap. Effects are rendered off the UI thread with GPUImage
 * and a GPUImageLookupFilter, and they replace what mainImage shows, while brightness is only a
 * colour filter on the view. Stickers and text come back from child screens through
 * onActivityResult and are added as full-size StickerViews in stickerContainer, and at most one of
 * them is in edit mode. Saving runs through the AdManager callback, which writes a snapshot of
 * stickerContainer to a PNG, stores it in ImagePickerStore and opens the share screen.
 */
package com.calrorix.bkdchanger.ImageEditing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.bkdchanger.BlurActivity.AutoBlurMainActivity;
import com.calrorix.bkdchanger.ImagePicker.Picker.ImagePickerStore;
import com.calrorix.bkdchanger.R;
import com.calrorix.bkdchanger.grid.DrawableGridAdapter;
import com.calrorix.bkdchanger.sticker.StickerView;
import com.calrorix.bkdchanger.itemclick.RecyclerItemClickHelper;
import com.calrorix.bkdchanger.listeners.AdActionListener;
import com.calrorix.bkdchanger.ads.AdManager;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class SimpleImageEditingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the text screen, matched in onActivityResult to tell a returned text bitmap
     * apart from a sticker or an auto-blur result.
     */
    public static int textRequestCode = 102;
    RelativeLayout effectPanel;
    SeekBar effectSeekBar;
    RelativeLayout stickerContainer;
    RelativeLayout brightnessPanel;
    RecyclerView effectRecycler;
    LinearLayout backButton;
    LinearLayout autoBlurButton;
    Animation pulseAnimation;
    LinearLayout saveButton;
    ImageView blurImage;
    LinearLayout flipTab;
    LinearLayout stickerTab;
    LinearLayout addTextTab;
    LinearLayout adjustTab;
    LinearLayout effectTab;
    private StickerView selectedSticker;
    private GPUImageLookupFilter lookupFilter;
    GPUImage gpuImage;
    private Bitmap filteredBitmap;
    Bitmap originalBitmap;
    AdManager adManager;
    LinearLayout adLayout;
    LinearLayout effectButton;
    LinearLayout brightnessButton;
    LinearLayout textButton;
    LinearLayout stickerButton;
    LinearLayout flipButton;
    ImageView mainImage;
    RelativeLayout effectSeekPanel;
    /**
     * AdManager calls this back after the save button asks it to perform the "save" action, so
     * this is the path from that button to saveImage; other action types do nothing here.
     */
    AdActionListener actionListener = new AdActionListener() {
        @Override
        public void onAction(int position, String type, String id) {

            if (type.equalsIgnoreCase("save")) {
                saveImage();
            }

        }
    };
    int filterIndex = 0;


    int autoBlurRequestCode = 125;
    /**
     * Resolved once when the activity is constructed, and saved PNGs go into a PhotoBackground
     * folder under the external storage root.
     */
    String saveDirectory = Environment.getExternalStorageDirectory().getPath() + "/PhotoBackground";
    /**
     * True while mainImage is unmirrored (rotationY 0 or 360); flipImage toggles it on each call.
     */
    private boolean flipped = true;

    /**
     * Renders one lookup effect in the background and shows it; effectIndex is the adapter
     * position, so position i uses lookupPaths.get(i).
     */
    private class ApplyFilterTask extends AsyncTask<Void, Void, Bitmap> {
        int effectIndex = 1;

        public ApplyFilterTask(int id) {
            effectIndex = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                // index 0 is the unfiltered image
                if (effectIndex == 0) {
                    filteredBitmap = originalBitmap;
                } else {
                    // Loads the lookup table image for this effect from assets, e.g. position 3
                    // loads "lookupFliter/amatorka_3.png".
                    lookupFilter.setBitmap(ImagePickerStore.loadAssetBitmap(getApplicationContext(), lookupPaths.get(effectIndex)));
                    // Always starts from originalBitmap rather than the last result, so effects do
                    // not stack and picking one replaces the previous one.
                    gpuImage.setImage(originalBitmap);
                    gpuImage.setFilter(lookupFilter);
                    filteredBitmap = gpuImage.getBitmapWithFilterApplied();
                }
            } catch (Exception e) {
                // On failure filteredBitmap keeps its previous value, which is then returned and
                // shown again.
                e.printStackTrace();
            }
            return filteredBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The result is null only if no effect has produced a bitmap yet.
            if (result != null) {
                mainImage.setImageBitmap(result);
                Log.d("Tads", "" + result);
            }
        }
    }

    int smilyRequestCode = 101;

    /**
     * Sticker views in stacking order; onBringToFront moves a sticker to the end of this list, and
     * onDelete removes it from both the list and the container.
     */
    private ArrayList<View> stickerViews = new ArrayList<View>();
    /**
     * lookupPaths and lookupThumbs are parallel lists: the same index names the same effect's
     * asset path and thumbnail.
     */
    private ArrayList<String> lookupPaths = new ArrayList<String>();
    private ArrayList<Integer> lookupThumbs = new ArrayList<Integer>();

    /**
     * Wraps the bitmap in a new StickerView, wires its select, bring-to-front and delete
     * callbacks, adds it to the container and the list, and makes it the selected sticker.
     */
    private void addSticker(final Bitmap res) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(res);
        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
            // Moves edit mode from the current sticker to the tapped one, so only one sticker
            // shows its edit controls.
            public void onSelect(StickerView view) {
                selectedSticker.setInEdit(false);
                selectedSticker = view;
                selectedSticker.setInEdit(true);
            }

            public void onBringToFront(StickerView view) {
                int currentIndex = stickerViews.indexOf(view);
                // A sticker that is already last is already on top, so there is nothing to move.
                if (currentIndex == stickerViews.size() - 1) {
                    return;
                }
                StickerView removed = (StickerView) stickerViews.remove(currentIndex);
                stickerViews.add(stickerViews.size(), removed);
            }

            public void onDelete() {
                // stickerView is the sticker this listener was created for, so each listener
                // deletes only its own sticker.
                stickerViews.remove(stickerView);
                stickerContainer.removeView(stickerView);
            }
        });
        // Every sticker covers the whole container and handles its own transforms.
        RelativeLayout.LayoutParams fullSize = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        stickerContainer.addView(stickerView, fullSize);
        stickerViews.add(stickerView);
        // The new sticker takes edit mode away from the previously selected one.
        selectSticker(stickerView);
    }

    private void selectSticker(StickerView stickerView) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = stickerView;
        selectedSticker.setInEdit(true);
    }

    // values above 100 lighten with white, values below darken with black
    public static PorterDuffColorFilter brightnessColorFilter(int i) {
        // Worked example: 150 gives (50*255)/100 = 127, a half-opaque white drawn over the image;
        // the seek bar's start value of 125 gives 63; exactly 100 gives alpha 0, which leaves the
        // image unchanged.
        if (i >= 100) {
            i = ((i - 100) * 255) / 100;
            return new PorterDuffColorFilter(Color.argb(i, 255, 255, 255), PorterDuff.Mode.SRC_OVER);
        }
        // Worked example: 40 gives (60*255)/100 = 153 alpha of black, and 0 gives 255. SRC_ATOP
        // keeps the image's own alpha, so transparent areas stay clear. Integer division truncates
        // each result.
        i = ((100 - i) * 255) / 100;
        return new PorterDuffColorFilter(Color.argb(i, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Clears the highlight from all five tabs so the caller can mark just one of them red.
     */
    private void resetTabBackgrounds() {
        flipTab.setBackgroundResource(R.drawable.circle_text_view);
        stickerTab.setBackgroundResource(R.drawable.circle_text_view);
        addTextTab.setBackgroundResource(R.drawable.circle_text_view);
        adjustTab.setBackgroundResource(R.drawable.circle_text_view);
        effectTab.setBackgroundResource(R.drawable.circle_text_view);
    }

    /**
     * Binds every view field and listener, so it must run after setContentView and before any
     * click handler can fire.
     */
    private void initViews() {
        flipTab = (LinearLayout) findViewById(R.id.ll_flip_1);
        stickerTab = (LinearLayout) findViewById(R.id.ll_sticvker_1);
        addTextTab = (LinearLayout) findViewById(R.id.ll_add_1);
        adjustTab = (LinearLayout) findViewById(R.id.ll_adjust_1);
        effectTab = (LinearLayout) findViewById(R.id.ll_effect_1);
        blurImage = (ImageView) findViewById(R.id.img_blur);
        autoBlurButton = (LinearLayout) findViewById(R.id.ll_auto_blur);
        pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse);
        blurImage.startAnimation(pulseAnimation);

        autoBlurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the sticker out of edit mode before leaving, so its handles are not left
                // showing.
                deselectSticker();
                startActivityForResult(new Intent(getApplicationContext(), AutoBlurMainActivity.class), autoBlurRequestCode);
            }
        });
        saveButton = (LinearLayout) findViewById(R.id.ll_save);
        saveButton.setOnClickListener(this);
        backButton = (LinearLayout) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lookupFilter = new GPUImageLookupFilter();

        gpuImage = new GPUImage(this);
        // The task's onPostExecute runs later on the main thread, after this method has finished,
        // so effectRecycler is bound by the time it is used.
        loadEffectThumbnails();

        // Base bitmap for every effect; onActivityResult replaces it after auto-blur.
        originalBitmap = ImagePickerStore.pickedBitmap;

        brightnessPanel = (RelativeLayout) findViewById(R.id.rl_britghness_image);

        stickerContainer = (RelativeLayout) findViewById(R.id.rl_stciker);
        effectSeekPanel = (RelativeLayout) findViewById(R.id.rl_effect_seek);
        effectPanel = (RelativeLayout) findViewById(R.id.rl_effect);
        effectRecycler = (RecyclerView) findViewById(R.id.recy_effect);
        // The tapped position selects the effect, and position 0 shows the unfiltered original.
        RecyclerItemClickHelper.addTo(effectRecycler).setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                filterIndex++;
                if (filterIndex == 5) {
                    filterIndex = 0;
                }
                new ApplyFilterTask(position).execute();


            }
        });
        effectSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        // Set before the listener is attached, so this starting value of 125 is not applied to
        // mainImage, which is not bound yet; brightness changes only when the bar moves.
        effectSeekBar.setProgress(125);
        effectSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Brightness is a view colour filter, so neither originalBitmap nor the effect
                // bitmaps are changed by it.
                mainImage.setColorFilter(brightnessColorFilter(progress));

            }
        });

        mainImage = (ImageView) findViewById(R.id.img_image_bitmap);
        mainImage.setImageBitmap(ImagePickerStore.pickedBitmap);
        mainImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the image clears sticker selection; returning false leaves the touch
                // unconsumed for other handlers.
                deselectSticker();
                return false;
            }
        });

        effectButton = (LinearLayout) findViewById(R.id.ll_effect);
        brightnessButton = (LinearLayout) findViewById(R.id.ll_brightness);
        textButton = (LinearLayout) findViewById(R.id.ll_text);
        stickerButton = (LinearLayout) findViewById(R.id.ll_sticker);
        flipButton = (LinearLayout) findViewById(R.id.ll_flip);


        effectButton.setOnClickListener(this);
        brightnessButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);


    }

    /**
     * Hides the effect panel first so at most one of the two panels is visible; a second tap
     * closes the brightness panel again.
     */
    private void toggleBrightnessPanel() {

        effectPanel.setVisibility(View.GONE);
        brightnessPanel.setVisibility(brightnessPanel.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

    }

    private void toggleEffectPanel() {
        brightnessPanel.setVisibility(View.GONE);
        effectPanel.setVisibility(effectPanel.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    /**
     * Mirrors through the view's Y rotation only, and the bitmap itself is not changed; rotating
     * to 360 shows the image unmirrored again.
     */
    private void flipImage() {
        if (this.flipped) {
            this.mainImage.setRotationY(180.0f);
            this.flipped = false;
            return;
        }
        this.mainImage.setRotationY(360.0f);
        this.flipped = true;
    }

    /**
     * Fills 21 entries, thumbnail ids from effectThumbIds[0..20] and asset paths amatorka_0 to
     * amatorka_20, and then builds the horizontal effect list on the UI thread. The lists are
     * cleared first so a second run does not add duplicates.
     */
    private void loadEffectThumbnails() {
        new AsyncTask<Void, Void, Void>() {
            protected void onPreExecute() {

                super.onPreExecute();
            }

            protected Void doInBackground(Void... params) {
                try {
                    lookupThumbs.clear();
                    lookupPaths.clear();
                    for (int i = 0; i < 21; i++) {
                        lookupThumbs.add(ImagePickerStore.effectThumbIds[i]);
                        lookupPaths.add("lookupFliter/amatorka_" + i + ".png");
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                return null;
            }

            protected void onPostExecute(Void v) {
                super.onPostExecute(v);
                DrawableGridAdapter adapter = new DrawableGridAdapter(lookupThumbs);
                // A one-row horizontal grid makes the effect thumbnails scroll sideways.
                effectRecycler.setLayoutManager(new GridLayoutManager(SimpleImageEditingActivity.this, 1, GridLayoutManager.HORIZONTAL, false));
                effectRecycler.setItemAnimator(new DefaultItemAnimator());
                effectRecycler.setAdapter(adapter);
            }
        }.execute();
    }


    /**
     * Snapshots stickerContainer through its drawing cache, writes the snapshot as a PNG and opens
     * the share screen. The bitmap is taken from the cache and kept in
     * ImagePickerStore.savedBitmap before the cache is turned off again.
     */
    private void saveImage() {
        stickerContainer.setDrawingCacheEnabled(true);

        ImagePickerStore.savedBitmap = Bitmap.createBitmap(stickerContainer.getDrawingCache());

        stickerContainer.setDrawingCacheEnabled(false);

        FileOutputStream out = null;


        (new File(saveDirectory)).mkdirs();
        // The name is the current time in milliseconds plus ".png", so saves made at different
        // milliseconds get different files.
        ImagePickerStore.selectedFile = new File(saveDirectory, System.currentTimeMillis() + ".png");
        try {
            out = new FileOutputStream(ImagePickerStore.selectedFile);

            // Use the compress method on the BitMap object to write image to
            // the OutputStream
            ImagePickerStore.savedBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

            // PNG is lossless, so the quality value 90 has no effect. The stream is flushed and
            // closed before the share screen is opened.
            out.flush();
            out.close();


        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
            // On any failure the stream is closed if it was opened, a toast is shown and the
            // method returns without opening the share screen.
            Toast.makeText(this, "Saving Failed!!.Please Try Again!!!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The share screen opens only once the file is written. It reads the result from
        // ImagePickerStore.savedBitmap and selectedFile.
        startActivity(new Intent(SimpleImageEditingActivity.this, ShareViaActivity.class));
    }

    private void openStickerActivity() {
        // The sticker screen reports its choice through the static SmilyActivity.selectedId rather
        // than through the result intent.
        startActivityForResult(new Intent(getApplicationContext(), SmilyActivity.class), smilyRequestCode);

    }

    private void openTextActivity() {
        startActivityForResult(new Intent(getApplicationContext(), SimpleTextActivity.class), textRequestCode);

    }

    private void deselectSticker() {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only requestCode chooses the branch; resultCode is not read here.
        if (requestCode == smilyRequestCode) {

            // An id of 0 means no sticker was chosen; any other value is decoded as a drawable
            // resource.
            if (SmilyActivity.selectedId != 0) {
                Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), SmilyActivity.selectedId);
                addSticker(imageBitmap);
            }

        } else if (requestCode == textRequestCode) {
            // The text screen returns a file path under "text_path"; missing extras, an empty path
            // or a file that does not decode add no sticker.
            if (data == null || data.getExtras() == null) {
                return;
            }

            if (data.getExtras().containsKey("text_path")) {
                String path = data.getStringExtra("text_path");
                if (path == null || path.length() == 0) {
                    return;
                }
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap != null) {
                        System.out.println("text_path....................." + bitmap.getHeight());
                        addSticker(bitmap);

                    }
                } catch (Exception e) {
                }


            }

        } else if (requestCode == autoBlurRequestCode) {
            // The auto-blur screen replaces the shared picked bitmap, so it is shown again here
            // and becomes the bitmap that filters apply to.
            mainImage.setImageBitmap(ImagePickerStore.pickedBitmap);
            // Later effects start from the blurred bitmap.
            originalBitmap = ImagePickerStore.pickedBitmap;

        }

    }


    @Override
    public void onBackPressed() {
        // Back first closes whichever panel is open, and leaves the screen only when both panels
        // are hidden.
        if (brightnessPanel.getVisibility() == View.VISIBLE) {
            brightnessPanel.setVisibility(View.GONE);
        } else if (effectPanel.getVisibility() == View.VISIBLE) {
            effectPanel.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Each tool shows or hides effectSeekPanel and marks its own tab red after
        // resetTabBackgrounds clears the others.
        switch (view.getId()) {


            case R.id.ll_save:
                effectSeekPanel.setVisibility(View.GONE);
                ImagePickerStore.onToolSelected(getApplicationContext());
                deselectSticker();
                // Only asks AdManager to act; the file is written when actionListener receives the
                // "save" callback.
                adManager.performAction(0, "save", "0");
                break;

            case R.id.ll_brightness:
                // The brightness and effect panels share effectSeekPanel, so both tools make it
                // visible before toggling their own panel.
                effectSeekPanel.setVisibility(View.VISIBLE);
                toggleBrightnessPanel();
                resetTabBackgrounds();
                adjustTab.setBackgroundResource(R.drawable.rounded_corner_red);
                break;

            case R.id.ll_effect:
                effectSeekPanel.setVisibility(View.VISIBLE);
                toggleEffectPanel();
                resetTabBackgrounds();

                effectTab.setBackgroundResource(R.drawable.rounded_corner_red);
                break;

            case R.id.ll_text:
                ImagePickerStore.onToolSelected(getApplicationContext());
                effectSeekPanel.setVisibility(View.GONE);
                openTextActivity();
                resetTabBackgrounds();

                addTextTab.setBackgroundResource(R.drawable.rounded_corner_red);
                break;

            case R.id.ll_flip:
                effectSeekPanel.setVisibility(View.GONE);
                flipImage();
                resetTabBackgrounds();

                flipTab.setBackgroundResource(R.drawable.rounded_corner_red);
                break;

            case R.id.ll_sticker:
                effectSeekPanel.setVisibility(View.GONE);
                ImagePickerStore.onToolSelected(getApplicationContext());
                openStickerActivity();
                resetTabBackgrounds();

                stickerTab.setBackgroundResource(R.drawable.rounded_corner_red);
                break;


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_editing_layout_eraser);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        // Created before initViews with actionListener, so the save path is ready when the save
        // button is bound.
        adManager = new AdManager(this, actionListener);
        adLayout = (LinearLayout) findViewById(R.id.rl_ads);
        adManager.loadBanner(adLayout);
        // Runs last, after the layout is set, because it looks up every view with findViewById.
        initViews();

    }

}
