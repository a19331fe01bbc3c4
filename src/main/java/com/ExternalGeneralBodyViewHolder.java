/*
 * Shows a preview image for an external embed, with an overlay button marking it as video or
 * infographic; tapping the button or the image opens the item's URL. The constructor wires a
 * single UrlClickListener to both views and sets up a shared default image size. bind picks the
 * button style, points the listener at the item's URL, sizes the image view to the poster's aspect
 * ratio and starts loading the poster asynchronously.
 */
package com;

import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.article.body.ExternalBaseBodyItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;
import ru.belrolia.reader4.ui.view.ScaledImageView;
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper;

public class ExternalGeneralBodyViewHolder extends BaseArticleHolder {

    /**
     * Shared by every instance and computed once, by the first constructor that finds it still 0.
     */
    public static int defaultImageSize;

    public ExternalGeneralBodyViewHolder(View itemView) {
        super(itemView);

        buttonFrame = itemView.findViewById(R.id.item_external_general_body_button_view_frame_layout);
        previewImageView = itemView.findViewById(R.id.item_external_general_body_preview_image_view);

        buttonFrame.setForeground(ContextCompat.getDrawable(ctx, R.drawable.circle_button_media_background));
        buttonFrame.setClickable(true);

        urlClickListener = new UrlClickListener();
        // The button and the image share one listener, so setting its URL in bind covers both
        // click targets.
        buttonFrame.setOnClickListener(urlClickListener);
        previewImageView.setOnClickListener(urlClickListener);

        if (defaultImageSize == 0){
            defaultImageSize = DisplayUtils.getImageSize(320);
        }
    }

    @Override
    public void setupScheme() {
        previewImageView.setBackgroundColor(ThemeColors.getImageBackgroundColor(ctx, mTheme));
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(ctx, mTheme));
    }

    /**
     * цепляет данные от сервера к UI
     */
    public void bind(final ExternalBaseBodyItem bodyItem) {
        this.bodyItem = bodyItem;


        boolean isInfographics = false;
        boolean isVideo = false;
        // Poster pointer type 2 means video and is checked first, so it wins even when the poster
        // URL is empty. Type 1, item type 140 or a missing poster URL all give the infographic
        // button.
        if (this.bodyItem.getPosterPointerType() == 2) {
            isVideo = true;
        } else if (this.bodyItem.getPosterPointerType() == 1 || this.bodyItem.getIntType() == 140 || TextUtils.isEmpty(this.bodyItem.getPosterUrl())) {
            isInfographics = true;
        }

        if (isInfographics) {
            buttonFrame.setVisibility(View.VISIBLE);
            buttonFrame.setBackground(ContextCompat.getDrawable(ctx, R.drawable.infographic_open_button));
        } else if (isVideo) {
            buttonFrame.setVisibility(View.VISIBLE);
            buttonFrame.setBackground(ContextCompat.getDrawable(ctx, R.drawable.ic_video_open_button));
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            buttonFrame.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(this.bodyItem.getUrl())) {
            urlClickListener.setUrl(this.bodyItem.getUrl());
        } else {
            // A null URL makes clicks do nothing, and it also clears any URL left from a previous
            // bind.
            urlClickListener.setUrl(null);
        }

        // The old bitmap is cleared before the async load so a recycled holder does not briefly
        // show the previous image.
        previewImageView.setImageBitmap(null);
        previewImageView.setVisibility(View.VISIBLE);

        int currentImageWidth, currentImageHeight;

        if (this.bodyItem.getPosterWidth() != 0 && this.bodyItem.getPosterHeight() != 0) {
            this.bodyItem.getPosterWidth();
            this.bodyItem.getPosterHeight();

            currentImageWidth = this.bodyItem.getPosterWidth();
            currentImageHeight = this.bodyItem.getPosterHeight();
        } else {
            // Without poster dimensions, a 3:2 landscape box is assumed: with a default size of
            // 400, the height is 400 and the width is 400 / 2 * 3 = 600.
            currentImageHeight = defaultImageSize;
            currentImageWidth = (int) (currentImageHeight / 2.0 * 3.0);
        }
        int imageSize[] = DisplayUtils.fitSize(currentImageWidth, currentImageHeight, defaultImageSize);
        // The aspect ratio is width over height of the fitted size; a fitted [600, 400] gives 1.5,
        // which the view uses to set its own height.
        double scaledRatio = (double) imageSize[0] / (double) imageSize[1];
        ((ScaledImageView) previewImageView).setRatio(scaledRatio);

        if (!TextUtils.isEmpty(this.bodyItem.getPosterUrl())) {

            // The listener gets the raw poster dimensions, which are 0 when unknown, not the
            // fallback values above.
            SizedImageLoadListener imgLoadList = new SizedImageLoadListener(this.bodyItem.getPosterUrl(), defaultImageSize, this.bodyItem.getPosterWidth(),
                    this.bodyItem.getPosterHeight(), this.bodyItem.getIntType());
            ImageLoader.getInstance().displayImage(this.bodyItem.getPosterUrl(), previewImageView, ImageLoaderHelper.getInstance().getConfigArticleImage(), imgLoadList);
        }

        setupScheme();
    }

    public ExternalBaseBodyItem bodyItem;

    public final FrameLayout buttonFrame;
    public final UrlClickListener urlClickListener;
    public final ImageView previewImageView;
}
