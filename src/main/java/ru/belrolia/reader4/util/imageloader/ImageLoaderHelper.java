/*
 * Configures Universal Image Loader for the app and hands out display options for each kind of
 * image. init must run before images load, since it builds the global ImageLoader with a memory
 * cache bounded by heap size, a disk cache in the app's files directory and a LIFO thread pool
 * sized from the app's pool size. Each options getter builds its DisplayImageOptions on first call
 * and keeps it in a field of the one shared instance. The three article getters build a normal and
 * a second variant, then pick one on every call from the settings_image_saturation preference.
 */
package ru.belrolia.reader4.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.DisplayUtils;
import com.FileSizeFormatter;
import com.MaxWidthProcessor;
import com.RoundedBorderDisplayer;
import com.ScaledWidthProcessor;
import com.SaturationBitmapProcessor;
import com.SizeAwareDiskCache;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;

public class ImageLoaderHelper {
    /**
     * 70 MiB, that is 73,400,320 bytes. It is the limit of the size-aware cache and also the size
     * limit of the library's fallback cache.
     */
    private static final int DISK_CACHE_SIZE = 70 * 1024 * 1024;
    /**
     * Upper limit of the memory cache size in bytes
     */
    private static final int MAX_NORMAL_MEMORY_CACHE_SIZE_IN_MB = 16 * 1024 * 1024;


    /**
     * Every options field starts null and is filled the first time its getter runs.
     * mConfigArticleImage, mConfigItemArticleImage and mConfigNewItemArticleImage hold the
     * variants returned when the saturation preference is on.
     */
    private DisplayImageOptions mConfigArticleImage;
    private DisplayImageOptions mConfigItemArticleImage;
    private DisplayImageOptions mConfigAuthorItemArticleImageNormal;
    private DisplayImageOptions mConfigFullImage;

    private DisplayImageOptions mConfigArticleImageNormal;
    private DisplayImageOptions mConfigItemArticleImageNormal;
    private DisplayImageOptions mConfigNewItemArticleImageNormal;
    private DisplayImageOptions mConfigNewItemArticleImage;
    private DisplayImageOptions mConfigQuizBgImage;
    private DisplayImageOptions mConfigAnswerQuizImage;
    private DisplayImageOptions mConfigStyleImage;
    private DisplayImageOptions mConfigAuthorMunchkinItemImage;
    private DisplayImageOptions mConfigItemChatRoomImage;

    private ImageLoaderHelper() {
    }

    /**
     * The JVM initializes INSTANCE only when this holder class is first used, so the helper is
     * created lazily and exactly once.
     */
    public static class InstanceHolder {
        public final static ImageLoaderHelper INSTANCE = new ImageLoaderHelper();

        public static ImageLoaderHelper get() {
            return INSTANCE;
        }
    }

    public static ImageLoaderHelper getInstance() {
        return InstanceHolder.get();
    }

    public DisplayImageOptions getConfigAnswerQuizImage() {
        if (mConfigAnswerQuizImage == null) {
            // Corner radius is 6 dp converted to pixels for this screen. The same stub color
            // covers both the loading and the failed state.
            mConfigAnswerQuizImage = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.color.quiz_image_answer_stub) // resource or drawable
                    .showImageOnLoading(R.color.quiz_image_answer_stub) // resource or drawable
                    .displayer(new RoundedBitmapDisplayer(DisplayUtils.dpToPx(6)))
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
        // The test is strictly above 1.5, so density 2.0 gives 640 and density 1.5 gives 320. The
        // width is fixed into each options object when it is first built, and later calls reuse
        // it.
        final int maxWidth = DisplayUtils.getDensity() > 1.5f ? 640 : 320;
        if (mConfigArticleImageNormal == null) {
            mConfigArticleImageNormal = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .preProcessor(new MaxWidthProcessor(maxWidth))
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .resetViewBeforeLoading(true)
                    .considerExifParams(true)
                    .build();
        }

        // This variant passes the same width with a 0.25 factor to ScaledWidthProcessor instead of
        // using MaxWidthProcessor.
        if (mConfigArticleImage == null) {
            mConfigArticleImage = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .preProcessor(new ScaledWidthProcessor(maxWidth, 0.25f))
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .resetViewBeforeLoading(true)
                    .considerExifParams(true)
                    .build();
        }
        // Both variants already exist, and the preference is read on every call. Toggling it
        // therefore takes effect on the next request without rebuilding anything, and when it is
        // unset the normal variant is returned.
        if (ApiEngineHelper.getInstance().getBooleanValue("settings_image_saturation", false)) {
            return mConfigArticleImage;
        } else {
            return mConfigArticleImageNormal;
        }
    }

