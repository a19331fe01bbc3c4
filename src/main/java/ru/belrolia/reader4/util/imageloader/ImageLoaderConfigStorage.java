/*
 * Holds lazily built Universal Image Loader display options for several kinds of images and sets
 * up the global ImageLoader. A single instance is reached through getInstance. Each getter builds
 * its options on the first call, keeps them in a field and returns the same object afterward.
 * Three getters build a plain and a SaturationBitmapProcessor variant together, then pick one on
 * every call from the TinyDbWrap saturation setting. init sets the shared ImageLoader's defaults,
 * disk cache and thread pool, and has to run before ImageLoader loads anything; the getters do not
 * depend on it.
 */
package ru.belrolia.reader4.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.MaxWidthProcessor;
import com.SaturationBitmapProcessor;

import java.io.File;

import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.util.DeviceUtils;

/**
 * Class, which contains configurations for UIL lib adjusting
 */
public class ImageLoaderConfigStorage {

    /**
     * 65 MiB (65 * 1024 * 1024 = 68,157,440 bytes), the disk cache limit for both the custom
     * LruDiskCache and the fallback default cache in init.
     */
    private static final int DISK_CACHE_SIZE = 65 * 1024 * 1024;
    /**
     * Upper bound on the number of files kept in the disk cache, shared by both cache paths in
     * init.
     */
    private static final int MAX_FILE_COUNT_CACHE = 400;

    /**
     * Each field stays null until its getter first builds it. The article, new-item and item
     * fields that have a Normal counterpart hold the saturation-processed variant, and the Normal
     * fields hold the unprocessed one.
     */
    private DisplayImageOptions mConfigArticleImage;
    private DisplayImageOptions mConfigArticleImageNormal;
    private DisplayImageOptions mConfigAuthorItemArticleImageNormal;
    private DisplayImageOptions mConfigNewItemArticleImage;
    private DisplayImageOptions mConfigNewItemArticleImageNormal;
    private DisplayImageOptions mConfigItemArticleImage;
    private DisplayImageOptions mConfigItemArticleImageNormal;
    private DisplayImageOptions mConfigAnswerQuizImage;

    private DisplayImageOptions mConfigFullImage;
    private DisplayImageOptions mConfigStyleImage;

    /**
     * Private, so the holder's instance is the only one.
     */
    private ImageLoaderConfigStorage() {

    }

    public static ImageLoaderConfigStorage getInstance() {
        return ImageLoaderConfigStorage.InstanceHolder.instance;
    }

    /**
     * The JVM initializes this nested class on the first getInstance call, so the singleton is
     * created lazily and exactly once.
     */
    private static final class InstanceHolder {
        private static final ImageLoaderConfigStorage instance = new ImageLoaderConfigStorage();
    }

    /**
     * Quiz answer images are cached in memory and on disk, decoded unscaled as ARGB_8888, cleared
     * from the view before loading, and rotated per their EXIF data.
     */
    public DisplayImageOptions getConfigAnswerQuizImage() {
        if (mConfigAnswerQuizImage == null) {
            mConfigAnswerQuizImage = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .resetViewBeforeLoading(true)
                    .considerExifParams(true)
                    .build();
        }

        return mConfigAnswerQuizImage;
    }

    public DisplayImageOptions getConfigArticleImage() {
        // Both variants are built on the first call whatever the setting is, so a later saturation
        // toggle needs no rebuild.
        if (mConfigArticleImageNormal == null) {
            mConfigArticleImageNormal = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .resetViewBeforeLoading(true)
                    .considerExifParams(true)
                    .build();
        }

        if (mConfigArticleImage == null) {
            mConfigArticleImage = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .preProcessor(new SaturationBitmapProcessor())
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .resetViewBeforeLoading(true)
                    .considerExifParams(true)
                    .build();
        }

        // The preference is read on every call, so a changed saturation setting applies to the
        // next image requested.
        return TinyDbWrap.getInstance().isEnabledSaturation() ? mConfigArticleImage : mConfigArticleImageNormal;
    }

    /**
     * Author list images use RoundedBitmapDisplayer with a corner radius of 120 dp converted to
     * pixels. There is no saturation variant, so the saturation setting has no effect here.
     */
    public DisplayImageOptions getConfigAuthorItemListArticleImage() {
        if (mConfigAuthorItemArticleImageNormal == null) {
            mConfigAuthorItemArticleImageNormal = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(DeviceUtils.dpToPx(120)))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .resetViewBeforeLoading(true)
                    .considerExifParams(true)
                    .build();
        }

