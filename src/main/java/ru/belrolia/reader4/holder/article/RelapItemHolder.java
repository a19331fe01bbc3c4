/*
 * Shows one similar-article or advertising card below an article and reports its view, visibility,
 * click and hit through RelapWrap. onBind stores the item and reports it when it differs from the
 * previous one. It then lays out the title, ads label and padding, applies colors through
 * setupScheme and sizes through setupTypefaceSize, and loads the image. The click listener set up
 * in the constructor reads the same stored item, so it acts on whatever was bound last. An
 * advertisement opens in a browser, while an article with an id and url goes to the hosting
 * activity as a LinkedArticleItem.
 */
package ru.belrolia.reader4.holder.article;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ActivityUtils;
import com.ArticleIntentUtils;
import com.ArticleLinkListener;
import com.FontSizeUtils;
import com.ThemeColors;
import com.TypefaceProvider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.body.BaseSimilarRelapItem;
import ru.belrolia.reader4.data.article.body.LinkedArticleItem;
import ru.belrolia.reader4.data.article.body.RelapAdsItem;
import ru.belrolia.reader4.data.article.body.RelapArticleItem;
import ru.belrolia.reader4.relap.RelapWrap;
import ru.belrolia.reader4.ui.view.ScaledImageView;
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper;

public class RelapItemHolder extends BaseArticleHolder {

    private final TextView description;
    private final ImageView image;

    private final TextView ads;

    /**
     * Item bound last. It is null until the first onBind, and the image click listener reads it.
     */
    private BaseSimilarRelapItem mData;

    private final View bottomPadding;

