package com;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.belrolia.reader4.data.comment.IComment;

/**
 * Base for comment row holders: the bound item, the colour scheme (1 is dark) and whether the next
 * bind must redraw even an unchanged item.
 */
public abstract class BaseBodyHolder extends RecyclerView.ViewHolder {
    protected IComment item;
    protected int scheme;
    protected boolean needsRebind;

    public BaseBodyHolder(View itemView) {
        super(itemView);
    }

    /** A new scheme makes the next bind redraw. */
    public void setTheme(int theme) {
        scheme = theme;
        needsRebind = true;
    }

    public abstract void setupScheme();

    public void setupTypefaceSize() {
    }
}
