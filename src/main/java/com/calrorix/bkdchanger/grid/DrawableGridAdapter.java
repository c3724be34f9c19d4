/*
 * Shows the drawable of each position as an ImageView built in code. The cell is fitted centre
 * with padding and sized by the direction in which the RecyclerView's layout manager scrolls. The
 * adapter holds the given list itself, so later changes show only after the adapter is notified.
 */
package com.calrorix.bkdchanger.grid;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows each drawable id of the list as an image, one cell a position.
 */
public class DrawableGridAdapter extends RecyclerView.Adapter<DrawableGridAdapter.Holder> {
    private final ArrayList<Integer> drawableIds;

    public DrawableGridAdapter(ArrayList<Integer> drawableIds) {
        this.drawableIds = drawableIds;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // 96 dp in pixels, for example 288 px at a density of 3.
        int size = (int) (96 * parent.getResources().getDisplayMetrics().density);
        // A cell fills its span across the list and keeps a fixed size along it.
        boolean horizontal = ((RecyclerView) parent).getLayoutManager().canScrollHorizontally();
        image.setLayoutParams(new RecyclerView.LayoutParams(horizontal ? size : ViewGroup.LayoutParams.MATCH_PARENT,
                horizontal ? ViewGroup.LayoutParams.MATCH_PARENT : size));
        // A sixteenth of the cell on each side, 18 px when the cell is 288 px.
        image.setPadding(size / 16, size / 16, size / 16, size / 16);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(drawableIds.get(position));
    }

    @Override
    public int getItemCount() {
        return drawableIds.size();
    }
}
