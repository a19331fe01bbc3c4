package com;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The empty row of a body item that has no view.
 */
public class BodySpaceHolder extends RecyclerView.ViewHolder {
    public BodySpaceHolder(View itemView) {
        super(itemView);
    }
}
