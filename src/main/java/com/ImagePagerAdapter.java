/*
 * Builds one center-cropped ImageView per media item and loads its picture through the shared
 * image loader. setData replaces both lists at once. Because getItemPosition returns
 * POSITION_NONE, the ViewPager then rebuilds every page.
 */
package com;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.Media;
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper;

/**
 * Pages of the pictures over an article's title; a tap opens the gallery with the article's
 * pictures.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * setData reassigns this list rather than copying it. A null list counts as zero pages.
     */
    private ArrayList<Media> medias;
    /**
     * This list stays null until setData is called, and taps on the pictures do nothing while it
     * is null.
     */
    private ArrayList<IBodyItem> bodyItems;

    public ImagePagerAdapter(Context context, ArrayList<Media> medias) {
        this.context = context;
        this.medias = medias;
    }

    public void setData(ArrayList<Media> medias, ArrayList<IBodyItem> bodyItems) {
        this.medias = medias;
        this.bodyItems = bodyItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return medias == null ? 0 : medias.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Media media = medias.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // TextUtils.isEmpty treats null and "" alike, so in either case the poster URL is loaded
        // instead.
        String url = TextUtils.isEmpty(media.getSourceUrl()) ? media.getPosterUrl() : media.getSourceUrl();
        ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderHelper.getInstance().getConfigArticleImage());
        // The listener reads bodyItems at the moment of the tap, so lists set later also apply to
        // pages that were already built.
        imageView.setOnClickListener(v -> {
            if (bodyItems != null) {
                MediaViewer.open(v, media, bodyItems);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so new media
        // replace the old images instead of leaving the old views in place.
        return POSITION_NONE;
    }
}
