/*
 * Shows a GIF inside an article as a static poster with a play button, and downloads and plays the
 * animation on demand. bind resets the playback state, sizes the poster from the media dimensions
 * and loads it. The button handler either toggles an already decoded GifDrawable or starts a
 * GifDownloadTask, whose callback decodes the file into gifDrawable and starts playback.
 * togglePlayback switches between a paused state, with the button shown and GIF taps ignored, and
 * a playing state, with the button and poster hidden and GIF taps routed to gifClickListener.
 */
package com;

import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.Media;
import ru.belrolia.reader4.data.article.body.BodyItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;
import ru.belrolia.reader4.ui.view.ScaledImageView;
import ru.belrolia.reader4.ui.view.VisibilityCheckerView;
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper;

/**
 * Holder for GIF body items.
 */
public class GifBodyHolder extends BaseArticleHolder implements GifLoadCallback {
    /**
     * Static and shared by all holders; computed once by the first constructor that finds it at
     * zero.
     */
    public static int maxImageWidth;
    public BodyItem item;
    /**
     * Null until a download decodes, and reset by each bind, so every newly bound item needs its
     * own download.
     */
    public GifDrawable gifDrawable = null;
    public final View.OnClickListener gifClickListener;
    public final GifImageView gifView;
    public final FrameLayout buttonFrame;
    public final ImageView previewImage;
    public final TextView descriptionView;
    public final VisibilityCheckerView visibilityChecker;

    @Override
    public void setupScheme() {
        descriptionView.setBackgroundColor(ColorUtils.getDescriptionBackgroundColor(ctx, mTheme));
        descriptionView.setTextColor(ColorUtils.getDescriptionTextColor(ctx, mTheme));
    }