        return mConfigAuthorItemArticleImageNormal;
    }

    /**
     * Full images are cached only on disk, never in memory, and skip EXIF handling.
     */
    public DisplayImageOptions getConfigFullImage() {
        if (mConfigFullImage == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

            builder.cacheOnDisk(true);
            builder.cacheInMemory(false);
            builder.bitmapConfig(Bitmap.Config.ARGB_8888);
            builder.imageScaleType(ImageScaleType.NONE);

            // A MaxWidthProcessor is added only when the device value is at most 2048. A value of
            // 2048 yields a processor capped at 2048, while 4096 yields none, and with scale type
            // NONE the bitmap is then decoded at full size. The check runs once, at the first
            // build.
            if (DeviceUtils.getMaxImageSize() <= 2048) {
                builder.preProcessor(new MaxWidthProcessor(DeviceUtils.getMaxImageSize()));
            }

            builder.resetViewBeforeLoading(true);

            mConfigFullImage = builder.build();
        }

        return mConfigFullImage;
    }

    /**
     * Same plain/saturation pairing as getConfigArticleImage, but in separate fields, so each list
     * type has its own options objects.
     */
    public DisplayImageOptions getConfigItemListArticleImage() {
        if (mConfigItemArticleImageNormal == null) {
            mConfigItemArticleImageNormal = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .resetViewBeforeLoading(true)
                    .considerExifParams(true)
                    .build();
        }

        if (mConfigItemArticleImage == null) {
            mConfigItemArticleImage = new DisplayImageOptions.Builder()
                    .preProcessor(new SaturationBitmapProcessor())
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .resetViewBeforeLoading(true)
                    .considerExifParams(true)
                    .build();
        }

        return TinyDbWrap.getInstance().isEnabledSaturation() ? mConfigItemArticleImage : mConfigItemArticleImageNormal;
    }

    /**
     * A third plain/saturation pair, for new items, built and chosen the same way.
     */
    public DisplayImageOptions getConfigNewItemListArticleImage() {
        if (mConfigNewItemArticleImageNormal == null) {
            mConfigNewItemArticleImageNormal = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .resetViewBeforeLoading(true)
                    .considerExifParams(true)
                    .build();
        }

        if (mConfigNewItemArticleImage == null) {
            mConfigNewItemArticleImage = new DisplayImageOptions.Builder()
                    .preProcessor(new SaturationBitmapProcessor())
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .resetViewBeforeLoading(true)
                    .considerExifParams(true)
                    .build();
        }

        return TinyDbWrap.getInstance().isEnabledSaturation() ? mConfigNewItemArticleImage : mConfigNewItemArticleImageNormal;
    }

    /**
     * Style images enable only disk caching, use NONE_SAFE scaling instead of NONE, and skip EXIF
     * handling.
     */
    public DisplayImageOptions getConfigStyleImage() {
        if (mConfigStyleImage == null) {
            mConfigStyleImage = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.NONE_SAFE)
                    .resetViewBeforeLoading(true)
                    .build();
        }

        return mConfigStyleImage;
    }

    /**
     * Must run before any image is loaded through ImageLoader. Calling it builds a fresh
     * configuration each time from the given context.
     */
    public void init(Context applicationContext) {
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(applicationContext);

        // Defaults for any display call that passes no options of its own; a transparent color is
        // shown while an image loads.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .build();

        // The directory sits under the app's internal files directory, so it is private to the
        // app.
        String sdDirectoryPath = applicationContext.getFilesDir().getAbsolutePath() + "/.o3i6viut984jknlkmsvspppp09fngjtv";
        File sdDirectory = new File(sdDirectoryPath);

        // Stays null when the directory had to be created or LruDiskCache construction failed, and
        // null selects the library's default disk cache in the branch at the end.
        LruDiskCache lruCache = null;
        if (!sdDirectory.isDirectory()) {
            // the custom cache is only used once the directory already exists
            sdDirectory.mkdirs();
        } else {
            // The LruDiskCache constructor declares IOException. Catching Exception keeps any
            // failure from stopping init.
            try {
                lruCache = new LruDiskCache(
                        sdDirectory,
                        sdDirectory,
                        new HashCodeFileNameGenerator(),
                        DISK_CACHE_SIZE,
                        MAX_FILE_COUNT_CACHE);
            } catch (Exception e) {
                // falls back to the default disk cache below
            }
        }

        // One thread fewer than the pool size, capped at 6, and 1 whenever the pool size is 1 or
        // less. For example, pool 4 gives 3, pool 10 gives 6 (9 capped), and pool 1 gives 1.
        final int availableCoreCount = (ReaderApp.getPoolSize() > 1) ? (Math.min((ReaderApp.getPoolSize() > 1) ? ReaderApp.getPoolSize() - 1 : ReaderApp.getPoolSize(), 6)) : 1;

        // LIFO processing loads the most recently requested images first. The memory cache gets 20
        // percent of the app's available memory.
        configBuilder.defaultDisplayImageOptions(defaultOptions)
                .imageDownloader(new BaseImageDownloader(applicationContext))
                .threadPoolSize(availableCoreCount)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCacheSizePercentage(20);

        // Both branches apply the same 65 MiB and 400-file limits with hash-code file names. The
        // fallback lets the library pick its own cache directory.
        if (lruCache != null) {
            configBuilder.diskCache(lruCache);
        } else {
            configBuilder.diskCacheFileCount(MAX_FILE_COUNT_CACHE)
                    .diskCacheSize(DISK_CACHE_SIZE)
                    .diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
        }

        ImageLoaderConfiguration config = configBuilder.build();
        // The configuration is applied to the process-wide ImageLoader singleton, which every
        // later ImageLoader.getInstance() call shares.
        ImageLoader.getInstance().init(config);
    }
}
