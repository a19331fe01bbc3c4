/*
 * Displays one media item of an article: an image held to a computed aspect ratio, an optional
 * caption, and an overlay icon for video or infographic media. bindMedia rebinds the single
 * MediaClickListener to the current media and list, so taps on the image and on the button go
 * through it. It then fills the caption, picks the button icon and applies theme and font size.
 * Finally it computes the image ratio and URL and loads or clears the image. bindBodyItem hands it
 * the first media of a body item.
 */
package com;

import androidx.core.content.ContextCompat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.Media;
import ru.belrolia.reader4.data.article.body.BodyItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;
import ru.belrolia.reader4.ui.view.ScaledImageView;
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper;

public class MediaHolder extends BaseArticleHolder
{
    public final ImageView imageView;
    public final TextView descriptionView;
    public final ImageView buttonImageView;
    public final FrameLayout buttonFrame;
    /**
     * Shared across holders; the first constructor sets it to 320 dp in pixels, and every image
     * uses it as the target width.
     */
    public static int mediaMaxWidth;

    public MediaClickListener mediaClickHandler;
    /**
     * Decides whether the description or the title wins for the caption; the other is used only
     * when the first is empty.
     */
    public boolean preferDescription;

    /**
     * Each icon is loaded by updateButton the first time this holder needs it, then reused.
     */
    public Drawable videoButtonIcon;
    public Drawable infographicButtonIcon;

    public MediaHolder(final View itemView) {
        super(itemView);

        descriptionView = (TextView) itemView.findViewById(R.id.media_description_text_view);
        descriptionView.setTypeface(TypefaceProvider.getInstance().getTextTypeface());
        imageView = (ImageView) itemView.findViewById(R.id.media_image_view);
        // One listener instance serves both the image and the button frame; bindMedia rebinds it
        // for each media.
        mediaClickHandler = new MediaClickListener();

        buttonImageView = (ImageView) itemView.findViewById(R.id.media_button_view_image);
        buttonFrame = (FrameLayout) itemView.findViewById(R.id.media_button_view_frame_layout);
        buttonFrame.setForeground(ContextCompat.getDrawable(ctx, R.drawable.circle_button_media_background));

        buttonFrame.setClickable(true);
        buttonFrame.setOnClickListener(mediaClickHandler);
        imageView.setClickable(true);
        imageView.setOnClickListener(mediaClickHandler);

        if (mediaMaxWidth == 0) {
            mediaMaxWidth = DisplayUtils.dpToPx(320);
        }
    }

