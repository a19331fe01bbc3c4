/*
 * Shows an embedded Instagram post: the author's avatar, nickname and location, a caption, and
 * either a single preview image or a paged media carousel with a page indicator. Three
 * UrlClickListeners route taps: the post URL (caption, image, button and pager pages), the
 * original post (the Instagram icon) and the user profile (avatar, nickname and location). bind
 * fills the text views, sets each listener's URL, picks the image or the pager based on how many
 * media items there are, loads the images, and finally applies theme colours and font scaling. On
 * non-phone devices the pager gets a different aspect ratio and side margins in the constructor.
 */
package com;

import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rd.PageIndicatorView;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.body.ExternalInstagramBodyItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;
import ru.belrolia.reader4.ui.view.RoundedImageView;
import ru.belrolia.reader4.ui.view.SizedViewPager;
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper;

public class ExternalInstagramViewHolder extends BaseArticleHolder {

    /**
     * Shared by every instance and filled in once, by the first constructor to run.
     */
    public static int defaultImageSize;
    public final float usernameTextSize;
    public final float commentTextSize;
    /**
     * Float.MIN_NORMAL is only a placeholder until setupTypefaceSize runs; bind always calls it.
     */
    public float scaledUsernameTextSize = Float.MIN_NORMAL;
    public float scaledCommentTextSize = Float.MIN_NORMAL;

    public ExternalInstagramViewHolder(View itemView) {
        super(itemView);

        usernameTextSize = itemView.getResources().getDimension(R.dimen.instagram_usermane);
        commentTextSize = itemView.getResources().getDimension(R.dimen.comment_text_size_like_number);

        instagramIcon = itemView.findViewById(R.id.item_external_inst_simple_body_inst_button_view);
        originClickListener = new UrlClickListener();
        instagramIcon.setOnClickListener(originClickListener);
        profileClickListener = new UrlClickListener();
        // urlClickListener is attached here and in setupMediaPager; bind sets the URLs of all
        // three listeners.
        urlClickListener = new UrlClickListener();

        profileSpace = itemView.findViewById(R.id.item_external_inst_simple_body_profile_space);
        captionTextView = itemView.findViewById(R.id.item_external_inst_simple_body_caption_text_view);
        captionTextView.setTypeface(TypefaceProvider.getInstance().getTextTypeface());
        captionTextView.setOnClickListener(urlClickListener);
        locationTextView = itemView.findViewById(R.id.item_external_inst_simple_body_profile_location_text_view);
        locationTextView.setTypeface(TypefaceProvider.getInstance().getTextTypeface());
        locationTextView.setOnClickListener(profileClickListener);
        nicknameTextView = itemView.findViewById(R.id.item_external_inst_simple_body_profile_name_text_view);
        nicknameTextView.setTypeface(TypefaceProvider.getInstance().getNameTypeface());
        nicknameTextView.setOnClickListener(profileClickListener);

        buttonFrame = itemView.findViewById(R.id.item_external_inst_simple_body_button_view_frame_layout);
        authorImageView = itemView.findViewById(R.id.item_external_inst_simple_body_author_image_view);
        authorImageView.setOnClickListener(profileClickListener);
        previewImageView = itemView.findViewById(R.id.item_external_inst_simple_body_preview_image_view);

        buttonFrame.setForeground(ContextCompat.getDrawable(ctx, R.drawable.circle_button_media_background));
        buttonFrame.setClickable(true);
        buttonFrame.setOnClickListener(urlClickListener);
        buttonFrame.setVisibility(View.VISIBLE);
        // The button always shows the infographic style here, unlike the general external holder,
        // which chooses per item.
        buttonFrame.setBackground(ContextCompat.getDrawable(ctx, R.drawable.infographic_open_button));
        previewImageView.setOnClickListener(urlClickListener);

        if (defaultImageSize == 0) {
            defaultImageSize = DisplayUtils.getImageSize(320);
        }

        pagerGroup = itemView.findViewById(R.id.item_external_pager_group);
        backgroundLayout = itemView.findViewById(R.id.item_external_inst_simple_body_background_layout);
        mediaViewPager = itemView.findViewById(R.id.item_external_viewpager);

        // Tablets and other non-phones get a 1:3 pager aspect ratio and 18 dp side margins; phones
        // keep the layout values.
        if (!DisplayUtils.isPhone()) {
            mediaViewPager.setRequiredAspectRation(1d / 3d);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mediaViewPager.getLayoutParams();
            int margin = DisplayUtils.dpToPx(18);

            lp.leftMargin = lp.rightMargin = margin;
            mediaViewPager.setLayoutParams(lp);
        }

        pageIndicator = itemView.findViewById(R.id.item_external_page_indicator);
    }

