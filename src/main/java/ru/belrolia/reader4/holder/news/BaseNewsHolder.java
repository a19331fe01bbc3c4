/*
 * Base for rows of the news list. It keeps the bound article, the theme with a rebind flag, and
 * the source passed with opened articles. It builds a click listener that opens the current
 * article by posting an OpenArticles event carrying that source, and subclasses override bind to
 * fill the row.
 */
package ru.belrolia.reader4.holder.news;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.event.feed.OpenArticles;

public abstract class BaseNewsHolder extends RecyclerView.ViewHolder {

    /**
     * Equals 1.5, a width-to-height ratio of 3 to 2.
     */
    static final double RATIO_3_2 = 3d / 2d;

    /**
     * Sent in each OpenArticles event. It is 0 until setArticleParentSource is called.
     */
    int mArticleParentSource;

    /*
    * Base data
    * */
    protected int mTheme;
    protected ArticleShort mCurrentArticle;
    protected boolean mIsNeedRebind;

    protected View.OnClickListener mBaseOnClickListener;

    public BaseNewsHolder(View itemView) {
        super(itemView);
        mBaseOnClickListener = (View view) -> {

            // A missing article or an empty id means no event is posted.
            if (null == mCurrentArticle) {
                return;
            }

            String articleId = mCurrentArticle.getId();

            if(TextUtils.isEmpty(articleId)){
                return;
            }

            new OpenArticles(articleId, mArticleParentSource)
                    .post();
        };
    }

    /**
     * Shows the article at this position of the list; the base row shows nothing.
     */
    public void bind(ArticleShort article, int position) {
    }

    public void setTheme(int theme) {
        this.mTheme = theme;
        mIsNeedRebind = true;
    }

    public void setArticleParentSource (int articleParentSource) {
        this.mArticleParentSource = articleParentSource;
    }
}