    /**
     * Параметры загрузки изображения для строки автора на экране списка автора
     *
     * @return DisplayImageOptions - параметры загрузки
     */
    public DisplayImageOptions getConfigAuthorItemListArticleImage() {
        // The displayer arguments are dp values converted for the screen, but 160 is passed to the
        // pre-processor as a fixed number whatever the density.
        if (mConfigAuthorItemArticleImageNormal == null) {
            mConfigAuthorItemArticleImageNormal = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBorderDisplayer(DisplayUtils.dpToPx(122),
                            DisplayUtils.dpToPx(2), 1.0f))
                    .cacheInMemory(true)
                    .preProcessor(new MaxWidthProcessor(160))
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
     * Параметры загрузки изображения для строки автора на экране списка автора
     *
     * @return DisplayImageOptions - параметры загрузки
     */
    public DisplayImageOptions getConfigAuthorMunchkinItemImage() {
        // Differs from the author list options only in the second displayer argument, 0 dp instead
        // of 2 dp.
        if (mConfigAuthorMunchkinItemImage == null) {
            mConfigAuthorMunchkinItemImage = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBorderDisplayer(DisplayUtils.dpToPx(122),
                            DisplayUtils.dpToPx(0), 1.0f))
                    .cacheInMemory(true)
                    .preProcessor(new MaxWidthProcessor(160))
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .resetViewBeforeLoading(true)
                    .considerExifParams(true)
                    .build();
        }

        return mConfigAuthorMunchkinItemImage;
    }

    public DisplayImageOptions getConfigFullImage() {
        // Full images skip the memory cache, so each display decodes again from disk. Unlike most
        // options here, EXIF parameters are left at the builder default.
        if (mConfigFullImage == null) {
            DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
            b.cacheOnDisk(true);
            b.cacheInMemory(false);
            b.bitmapConfig(Bitmap.Config.ARGB_8888);
            b.imageScaleType(ImageScaleType.NONE);

            //если ширина экрана не больше 2048, ограничиваем ширину изображения до 2048
            if (DisplayUtils.getScreenWidth() <= 2048) {
                // For example, a 1080-pixel-wide screen gets the 2048 processor, while a
                // 2560-pixel screen gets no pre-processor at all.
                b.preProcessor(new MaxWidthProcessor(2048));
            }
            b.resetViewBeforeLoading(true);

            mConfigFullImage = b.build();
        }
        return mConfigFullImage;
    }

