/*
 * Fills a tablet news card from a short article: date and title, an unread indicator, the media
 * type icon and an optional cover image loaded through Universal Image Loader. The constructor
 * finds the views, sets typefaces, installs the base click listener and loads two selection
 * drawables. bind writes the content first, then calls setupScheme for theme colors and
 * setupTypefaceSize for scaled text, and finally clears mIsNeedRebind. Both setup methods read
 * mTheme and the settings at the time they are called.
 */
package com;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.Media;
import ru.belrolia.reader4.holder.news.BaseNewsHolder;
import ru.belrolia.reader4.ui.view.ScaledImageView;
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper;

/**
 * Карточка новости для планшета
 *
 */
public class TabletNewsViewHolder extends BaseNewsHolder {
	public final TextView dateTextView;
	public final TextView titleTextView;
	public final ScaledImageView imageView;
	public final ImageView mediaIconView;
	public final View delimiterView;
	public final View openedIndicatorView;

	/**
	 * The foreground for theme 1; every other theme uses defaultBackground.
	 */
	public final Drawable selectedBackground;
	public final Drawable defaultBackground;


	/**
	 * The cover width shared by every holder. 0 means not yet read; the first constructor that
	 * sees 0 fills it in.
	 */
	public static int sImageSize;

	public TabletNewsViewHolder(View itemView, int deviceType) {
		super(itemView);

		dateTextView = (TextView) itemView.findViewById(R.id.item_tablet_news_date_time_text_view);
		dateTextView.setTypeface(TypefaceProvider.getInstance().getDateTypeface());

		titleTextView = (TextView) itemView.findViewById(R.id.item_tablet_news_title_text_view);
		titleTextView.setTypeface(TypefaceProvider.getInstance().getTitleTypeface());

		delimiterView = itemView.findViewById(R.id.item_tablet_news_delimiter);

		mediaIconView = (ImageView) itemView.findViewById(R.id.item_tablet_news_media_article_icon);

		// Высота изображения вычисляется от ширины по соотношению
		imageView = (ScaledImageView) itemView.findViewById(R.id.item_tablet_news_image);
        imageView.setRatio(1.5);

        openedIndicatorView = itemView.findViewById(R.id.item_news_opened_article_image_view);

		// Обработчик нажатия
		itemView.setOnClickListener( mBaseOnClickListener );

		if (sImageSize == 0) {
			sImageSize = DisplayUtils.getImageWidth();
		}

		// Both drawables are loaded once per holder, so setupScheme only has to choose between
		// them.
		selectedBackground = ContextCompat.getDrawable(ReaderApp.getInstance2(), R.drawable.menu_button_special_bg_black_scheme);
		defaultBackground = ContextCompat.getDrawable(ReaderApp.getInstance2(), R.drawable.white_button_special_bg);
	}

