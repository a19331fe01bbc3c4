/*
 * Shows an article's like and dislike counts, highlights the reader's current choice, and starts
 * network work for the row. bind stores the item and fills in counts, icons and text colors. It
 * then calls setupScheme for the theme-dependent button backgrounds and foregrounds, and
 * afterwards may start a LikeStateFetcher and a recommendations request. Tapping a button starts a
 * LikeDislikeSender for the bound item, so taps do nothing until bind has run. Shared static
 * drawables are copied through fresh before each use, so drawable state set in one row does not
 * carry into another.
 */
package com;

import androidx.core.content.ContextCompat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.article.body.LikeDislikeBodyItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;
import ru.belrolia.reader4.relap.RelapWrap;
import ru.belrolia.reader4.relap.model.RecommendationCallback;
import ru.belrolia.reader4.relap.model.RecommendationResponse;
import ru.belrolia.reader4.relap.model.RelapCacheItem;

/**
 * Row with like and dislike buttons for an article. Drawables and colors are static, so they load
 * once from the first holder's context; each holder shows its own copies of the drawables.
 */
public class LikeDislikeHolder extends BaseArticleHolder
{
    public final RelativeLayout likeButtonLayout;
    public final ImageView likeImageView;
    public final TextView likeTextView;
    public final RelativeLayout dislikeButtonLayout;
    public final ImageView dislikeImageView;
    public final TextView dislikeTextView;
    /**
     * Set only by bind. The click listeners ignore taps while it is null, and setupScheme reads it
     * without a null check.
     */
    public LikeDislikeBodyItem likeDislikeItem;

    /**
     * Each static drawable and color below is loaded in the constructor only while it is still
     * null or 0. None is given to a view directly: fresh makes a separate copy for each use.
     */
    public static Drawable thumbUpWhite;
    public static Drawable thumbDownWhite;

    public static Drawable thumbUpGrey;
    public static Drawable thumbDownGrey;

    /**
     * The like and dislike fields load the same resource here but keep separate static instances.
     */
    public static Drawable likeWhiteBackground;
    public static Drawable dislikeWhiteBackground;

    public static Drawable likeBlackBackground;
    public static Drawable dislikeBlackBackground;

    /**
     * Background for whichever button matches the current choice, in either theme;
     * selectedForeground pairs with it.
     */
    public static Drawable selectedBackground2;

    public static Drawable likeWhiteForeground;
    public static Drawable dislikeWhiteForeground;

    public static Drawable likeBlackForeground;
    public static Drawable dislikeBlackForeground;

    public static Drawable selectedForeground;

    /**
     * The value 0 stands for not yet loaded, so a color that resolves to 0 would be looked up
     * again on each construction.
     */
    public static int defaultTextColor;
    public static int selectedTextColor;

