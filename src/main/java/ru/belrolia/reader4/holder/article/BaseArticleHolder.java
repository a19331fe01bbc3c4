/*
 * Base for holders of article body rows. It keeps the view's context, the current theme and a
 * rebind flag, and each subclass applies the theme colors in setupScheme.
 */
package ru.belrolia.reader4.holder.article;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.belrolia.reader4.data.article.IBodyItem;

public abstract class BaseArticleHolder extends RecyclerView.ViewHolder {

    /**
     * global data
     */
    protected final Context ctx;
    protected int mTheme;
    protected boolean mIsNeedRebind;
    protected IBodyItem mCurrentBodyItem;

    public BaseArticleHolder(View itemView) {
        super(itemView);
        ctx = itemView.getContext();
    }

    /**
     * The rebind flag is raised along with the new theme, so later code can tell that the theme
     * changed since the last bind.
     */
    public void setTheme(int theme) {
        mTheme = theme;
        mIsNeedRebind = true;
    }

    public abstract void setupScheme();
}