    @Override
    public void setupScheme() {
        previewImageView.setBackgroundColor(ThemeColors.getImageBackgroundColor(ctx, mTheme));
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(ctx, mTheme));
        captionTextView.setTextColor(ThemeColors.getTextColor(itemView.getContext(), mTheme));
        locationTextView.setTextColor(ThemeColors.getTextColor(itemView.getContext(), mTheme));
        nicknameTextView.setTextColor(ThemeColors.getTextColor(itemView.getContext(), mTheme));

        // Theme 0 uses the standard Instagram icon; any other theme uses the white one.
        int instaIcon = mTheme == 0 ? R.drawable.instagram_icon : R.drawable.instagram_icon_white;
        instagramIcon.setImageResource(instaIcon);
    }

    public final void setupTypefaceSize() {
        // The font setting is read on every call, with 100 used when it is unset; each size is
        // scaled from its own base dimension.
        int fontSize = ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100);

        // The scaled sizes are kept in fields as well as applied; the caption and location share
        // the comment size.
        scaledUsernameTextSize = FontSizeUtils.scaleTextSize(fontSize, usernameTextSize);
        nicknameTextView.setTextSize(scaledUsernameTextSize);

        scaledCommentTextSize = FontSizeUtils.scaleTextSize(fontSize, commentTextSize);
        locationTextView.setTextSize(scaledCommentTextSize);

        captionTextView.setTextSize(scaledCommentTextSize);
    }

    public void bind(final ExternalInstagramBodyItem bodyItem) {
        this.bodyItem = bodyItem;

        // This setting controls only the avatar; the preview image and pager load regardless.
        boolean loadImages = ApiEngineHelper.getInstance().getBooleanValue("settings_loading_image", true);

        boolean caption = false;

        if (TextUtils.isEmpty(this.bodyItem.getCaptionText())) {
            captionTextView.setVisibility(View.GONE);
        } else {
            captionTextView.setVisibility(View.VISIBLE);
            caption = true;
            captionTextView.setText(this.bodyItem.getCaptionText());
        }

        // profileSpace takes the location's place when there is no location, so the profile row
        // keeps its spacing.
        if (TextUtils.isEmpty(this.bodyItem.getLocationName())) {
            locationTextView.setVisibility(View.GONE);
            profileSpace.setVisibility(View.VISIBLE);
        } else {
            locationTextView.setVisibility(View.VISIBLE);
            profileSpace.setVisibility(View.GONE);
            locationTextView.setText(this.bodyItem.getLocationName());
        }

        if (TextUtils.isEmpty(this.bodyItem.getUserNickname())) {
            nicknameTextView.setVisibility(View.GONE);
        } else {
            nicknameTextView.setVisibility(View.VISIBLE);
            nicknameTextView.setText(this.bodyItem.getUserNickname());
        }

        // With a caption below it, the image has square corners. Without one, it gets the
        // rounded-corner flag value 12 and a 6 dp radius.
        if (caption) {
            previewImageView.setCornerRadius(0);
            previewImageView.setRoundedCorners(0);
        } else {
            previewImageView.setRoundedCorners(12);
            previewImageView.setCornerRadius(DisplayUtils.dpToPx(6));
        }

        // Each listener is set on every bind, null included, so no URL from a previous item
        // survives.
        if (TextUtils.isEmpty(this.bodyItem.getUrl())) {
            urlClickListener.setUrl(null);
        } else {
            urlClickListener.setUrl(this.bodyItem.getUrl());
        }

        if (TextUtils.isEmpty(this.bodyItem.getOriginUrl())) {
            originClickListener.setUrl(null);
        } else {
            originClickListener.setUrl(this.bodyItem.getOriginUrl());
        }

        if (TextUtils.isEmpty(this.bodyItem.getUserProfileUrl())) {
            profileClickListener.setUrl(null);
        } else {
            profileClickListener.setUrl(this.bodyItem.getUserProfileUrl());
        }

        previewImageView.setImageBitmap(null);
        previewImageView.setVisibility(View.VISIBLE);

        // With no poster size, a 3:2 box is assumed: with a default size of 300, the width is 300
        // / 2 * 3 = 450.
        int currentImageWidth, currentImageHeight;
        if (this.bodyItem.getPosterWidth() != 0 && this.bodyItem.getPosterHeight() != 0) {
            currentImageWidth = this.bodyItem.getPosterWidth();
            currentImageHeight = this.bodyItem.getPosterHeight();
        } else {
            currentImageHeight = defaultImageSize;
            currentImageWidth = (int) (currentImageHeight / 2.0 * 3.0);
        }

        int imageSize[] = DisplayUtils.fitSize(currentImageWidth, currentImageHeight, defaultImageSize);
        double scaledRatio = (double) imageSize[0] / (double) imageSize[1];
        previewImageView.setRatio(scaledRatio);

        boolean use_image = true;

        // A null media list hides the pager and loads no image. A list with at most one item shows
        // the single image. Two or more items switch to the pager and hide the single-image
        // layout.
        if (this.bodyItem.getMedias() == null) {
            pagerGroup.setVisibility(View.GONE);
            backgroundLayout.setVisibility(View.VISIBLE);
            use_image = false;

        } else if (this.bodyItem.getMedias().size() <= 1) {
            pagerGroup.setVisibility(View.GONE);
            backgroundLayout.setVisibility(View.VISIBLE);

        } else {
            pagerGroup.setVisibility(View.VISIBLE);
            backgroundLayout.setVisibility(View.GONE);
            setupMediaPager();
            use_image = false;
        }

        String imageUrl = null;
        // An empty list passes the size check above but fails here, so no image URL is picked for
        // it.
        if (use_image
                && this.bodyItem.getMedias() != null
                && !this.bodyItem.getMedias().isEmpty()
                && this.bodyItem.getMedias().get(0) != null) {
            // Media type 20 uses its poster URL; every other type uses its source URL directly.
            if (this.bodyItem.getMedias().get(0).getType() != 20) {
                imageUrl = this.bodyItem.getMedias().get(0).getSourceUrl();
            } else {
                imageUrl = this.bodyItem.getMedias().get(0).getPosterUrl();
            }
        }

        if (use_image && !TextUtils.isEmpty(imageUrl)) {
            // 1 and 1 are passed as the image dimensions, unlike the real poster dimensions used
            // by the general external holder.
            SizedImageLoadListener imgLoadList = new SizedImageLoadListener(imageUrl, defaultImageSize, 1, 1, this.bodyItem.getIntType());
            ImageLoader.getInstance().displayImage(imageUrl, previewImageView, ImageLoaderHelper.getInstance().getConfigArticleImage(), imgLoadList);
        }

        if (loadImages && !TextUtils.isEmpty(this.bodyItem.getUserAvatarUrl())) {
            authorImageView.setVisibility(View.VISIBLE);
            authorImageView.setBackgroundResource(R.drawable.ic_author_placeholder);
            ImageLoader.getInstance().displayImage(this.bodyItem.getUserAvatarUrl(), authorImageView, ImageLoaderHelper.getInstance().getConfigAuthorItemListArticleImage());
        } else {
            // With avatar loading off or no avatar URL, the placeholder is shown as the image and
            // not as a background.
            authorImageView.setBackground(null);
            authorImageView.setImageResource(R.drawable.ic_author_placeholder);
            authorImageView.setVisibility(View.VISIBLE);
        }

        setupScheme();
        setupTypefaceSize();
    }

    /**
     * Builds a new adapter on every call, resets the pager to the first page and rebuilds the page
     * indicator for the current media list.
     */
    public final void setupMediaPager() {
        if (bodyItem.getMedias() == null) {
            return;
        }

        MediaPagerAdapter pagerAdapter = new MediaPagerAdapter(itemView.getContext(), bodyItem.getMedias());

        mediaViewPager.setAdapter(pagerAdapter);
        pagerAdapter.setClickListener(urlClickListener);
        mediaViewPager.setCurrentItem(0);
        pagerAdapter.notifyDataSetChanged();

        int count = bodyItem.getMedias().size();

        // On non-phones, an odd count above 1 is shown as one fewer page, so 5 media items give an
        // indicator count of 4.
        if (!DisplayUtils.isPhone() &&
                !bodyItem.getMedias().isEmpty() &&
                bodyItem.getMedias().size() % 2 != 0 &&
                bodyItem.getMedias().size() > 1
        ) {
            count = bodyItem.getMedias().size() - 1;
        }

        pageIndicator.setCount(count);
        // The old page listener is removed first, so rebinding a recycled holder does not stack
        // listeners that all drive the indicator.
        if (pageIndicatorListener != null) {
            mediaViewPager.removeOnPageChangeListener(pageIndicatorListener);
        }
        pageIndicatorListener = new PageIndicatorListener(pageIndicator);
        mediaViewPager.addOnPageChangeListener(pageIndicatorListener);
        // This syncs the indicator with page 0, which was set just above.
        pageIndicator.setSelection(mediaViewPager.getCurrentItem());
    }

    public ExternalInstagramBodyItem bodyItem;

    /**
     * Held only so the next setupMediaPager call can detach it.
     */
    private PageIndicatorListener pageIndicatorListener;

    public final View pagerGroup;
    public final View backgroundLayout;
    public final SizedViewPager mediaViewPager;
    public final PageIndicatorView pageIndicator;

    public final ImageView instagramIcon;
    public final RoundedImageView previewImageView;
    public final UrlClickListener urlClickListener;
    public final UrlClickListener originClickListener;
    public final UrlClickListener profileClickListener;

    public final FrameLayout buttonFrame;
    public final ImageView authorImageView;
    public final Space profileSpace;
    public final TextView captionTextView;
    public final TextView locationTextView;
    public final TextView nicknameTextView;
}
