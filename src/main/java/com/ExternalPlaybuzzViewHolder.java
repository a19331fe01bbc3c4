/*
 * Binds an external embedded body item into a card that shows a title, a description and a preview
 * image. Both the button frame and the preview image open the item's URL through one shared
 * UrlClickListener. bindItem sets the texts and the click URL, sizes the preview from the poster
 * dimensions before the image loads, and then reapplies the theme colours and the user's font
 * scale.
 */
package com;

import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.body.ExternalPlaybuzzBodyItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;
import ru.belrolia.reader4.ui.view.ScaledImageView;
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper;

public class ExternalPlaybuzzViewHolder extends BaseArticleHolder {

    /**
     * Width in dp that the shared preview width is derived from.
     */
    private static final int PREVIEW_MIN_WIDTH = 320;

    /**
     * Static, so it is computed once from PREVIEW_MIN_WIDTH by the first holder built and then
     * shared by every instance.
     */
    public static int imageWidth;

    public final UrlClickListener clickListener;

    public final TextView titleView;

    public final TextView descriptionView;

    public final ImageView previewImage;

    public final FrameLayout buttonFrame;

    public ExternalPlaybuzzBodyItem item;

    public final float titleBaseSize;
    /**
     * Stays Float.MIN_NORMAL until setupTypefaceSize first runs.
     */
    public float titleTextSize = Float.MIN_NORMAL;
    public final float descriptionBaseSize;
    public float descriptionTextSize = Float.MIN_NORMAL;

    public ExternalPlaybuzzViewHolder(View itemView) {
        super(itemView);
        titleBaseSize = itemView.getResources().getDimension(R.dimen.article_html_text_size_body);
        // Title and description start from the same body dimension, but they are scaled and stored
        // separately.
        descriptionBaseSize = itemView.getResources().getDimension(R.dimen.article_html_text_size_body);

        titleView = (TextView) itemView.findViewById(R.id.item_external_playbuzz_body_title_text_view);
        titleView.setTypeface(TypefaceProvider.getInstance().getTitleTypeface());

        descriptionView = (TextView) itemView.findViewById(R.id.item_external_playbuzz_body_description_text_view);
        descriptionView.setTypeface(TypefaceProvider.getInstance().getBodyTypeface());

        buttonFrame = (FrameLayout) itemView.findViewById(R.id.item_external_playbuzz_body_button_view_frame_layout);
        previewImage = (ImageView) itemView.findViewById(R.id.item_external_playbuzz_body_preview_image_view);

        buttonFrame.setForeground(ContextCompat.getDrawable(ctx, R.drawable.circle_button_media_background));
        buttonFrame.setClickable(true);

        clickListener = new UrlClickListener();
        buttonFrame.setOnClickListener(clickListener);

        buttonFrame.setVisibility(View.VISIBLE);
        buttonFrame.setBackground(ContextCompat.getDrawable(ctx, R.drawable.infographic_open_button));

        previewImage.setOnClickListener(clickListener);

        if (imageWidth == 0) {
            imageWidth = DisplayUtils.dpToPx(PREVIEW_MIN_WIDTH);
        }
    }

    @Override
    public void setupScheme() {
        previewImage.setBackgroundColor(ThemeColors.getAccentBackgroundColor(ctx, mTheme));
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(ctx, mTheme));
        titleView.setTextColor(ThemeColors.getTextColor(itemView.getContext(), mTheme));
        descriptionView.setTextColor(ThemeColors.getTextColor(itemView.getContext(), mTheme));
    }

    public final void setupTypefaceSize() {
        // The percentage defaults to 100 when the setting is absent, and both texts are scaled
        // from their base sizes by it.
        int sizePercent = ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100);

        titleTextSize = FontSizeUtils.scaleFontSize(sizePercent, titleBaseSize);
        titleView.setTextSize(titleTextSize);

        descriptionTextSize = FontSizeUtils.scaleFontSize(sizePercent, descriptionBaseSize);
        descriptionView.setTextSize(descriptionTextSize);
    }

    public void bindItem(ExternalPlaybuzzBodyItem item) {
        this.item = item;

        if (TextUtils.isEmpty(this.item.getTitle())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(this.item.getTitle());
        }

        if (TextUtils.isEmpty(this.item.getDescription())) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(this.item.getDescription());
        }

        // The URL is reset to null for an empty value, so a recycled holder does not keep the
        // previous item's link.
        if (!TextUtils.isEmpty(this.item.getUrl())) {
            clickListener.setUrl(this.item.getUrl());
        } else {
            clickListener.setUrl(null);
        }

        // Clears the old bitmap first, so a recycled view does not show the previous poster while
        // the new one loads.
        previewImage.setImageBitmap(null);
        previewImage.setVisibility(View.VISIBLE);

        int imgW;
        int imgH;

        // If either poster dimension is 0, a 3:2 box based on imageWidth is used instead. For
        // example, with imageWidth 960, imgH is 960 and imgW is 960 / 2.0 * 3.0 = 1440.
        if (this.item.getPosterWidth() == 0 || this.item.getPosterHeight() == 0) {
            imgH = imgW = imageWidth;
            imgW = (int) (imgH / 2.0 * 3.0);
        } else {
            imgW = this.item.getPosterWidth();
            imgH = this.item.getPosterHeight();
        }
        int[] imageSize = DisplayUtils.fitImageSize(imgW, imgH, imageWidth);
        // The ratio is width over height of the fitted size, applied to the ScaledImageView so it
        // reserves its height before the bitmap arrives.
        double ratioIS = (double) (imageSize[0]) / imageSize[1];
        ((ScaledImageView) previewImage).setRatio(ratioIS); //do scale before image load

        // Without a poster URL no image is requested, and the view keeps the ratio set above with
        // its accent background.
        if (!TextUtils.isEmpty(this.item.getPosterUrl())) {
            SizedImageLoadListener sizedImageLoadListener = new SizedImageLoadListener(this.item.getPosterUrl(),
                    imageWidth, this.item.getPosterWidth(), this.item.getPosterHeight(), this.item.getIntType());
            ImageLoader.getInstance().displayImage(this.item.getPosterUrl(),
                    previewImage, ImageLoaderHelper.getInstance().getConfigArticleImage(),
                    sizedImageLoadListener);
        }
        // Colours and font size are applied on every bind, so theme or font changes made since the
        // last bind take effect.
        setupScheme();
        setupTypefaceSize();
    }

}
