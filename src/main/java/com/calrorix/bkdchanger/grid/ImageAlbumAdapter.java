/*
 * Binds each path of the list to a tile built from ImagePickerSheetImageView and loads that file
 * into it with Glide. Tiles fill the row width, crop to centre and keep a 4 dp padding that spaces
 * them apart. The path list is held as given, so changing it needs a notify call on the adapter.
 */
package com.calrorix.bkdchanger.grid;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.bkdchanger.ImagePicker.Picker.ImagePickerSheetImageView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * One square tile per saved image, in the order of the paths.
 */
public class ImageAlbumAdapter extends RecyclerView.Adapter<ImageAlbumAdapter.Holder> {
    private final Context context;
    private final ArrayList<String> imagePaths;

    public ImageAlbumAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Width fills the cell; the height is WRAP_CONTENT, so the view class decides it.
        ImageView tile = new ImagePickerSheetImageView(parent.getContext());
        tile.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // At a density of 2 this is 8 px on each side, so neighbouring tiles sit 16 px apart.
        int gap = (int) (4 * parent.getResources().getDisplayMetrics().density);
        tile.setPadding(gap, gap, gap, gap);
        return new Holder(tile);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Glide's into replaces any earlier load still aimed at a recycled tile, so it cannot
        // later show a stale image.
        Glide.with(context).load(new File(imagePaths.get(position))).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }
}
