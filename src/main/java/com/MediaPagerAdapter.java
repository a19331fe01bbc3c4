/*
 * Supplies ViewPager pages for a list of external media. Each page is a new center-cropped
 * ImageView loaded through the shared image loader with the article image options. Pages are added
 * to the container on instantiate and removed on destroy, and the view itself serves as the page
 * key. Each page takes the click listener that is current when the page is created, so the
 * listener should be set before pages are built.
 */
package com;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ru.belrolia.reader4.data.article.body.ExternalMedia;
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper;

/**
 * Pages of the pictures of an embedded post; a tap on any page goes to the click listener. Type 20
 * (video) shows its poster.
 */
public class MediaPagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<ExternalMedia> medias;
    private View.OnClickListener clickListener;

    public MediaPagerAdapter(Context context, ArrayList<ExternalMedia> medias) {
        this.context = context;
        this.medias = medias;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return medias == null ? 0 : medias.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(clickListener);
        ExternalMedia media = medias.get(position);
        // A null entry still gets a blank page, so page positions stay aligned with the list.
        if (media != null) {
            // Every type other than 20 loads its source URL.
            String url = media.getType() == 20 ? media.getPosterUrl() : media.getSourceUrl();
            ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderHelper.getInstance().getConfigArticleImage());
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the view itself as the page object.
        return view == object;
    }
}
