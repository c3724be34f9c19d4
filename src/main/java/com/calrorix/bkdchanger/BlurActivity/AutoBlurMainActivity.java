package com.calrorix.bkdchanger.BlurActivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.calrorix.bkdchanger.ImagePicker.Picker.ImagePickerStore;
import com.calrorix.bkdchanger.R;

/**
 * Blurs ImagePickerStore.pickedBitmap: the SeekBar sets the blur radius (0 = none), done stores
 * the blurred bitmap there, back leaves it as it was.
 */
public class AutoBlurMainActivity extends AppCompatActivity {
    ImageView previewImage;
    Bitmap blurredBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_blur_layout_eraser);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        blurredBitmap = ImagePickerStore.pickedBitmap;
        previewImage = (ImageView) findViewById(R.id.img_blur_preview);
        previewImage.setImageBitmap(blurredBitmap);
        ((SeekBar) findViewById(R.id.seek_blur)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                blurredBitmap = boxBlur(ImagePickerStore.pickedBitmap, progress);
                previewImage.setImageBitmap(blurredBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.txt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePickerStore.pickedBitmap = blurredBitmap;
                finish();
            }
        });
    }

    /**
     * Returns a new bitmap in which each pixel is the mean of the pixels within radius of it, first
     * along its row, then along its column.
     */
    static Bitmap boxBlur(Bitmap source, int radius) {
        int w = source.getWidth(), h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        blurLines(px, w, h, 1, w, radius);
        blurLines(px, h, w, w, 1, radius);
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    // Averages each line of len pixels, step apart, over a window of 2 * radius + 1; every channel
    // on its own, the pixels past an end repeating the end one.
    private static void blurLines(int[] px, int len, int lines, int step, int lineStep, int radius) {
        int[] line = new int[len];
        int[] out = new int[len];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                line[i] = px[l * lineStep + i * step];
                out[i] = 0;
            }
            for (int s = 0; s < 32; s += 8) {
                int sum = 0;
                for (int i = -radius; i <= radius; i++) {
                    sum += line[Math.min(Math.max(i, 0), len - 1)] >>> s & 255;
                }
                for (int i = 0; i < len; i++) {
                    out[i] |= sum / (2 * radius + 1) << s;
                    sum += (line[Math.min(i + radius + 1, len - 1)] >>> s & 255) - (line[Math.max(i - radius, 0)] >>> s & 255);
                }
            }
            for (int i = 0; i < len; i++) {
                px[l * lineStep + i * step] = out[i];
            }
        }
    }
}
