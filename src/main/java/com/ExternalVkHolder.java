/*
 * Shows one embedded VK post inside an article: author avatar, nickname, date, caption text, and
 * either a single preview image or a paged media gallery. The constructor looks up the views and
 * attaches three UrlClickListener instances, each shared by several views. Each bind refills these
 * listeners with the current item's post, origin and profile URLs, so taps open the bound item's
 * links. bind also chooses the layout from the media count, sizes the preview from the poster
 * dimensions capped by a shared maximum width, and starts image loads. It ends by reapplying
 * colors and text sizes.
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
import ru.belrolia.reader4.data.article.body.ExternalMedia;
import ru.belrolia.reader4.data.article.body.ExternalVkBodyItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;
import ru.belrolia.reader4.ui.view.RoundedImageView;
import ru.belrolia.reader4.ui.view.SizedViewPager;
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper;

/**
 * Holder for external VK body items.
 */
public class ExternalVkHolder extends BaseArticleHolder {
    /**
     * Static, so every holder shares it; the first constructor to find it at zero computes it
     * once.
     */
    public static int maxImageWidth;
    /**
     * Used by the VK button and filled with the item's origin URL on each bind.
     */
    public final UrlClickListener originUrlClickListener;
    public ExternalVkBodyItem item;
    public final RoundedImageView previewImage;
    /**
     * Shared by the name, date and avatar views; carries the item's user profile URL.
     */
    public final UrlClickListener profileClickListener;

    /**
     * Runs at the end of each bind, so a changed mTheme only shows on the next bind.
     */
    @Override
    public void setupScheme() {
        previewImage.setBackgroundColor(ColorUtils.getImagePlaceholderColor(ctx, mTheme));
        itemView.setBackgroundColor(ColorUtils.getBackgroundColor(ctx, mTheme));

        captionView.setTextColor(ColorUtils.getTextColor(itemView.getContext(), mTheme));
        dateTextView.setTextColor(ColorUtils.getTextColor(itemView.getContext(), mTheme));
        nameView.setTextColor(ColorUtils.getTextColor(itemView.getContext(), mTheme));
    }

