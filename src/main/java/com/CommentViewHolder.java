/*
 * Binds one Comment into a list row. bind stores the comment as item, fills in the author row, the
 * quoted parent, the body and the reaction strip, then applies theme colors and scaled text sizes.
 * A comment whose user id equals RatingPrefs.getProfileUserId() counts as the reader's own: it is
 * aligned right and uses the "own" colors and backgrounds, while every other comment is aligned
 * left. Because the holder is recycled, each bind step first resets the texts, visibility and
 * layout rules it touches. Tapping the body opens a reused CommentBottomSheetDialog, and tapping
 * the quote posts a ParentCommentTapResult event.
 */
package com;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem;
import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.data.comment.User;
import ru.belrolia.reader4.data.reaction.ReactionUnit;
import ru.belrolia.reader4.event.comments.ParentCommentTapResult;
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper;

public class CommentViewHolder extends BaseBodyHolder {
    public final RelativeLayout topGroupLayout;

    public final RelativeLayout parentLayout;

    public final TextView parentUserNameTextView;
    public final TextView parentBodyTextView;
    public final RelativeLayout bodyLayout;
    public final ImageView avatarImageView;
    public final TextView userNameTextView;
    public final TextView bodyTextView;
    public final TextView timeTextView;
    public final ImageView emojiImageView1;
    public final ImageView emojiImageView2;
    public final ImageView emojiImageView3;

    // Float.MIN_NORMAL marks a size that has not been computed yet
    public float userNameTextSize;
    public float parentUserNameTextSize;
    public float parentBodyTextSize;
    public float bodyTextSize;
    public float timeTextSize;
    public float likeNumberTextSize;

    public Boolean isFirstLoad;
    public Boolean isPendingLoad;
    public Boolean isSelected;

    public final TextView likeNumberTextView;

    /**
     * Raw pixel sizes read once from dimension resources in the constructor; setupTypefaceSize
     * scales them by the font-size setting into the cached sizes above.
     */
    public final float userNameTextSizePx;
    public final float parentUserNameTextSizePx;
    public final float parentBodyTextSizePx;
    public final float bodyTextSizePx;
    public final float likeNumberTextSizePx;
    public final float timeTextSizePx;

    /**
     * One listener per holder, passed to every avatar load; only a failed load acts, replacing the
     * avatar with the scheme's placeholder.
     */
    public final ImageLoadingListener imageLoadingListener;

