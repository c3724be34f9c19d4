/*
 * Draws the trimmed text from the field in white on a transparent ARGB_8888 bitmap that fits it
 * exactly. It saves that bitmap as text.png in the cache folder and finishes with RESULT_OK and
 * the file path. Both buttons share the activity's onClick, which tells them apart by view id, and
 * every done writes to the same file name.
 */
package com.calrorix.bkdchanger.ImageEditing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calrorix.bkdchanger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns the typed text into a transparent PNG in the cache folder and returns its path as
 * text_path. Back returns without data.
 */
public class SimpleTextActivity extends AppCompatActivity implements View.OnClickListener {
    EditText textInput;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.text_layout_eraser);
        getSupportActionBar().hide();
        textInput = findViewById(R.id.edt_text);
        // Both buttons send their clicks to onClick below.
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.txt_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any other view reaching here is done, so it goes on to render the text.
        if (view.getId() == R.id.img_back) {
            finish();
            return;
        }
        // Trimming means text of only spaces counts as empty, and leading or trailing spaces add
        // no blank width to the bitmap.
        String text = textInput.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, "Please enter some text", Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // 40 dp in pixels, so on a density of 2.0 the text is 80 px high.
        paint.setTextSize(40 * getResources().getDisplayMetrics().density);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Just large enough for the text: its advance wide, ascent to descent high.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        // Ascent is negative, so a baseline at -ascent puts the tallest glyph's top at row 0; for
        // example ascent -74 and descent 19 give a 93 px bitmap with its baseline at y 74.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        File file = new File(getCacheDir(), "text.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The caller reads the image back from this path, since only the path travels in the
        // intent.
        setResult(RESULT_OK, new Intent().putExtra("text_path", file.getPath()));
        finish();
    }
}