    public RelapItemHolder(final View itemView) {
        super(itemView);

        ads = (TextView) itemView.findViewById(R.id.item_body_relap_ads_text_view);
        ads.setTypeface(TypefaceProvider.getInstance().getMediumTypeface());

        bottomPadding = itemView.findViewById(R.id.item_body_relap_bottom_padding_view);

        description = (TextView) itemView.findViewById(R.id.item_body_relap_description_text_view);
        description.setTypeface(TypefaceProvider.getInstance().getRegularTypeface());

        image = (ImageView) itemView.findViewById(R.id.item_body_relap_image_view);
        image.setClickable(true);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any bind does nothing.
                if(mData==null){
                    return;
                }
                if(mData instanceof RelapAdsItem){
                    // The click and hit are reported only when the browser could be opened, so a
                    // failed launch reports nothing.
                    if (ArticleIntentUtils.openInBrowser(itemView.getContext(),
                            mData.getSimilarArticle().getSimilarUrl())) {
                        RelapWrap.registerClick(mData.getSimilarArticle(), mData.getSimilarArticle().getParentUrl());
                        RelapWrap.registerHit(mData.getSimilarArticle(), mData.getSimilarArticle().getParentUrl());
                    }
                }else {

                    AppCompatActivity activity = ActivityUtils.getActivity(itemView.getContext());

                    // Other item types, and articles with an empty id or url, ignore the tap.
                    if (mData instanceof RelapArticleItem && !android.text.TextUtils.isEmpty(mData.getSimilarArticle().getArticleId())
                            && !android.text.TextUtils.isEmpty(mData.getSimilarArticle().getSimilarUrl())) {

                        RelapWrap.registerClick(mData.getSimilarArticle(), mData.getSimilarArticle().getParentUrl());
                        RelapWrap.registerHit(mData.getSimilarArticle(), mData.getSimilarArticle().getParentUrl());

                        LinkedArticleItem item1 = new LinkedArticleItem();
                        item1.setId(mData.getSimilarArticle().getArticleId());
                        item1.setIssuer("rian");
                        item1.setUrl(mData.getSimilarArticle().getSimilarUrl());
                        item1.setTitle(mData.getSimilarArticle().getTitle());
                        // The article is marked as opened only when the built item reports a
                        // non-empty linked id.
                        if (!TextUtils.isEmpty(item1.getLinkedArticleId())) {
                            ApiEngineHelper.getInstance().setArticleAsOpened(ReaderApp.getInstance(), item1.getLinkedArticleId());
                        }
                        ((ArticleLinkListener) activity).onArticleLinkSelected(item1);
                    }
                }
            }
        });
    }

    /*
     * Calculate the necessary font sizes based on the font size setting.
     * Перечитываем значение шрифта из настроек и задаём размер шрифта 
     * на основании настроек и базового размера шрифтов.
     */
    private void setupTypefaceSize() {
        // The description is sized from the news title base size and the ads label from the
        // date-time base size, both scaled by the same percent, which defaults to 100.
        int fontSizePercent = ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100);
        float size = FontSizeUtils.scaleFontSize(fontSizePercent, ctx.getResources().getDimension(R.dimen.text_size_news_title));
        description.setTextSize(size);
        float size2 = FontSizeUtils.scaleFontSize(fontSizePercent, ctx.getResources().getDimension(R.dimen.text_size_news_date_time));
        ads.setTextSize(size2);
    }

    public void onBind(BaseSimilarRelapItem data) {
        // Reporting happens only when the item differs by equals from the one bound last, so
        // binding the same item again does not count it twice.
        if(mData == null || !mData.equals(data)) {

            // The view event is sent only for the item flagged as first, while every new item
            // reports its own visibility.
            if (data.isTheFirstOne()) {
                RelapWrap.registerView(data.getSimilarArticle(), data.getSimilarArticle().getParentUrl());
            }

            RelapWrap.registerItemVisible(data.getSimilarArticle(), data.getSimilarArticle().getParentUrl());
        }

        mData = data;

        // Only the last card shows the bottom padding, and every other card hides it, so a
        // recycled view never keeps padding from an earlier bind.
        if(mData.isTheLastOne()){
            bottomPadding.setVisibility(View.VISIBLE);
        }else {
            bottomPadding.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(mData.getSimilarArticle().getTitle())){
            description.setVisibility(View.VISIBLE);
            description.setText(mData.getSimilarArticle().getTitle());
        }else {
            // An empty title clears the text but leaves the visibility as it was.
            description.setText("");
        }

        // The ads label is shown on advertising cards only.
        if (mData instanceof RelapAdsItem){
            ads.setVisibility(View.VISIBLE);
        }else {
            ads.setVisibility(View.GONE);
        }

        // Colors and font sizes are applied again on every bind, so a setTheme call takes effect
        // at the next onBind.
        setupScheme();
        setupTypefaceSize();

        ((ScaledImageView)image).setRatio(1.5);
        // When image loading is turned off in settings, the disk cache is checked so that an image
        // already cached can still be shown.
        final boolean isLoadingImages = ApiEngineHelper.getInstance().getBooleanValue("settings_loading_image", true);
        boolean isImageCached = false;
        if (!isLoadingImages) {
            File file = ImageLoader.getInstance().getDiskCache().get(mData.getSimilarArticle().getImageUrl());
            if (file != null) {
                isImageCached = file.exists();
            }
            // Cache state message, built but not output
            new StringBuilder().append("Image cached:").append(isImageCached).append(", url:")
                    .append(mData.getSimilarArticle().getImageUrl());
        }
        // display or not image
        if (mData instanceof RelapAdsItem || isLoadingImages || isImageCached) {

            // Ads always load their image, with the full-image options, whatever the setting.
            // Articles use the article image options.
            DisplayImageOptions options1 = ImageLoaderHelper.getInstance().getConfigArticleImage();

            if(mData instanceof RelapAdsItem){
                options1 = ImageLoaderHelper.getInstance().getConfigFullImage();
            }
            ImageLoader.getInstance().displayImage(mData.getSimilarArticle().getImageUrl(), image, options1);
        } else {
            // Cancelling any pending load and clearing the drawable stops a recycled view from
            // showing an earlier item's image or receiving it late.
            ImageLoader.getInstance().cancelDisplayTask(image);
            image.setImageDrawable(null);
        }
    }

    @Override
    public void setupScheme() {
        // The image background is what shows behind a missing or loading image. The whole card
        // takes the card color of the current theme.
        image.setBackgroundColor(ThemeColors.getBackgroundColor(ctx, mTheme));
        itemView.setBackgroundColor(ThemeColors.getCardBackgroundColor(ctx, mTheme));
    }
}
