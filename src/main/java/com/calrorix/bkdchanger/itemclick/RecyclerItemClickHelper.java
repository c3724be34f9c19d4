/*
 * Gives each row of a RecyclerView one shared click listener when the row is attached, and reports
 * a click with the row's current adapter position. addTo creates and wires the helper, and
 * setOnItemClickListener returns it so the two calls chain. Clicks made before a listener is set,
 * or on a row without an adapter position, are dropped.
 */
package com.calrorix.bkdchanger.itemclick;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap on any row of a RecyclerView with the row's adapter position.
 */
public class RecyclerItemClickHelper {
    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View view);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    /**
     * One listener serves all rows; it looks the position up at click time, so a recycled row
     * reports the item it shows now.
     */
    private final View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = recyclerView.getChildAdapterPosition(view);
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClicked(recyclerView, position, view);
            }
        }
    };

    private RecyclerItemClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Set again each time a row attaches, and it replaces any click listener the
                // adapter gave the row.
                view.setOnClickListener(rowClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * The RecyclerView keeps the attach listener, and through it this helper, for as long as the
     * RecyclerView lives.
     */
    public static RecyclerItemClickHelper addTo(RecyclerView recyclerView) {
        return new RecyclerItemClickHelper(recyclerView);
    }

    public RecyclerItemClickHelper setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }
}