    public LikeDislikeHolder(final View itemView) {
        super(itemView);

        likeButtonLayout = (RelativeLayout) itemView.findViewById(R.id.like_dislike_item_like_button_layout);

        dislikeButtonLayout = (RelativeLayout) itemView.findViewById(R.id.like_dislike_item_dislike_button_layout);

        dislikeTextView = (TextView) itemView.findViewById(R.id.like_dislike_item_dislike_button_text_view);
        dislikeTextView.setTypeface(TypefaceProvider.getInstance().getTextTypeface());

        likeTextView = (TextView) itemView.findViewById(R.id.like_dislike_item_like_button_text_view);
        likeTextView.setTypeface(TypefaceProvider.getInstance().getTextTypeface());

        likeImageView = (ImageView) itemView.findViewById(R.id.like_dislike_item_like_button_image_view);

        dislikeImageView = (ImageView) itemView.findViewById(R.id.like_dislike_item_dislike_button_image_view);

        if (thumbUpWhite == null) {
            thumbUpWhite  = ContextCompat.getDrawable(ctx, R.drawable.thumb_up_white);
        }

        if (thumbDownWhite == null) {
            thumbDownWhite  = ContextCompat.getDrawable(ctx, R.drawable.thumb_down_white);
        }

        if (thumbUpGrey == null) {
            thumbUpGrey  = ContextCompat.getDrawable(ctx, R.drawable.thumb_up_grey);
        }

        if (thumbDownGrey == null) {
            thumbDownGrey  = ContextCompat.getDrawable(ctx, R.drawable.thumb_down_grey);
        }

        if (likeWhiteBackground == null) {
            likeWhiteBackground  = ContextCompat.getDrawable(ctx, R.drawable.like_button_white_background2);
        }

        if (dislikeWhiteBackground == null) {
            dislikeWhiteBackground  = ContextCompat.getDrawable(ctx, R.drawable.like_button_white_background2);
        }

        if (likeBlackBackground == null) {
            likeBlackBackground  = ContextCompat.getDrawable(ctx, R.drawable.like_button_black_background2);
        }

        if (dislikeBlackBackground == null) {
            dislikeBlackBackground  = ContextCompat.getDrawable(ctx, R.drawable.like_button_black_background2);
        }

        if (selectedBackground2 == null) {
            selectedBackground2  = ContextCompat.getDrawable(ctx, R.drawable.like_button_selected_background2);
        }

        if (likeWhiteForeground == null) {
            likeWhiteForeground  = ContextCompat.getDrawable(ctx, R.drawable.like_button_white_background);
        }

        if (dislikeWhiteForeground == null) {
            dislikeWhiteForeground = ContextCompat.getDrawable(ctx, R.drawable.like_button_white_background);
        }

        if (likeBlackForeground == null) {
            likeBlackForeground  = ContextCompat.getDrawable(ctx, R.drawable.like_button_black_background);
        }

        if (dislikeBlackForeground == null) {
            dislikeBlackForeground  = ContextCompat.getDrawable(ctx, R.drawable.like_button_black_background);
        }

        if (selectedForeground == null) {
            selectedForeground  = ContextCompat.getDrawable(ctx, R.drawable.like_button_selected_background);
        }

        if (defaultTextColor == 0) {
            defaultTextColor = ContextCompat.getColor(ctx, R.color.comment_date_w_theme);
        }

        if (selectedTextColor == 0) {
            selectedTextColor = ContextCompat.getColor(ctx, R.color.news_bg_w_theme);
        }

        // A dislike tap needs a bound item with a non-empty issuer and id; otherwise it is dropped
        // without feedback, and false marks the vote as a dislike. The listener reads
        // likeDislikeItem at tap time, so it acts on the most recently bound item.
        dislikeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (likeDislikeItem != null) {
                    if (TextUtils.isEmpty(likeDislikeItem.getArticleIssuer())) {
                        return;
                    }
                    if (TextUtils.isEmpty(likeDislikeItem.getArticleId())) {
                        return;
                    }
                    new LikeDislikeSender(likeDislikeItem, false).start();
                }
            }
        });

        // A like tap runs the same checks as a dislike tap and passes true.
        likeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (likeDislikeItem != null) {
                    if (TextUtils.isEmpty(likeDislikeItem.getArticleIssuer())) {
                        return;
                    }
                    if (TextUtils.isEmpty(likeDislikeItem.getArticleId())) {
                        return;
                    }
                    new LikeDislikeSender(likeDislikeItem, true).start();
                }
            }
        });
    }

    /**
     * Applies theme-dependent backgrounds to both buttons, and foregrounds as well on API 23+,
     * where View.setForeground is available. The chosen button gets the selected drawables in
     * either theme. The other button, or both when nothing is chosen, gets black variants when
     * mTheme is 1 and white ones otherwise. Example: state 20 with mTheme 1 gives the like button
     * the black background and foreground, and the dislike button the selected ones.
     */
    @Override
    public void setupScheme() {
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(itemView.getContext(), mTheme));

        // Throws if called before bind has set likeDislikeItem.
        int selectedState = likeDislikeItem.getSelectedState();

        // 10 - liked, 20 - disliked, anything else - no choice; theme 1 is the dark one
        if (selectedState == 10) {
            if (mTheme == 1) {
                dislikeButtonLayout.setBackground(fresh(dislikeBlackBackground));
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    dislikeButtonLayout.setForeground(fresh(dislikeBlackForeground));
                }
            }
            else {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    dislikeButtonLayout.setForeground(fresh(dislikeWhiteForeground));
                }
                dislikeButtonLayout.setBackground(fresh(dislikeWhiteBackground));
            }

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                likeButtonLayout.setForeground(fresh(selectedForeground));
            }
            likeButtonLayout.setBackground(fresh(selectedBackground2));
        }
        else if (selectedState == 20) {
            if (mTheme == 1) {
                likeButtonLayout.setBackground(fresh(likeBlackBackground));
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    likeButtonLayout.setForeground(fresh(likeBlackForeground));
                }
            }
            else {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    likeButtonLayout.setForeground(fresh(likeWhiteForeground));
                }
                likeButtonLayout.setBackground(fresh(likeWhiteBackground));
            }

            dislikeButtonLayout.setBackground(fresh(selectedBackground2));
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                dislikeButtonLayout.setForeground(fresh(selectedForeground));
            }
        }
        else {
            // This branch covers 0 and any other state that is neither 10 nor 20.
            if (mTheme == 1) {
                likeButtonLayout.setBackground(fresh(likeBlackBackground));
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    likeButtonLayout.setForeground(fresh(likeBlackForeground));
                }
                dislikeButtonLayout.setBackground(fresh(dislikeBlackBackground));
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    dislikeButtonLayout.setForeground(fresh(dislikeBlackForeground));
                }
            }
            else {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    likeButtonLayout.setForeground(fresh(likeWhiteForeground));
                }
                likeButtonLayout.setBackground(fresh(likeWhiteBackground));
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    dislikeButtonLayout.setForeground(fresh(dislikeWhiteForeground));
                }
                dislikeButtonLayout.setBackground(fresh(dislikeWhiteBackground));
            }
        }
    }

    /**
     * Builds a separate, mutated copy from the drawable's constant state, so bounds, alpha or view
     * state set on one view leave the shared static instance and other rows unchanged. For null,
     * or a drawable without a constant state, the original instance is returned and stays shared.
     */
    private static Drawable fresh(final Drawable d) {
        if (d == null || d.getConstantState() == null) {
            return d;
        }
        return d.getConstantState().newDrawable().mutate();
    }

    /**
     * Stores the item and refreshes everything the row shows, then may start two asynchronous
     * loads.
     */
    public void bind(final LikeDislikeBodyItem item) {
        likeDislikeItem = item;

        // Counts of zero or below show as empty text rather than as 0.
        if (item.getLike() > 0) {
            likeTextView.setText(String.valueOf(likeDislikeItem.getLike()));
        }
        else {
            likeTextView.setText("");
        }

        if (likeDislikeItem.getDislike() > 0) {
            dislikeTextView.setText(String.valueOf(likeDislikeItem.getDislike()));
        }
        else {
            dislikeTextView.setText("");
        }

        // The chosen side gets the white thumb and selectedTextColor, and the other side gets grey
        // and defaultTextColor; with no choice, both are grey.
        int selectedState = likeDislikeItem.getSelectedState();
        if (selectedState == 10) {
            likeImageView.setImageDrawable(fresh(thumbUpWhite));
            dislikeImageView.setImageDrawable(fresh(thumbDownGrey));
            dislikeTextView.setTextColor(defaultTextColor);
            likeTextView.setTextColor(selectedTextColor);
        }
        else if (selectedState == 20) {
            likeImageView.setImageDrawable(fresh(thumbUpGrey));
            dislikeImageView.setImageDrawable(fresh(thumbDownWhite));
            dislikeTextView.setTextColor(selectedTextColor);
            likeTextView.setTextColor(defaultTextColor);
        }
        else {
            likeImageView.setImageDrawable(fresh(thumbUpGrey));
            dislikeImageView.setImageDrawable(fresh(thumbDownGrey));
            dislikeTextView.setTextColor(defaultTextColor);
            likeTextView.setTextColor(defaultTextColor);
        }

        // Called after the item is stored because setupScheme reads its selected state.
        setupScheme();

        // Server requests need both the id and the issuer, the same checks the click handlers
        // apply.
        if (!TextUtils.isEmpty(likeDislikeItem.getArticleId()) && !TextUtils.isEmpty(likeDislikeItem.getArticleIssuer())) {
            // An item with state exactly 0 and both counts 0 is treated as never loaded and
            // fetched at once, whatever its timestamp. Other states that are neither 10 nor 20
            // fall through to the age check.
            if ((
                likeDislikeItem.getSelectedState() == 0
                    && likeDislikeItem.getLike() == 0
                    && likeDislikeItem.getDislike() == 0
                )
            ) {
                new LikeStateFetcher(likeDislikeItem).start();
            }
            else {
                // refresh the counters when they are older than two minutes
                if ((likeDislikeItem.getTimestamp() + 120000L) < System.currentTimeMillis()) {
                    new LikeStateFetcher(likeDislikeItem).start();
                }
            }
        }

        if (likeDislikeItem == null) {
            return;
        }

        // Recommendations need the article URL as well as its id; if either is empty, bind ends
        // here.
        if (TextUtils.isEmpty(likeDislikeItem.getArticleUrl())) {
            return;
        }

        if (TextUtils.isEmpty(likeDislikeItem.getArticleId())) {
            return;
        }

        // The cache lookup uses the article id, while the request itself goes out by URL.
        RelapCacheItem relapCacheItem = RelapWrap.getRelapCacheItem(likeDislikeItem.getArticleId());

        // A request is made only when nothing is cached or the cached entry reports itself
        // deprecated; the callback is given both the id and the URL.
        if (relapCacheItem == null || relapCacheItem.isDeprecated()) {
            RecommendationCallback<RecommendationResponse> callback = new RecommendationCallback<>(likeDislikeItem.getArticleId(),
                                                                                                   likeDislikeItem.getArticleUrl());
            RelapWrap.getRecomendationsAsynch(likeDislikeItem.getArticleUrl(), callback);
        }
    }
}
