/*
 * Loads the image at the IMAGE_PATH uri into a mutable copy, which the ImageView shows. Touches on
 * the BrushView overlay clear pixels of that same bitmap through a canvas with a CLEAR paint. The
 * mode field is set by the three tool buttons and passed to BrushView, and it picks how onTouch
 * edits. Mode 1 clears a circle on every touch event, mode 2 runs fill where the finger lifts, and
 * mode 3 clears everything outside the traced lasso on lift. Since the view shows the bitmap being
 * drawn on, invalidating it shows each edit.
 */
package com.calrorix.bkdchanger.SimpleAutoEraserActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.calrorix.bkdchanger.ImagePicker.Picker.ImagePickerStore;
import com.calrorix.bkdchanger.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Erases the background of the image at IMAGE_PATH with a brush (Erase), a colour fill (Auto) or a
 * lasso, then hands the result to SimpleBackgroundActivity through ImagePickerStore.cutoutBitmap.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    /** Largest difference per ARGB channel that the Auto fill still treats as the same colour. */
    static final int TOLERANCE = 40;

    ImageView photoImage;
    BrushView brushView;
    Bitmap bitmap;
    /**
     * Draws straight into bitmap, so every erase changes the shown image and what done hands over.
     */
    Canvas canvas;
    /**
     * With the CLEAR mode set in onCreate, anything drawn with this paint turns pixels fully
     * transparent, whatever the paint's colour.
     */
    Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every touch and refilled from the current image matrix each time.
     */
    Matrix inverse = new Matrix();
    /**
     * 1 is the erase brush, 2 the auto fill, 3 the lasso; the screen starts in erase.
     */
    int mode = 1;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.auto_eraser_layout_eraser);
        getSupportActionBar().hide();
        Uri uri = Uri.parse(getIntent().getStringExtra("IMAGE_PATH"));
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // A Canvas needs a mutable bitmap, and ARGB_8888 keeps an alpha channel, so cleared
            // pixels become transparent rather than black.
            bitmap = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        canvas = new Canvas(bitmap);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        photoImage = findViewById(R.id.img_photo);
        photoImage.setImageBitmap(bitmap);
        brushView = findViewById(R.id.brush_view);
        brushView.setOnTouchListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.img_done).setOnClickListener(this);
        findViewById(R.id.ll_erase).setOnClickListener(this);
        findViewById(R.id.ll_auto).setOnClickListener(this);
        findViewById(R.id.ll_lasso).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_back) {
            finish();
            return;
        }
        if (id == R.id.img_done) {
            // Hands over this bitmap object itself; the activity is not finished, so back from the
            // next screen returns here.
            ImagePickerStore.cutoutBitmap = bitmap;
            startActivity(new Intent(this, SimpleBackgroundActivity.class));
            return;
        }
        // Any id other than erase or auto, that is the lasso button, gives mode 3.
        mode = id == R.id.ll_erase ? 1 : id == R.id.ll_auto ? 2 : 3;
        brushView.setMode(mode);
        brushView.invalidate();
    }

    /** Touches arrive in view pixels; the inverse image matrix turns them into bitmap pixels. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int action = event.getActionMasked();
        // Inverting on every event keeps the mapping in step with however the ImageView currently
        // scales and places the image.
        photoImage.getImageMatrix().invert(inverse);
        brushView.centerX = x;
        brushView.centerY = y;
        if (mode == 1) {
            // The brush acts offsetY above the finger, and mapRadius turns the view-pixel radius
            // into bitmap pixels; with the image shown at twice its size, a 40 px brush clears a
            // 20 px circle.
            float[] p = {x, y - brushView.offsetY};
            inverse.mapPoints(p);
            canvas.drawCircle(p[0], p[1], inverse.mapRadius(brushView.circleRadius), clearPaint);
        } else if (mode == 2 && action == MotionEvent.ACTION_UP) {
            float[] p = {x, y - brushView.crossOffsetY};
            inverse.mapPoints(p);
            fill((int) p[0], (int) p[1]);
        } else if (mode == 3) {
            // Down starts a new stroke; every later event, the lift included, extends it, so the
            // last point is in the path before it is closed.
            if (action == MotionEvent.ACTION_DOWN) {
                brushView.startStroke(x, y);
            } else {
                brushView.lineTo(x, y);
            }
            if (action == MotionEvent.ACTION_UP) {
                // A copy, so closing and transforming it into bitmap space leave the overlay's own
                // path in view coordinates.
                Path lasso = new Path(brushView.path);
                lasso.close();
                lasso.transform(inverse);
                // Inverse filling covers everything outside the closed path, so the lasso keeps
                // what it encloses and clears the rest.
                lasso.setFillType(Path.FillType.INVERSE_WINDING);
                canvas.drawPath(lasso, clearPaint);
            }
        }
        brushView.invalidate();
        photoImage.invalidate();
        return true;
    }

    /** Clears the area joined to (x, y) whose colours lie within TOLERANCE of the colour there. */
    void fill(int x, int y) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A point off the bitmap, for example a tap beside the image, changes nothing.
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int color = pixels[y * w + x];
        boolean[] seen = new boolean[w * h];
        // Each index is pushed at most once, guarded by seen, so w * h slots always suffice.
        int[] stack = new int[w * h];
        int n = 0;
        stack[n++] = y * w + x;
        seen[y * w + x] = true;
        while (n > 0) {
            int i = stack[--n];
            // A pixel too far from the seed colour keeps its colour and its neighbours are not
            // pushed, so the cleared area stops at it.
            if (!near(pixels[i], color)) {
                continue;
            }
            pixels[i] = 0;
            // Left and right are blocked at row ends so the fill cannot wrap into the next row;
            // with w 100, index 199 ends row 1 and gets -1 on its right. Up and down may fall
            // outside the array and are rejected by the bounds check below.
            int[] next = {i % w > 0 ? i - 1 : -1, i % w < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int j : next) {
                if (j >= 0 && j < pixels.length && !seen[j]) {
                    seen[j] = true;
                    stack[n++] = j;
                }
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * All four channels, alpha included, must be within TOLERANCE; 0xFF808080 and 0xFF80A080
     * differ by 32 in green only and match, while a transparent pixel never matches an opaque
     * seed.
     */
    static boolean near(int a, int b) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((a >>> shift & 255) - (b >>> shift & 255)) > TOLERANCE) {
                return false;
            }
        }
        return true;
    }
}
