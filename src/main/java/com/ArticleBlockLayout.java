/*
 * createView builds one horizontal row with a vertical cell for each bound article, and bindView
 * fills those cells with titles, cover images, theme colours and click handlers. The builder
 * decides the padding, each cell's weight and the image height, so bindArticles must come before
 * createView for the cell count to match. bindView pairs cells and articles by index and stops at
 * the shorter of the two.
 */
package com;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.IArticle;
import ru.belrolia.reader4.data.article.Media;
import ru.belrolia.reader4.event.feed.OpenArticles;

/**
 * A row of the photo feed: its articles side by side as cover cells with their titles, laid out by
 * the builder. type is the kind of row (1 the lead photo, 2 to 4 rows of smaller ones).
 */
public class ArticleBlockLayout extends VirtualLayoutAdapter.Block {
    public final Context context;
    public final LayoutBuilder builder;
    public final int type;
    public final VirtualLayoutManager.LayoutParams layoutParams;
    public final List<IArticle> articles = new ArrayList<>();
    public int theme;

    public ArticleBlockLayout(Context context, LayoutBuilder builder, int type, VirtualLayoutManager.LayoutParams layoutParams) {
        this.context = context;
        this.builder = builder;
        this.type = type;
        this.layoutParams = layoutParams;
    }

    /**
     * Replaces the whole list; no view is rebuilt here, so a row made earlier keeps its old number
     * of cells.
     */
    public void bindArticles(List<IArticle> list) {
        articles.clear();
        articles.addAll(list);
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    @Override
    public View createView(ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new VirtualLayoutManager.LayoutParams(layoutParams.width, layoutParams.height));
        builder.apply(row);
        // Sum of all weights, used to turn each cell's weight into its share of the inner width.
        float weights = 0;
        for (int i = 0; i < articles.size(); i++) {
            weights += builder.weightOf(i, articles.size());
        }
        // For example a 1080px row with 24px padding on each side and two cells weighted 2 and 1
        // has an inner width of 1032, so the first cell is 688px wide and the second 344px.
        int width = layoutParams.width - builder.paddingLeft - builder.paddingRight;
        for (int i = 0; i < articles.size(); i++) {
            int imageHeight = builder.imageHeight((int) (width * builder.weightOf(i, articles.size()) / weights));
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            ImageView image = new ImageView(context);
            image.setId(android.R.id.icon);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // When the builder gives no positive height, the image takes the space left in the
            // cell instead of a fixed height.
            cell.addView(image, imageHeight > 0
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            TextView title = new TextView(context);
            title.setId(android.R.id.title);
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            cell.addView(title);
            builder.styleCell(cell);
            // Width 0 with a weight lets LinearLayout share the row by the same weights used for
            // the image heights.
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                    builder.weightOf(i, articles.size())));
        }
        return row;
    }

    @Override
    public void bindView(View view) {
        ViewGroup row = (ViewGroup) view;
        row.setBackgroundColor(ThemeColors.getListBackgroundColor(context, theme));
        for (int i = 0; i < row.getChildCount() && i < articles.size(); i++) {
            View cell = row.getChildAt(i);
            // Articles of other kinds leave their cell unfilled and without a click handler.
            if (!(articles.get(i) instanceof ArticleShort)) {
                continue;
            }
            final ArticleShort article = (ArticleShort) articles.get(i);
            TextView title = cell.findViewById(android.R.id.title);
            title.setText(article.getTitle());
            title.setTextColor(ThemeColors.getTitleColor(context, theme));
            Media cover = article.getCover();
            if (cover != null && !TextUtils.isEmpty(cover.getId())) {
                // The image is requested at the whole row's width and height rather than the
                // cell's.
                String url = ApiEngineHelper.getInstance().getImageUrl(context, cover.getIssuer(), cover.getId(),
                        layoutParams.width, layoutParams.height, 10, cover.getEtag());
                ImageLoader.getInstance().displayImage(url, (ImageView) cell.findViewById(android.R.id.icon));
            }
            // Each click posts an OpenArticles event with that article's id.
            cell.setOnClickListener(v -> new OpenArticles(article.getId()).post());
        }
    }
}