    @Override
    public void setupScheme() {
        imageView.setBackgroundColor(ThemeColors.getImageBackgroundColor(ctx, mTheme));
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(ctx, mTheme));
        descriptionView.setBackgroundColor(ThemeColors.getDescriptionBackgroundColor(ctx, mTheme));
        descriptionView.setTextColor(ThemeColors.getDescriptionTextColor(ctx, mTheme));
    }

    public final void setupTypefaceSize() {
        final float baseSize = ctx.getResources().getDimension(R.dimen.text_size_article_text);
        final int percent = ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100);
        final float sizeToSet = FontSizeUtils.scaleTextSize(percent, baseSize);

        descriptionView.setTextSize(sizeToSet);
    }

    public void bindMedia(Media media, ArrayList<IBodyItem> list) {
        mediaClickHandler.bind(imageView, media, list);

        String description = null;

        if (preferDescription) {
            if (!TextUtils.isEmpty(media.getDescription())) {
                description = media.getDescription();
            }
            else if (!TextUtils.isEmpty(media.getTitle())) {
                description = media.getTitle();
            }
        }
        else {
            if (!TextUtils.isEmpty(media.getTitle())) {
                description = media.getTitle();
            }
            else if (!TextUtils.isEmpty(media.getDescription())) {
                description = media.getDescription();
            }
        }

        // The caption is hidden when both title and description are null or empty.
        if (description == null) {
            descriptionView.setVisibility(View.GONE);
        }
        else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(description);
        }

        updateButton(media);

        setupScheme();
        setupTypefaceSize();

        int width = 0;
        int height = 0;
        int size = 0;

        // Source dimensions are the high-resolution size when both values are nonzero, else the
        // poster size, else a 3:2 placeholder. Example: with mediaMaxWidth at 960 px, the
        // placeholder is 960 high and 1440 wide.
        if (media.getHiresWidth() != 0 && media.getHiresHeight() != 0) {
            width = media.getHiresWidth();
            height = media.getHiresHeight();
        }
        else if (media.getPosterWidth() != 0 && media.getPosterHeight() != 0) {
            width = media.getPosterWidth();
            height = media.getPosterHeight();
        }
        else {
            height = mediaMaxWidth;
            width = (int) (height / 2.0 * 3.0);
            // size stays 0 except in this fallback, where 10 is passed on to getImageUrl.
            size = 10;
        }

        final int[] sizes = DisplayUtils.fitToWidth(width, height, mediaMaxWidth);
        if (imageView instanceof ScaledImageView) {
            // The ratio is the first fitted value over the second, and it is applied only when the
            // view is a ScaledImageView.
            double ratio = 1.0 * sizes[0] / sizes[1];
            ((ScaledImageView) imageView).setRatio(ratio);
        }

        String imageUrl = media.getPosterUrl();

        // An explicit poster URL wins; otherwise a URL is built from issuer, id, the fitted values
        // in reverse order, size and etag. With neither a poster URL nor an id, imageUrl stays
        // empty or null.
        if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(media.getId())) {
            imageUrl = ApiEngineHelper.getInstance().getImageUrl(ctx, media.getIssuer(), media.getId(),
                                                                 sizes[1], sizes[0], size, media.getEtag());
        }

        boolean isCached = false;
        // When image loading is turned off in settings, an image is still shown if the disk cache
        // already holds a file for this URL.
        boolean isLoadingAllowed = ApiEngineHelper.getInstance().getBooleanValue("settings_loading_image", true);

        if (!isLoadingAllowed) {
            final File cached = ImageLoader.getInstance().getDiskCache().get(imageUrl);
            isCached = (cached != null) && cached.exists();
        }

        if (imageUrl != null && (isLoadingAllowed || isCached )) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageLoaderHelper.getInstance().getConfigArticleImage());
        } else {
            // Cancelling the pending task and clearing the drawable keep a recycled view from
            // showing the previous media's image, now or when a late load finishes.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Only the first media is used. When there is none, only the button is hidden; image, caption
     * and click binding keep whatever the previous bind left.
     */
    public void bindBodyItem(BodyItem item, ArrayList<IBodyItem> list) {
        if (item.getMedias() == null || item.getMedias().isEmpty() || item.getMedias().get(0) == null) {
            updateButton(null);
        }
        else {
            bindMedia(item.getMedias().get(0), list);
        }
    }

    /**
     * The icon is set as the view's background, not as its image drawable; null hides the view.
     */
    public final void setButtonIcon(Drawable buttonIcon) {
        if (buttonIcon != null) {
            buttonImageView.setBackground(buttonIcon);
            buttonImageView.setVisibility(View.VISIBLE);
        }
        else {
            buttonImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Video takes precedence: a type-20 media shows the video icon even when it uses hires. Any
     * other media that uses hires or has type 50 gets the infographic icon; otherwise, and for
     * null, the icon is cleared and hidden.
     */
    public final void updateButton(Media media) {
        if (media != null) {
            // type 20 - video, type 50 - infographic
            if (media.getType() == 20) {
                if (videoButtonIcon == null) {
                    videoButtonIcon = ContextCompat.getDrawable(ctx, R.drawable.ic_video_open_button);
                }
                setButtonIcon(videoButtonIcon);
            }
            else if (media.isUseHires() || media.getType() == 50) {
                if (infographicButtonIcon == null) {
                    infographicButtonIcon = ContextCompat.getDrawable(ctx, R.drawable.infographic_open_button);
                }
                setButtonIcon(infographicButtonIcon);
            }
            else {
                buttonImageView.setBackground(null);
                buttonImageView.setVisibility(View.GONE);
            }
        }
        else {
            buttonImageView.setBackground(null);
            buttonImageView.setVisibility(View.GONE);
        }
    }
}
