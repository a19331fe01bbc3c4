/*
 * Shows an article headline above a ViewPager that holds the headline's cover image. The adapter
 * is created once, empty, in the constructor, and bindItem gives it a one-image list plus the full
 * body item list whenever a cover exists.
 */
package com;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.Media;
import ru.belrolia.reader4.data.article.body.HeadlineBodyItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;

public class ImageTitleViewHolder extends BaseArticleHolder {

    public final ViewPager imagePager;
    public final TextView titleView;

    public ImageTitleViewHolder(View itemView) {
        super(itemView);
        imagePager = itemView.findViewById(R.id.item_article_image_title_enclosure_viewpager);
        // The adapter starts with null data and is filled later by bindItem.
        ImagePagerAdapter imagePageAdapter = new ImagePagerAdapter(itemView.getContext(), null);
        imagePager.setAdapter(imagePageAdapter);

        titleView = itemView.findViewById(R.id.item_article_image_title_value_text_view);
        titleView.setTypeface(TypefaceProvider.getInstance().getHeadlineTypeface());
    }

    public final void setupTypefaceSize() {
        Context c = itemView.getContext();
        final float baseTextSize = c.getResources().getDimension(R.dimen.text_size_article_title);
        int fontPercent = ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100);
        // The percentage defaults to 100 when the setting is absent.
        final float textSize = FontSizeUtils.scaleFontSize(fontPercent, baseTextSize);

        titleView.setTextSize(textSize);
    }

    public void bindItem(HeadlineBodyItem item, ArrayList<IBodyItem> list) {
        this.titleView.setText(item.getTitle());
        // Without a cover, the adapter keeps the data from a previous bind and the current page is
        // not changed.
        if (item.getCover() != null) {
            ArrayList<Media> imageList = new ArrayList<>();
            imageList.add(item.getCover());
            ((ImagePagerAdapter) imagePager.getAdapter()).setData(imageList, list);
            // Each new cover resets the pager to its first and only page.
            imagePager.setCurrentItem(0);
        }
        setupTypefaceSize();
        setupScheme();
    }

    @Override
    public void setupScheme() {
        // Only the background is themed here. The title's colour is not set in this holder.
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(itemView.getContext(), mTheme));
    }


    /**
     * Shows the given page of the pager without animation.
     *
     * @param position - page to show
     */
    public void setPage(int position) {
        imagePager.setCurrentItem(position, false);
    }
}