    /**
     * Runs once per inflated row: it looks up the views, sets typefaces that never change
     * afterwards and reads the dimension resources, so later binds only change content, colors and
     * layout.
     */
    public CommentViewHolder(final View itemView) {
        super(itemView);

        userNameTextSize = Float.MIN_NORMAL;
        parentUserNameTextSize = Float.MIN_NORMAL;
        parentBodyTextSize = Float.MIN_NORMAL;
        bodyTextSize = Float.MIN_NORMAL;
        timeTextSize = Float.MIN_NORMAL;
        likeNumberTextSize = Float.MIN_NORMAL;

        isFirstLoad = Boolean.TRUE;
        isPendingLoad = Boolean.TRUE;
        isSelected = Boolean.FALSE;

        topGroupLayout = itemView.findViewById(R.id.item_comment_general_top_group_layout);

        avatarImageView = itemView.findViewById(R.id.item_comment_general_avatar_image_view);

        userNameTextView = itemView.findViewById(R.id.item_comment_general_user_name_text_view);
        userNameTextView.setTypeface(TypefaceProvider.getInstance().getTitleTypeface());

        parentLayout = itemView.findViewById(R.id.item_comment_general_parent_layout);

        parentUserNameTextView = itemView.findViewById(R.id.item_comment_parent_user_name_text_view);
        parentUserNameTextView.setTypeface(TypefaceProvider.getInstance().getTitleTypeface());
        parentBodyTextView = itemView.findViewById(R.id.item_comment_parent_body_text_view);
        parentBodyTextView.setTypeface(TypefaceProvider.getInstance().getTextTypeface());

        bodyLayout = itemView.findViewById(R.id.item_comment_body_layout);
        // The listener reads item, pageUrl and pageTitle at tap time, not at construction, so it
        // always works on the comment and page info bound most recently.
        bodyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item instanceof Comment) {
                    // The dialog is created on the first tap and kept, so later taps reuse one
                    // dialog per holder instead of building a new one.
                    if (null == bottomSheet) {
                        bottomSheet = new CommentBottomSheetDialog(
                                itemView.getContext(), R.style.IncisionBottomSheetDialogTheme
                        );
                    }

                    final Comment comment = (Comment) item;
                    // setup runs on every tap, so a dialog reused after the holder was rebound
                    // shows the current comment.
                    bottomSheet.setup(comment, pageUrl, pageTitle);

                    // Calling show only when it is hidden avoids showing a dialog that is already
                    // on screen a second time.
                    if (!bottomSheet.isShowing()) {
                        bottomSheet.show();
                    }
                }
            }
        });
        bodyTextView = itemView.findViewById(R.id.item_comment_general_body_text_view);
        bodyTextView.setTypeface(TypefaceProvider.getInstance().getTextTypeface());

        timeTextView = itemView.findViewById(R.id.item_comment_general_time_text_view);
        timeTextView.setTypeface(TypefaceProvider.getInstance().getCaptionTypeface());

        emojiImageView1 = itemView.findViewById(R.id.item_comment_general_emodji_image_view1);
        emojiImageView2 = itemView.findViewById(R.id.item_comment_general_emodji_image_view2);
        emojiImageView3 = itemView.findViewById(R.id.item_comment_general_emodji_image_view3);

        likeNumberTextView = itemView.findViewById(R.id.item_comment_general_like_number_text_view);
        likeNumberTextView.setTypeface(TypefaceProvider.getInstance().getCaptionTypeface());

        userNameTextSizePx = itemView.getResources().getDimension(R.dimen.comment_text_size_user_name);
        parentUserNameTextSizePx = itemView.getResources().getDimension(R.dimen.comment_text_size_parent_user_name);
        parentBodyTextSizePx = itemView.getResources().getDimension(R.dimen.comment_text_size_parent_body);
        bodyTextSizePx = itemView.getResources().getDimension(R.dimen.comment_text_size_body);
        likeNumberTextSizePx = itemView.getResources().getDimension(R.dimen.comment_text_size_like_number);
        timeTextSizePx = itemView.getResources().getDimension(R.dimen.comment_text_size_date);

        imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            // onLoadingFailed is the only callback that acts; a failed or unreachable avatar URL
            // leaves the placeholder instead of an empty or stale image.
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                showPlaceholderAvatar();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        };
    }

    @Override
    public final void setupScheme() {
        // Row background and user name color depend only on scheme; the remaining colors also
        // depend on whether the comment is the reader's own.
        itemView.setBackgroundColor(ThemeColors.getItemBackgroundColor(itemView.getContext(), scheme));
        userNameTextView.setTextColor(ThemeColors.getUserNameColor(itemView.getContext(), scheme));

        // Requires item to be a Comment; bind sets item before calling this. A comment without a
        // user takes the other users' style.
        final Comment comment = (Comment) item;

        // Each own/other test repeats the same condition, a non-null user whose id equals the
        // profile user id, so all parts of one row agree on ownership.
        if (scheme == 1) {
            parentLayout.setBackground(
                    comment.getUser() != null && comment.getUser().getId().equals(RatingPrefs.getProfileUserId())
                            ? ReaderApp.getInstance2().getResources().getDrawable(R.drawable.comment_parent_own_bg_b_theme)
                            : ReaderApp.getInstance2().getResources().getDrawable(R.drawable.comment_parent_bg_b_theme)

            );
        } else {
            parentLayout.setBackground(
                    comment.getUser() != null && comment.getUser().getId().equals(RatingPrefs.getProfileUserId())
                            ? ReaderApp.getInstance2().getResources().getDrawable(R.drawable.comment_parent_own_bg_w_theme)
                            : ReaderApp.getInstance2().getResources().getDrawable(R.drawable.comment_parent_bg_w_theme)
            );
        }

        parentUserNameTextView.setTextColor(
                comment.getUser() != null && comment.getUser().getId().equals(RatingPrefs.getProfileUserId())
                        ? ThemeColors.getOwnParentUserNameColor(itemView.getContext(), scheme)
                        : ThemeColors.getParentUserNameColor(itemView.getContext(), scheme)
        );

        parentBodyTextView.setTextColor(
                comment.getUser() != null && comment.getUser().getId().equals(RatingPrefs.getProfileUserId())
                        ? ThemeColors.getOwnParentBodyColor(itemView.getContext(), scheme)
                        : ThemeColors.getParentBodyColor(itemView.getContext(), scheme)
        );

        if (scheme == 1) {
            bodyLayout.setBackground(
                    comment.getUser() != null && comment.getUser().getId().equals(RatingPrefs.getProfileUserId())
                            ? ReaderApp.getInstance2().getResources().getDrawable(R.drawable.comment_own_bg_b_theme)
                            : ReaderApp.getInstance2().getResources().getDrawable(R.drawable.comment_bg_b_theme)

            );
        } else {
            bodyLayout.setBackground(
                    comment.getUser() != null && comment.getUser().getId().equals(RatingPrefs.getProfileUserId())
                            ? ReaderApp.getInstance2().getResources().getDrawable(R.drawable.comment_own_bg_w_theme)
                            : ReaderApp.getInstance2().getResources().getDrawable(R.drawable.comment_bg_w_theme)
            );
        }

        bodyTextView.setTextColor(
                comment.getUser() != null && comment.getUser().getId().equals(RatingPrefs.getProfileUserId())
                            ? ThemeColors.getOwnBodyColor(itemView.getContext(), scheme)
                            : ThemeColors.getBodyColor(itemView.getContext(), scheme)
        );

        // Time and like count share one caption color, so they change together when ownership or
        // scheme changes.
        final int textColor;
        if (comment.getUser() != null && comment.getUser().getId().equals(RatingPrefs.getProfileUserId())) {
            textColor = ThemeColors.getOwnCaptionColor(itemView.getContext(), scheme);
        } else {
            textColor =  ThemeColors.getCaptionColor(itemView.getContext(), scheme);
        }

        timeTextView.setTextColor(textColor);
        likeNumberTextView.setTextColor(textColor);
    }

    @Override
    public final void setupTypefaceSize() {
        // The font-size setting is a percentage with 100 as its default when unset; it is read on
        // every call but only used for sizes not cached yet.
        final int fontSizeValuePrc = ApiEngineHelper.getInstance().getIntValue(
                "settings_font_size",
                100
        );

        // Each size is computed only while it still holds the marker, so a holder keeps the sizes
        // from its first call even if the setting changes later; resetting a field to
        // Float.MIN_NORMAL forces it to be computed again.
        if (userNameTextSize == Float.MIN_NORMAL) {
            userNameTextSize = FontSizeUtils.scaleTextSize(
                    fontSizeValuePrc,
                    userNameTextSizePx
            );
        }

        if (parentUserNameTextSize == Float.MIN_NORMAL) {
            parentUserNameTextSize = FontSizeUtils.scaleTextSize(
                    fontSizeValuePrc,
                    parentUserNameTextSizePx
            );
        }

        if (parentBodyTextSize == Float.MIN_NORMAL) {
            parentBodyTextSize = FontSizeUtils.scaleTextSize(
                    fontSizeValuePrc,
                    parentBodyTextSizePx
            );
        }

        if (bodyTextSize == Float.MIN_NORMAL) {
            bodyTextSize = FontSizeUtils.scaleTextSize(
                    fontSizeValuePrc,
                    bodyTextSizePx
            );
        }

        if (timeTextSize == Float.MIN_NORMAL) {
            timeTextSize = FontSizeUtils.scaleTextSize(
                    fontSizeValuePrc,
                    timeTextSizePx
            );
        }

        if (likeNumberTextSize == Float.MIN_NORMAL) {
            likeNumberTextSize = FontSizeUtils.scaleTextSize(
                    fontSizeValuePrc,
                    likeNumberTextSizePx
            );
        }

        // TextView.setTextSize(float) treats the value as scaled pixels; it is applied on every
        // call because bind always ends here.
        userNameTextView.setTextSize(userNameTextSize);

        bodyTextView.setTextSize(bodyTextSize);
        parentUserNameTextView.setTextSize(parentUserNameTextSize);
        parentBodyTextView.setTextSize(parentBodyTextSize);
        timeTextView.setTextSize(timeTextSize);
        likeNumberTextView.setTextSize(likeNumberTextSize);
    }

    public void bind(final Comment comment, final int screenWidth) {
        // Skips all work when the same comment is bound again and no rebind was requested, which
        // keeps list scrolling cheap; needsRebind lets callers force a full bind for an equal
        // comment.
        if (comment.equals(item) && !needsRebind) {
            return;
        }

        // item must be set before the bind steps below, because setupScheme casts item to Comment
        // and the tap listeners read it later.
        this.item = comment;

        bindUser(comment);
        bindParent(comment);
        bindBody(comment);
        bindReactions(comment);

        // Colors are applied after the content so that they follow the ownership of the comment
        // just bound.
        setupScheme();

        setupTypefaceSize();

        // Cleared only at the end, so a bind that throws partway leaves the flag set and the next
        // bind retries.
        this.needsRebind = false;
    }

    /**
     * Read by the body click listener when it opens the bottom sheet; they are null until
     * setPageInfo is called.
     */
    public String pageUrl;
    public String pageTitle;

    public void setPageInfo(final String pageTitle, final String pageUrl) {
        this.pageTitle = pageTitle;
        this.pageUrl = pageUrl;
    }

    /**
     * Created lazily by the body click listener and reused for every later tap on this holder.
     */
    public CommentBottomSheetDialog bottomSheet;

    /**
     * Sizes the body bubble to fit the longer of the comment's own text and its parent's text, so
     * the bubble and the quote above it look alike. Then it aligns the bubble right for own
     * comments and left for others.
     */
    public final void bindBody(final Comment comment) {
        final int smallMargin = (int) itemView.getResources().getDimension(R.dimen.comment_small_vert_margin);
        final int horzMargin = (int) itemView.getResources().getDimension(R.dimen.comment_horz_margin);
        final int bodyRightMargin = (int) itemView.getResources().getDimension(R.dimen.comment_body_right_margin);

        String longestText = comment.getBody();

        final User commentUser = comment.getUser();

        bodyTextView.setText(longestText);

        // Length is compared by character count, not by drawn width, so a parent text with more
        // characters wins even if its glyphs are narrower.
        int longest = comment.getBody().length();

        final Comment parent = comment.getParent();
        if (null != parent) {
            final String parentBody = parent.getBody();
            if (parentBody.length() > longest) {
                longest = parent.getBody().length();
                longestText = parentBody;
            }
        }

        final Rect bodyBounds = new Rect();
        // Measures the whole chosen text as a single line with the body's paint, including when
        // the parent text is chosen, so bodyBounds.right is roughly its unwrapped width in pixels.
        bodyTextView.getPaint().getTextBounds(longestText, 0, longest, bodyBounds);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bodyLayout.getLayoutParams();

        // Example: screen width 1080 and bodyRightMargin 120 give maxWidth 960. Text measuring 300
        // wide with horzMargin 16 gets width 300 + 32 = 332, raised to minWidth if that is larger;
        // text measuring 1000 gets 960.
        final int maxWidth = DisplayUtils.getScreenWidth() - bodyRightMargin;
        if (bodyBounds.right < maxWidth) {
            final int minWidth = (int) itemView.getResources().getDimension(R.dimen.comment_body_min_width);

            params.width = bodyBounds.right + (2 * horzMargin);
            if (params.width < minWidth) {
                params.width = minWidth;
            }
        } else {
            params.width = maxWidth;
        }

        // RelativeLayout keeps rules on the params object, so both alignment rules are removed
        // before one is added; otherwise a recycled row could keep the other side's rule from an
        // earlier bind.
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Own comments get horzMargin on both sides and hug the right edge; others keep the wider
        // bodyRightMargin on the right and hug the left edge.
        if (commentUser != null && commentUser.getId().equals(RatingPrefs.getProfileUserId())) {
            params.setMargins(horzMargin, 0, horzMargin, smallMargin);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params.setMargins(horzMargin, 0, bodyRightMargin, smallMargin);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        bodyLayout.setLayoutParams(params);
    }

    public final void bindReactions(final Comment comment) {
        // publishedAt is in seconds, and the multiplication by 1000 gives milliseconds for the
        // formatter; multiplying the long avoids int overflow.
        long commentTime = comment.getPublishedAt();
        commentTime *= 1000;
        timeTextView.setText(
                DateFormatter.getInstance().formatTime(commentTime)
        );

        // Resets the strip to its empty state: two slots hidden, the last slot showing the
        // placeholder image for the scheme, and no count text. Any reaction data below then
        // overrides this.
        emojiImageView1.setVisibility(View.INVISIBLE);
        emojiImageView2.setVisibility(View.INVISIBLE);
        if (scheme == 1) {
            emojiImageView3.setImageResource(R.drawable.emoji_small_like_btn_000_dark);
        } else {
            emojiImageView3.setImageResource(R.drawable.emoji_small_like_btn_000);
        }

        // Paddings are given in dp and converted with the display density; for example, at density
        // 2.0 the 47 dp right padding becomes 94 px.
        float scale = ReaderApp.getInstance2().getResources().getDisplayMetrics().density;
        int margin = (int) (4 * scale);
        int rightMargin = (int) (47 * scale);
        likeNumberTextView.setPadding(0, margin, rightMargin, 0);
        likeNumberTextView.setText("");

        final ReactionsBodyItem reactions = comment.getReactions();

        if (null != reactions) {
            // Orders units by descending number, with null units placed first and equal numbers
            // keeping their relative order, since Collections.sort is stable.
            Comparator<ReactionUnit> sorter = new Comparator<ReactionUnit>() {
                @Override
                public int compare(ReactionUnit first, ReactionUnit second) {
                    if (first == second) {
                        return 0;
                    }
                    if (first == null) {
                        return -1;
                    }
                    if (second == null) {
                        return 1;
                    }
                    if (first.getNumber() > second.getNumber()) {
                        return -1;
                    }
                    return first.getNumber() < second.getNumber() ? 1 : 0;
                }
            };

            try {
                ReactionUnit onReactionUnit = null;
                Integer notEmptyCount = 0;
                Integer total = 0;

                ArrayList<ReactionUnit> reactionUnits = reactions.getReactionUnits();
                // Sorts the list returned by the reactions object in place, and the moves below
                // also change that same list, so the comment's own reaction order is changed.
                Collections.sort(reactionUnits, sorter);

                if (null != reactionUnits) {
                    // One pass sums the numbers into total, counts units with a number above zero
                    // and remembers the unit the reader has turned on; if several are on, the last
                    // one wins.
                    for (ReactionUnit unit : reactionUnits) {
                        total += unit.getNumber();
                        if (unit.isOn()) {
                            onReactionUnit = unit;
                        }
                        if (unit.getNumber() > 0) {
                            notEmptyCount++;
                        }
                    }

                    // the reaction chosen by the user is shown first
                    if (onReactionUnit != null) {
                        // Removes the first unit of the same type and puts the chosen unit at
                        // index 0. Example: counts like 3 (on), haha 0, wow 7 sort to [wow 7, like
                        // 3, haha 0] and become [like 3, wow 7, haha 0].
                        for (ReactionUnit unit : reactionUnits) {
                            if (unit.getType() == onReactionUnit.getType()) {
                                reactionUnits.remove(unit);
                                break;
                            }
                        }

                        reactionUnits.add(0, onReactionUnit);
                    }

                    // Shows as many emoji as there are non-empty units, capped at three and filled
                    // right to left: one uses only the last slot, two use the last two, three or
                    // more use all three. The first list entries are used, so the reader's chosen
                    // reaction comes first.
                    switch (notEmptyCount) {
                        case 1:
                            ReactionUnit unit1 = reactionUnits.get(0);
                            emojiImageView3.setImageResource(getReactionEmojiRes(unit1.getType(), unit1.isOn()));

                            // The right padding of the count shrinks with fewer visible emoji: 30
                            // dp for one and 39 dp for two, while three or more keep the 47 dp set
                            // above.
                            likeNumberTextView.setPadding(0, margin, (int) (30 * scale), 0);
                            break;
                        case 2:
                            ReactionUnit unit1_1 = reactionUnits.get(0);
                            ReactionUnit unit2_1 = reactionUnits.get(1);

                            emojiImageView2.setVisibility(View.VISIBLE);
                            emojiImageView2.setImageResource(getReactionEmojiRes(unit1_1.getType(), unit1_1.isOn()));

                            emojiImageView3.setImageResource(getReactionEmojiRes(unit2_1.getType(), unit2_1.isOn()));

                            likeNumberTextView.setPadding(0, margin, (int) (39 * scale), 0);
                            break;
                        default:
                            // A count of zero also reaches default; this check leaves the reset
                            // state (placeholder image, two hidden slots) in place.
                            if (notEmptyCount > 2) {
                                ReactionUnit unit1_2 = reactionUnits.get(0);
                                ReactionUnit unit2_2 = reactionUnits.get(1);
                                ReactionUnit unit3_2 = reactionUnits.get(2);

                                emojiImageView1.setVisibility(View.VISIBLE);
                                emojiImageView1.setImageResource(getReactionEmojiRes(unit1_2.getType(), unit1_2.isOn()));

                                emojiImageView2.setVisibility(View.VISIBLE);
                                emojiImageView2.setImageResource(getReactionEmojiRes(unit2_2.getType(), unit2_2.isOn()));

                                emojiImageView3.setImageResource(getReactionEmojiRes(unit3_2.getType(), unit3_2.isOn()));
                            }
                            break;
                    }

                    // The count is the sum over all units, including ones not shown as emoji; with
                    // the example above the text is 10. It stays empty when the total is zero.
                    if (total > 0) {
                        likeNumberTextView.setText(total.toString());
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    // scheme 1 is the dark theme
    public final int getReactionEmojiRes(final int reactionType, final boolean isOn) {
        // Maps a reaction type code to its small emoji drawable for the current scheme, using the
        // highlighted variant when isOn is true.
        if (scheme == 1) {
            switch (reactionType) {
                case 5:
                    return !isOn
                            ? R.drawable.emoji_small_like_btn_dark
                            : R.drawable.emoji_small_like_btn_dark_on;
                case 10:
                    return !isOn
                            ? R.drawable.emoji_small_haha_btn_dark
                            : R.drawable.emoji_small_haha_btn_dark_on;
                case 20:
                    return !isOn
                            ? R.drawable.emoji_small_wow_btn_dark
                            : R.drawable.emoji_small_wow_btn_dark_on;
                case 30:
                    return !isOn
                            ? R.drawable.emoji_small_sad_btn_dark
                            : R.drawable.emoji_small_sad_btn_dark_on;
                case 40:
                    return !isOn
                            ? R.drawable.emoji_small_angry_btn_dark
                            : R.drawable.emoji_small_angry_btn_dark_on;
                case 50:
                    return !isOn
                            ? R.drawable.emoji_small_dislike_btn_dark
                            : R.drawable.emoji_small_dislike_btn_dark_on;
            }

            // Any type code outside the cases above falls back to the same placeholder image that
            // bindReactions shows when there are no reactions.
            return R.drawable.emoji_small_like_btn_000_dark;
        } else {
            switch (reactionType) {
                case 5:
                    return !isOn
                            ? R.drawable.emoji_small_like_btn
                            : R.drawable.emoji_small_like_btn_on;
                case 10:
                    return !isOn
                            ? R.drawable.emoji_small_haha_btn
                            : R.drawable.emoji_small_haha_btn_on;
                case 20:
                    return !isOn
                            ? R.drawable.emoji_small_wow_btn
                            : R.drawable.emoji_small_wow_btn_on;
                case 30:
                    return !isOn
                            ? R.drawable.emoji_small_sad_btn
                            : R.drawable.emoji_small_sad_btn_on;
                case 40:
                    return !isOn
                            ? R.drawable.emoji_small_angry_btn
                            : R.drawable.emoji_small_angry_btn_on;
                case 50:
                    return !isOn
                            ? R.drawable.emoji_small_dislike_btn
                            : R.drawable.emoji_small_dislike_btn_on;
            }

            return R.drawable.emoji_small_like_btn_000;
        }
    }

    /**
     * Called for a missing user, an empty avatar URL or a failed load; the drawable is chosen by
     * scheme at call time.
     */
    public final void showPlaceholderAvatar() {
        if (scheme == 1) {
            avatarImageView.setImageResource(R.drawable.avatar_placeholder_dark);
        } else {
            avatarImageView.setImageResource(R.drawable.avatar_placeholder_white);
        }
    }

    public final void bindParent(final Comment comment) {
        final Comment parent = comment.getParent();

        // INVISIBLE alone would still take up space, so the height is switched between
        // WRAP_CONTENT and 0 to show or fully collapse the quote area.
        if (null != parent) {
            parentLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            parentLayout.setLayoutParams(params);

            // A new listener is set on each bind; it captures this parent, so a tap reports the
            // quoted comment from the latest bind.
            parentLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new ParentCommentTapResult(parent).post();
                        }
                    }
            );

            final User parentCommentUser = parent.getUser();
            // Both quote texts are cleared first, so a recycled row never shows the quote of a
            // comment it showed before.
            parentUserNameTextView.setText("");
            parentBodyTextView.setText("");
            if (null != parentCommentUser) {
                final String userName = parentCommentUser.getNickname();
                if (null != userName) {
                    parentUserNameTextView.setText(userName);
                }

                final String parentBody = parent.getBody();
                if (null != parentBody) {
                    parentBodyTextView.setText(parentBody);
                }
            }
        } else {
            parentLayout.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
            params.height = 0;
            parentLayout.setLayoutParams(params);
            parentUserNameTextView.setText("");
            parentBodyTextView.setText("");
        }
    }

    /**
     * Fills in the name and avatar, then mirrors the layout for own comments: the avatar aligns
     * right and the name is right-aligned with its margin on the right; otherwise both sit on the
     * left.
     */
    public final void bindUser(final Comment comment) {
        final User user = comment.getUser();
        if (null != user) {
            userNameTextView.setText(user.getNickname());

            // An empty or null avatar URL skips the image loader and shows the placeholder
            // directly.
            if (TextUtils.isEmpty(user.getAvatar())) {
                showPlaceholderAvatar();
            } else {
                ImageLoader.getInstance().displayImage(user.getAvatar(), avatarImageView,
                        ImageLoaderHelper.getInstance().getConfigNewItemListArticleImage(), imageLoadingListener);
            }
        } else {
            userNameTextView.setText("");
            showPlaceholderAvatar();
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarImageView.getLayoutParams();
        // Both alignment rules are cleared before one is added, because the params object keeps
        // rules from the previous bind of a recycled row.
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

        int rule = RelativeLayout.ALIGN_PARENT_LEFT;
        if (user != null && user.getId().equals(RatingPrefs.getProfileUserId())) {
            rule = RelativeLayout.ALIGN_PARENT_RIGHT;
        }
        params.addRule(rule);
        avatarImageView.setLayoutParams(params);

        int marginHorizontal = (int) itemView.getResources().getDimension(R.dimen.comment_username_horz_margin);

        RelativeLayout.LayoutParams usernameParams = (RelativeLayout.LayoutParams) userNameTextView.getLayoutParams();
        // Gravity and margins are first set to the left-side defaults and overridden only for the
        // reader's own comments, so each bind fully sets both.
        userNameTextView.setGravity(Gravity.LEFT);
        usernameParams.setMargins(marginHorizontal, 0, 0, 0);
        if (user != null && user.getId().equals(RatingPrefs.getProfileUserId())) {
            userNameTextView.setGravity(Gravity.RIGHT);
            usernameParams.setMargins(0, 0, marginHorizontal, 0);
        }
        userNameTextView.setLayoutParams(usernameParams);
    }

    /**
     * Briefly shows the selection background on the body, then restores the normal background
     * after 500 ms.
     */
    public void flashSelection() {
        bodyLayout.setBackground(
                scheme == 1
                        ? ReaderApp.getInstance2().getResources().getDrawable(R.drawable.comment_sel_bg_b_theme)
                        : ReaderApp.getInstance2().getResources().getDrawable(R.drawable.comment_sel_bg_w_theme)

        );

        // new Handler() uses the calling thread's Looper, so this must be called on a thread that
        // has one, such as the main thread, where the restore then also runs.
        Handler handler = new Handler();
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Ownership is read from item when the delay ends, not when the flash
                        // starts, so the restored background matches whatever comment the holder
                        // shows by then.
                        final boolean isOwn = ((Comment) item).getUser() != null && ((Comment) item).getUser().getId().equals(RatingPrefs.getProfileUserId());
                        bodyLayout.setBackground(
                                scheme == 1
                                        ? ReaderApp.getInstance2().getResources().getDrawable(isOwn ? R.drawable.comment_own_bg_b_theme : R.drawable.comment_bg_b_theme)
                                        : ReaderApp.getInstance2().getResources().getDrawable(isOwn ? R.drawable.comment_own_bg_w_theme : R.drawable.comment_bg_w_theme)

                        );
                    }
                }, 500L
        );
    }
}
