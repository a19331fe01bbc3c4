package com;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row that shows nothing, for view types an adapter doesn't draw.
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