    public final void setupTypefaceSize() {
        final int fontMultiplier = ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100);
        // The name scales from the article body dimension, while the date and caption share a size
        // scaled from the comment dimension. Both use the same font-size setting, which defaults
        // to 100.
        nameTextSize = FontSizeUtils.scaleTextSize(fontMultiplier, bodyTextSize);
        nameView.setTextSize(nameTextSize);
        secondaryTextSize = FontSizeUtils.scaleTextSize(fontMultiplier, commentTextSize);
        dateTextView.setTextSize(secondaryTextSize);
        captionView.setTextSize(secondaryTextSize);
    }

    public final TextView nameView;
    public final FrameLayout buttonFrame;
    public final ImageView vkButton;
    public final ImageView authorImage;
    /**
     * Shared by the caption, button frame, preview image and the media pager adapter; carries the
     * item's post URL.
     */
    public final UrlClickListener urlClickListener;
    /**
     * Shown in place of the date line when no date can be formatted.
     */
    public final Space profileSpace;

    public final TextView dateTextView;

    public final TextView captionView;
    public final SizedViewPager viewPager;
    public final View pagerGroup;
    public final View backgroundLayout;
    public final PageIndicatorView pageIndicator;
    /**
     * Created on the first pager setup only, so repeated binds never stack page-change listeners
     * on the pager.
     */
    private PageIndicatorListener pageIndicatorListener;
    public final float bodyTextSize;
    public final float commentTextSize;
    public float nameTextSize = Float.MIN_NORMAL;
    /**
     * Both hold the last applied scaled sizes and stay Float.MIN_NORMAL until setupTypefaceSize
     * first runs.
     */
    public float secondaryTextSize = Float.MIN_NORMAL;

    public ExternalVkHolder(View view) {
        super(view);

        bodyTextSize = view.getResources().getDimension(R.dimen.article_html_text_size_body);
        commentTextSize = view.getResources().getDimension(R.dimen.comment_text_size_like_number);

        vkButton = (ImageView) view.findViewById(R.id.item_external_vk_body_vk_button_view);
        originUrlClickListener = new UrlClickListener();
        vkButton.setOnClickListener(originUrlClickListener);

        profileClickListener = new UrlClickListener();
        urlClickListener = new UrlClickListener();
        profileSpace = (Space) view.findViewById(R.id.item_external_vk_body_profile_space);
        captionView = (TextView) view.findViewById(R.id.item_external_vk_body_caption_text_view);
        captionView.setTypeface(TypefaceProvider.getInstance().getBodyTypeface());
        captionView.setOnClickListener(urlClickListener);
        dateTextView = (TextView) view.findViewById(R.id.item_external_vk_body_profile_location_text_view);
        dateTextView.setTypeface(TypefaceProvider.getInstance().getBodyTypeface());
        dateTextView.setOnClickListener(profileClickListener);
        nameView = (TextView) view.findViewById(R.id.item_external_vk_body_profile_name_text_view);
        nameView.setTypeface(TypefaceProvider.getInstance().getNameTypeface());
        nameView.setOnClickListener(profileClickListener);

        buttonFrame = (FrameLayout) view.findViewById(R.id.item_external_vk_body_button_view_frame_layout);
        authorImage = (ImageView) view.findViewById(R.id.item_external_vk_body_author_image_view);
        authorImage.setOnClickListener(profileClickListener);
        previewImage = (RoundedImageView) view.findViewById(R.id.item_external_vk_body_preview_image_view);

        // The button frame stays visible and opens the post URL, the same as tapping the preview
        // image.
        buttonFrame.setForeground(ContextCompat.getDrawable(ctx, R.drawable.circle_button_media_background));
        buttonFrame.setClickable(true);
        buttonFrame.setOnClickListener(urlClickListener);
        buttonFrame.setVisibility(View.VISIBLE);
        buttonFrame.setBackground(ContextCompat.getDrawable(ctx, R.drawable.infographic_open_button));
        previewImage.setOnClickListener(urlClickListener);

        if (maxImageWidth == 0) {
            maxImageWidth = DisplayUtils.getScaledSize(320);
        }

        pagerGroup = view.findViewById(R.id.item_external_pager_group);
        backgroundLayout = view.findViewById(R.id.item_external_vk_body_background_layout);
        viewPager = (SizedViewPager) view.findViewById(R.id.item_external_viewpager);
        // On non-phone displays, the pager gets a 1/3 aspect ratio and 18dp side margins. The cast
        // requires the pager's layout params to be LinearLayout params.
        if (!DisplayUtils.isPhone()) {
            viewPager.setRequiredAspectRation(1 / 3d);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            lp.leftMargin = lp.rightMargin = DisplayUtils.dpToPx(18);
            viewPager.setLayoutParams(lp);
        }
        pageIndicator = (PageIndicatorView) view.findViewById(R.id.item_external_page_indicator);
    }

    public void bind(ExternalVkBodyItem item) {
        this.item = item;
        ApiEngineHelper apiEngineHelper = ApiEngineHelper.getInstance();
        boolean loadImagesEnabled = apiEngineHelper.getBooleanValue("settings_loading_image", true);
        boolean hasText = !TextUtils.isEmpty(this.item.getText());

        if (hasText) {
            captionView.setVisibility(View.VISIBLE);
            captionView.setText(this.item.getText());
        } else {
            captionView.setVisibility(View.GONE);
        }

        // publishedAt is in seconds; the long multiply converts it to milliseconds without int
        // overflow, e.g. 1500000000 becomes 1500000000000.
        long timestamp = this.item.getPublishedAt() * 1000L;
        String formatedDate = DateFormatter.getInstance().formatDate(timestamp);
        // When no date formats, the date view is hidden and the spacer takes its place.
        if (TextUtils.isEmpty(formatedDate)) {
            dateTextView.setVisibility(View.GONE);
            profileSpace.setVisibility(View.VISIBLE);
        } else {
            dateTextView.setVisibility(View.VISIBLE);
            profileSpace.setVisibility(View.GONE);
            dateTextView.setText(formatedDate);

        }

        if (TextUtils.isEmpty(this.item.getUserNickname())) {
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(this.item.getUserNickname());
        }

        // With caption text, the preview gets square corners. Without it, the preview gets rounded
        // corners with a 6dp radius.
        if (hasText) {
            previewImage.setCornerRadius(0);
            previewImage.setRoundedCorners(0);
        } else {
            previewImage.setRoundedCorners(12);
            previewImage.setCornerRadius(DisplayUtils.dpToPx(6));
        }

        // Empty URLs are stored as null. Each listener is reset on every bind, so a recycled
        // holder never keeps the previous item's link.
        if (TextUtils.isEmpty(this.item.getUrl())) {
            urlClickListener.setUrl(null);
        } else {
            urlClickListener.setUrl(this.item.getUrl());
        }

        if (TextUtils.isEmpty(this.item.getOriginUrl())) {
            originUrlClickListener.setUrl(null);
        } else {
            originUrlClickListener.setUrl(this.item.getOriginUrl());
        }

        if (TextUtils.isEmpty(this.item.getUserProfileUrl())) {
            profileClickListener.setUrl(null);
        } else {
            profileClickListener.setUrl(this.item.getUserProfileUrl());
        }

        boolean shouldLoadImage = true;
        int posterWidth;
        int posterHeight;
        // Clears the old bitmap first, so a recycled holder does not show the previous item's
        // image while the new one loads.
        previewImage.setImageBitmap(null);
        int[] newSize;
        previewImage.setVisibility(View.VISIBLE);

        // A missing dimension falls back to a 3:2 box with height maxImageWidth, e.g. 480 gives
        // 720x480 and a ratio of 1.5.
        if (this.item.getPosterWidth() == 0 || this.item.getPosterHeight() == 0) {
            posterHeight = maxImageWidth;
            posterWidth = (int) (posterHeight / 2d * 3);
        } else {
            posterWidth = this.item.getPosterWidth();
            posterHeight = this.item.getPosterHeight();
        }

        // The fitted size is used only to set the preview's aspect ratio.
        newSize = DisplayUtils.fitSize(posterWidth, posterHeight, maxImageWidth);
        previewImage.setRatio((double) newSize[0] / newSize[1]);

        // A null media list hides both the pager and the background layout and skips loading. Zero
        // or one media shows the single preview. Two or more show the pager and skip the preview
        // load.
        if (this.item.getMedias() == null) {
            shouldLoadImage = false;
            pagerGroup.setVisibility(View.GONE);
            backgroundLayout.setVisibility(View.GONE);
        } else if (this.item.getMedias().size() <= 1) {
            pagerGroup.setVisibility(View.GONE);
            backgroundLayout.setVisibility(View.VISIBLE);
        } else {
            shouldLoadImage = false;
            pagerGroup.setVisibility(View.VISIBLE);
            backgroundLayout.setVisibility(View.GONE);
            setupMediaPager();
        }

        String url = null;
        // An empty list still reaches here with shouldLoadImage true; the emptiness check leaves
        // url null, so nothing loads.
        if (shouldLoadImage && (this.item.getMedias() != null) && (!this.item.getMedias().isEmpty()) && (this.item.getMedias().get(0) != null)) {
            // Media of type 20 load their poster URL; every other type loads its source URL.
            if (this.item.getMedias().get(0).getType() != 20) {
                url = this.item.getMedias().get(0).getSourceUrl();
            } else {
                url = this.item.getMedias().get(0).getPosterUrl();
            }
        }

        if (shouldLoadImage && !TextUtils.isEmpty(url)) {
            SizedImageLoadListener listener = new SizedImageLoadListener(url, maxImageWidth, 1, 1, this.item.getIntType());
            ImageLoader.getInstance().displayImage(url, previewImage, ImageLoaderHelper.getInstance().getConfigArticleImage(), listener);
        }

        // The avatar loads only when the image-loading setting is on (default true) and a URL
        // exists. Otherwise the placeholder becomes the image itself. Either way the view stays
        // visible.
        if (loadImagesEnabled && !TextUtils.isEmpty(this.item.getUserAvatarUrl())) {
            authorImage.setVisibility(View.VISIBLE);
            authorImage.setBackgroundResource(R.drawable.ic_author_placeholder);
            ImageLoader.getInstance().displayImage(this.item.getUserAvatarUrl(), authorImage, ImageLoaderHelper.getInstance().getConfigAuthorItemListArticleImage());
        } else {
            authorImage.setBackground(null);
            authorImage.setImageResource(R.drawable.ic_author_placeholder);
            authorImage.setVisibility(View.VISIBLE);
        }

        setupScheme();
        setupTypefaceSize();
    }

    /**
     * Builds a fresh adapter on every call and resets the pager to its first page.
     */
    public final void setupMediaPager() {
        if (item.getMedias() == null) return;

        MediaPagerAdapter adapter = new MediaPagerAdapter(itemView.getContext(), item.getMedias());
        viewPager.setAdapter(adapter);

        adapter.setClickListener(urlClickListener);

        viewPager.setCurrentItem(0);
        adapter.notifyDataSetChanged();
        int size = item.getMedias().size();
        // On non-phone displays, an odd media count above one shows one fewer indicator dot, e.g.
        // 5 media give 4 dots, while 1 stays 1.
        if (!DisplayUtils.isPhone() && !item.getMedias().isEmpty()  && item.getMedias().size() % 2 != 0 && item.getMedias().size() > 1) {
            --size;
        }
        pageIndicator.setCount(size);

        if (pageIndicatorListener == null) {
            pageIndicatorListener = new PageIndicatorListener(pageIndicator);
            viewPager.addOnPageChangeListener(pageIndicatorListener);
        }
        // Syncs the indicator with the pager, which is on page 0 after the reset above.
        pageIndicator.setSelection(viewPager.getCurrentItem());
    }
}
