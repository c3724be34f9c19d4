/*
 * Shows the files in the PhotoBackground folder under external storage as a two-column grid and
 * opens ShareViaActivity for the one tapped. loadImagePaths rebuilds imagePaths from the folder
 * listing, and setupAlbumGrid attaches a new adapter over that list. A tap stores the chosen File
 * in ImagePickerStore.selectedFile, because the share screen reads the file from there. A
 * RESULT_OK coming back repeats the load and grid setup, so the grid matches the folder again.
 */
package com.calrorix.bkdchanger.ImageEditing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.bkdchanger.ImagePicker.Picker.ImagePickerStore;
import com.calrorix.bkdchanger.R;
import com.calrorix.bkdchanger.grid.ImageAlbumAdapter;
import com.calrorix.bkdchanger.itemclick.RecyclerItemClickHelper;
import com.calrorix.bkdchanger.ads.AdManager;

import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends AppCompatActivity {
    AdManager adHelper;
    LinearLayout adContainer;

    /**
     * This list is shared by the adapter and the click handler; a grid position is an index into
     * it.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    RecyclerView albumRecycler;
    ImageView backButton;
    /**
     * Worked out once, when the activity object is built.
     */
    String albumPath = (Environment.getExternalStorageDirectory().getPath() + "/PhotoBackground");

    /**
     * Clearing first means repeated calls replace the list instead of adding to it. A missing or
     * unreadable folder makes File.list return null, which leaves the grid empty. Every entry is
     * taken with no filter by type, in the order the listing gives.
     */
    private void loadImagePaths() {
        this.imagePaths.clear();
        File folder = new File(this.albumPath);
        String[] list = folder.list();
        if (list != null && list.length > 0) {
            for (String name : list) {
                // Joining the folder with the entry name gives the full path of each entry.
                this.imagePaths.add(folder + "/" + name);
            }
        }
    }
    private void setupViews() {
        this.backButton = (ImageView) findViewById(R.id.img_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCreationActivity.this.finish();
            }
        });
        this.albumRecycler = (RecyclerView) findViewById(R.id.recy_album);
        loadImagePaths();
        setupAlbumGrid();
    }
    private void setupAlbumGrid() {
        ImageAlbumAdapter imageAlbumAdapter = new ImageAlbumAdapter(getApplicationContext(), this.imagePaths);
        // Two columns, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        this.albumRecycler.setLayoutManager(gridLayoutManager);
        this.albumRecycler.setItemAnimator(new DefaultItemAnimator());
        this.albumRecycler.setAdapter(imageAlbumAdapter);
        RecyclerItemClickHelper.addTo(this.albumRecycler).setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View clickedView) {
                // The position is taken as an index into imagePaths, which has to match the
                // adapter's list at that moment.
                ImagePickerStore.selectedFile = new File(MyCreationActivity.this.imagePaths.get(position));
                ImagePickerStore.onImageSelected(MyCreationActivity.this.getApplicationContext());
                // the share screen reports a deletion through its result, which refreshes the grid
                MyCreationActivity.this.startActivityForResult(new Intent(MyCreationActivity.this.getApplicationContext(), ShareViaActivity.class), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share screen sets RESULT_OK only after a successful delete; the list and adapter are
        // then rebuilt.
        if (resultCode == RESULT_OK) {
            loadImagePaths();
            setupAlbumGrid();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.album_layout_eraser);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        adHelper = new AdManager(this);

        adContainer = findViewById(R.id.rl_ads);
        adHelper.loadBanner(adContainer);
        setupViews();
    }
}