	/**
	 * Настраиваем размер шрифта
	 */
	public final void setupTypefaceSize() {
		Context context = this.itemView.getContext();
		int newsTitleFontSizeResId;
		int dateTimeNewsFontSizeResId;
		// Large tablets get the big title and date sizes; other tablets use the tablet title size
		// with the regular date size.
		if (DisplayUtils.isLargeTablet()) {
			newsTitleFontSizeResId = R.dimen.text_size_news_title_big_tablet;
			dateTimeNewsFontSizeResId = R.dimen.text_size_news_date_time_big_tablet;
		} else {
			newsTitleFontSizeResId = R.dimen.text_size_news_title_tablet;
			dateTimeNewsFontSizeResId = R.dimen.text_size_news_date_time;
		}

		// The font size setting is a percentage, 100 when unset, and is applied to both base
		// dimensions.
		int fontSizePercent = ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100);
		float titleFont = FontSizeUtils.scaleTextSize(fontSizePercent, context.getResources().getDimension(newsTitleFontSizeResId));
		float dateFont = FontSizeUtils.scaleTextSize(fontSizePercent, context.getResources().getDimension(dateTimeNewsFontSizeResId));
		this.titleTextView.setTextSize(titleFont);
		this.dateTextView.setTextSize(dateFont);
	}

	/**
	 * Настраиваем цвета по цветовой схеме
	 */
	public final void setupScheme() {
		// Each color is looked up in ThemeColors for the current mTheme.
		this.itemView.setBackgroundColor(ThemeColors.getItemBackgroundColor(this.itemView.getContext(), mTheme));
		delimiterView.setBackgroundColor(ThemeColors.getDelimiterColor(this.itemView.getContext(), mTheme));

		// Theme 1 gets the selected drawable and any other theme the default one. It is set as the
		// foreground of itemView, which must be a FrameLayout.
		Drawable selectBackground =  mTheme == 1 ? selectedBackground : defaultBackground;
		imageView.setBackgroundColor(ThemeColors.getImageBackgroundColor(this.itemView.getContext(), mTheme));

		((FrameLayout) this.itemView).setForeground(selectBackground);

		titleTextView.setTextColor(ThemeColors.getTitleColor(this.itemView.getContext(), mTheme));
		dateTextView.setTextColor(ThemeColors.getDateColor(this.itemView.getContext(), mTheme));
	}

	/**
	 * Настраиваем данные для показа на экране
	 *
	 * @param mediaArticle
	 * @param position
	 */
	@Override
	public void bind(ArticleShort mediaArticle, int position) {
		// mCurrentArticle is stored here because the cover lookup below reads it instead of the
		// parameter.
		dateTextView.setText(DateFormatter.getInstance().format(mediaArticle.getPublishedAt()));
		mCurrentArticle = mediaArticle;
		titleTextView.setText(mediaArticle.getTitle());

		// The indicator shows only when the unread setting is on (default off), the article has an
		// id and it has not been opened. INVISIBLE rather than GONE keeps its layout space in
		// every case.
		if (ApiEngineHelper.getInstance().getBooleanValue("settings_unread_allowed", false) && !TextUtils.isEmpty(mediaArticle.getId())) {
			if (ApiEngineHelper.getInstance().isOpenedArticle(this.itemView.getContext(), mediaArticle.getId())) {
				openedIndicatorView.setVisibility(View.INVISIBLE);
			} else {
				openedIndicatorView.setVisibility(View.VISIBLE);
			}
		} else {
			openedIndicatorView.setVisibility(View.INVISIBLE);
		}

        // The image is cleared and hidden first, so a recycled holder never shows the previous
        // article's cover; it becomes visible only when a load starts.
        imageView.setImageBitmap(null);
        imageView.setVisibility(View.GONE);

        // Иконка типа статьи ----------------------------------------------

        String type   = mediaArticle.getType();
        // The type icon is set synchronously, before the cover handling, which may hide it again.
        new MediaIconUpdater(mediaIconView, type, true).run();

        // Обработка изображений --------------------------------------------

        Media cover = mCurrentArticle.getCover();
        if (cover != null) {
            // Запрос URL изображения обложки
            String logoUrl = null;
            // Without a cover id no URL is requested, and the image stays hidden.
            if ( !TextUtils.isEmpty(cover.getId()) ) {
                // The requested height is width / 2 * 3, so an sImageSize of 400 asks for 400 by
                // 600.
                logoUrl = ApiEngineHelper.getInstance().getImageUrl(this.itemView.getContext(), cover.getIssuer(),
                        cover.getId(), sImageSize, (int) ((float) sImageSize / 2f * 3f), 10, cover.getEtag());
            }
            if ( !TextUtils.isEmpty(logoUrl) ) {
				// With image loading off (default on), a cover is shown only when the disk cache
				// already holds a file for this URL.
				boolean isLoading = ApiEngineHelper.getInstance().getBooleanValue("settings_loading_image", true);
				boolean isCachedImage = false;
				if (!isLoading) {
					File cachedFile = ImageLoader.getInstance().getDiskCache().get(logoUrl);
					isCachedImage = (cachedFile != null) ? cachedFile.exists() : false;
					new StringBuilder().append("Image cached:").append(isCachedImage).append(", url:").append(logoUrl);
				}
				if (isLoading || isCachedImage) {
					imageView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(logoUrl, imageView, ImageLoaderHelper.getInstance().getConfigNewItemListArticleImage(), null);
				}
            }
        } else {
            // With no cover the type icon is hidden too, overriding MediaIconUpdater, and the
            // image stays hidden from the reset above.
            mediaIconView.setVisibility(View.GONE);
        }

		// Настраиваем цвета и шрифт --------------------------------------------------
		setupScheme();
		// Colors and font sizes are applied again on every bind, so theme or setting changes
		// appear when a card is rebound.
		setupTypefaceSize();

		// Cleared only after a complete bind.
		mIsNeedRebind = false;
	}
}
