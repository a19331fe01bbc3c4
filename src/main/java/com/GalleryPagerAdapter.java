/*
 * Keeps its own list of media and builds a new GalleryViewPagerItemView for each page the
 * ViewPager asks for, removing it again on destroy. The page view itself is the object that
 * identifies a page.
 */
package com;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader4.data.article.Media;
import ru.belrolia.reader4.ui.gallery.GalleryViewPagerItemView;

/**
 * The pages of the photo gallery: one GalleryViewPagerItemView per media item.
 */
public class GalleryPagerAdapter extends PagerAdapter {
    private final List<Media> items = new ArrayList<>();

    public GalleryPagerAdapter(Fragment fragment, View rootView) {
    }

    /**
     * The items are copied into the adapter's own list, so later changes to mediaList do not reach
     * the adapter. A null list simply empties it.
     */
    public void setItems(List<Media> mediaList) {
        items.clear();
        if (mediaList != null) {
            items.addAll(mediaList);
        }
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        // Positions out of range give null instead of throwing. For example, with three items,
        // position 3 returns null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int getPosition(Media media) {
        // A media item not in the list gives indexOf -1, and Math.max turns that into page 0.
        return Math.max(items.indexOf(media), 0);
    }

    public void release() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GalleryViewPagerItemView page = new GalleryViewPagerItemView(container.getContext());
        page.loadMedia(items.get(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
