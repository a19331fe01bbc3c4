/*
 * Supplies ViewPager pages for a list of DataImage items, building each page when the pager first
 * asks for it. An item of type DataImageAds becomes a PagerAdView when the cache holds a native ad
 * for its hash. Any other item, or an ad item whose ad is missing, becomes a zoomable picture page
 * loaded through Universal Image Loader. The page view itself is the key object the pager gets
 * back, and adViews lets other code reach the ad views built so far.
 */
package ru.belrolia.reader4.ui.gallery;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import ru.belrolia.reader4.cache.CacheProvider;
import ru.belrolia.reader4.data.NativeAdsWrapper;
import ru.belrolia.reader4.data.article.AdsArticle;
import ru.belrolia.reader4.data.gallery.DataImage;
import ru.belrolia.reader4.data.gallery.DataImageAds;
import ru.belrolia.reader4.ui.View.PagerAdView;
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper;

/**
 * The pages of the older image gallery: a zoomable picture for each image, an ad view for each ad
 * page whose ad is in the cache. Ad views are kept by the ad's hash.
 */
public class GalleryAdapter extends PagerAdapter {
    /**
     * Keyed by ad hash; a second page with the same hash replaces the earlier entry.
     */
    public SparseArray<PagerAdView> adViews = new SparseArray<>();
    private final View backgroundView;
    private final List<DataImage> images;

    public GalleryAdapter(View backgroundView, List<DataImage> images) {
        this.backgroundView = backgroundView;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DataImage image = images.get(position);
        View page = null;
        if (image instanceof DataImageAds) {
            int hash = ((DataImageAds) image).getContentAdHash();
            NativeAdsWrapper ad = CacheProvider.CacheHolder.getInstance().getNativeAd(hash);
            // With no cached ad, page stays null and the item falls through to the picture branch,
            // which uses its url.
            if (ad != null) {
                PagerAdView adView = new PagerAdView(container.getContext());
                adView.init(container.getContext());
                adView.setup(new AdsArticle(ad, ad.getId(), true));
                adViews.put(hash, adView);
                page = adView;
            }
        }
        if (page == null) {
            final GalleryViewPagerItemViewApp item = new GalleryViewPagerItemViewApp(container.getContext());
            item.image = image;
            // The loading view is shown before the request starts. The loader's callbacks pass the
            // outcome to the item's loadListener.
            item.loadingView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(image.url, item.photoView,
                    ImageLoaderHelper.getInstance().getConfigFullImage(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            item.loadListener.success();
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            item.loadListener.failed();
                        }
                    });
            page = item;
        }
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

    /**
     * Pages are found again by their object, so a page inserted before them moves them.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page after notifyDataSetChanged,
        // so ad pages are built again from the cache each time.
        return POSITION_NONE;
    }
}