    public DisplayImageOptions getConfigItemChatRoomImage() {
        if (mConfigItemChatRoomImage == null) {
            // Same rounding as the quiz answer options, but with no placeholder color, so the view
            // is simply cleared before loading.
            mConfigItemChatRoomImage = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(DisplayUtils.dpToPx(6)))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .resetViewBeforeLoading(true)
                    .considerExifParams(true)
                    .build();
        }
        return mConfigItemChatRoomImage;
    }

    public DisplayImageOptions getConfigItemListArticleImage() {
        if (mConfigItemArticleImageNormal == null) {
            // Neither list variant depends on density. The second variant differs only by adding
            // SaturationBitmapProcessor as its pre-processor.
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
        if (ApiEngineHelper.getInstance().getBooleanValue("settings_image_saturation", false)) {
            return mConfigItemArticleImage;
        } else {
            return mConfigItemArticleImageNormal;
        }
    }

    /**
     * Параметры загрузки изображения для измененной строки элемента списка
     *
     * @return DisplayImageOptions - параметры загрузки
     */
    public DisplayImageOptions getConfigNewItemListArticleImage() {
        // Width buckets by density. Below 1.5 gives 220, from 1.5 up to but not including 2 gives
        // 330, and 2 or more keeps 640; for example, density 1.75 yields 330.
        final float density = DisplayUtils.getDensity();
        int screenWidth = 640;
        if (density < 1.5f) {
            screenWidth = 220;
        } else if (density < 2f) {
            screenWidth = 330;
        }

        if (mConfigNewItemArticleImageNormal == null) {
            // Only this variant turns EXIF handling off, while its saturation twin keeps it on.
            // The same photo can therefore appear with different orientation depending on the
            // preference.
            mConfigNewItemArticleImageNormal = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .preProcessor(new MaxWidthProcessor(screenWidth))
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .resetViewBeforeLoading(true)
                    .considerExifParams(false)
                    .build();
        }

        if (mConfigNewItemArticleImage == null) {
            mConfigNewItemArticleImage = new DisplayImageOptions.Builder()
                    .preProcessor(new ScaledWidthProcessor(screenWidth, 0.25f))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .resetViewBeforeLoading(true)
                    .considerExifParams(true)
                    .build();
        }
        if (ApiEngineHelper.getInstance().getBooleanValue("settings_image_saturation", false)) {
            return mConfigNewItemArticleImage;
        } else {
            return mConfigNewItemArticleImageNormal;
        }
    }

    public DisplayImageOptions getConfigQuestionBgQuizImage() {
        if (mConfigQuizBgImage == null) {
            // The 1000 ms fade makes a newly loaded quiz background blend in rather than appear at
            // once.
            mConfigQuizBgImage = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .resetViewBeforeLoading(true)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(1000))
                    .build();
        }
        return mConfigQuizBgImage;
    }

    public DisplayImageOptions getConfigStyleImage() {
        if (mConfigStyleImage == null) {
            // No memory caching is requested. NONE_SAFE lets the library scale an image down only
            // when it would exceed the maximum texture size.
            mConfigStyleImage = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.NONE_SAFE)
                    .resetViewBeforeLoading(true)
                    .build();
        }
        return mConfigStyleImage;
    }

    public String getHumanSizeDiskCache() {
        // A size is reported only when the loader's disk cache is a SizeAwareDiskCache. With the
        // fallback cache, a size of 100 bytes or less, or an empty formatted string, the result is
        // "0 B"; for example, 50 bytes gives "0 B".
        String result = null;
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        if (cache instanceof SizeAwareDiskCache) {
            long size = ((SizeAwareDiskCache) cache).getSize();
            if (size > 100) {
                result = FileSizeFormatter.format(size, false);
            }
        }
        return TextUtils.isEmpty(result) ? "0 B" : result;
    }

    /**
     * ImageLoader.getInstance() has no configuration until this runs, so it must come before any
     * display call. The defaults built here apply to display calls made without their own options.
     */
    public void init(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .build();

        // The leading slash joins the directory name onto the absolute path of the app's private
        // files directory.
        String cacheDirName = "/.o3i6viut984jknlkmsvspppp09fngjtv";
        File path = new File(context.getFilesDir().getAbsolutePath() + cacheDirName);

        SizeAwareDiskCache dkCache = null;
        if (!path.isDirectory()) {
            // the default disk cache is used until the directory already exists at start
            path.mkdirs();
        } else {
            // If the size-aware cache cannot be built, dkCache stays null and the library's own
            // disk cache is configured below, so init does not fail.
            try {
                dkCache = new SizeAwareDiskCache(path, path, new HashCodeFileNameGenerator(),
                        DISK_CACHE_SIZE, 700);
            } catch (Exception e) {
                dkCache = null;
            }
        }

        // A fifth of the heap limit, capped at the 16 MiB constant. A 64 MiB heap gives about 12.8
        // MiB, while a 256 MiB heap gives 51.2 MiB and is cut to 16 MiB.
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() * 0.2f);
        if (memoryCacheSize > MAX_NORMAL_MEMORY_CACHE_SIZE_IN_MB) {
            memoryCacheSize = MAX_NORMAL_MEMORY_CACHE_SIZE_IN_MB;
        }

        // One thread is held back from the app's pool size and the total is capped at 6. A pool
        // size of 4 gives 3 threads, 10 gives 6, and 1 or less gives 1.
        int threadPoolSize = 1;
        if (ReaderApp.getPoolSize() > 1) {
            threadPoolSize = Math.min(ReaderApp.getPoolSize() - 1, 6);
        }

        // LIFO processing starts the newest queued request before older ones.
        config.defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .imageDownloader(new BaseImageDownloader(context))
                .threadPoolSize(threadPoolSize)
                .tasksProcessingOrder(QueueProcessingType.LIFO);

        if (dkCache != null) {
            config.diskCache(dkCache);
        } else {
            // Used on first run and when the size-aware cache failed. The library then builds its
            // own cache, bounded by 300 files and the same 70 MiB.
            config.diskCacheFileCount(300)
                    .diskCacheSize(DISK_CACHE_SIZE)
                    .diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
        }

        ImageLoaderConfiguration confi = config.build();
        // Configures the process-wide ImageLoader singleton, so every later getInstance() call
        // shares this setup.
        ImageLoader.getInstance().init(confi);
        // Turns the library's internal logging off once setup is done.
        L.writeLogs(false);
    }


}
