/*
 * Shows an inset block with a title, an HTML-normalized body, an optional cover image and a
 * read-also link that posts an IncisionDataExpandEvent. With a poster URL the title goes into the
 * image container's caption and the plain title is hidden; without one it is the other way round.
 * expandDescription limits the body to six lines and makes the read-also link visible.
 */
package com;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.article.body.Incision;
import ru.belrolia.reader4.event.IncisionDataExpandEvent;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper;

public class IncisionViewHolder extends BaseArticleHolder {

    public final TextView readAlsoView;
    public final RelativeLayout imageContainer;
    public final TextView imageTitleView;
    public final TextView titleView;
    public final LinearLayout backgroundLayout;
    public final TextView descriptionView;
    public final ImageView imageView;

    public boolean expanded = false;

    public IncisionViewHolder(View itemView) {
        super(itemView);
        readAlsoView = itemView.findViewById(R.id.incision_view_read_also_text_view);
        backgroundLayout = itemView.findViewById(R.id.incision_view_background_layout);
        imageContainer = itemView.findViewById(R.id.incision_image_container);
        imageTitleView = itemView.findViewById(R.id.incision_img_title_text_view);
        titleView = itemView.findViewById(R.id.incision_title_text_view);
        descriptionView = itemView.findViewById(R.id.incision_descr_text_view);
        imageView = itemView.findViewById(R.id.incision_image_view);

        imageTitleView.setTypeface(TypefaceProvider.getInstance().getTitleTypeface());
        descriptionView.setTypeface(TypefaceProvider.getInstance().getBodyTypeface());
        titleView.setTypeface(TypefaceProvider.getInstance().getTitleTypeface());
    }

    @Override
    public void setupScheme() {
        // Four theme colours apply here: surface for the row, container for the inner layout,
        // secondary text for the title and muted text for the description. The image title's
        // colour is not set.
        itemView.setBackgroundColor(ThemeColors.getSurfaceColor(itemView.getContext(), mTheme));
        backgroundLayout.setBackgroundColor(ThemeColors.getContainerColor(itemView.getContext(), mTheme));
        titleView.setTextColor(ThemeColors.getSecondaryTextColor(itemView.getContext(), mTheme));
        descriptionView.setTextColor(ThemeColors.getMutedTextColor(itemView.getContext(), mTheme));
    }

    public void bindItem(Incision item) {
        this.descriptionView.setText(FontSizeUtils.normalizeHtml(item.getBody()));
        String imageUrl = null;
        // A cover without a poster URL counts as no image and takes the text-only branch.
        if (item.getCover() != null && !TextUtils.isEmpty(item.getCover().getPosterUrl())) {
            imageUrl = item.getCover().getPosterUrl();
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            imageContainer.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            imageTitleView.setText(item.getTitle());
            // The quiz-answer image configuration is used, and no load listener is attached.
            ImageLoader.getInstance().displayImage(imageUrl, imageView,
                    ImageLoaderHelper.getInstance().getConfigAnswerQuizImage(), null);
        } else {
            imageContainer.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(item.getTitle());
        }
        // The listener is replaced on each bind, so a click always posts the item from the latest
        // bind.
        readAlsoView.setOnClickListener(view -> onReadAlsoClick(item, view));
        setupScheme();
    }

    public void expandDescription() {
        // Caps the description at six lines and shows the read-also link, which the layout may
        // hide until this is called.
        descriptionView.setMaxLines(6);
        readAlsoView.setVisibility(View.VISIBLE);
    }

    private void onReadAlsoClick(Incision item, View view) {
        // The posted event carries the item and the holder's current theme.
        new IncisionDataExpandEvent(item, mTheme).post();
    }
}