    public final void setupTypefaceSize() {
        int fontMultiplier = ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100);
        // Reads the base dimension on each call and scales it by the font-size setting, which
        // defaults to 100.
        float defaultSize = ctx.getResources().getDimension(R.dimen.text_size_article_text);
        float size = FontSizeUtils.scaleTextSize(fontMultiplier, defaultSize);
        descriptionView.setTextSize(size);
    }

    public GifBodyHolder(View view) {
        super(view);

        gifView = (GifImageView) view.findViewById(R.id.item_body_gif_gif_view);
        descriptionView = (TextView) view.findViewById(R.id.item_body_gif__description_text_view);
        descriptionView.setTypeface(TypefaceProvider.getInstance().getBodyTypeface());

        // Attached to the GIF view only while it plays; see togglePlayback.
        gifClickListener = new GifClickListener(this);

        buttonFrame = (FrameLayout) view.findViewById(R.id.item_body_gif_button_view_frame_layout);
        previewImage = (ImageView) view.findViewById(R.id.item_body_gif_preview_image_view);

        buttonFrame.setForeground(ContextCompat.getDrawable(ctx, R.drawable.circle_button_media_background));
        buttonFrame.setClickable(true);
        buttonFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing when no item is bound or the first media has no source URL.
                if (item == null || item.getMedias() == null || item.getMedias().isEmpty() || TextUtils.isEmpty(item.getMedias().get(0).getSourceUrl())) {
                    return;
                }

                if (gifDrawable != null) {
                    togglePlayback();
                } else {
                    // The callback hands the downloaded file to this holder only while it is still bound to the same item.
                    final BodyItem requestedItem = item;
                    GifLoadCallback callback = new GifLoadCallback() {
                        @Override
                        public void onLoaded(String filePath) {
                            if (item == requestedItem) {
                                GifBodyHolder.this.onLoaded(filePath);
                            }
                        }

                        @Override
                        public void onLoadError(String filePath) {
                            GifBodyHolder.this.onLoadError(filePath);
                        }
                    };
                    GifDownloadTask gifTask = new GifDownloadTask(ReaderApp.getAppContext(), callback, item.getMedias().get(0).getSourceUrl());
                    // Runs on an executor named after the task class, passing a single null
                    // argument.
                    gifTask.executeOnNamedExecutor(GifDownloadTask.class.getSimpleName(), new String[]{null});
                }
            }
        });
        visibilityChecker = (VisibilityCheckerView) view.findViewById(R.id.item_body_gif_visibility_checker);

        if (maxImageWidth == 0) {
            maxImageWidth = DisplayUtils.getScaledSize(320);
        }
    }

    @Override
    public void onLoaded(String filePath) {
        // A decode failure is only logged. gifDrawable then stays null, the method returns, and
        // the poster and button remain.
        try {
            gifDrawable = new GifDrawable(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (gifDrawable == null) return;

        // Each decoded drawable gets its own visibility listener bound to it.
        visibilityChecker.setOnViewVisibilityListener(new GifVisibilityListener(this, gifDrawable));
        // Pausing first makes the following togglePlayback see a stopped drawable, so playback
        // starts right after the download.
        gifDrawable.pause();
        gifView.setImageDrawable(gifDrawable);

        togglePlayback();
    }

    public void showPreview() {
        previewImage.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until a drawable is decoded. Each call flips between playing and paused.
     */
    public void togglePlayback() {
        if (gifDrawable == null || gifView == null) return;

        GifDrawable drawable = gifDrawable;
        if (drawable.isPlaying()) {
            drawable.pause();
            // While paused, only the button frame can restart playback.
            gifView.setOnClickListener(null);
            buttonFrame.setVisibility(View.VISIBLE);
        } else {
            buttonFrame.setVisibility(View.INVISIBLE);
            drawable.start();
            gifView.setOnClickListener(gifClickListener);
            // The poster is hidden once playback starts and is not shown again on pause.
            previewImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadError(String filePath) {
    }

    public void bind(BodyItem item) {
        // Without a usable first media, item becomes null, so the button handler returns early.
        if (item.getMedias() == null || item.getMedias().isEmpty() || item.getMedias().get(0) == null) {
            this.item = null;
            gifDrawable = null;
            buttonFrame.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.GONE);
            return;
        }
        gifDrawable = null;
        buttonFrame.setVisibility(View.VISIBLE);
        this.item = item;
        int[] newSize;

        previewImage.setVisibility(View.VISIBLE);
        Media media = item.getMedias().get(0);


        if (TextUtils.isEmpty(media.getTitle())) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(media.getTitle());
        }

        int width;
        int height;
        int heightOverride = 0;

        // Size source order: hires dimensions, then poster dimensions, then a 3:2 fallback that
        // also sets heightOverride to 10 for the URL request.
        if (media.getHiresWidth() == 0 || media.getHiresHeight() == 0) {
            if (media.getPosterWidth() == 0 || media.getPosterHeight() == 0) {
                height = maxImageWidth;
                // E.g. maxImageWidth 480 gives 720x480.
                width = (int) (height / 2d * 3);
                heightOverride = 10;
            } else {
                width = media.getHiresWidth();
                width = media.getPosterWidth();
                height = media.getPosterHeight();
            }

        } else {
            width = media.getHiresWidth();
            height = media.getHiresHeight();
        }

        newSize = DisplayUtils.fitSize(width, height, maxImageWidth);
        double ratio = (double) newSize[0] / newSize[1];
        ((ScaledImageView) previewImage).setRatio(ratio);

        String posterUrl = media.getPosterUrl();
        // Without a poster URL but with an id, a URL is built from the issuer, id, fitted height
        // then width, heightOverride and etag.
        if (TextUtils.isEmpty(posterUrl) && !TextUtils.isEmpty(media.getId())) {
            posterUrl = ApiEngineHelper.getInstance().getImageUrl(ctx, media.getIssuer(), media.getId(), newSize[1], newSize[0], heightOverride, media.getEtag());
        }

        if (posterUrl != null) {
            ImageLoader.getInstance().displayImage(posterUrl, previewImage, ImageLoaderHelper.getInstance().getConfigArticleImage());
        }

        setupTypefaceSize();
        setupScheme();
    }

}
