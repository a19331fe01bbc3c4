/*
 * Renders one comment row. The constructor looks up the views, sets their typefaces and reads base
 * text sizes from resources; bindComment then fills the header, reactions and body before applying
 * colors and sizes. Colors, the avatar placeholder and the reaction icons all depend on the
 * inherited scheme value, where 1 selects the dark resources. Text sizes are scaled from the
 * font-size setting once per holder and cached in the size fields, so later binds reuse them.
 * Reaction units are counted and reordered so the user's own reaction comes first, then shown in
 * up to three icon slots beside a total.
 */
package com;

import android.graphics.Bitmap;
import android.text.TextUtils;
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
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper;

public class CommentViewHolder2 extends BaseBodyHolder {

    // Float.MIN_NORMAL marks a text size that has not been computed yet
    public float userNameTextSize = Float.MIN_NORMAL;
    public float parentUserNameTextSize = Float.MIN_NORMAL;
    public float parentBodyTextSize = Float.MIN_NORMAL;
    public float bodyTextSize = Float.MIN_NORMAL;
    public float dateTextSize = Float.MIN_NORMAL;
    public float likeNumberTextSize = Float.MIN_NORMAL;

    public final RelativeLayout topGroupLayout;
    public final ImageView avatarImageView;
    public final TextView userNameTextView;

    public final RelativeLayout bodyLayout;
    public final TextView bodyTextView;

    public final TextView timeTextView;

    public final ImageView reactionImageView1;
    public final ImageView reactionImageView2;
    public final ImageView reactionImageView3;
    public final TextView likeNumberTextView;

    public View separatorLine;

    /**
     * Base text sizes in pixels, read from dimension resources once in the constructor;
     * setupTypefaceSize scales these by the font-size setting to fill the matching size fields.
     */
    public final float userNameDimension;
    public final float parentUserNameDimension;
    public final float parentBodyDimension;
    public final float bodyDimension;
    public final float likeNumberDimension;
    public final float dateDimension;

    /**
     * Created once per holder and passed to every avatar load. Only a failed load does anything:
     * it swaps in the placeholder for the scheme that is current when the failure arrives.
     */
    public final ImageLoadingListener avatarLoadingListener;

    public String articleId;
    public String articleIssuer;

    /**
     * Every view is looked up once here so that binds only set content. Each id must exist in the
     * inflated layout, because the typeface call right after a lookup would throw on a null view.
     */
    public CommentViewHolder2(View pItemView) {
        super(pItemView);

        topGroupLayout = (RelativeLayout) pItemView.findViewById(R.id.item_comment_general_top_group_layout);
        avatarImageView = (ImageView) pItemView.findViewById(R.id.item_comment_general_avatar_image_view);
        userNameTextView = (TextView) pItemView.findViewById(R.id.item_comment_general_user_name_text_view);
        userNameTextView.setTypeface(TypefaceProvider.getInstance().getMediumTypeface());

        bodyLayout = (RelativeLayout) pItemView.findViewById(R.id.item_comment_body_layout);
        bodyTextView = (TextView) pItemView.findViewById(R.id.item_comment_general_body_text_view);
        bodyTextView.setTypeface(TypefaceProvider.getInstance().getRegularTypeface());

        timeTextView = (TextView) pItemView.findViewById(R.id.item_comment_general_time_text_view);
        timeTextView.setTypeface(TypefaceProvider.getInstance().getLightTypeface());

        reactionImageView1 = (ImageView) pItemView.findViewById(R.id.item_comment_general_emodji_image_view1);
        reactionImageView2 = (ImageView) pItemView.findViewById(R.id.item_comment_general_emodji_image_view2);
        reactionImageView3 = (ImageView) pItemView.findViewById(R.id.item_comment_general_emodji_image_view3);
        likeNumberTextView = (TextView) pItemView.findViewById(R.id.item_comment_general_like_number_text_view);
        likeNumberTextView.setTypeface(TypefaceProvider.getInstance().getLightTypeface());

        separatorLine = pItemView.findViewById(R.id.article_comment_separator_line);

        userNameDimension = pItemView.getResources().getDimension(R.dimen.comment_text_size_user_name);
        parentUserNameDimension = pItemView.getResources().getDimension(R.dimen.comment_text_size_parent_user_name);
        parentBodyDimension = pItemView.getResources().getDimension(R.dimen.comment_text_size_parent_body);
        bodyDimension = pItemView.getResources().getDimension(R.dimen.comment_text_size_body);
        likeNumberDimension = pItemView.getResources().getDimension(R.dimen.comment_text_size_like_number);
        dateDimension = pItemView.getResources().getDimension(R.dimen.comment_text_size_date);

        avatarLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                setAvatarPlaceholder();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        };
    }

    /**
     * Reads scheme at call time, so it must run after the scheme is set. The time and like-count
     * views share the single color from getTimeColor.
     */
    public final void setupScheme() {
        this.itemView.setBackgroundColor(ColorResolver.getBackgroundColor(this.itemView.getContext(), scheme));

        userNameTextView.setTextColor(ColorResolver.getUserNameColor(this.itemView.getContext(), scheme));

        bodyTextView.setTextColor(ColorResolver.getBodyColor(this.itemView.getContext(), scheme));

        int bodyColor = ColorResolver.getTimeColor(this.itemView.getContext(), scheme);
        timeTextView.setTextColor(bodyColor);
        likeNumberTextView.setTextColor(bodyColor);

        separatorLine.setBackgroundColor(ColorResolver.getSeparatorColor(this.itemView.getContext(), scheme));
    }

    /**
     * A size is computed only while it still holds the marker, so the font-size setting (100 when
     * unset) shapes the sizes on the first call, and a later change to the setting does not reach
     * this holder. TextView.setTextSize(float) reads the value in sp units.
     */
    public final void setupTypefaceSize() {
        int pTextRate = ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100);

        if (userNameTextSize == Float.MIN_NORMAL) userNameTextSize = DimenUtils.scaleDimension(pTextRate, userNameDimension);
        if (parentUserNameTextSize == Float.MIN_NORMAL) parentUserNameTextSize = DimenUtils.scaleDimension(pTextRate, parentUserNameDimension);
        if (parentBodyTextSize == Float.MIN_NORMAL) parentBodyTextSize = DimenUtils.scaleDimension(pTextRate, parentBodyDimension);
        if (bodyTextSize == Float.MIN_NORMAL) bodyTextSize = DimenUtils.scaleDimension(pTextRate, bodyDimension);
        if (dateTextSize == Float.MIN_NORMAL) dateTextSize = DimenUtils.scaleDimension(pTextRate, dateDimension);
        if (likeNumberTextSize == Float.MIN_NORMAL) likeNumberTextSize =
                DimenUtils.scaleDimension(pTextRate, likeNumberDimension);

        userNameTextView.setTextSize(userNameTextSize);
        bodyTextView.setTextSize(bodyTextSize);
        timeTextView.setTextSize(dateTextSize);
        likeNumberTextView.setTextSize(likeNumberTextSize);
    }

    /**
     * comment must not be null, because equals is called on it. The content is filled first
     * (header, reactions, body), and the scheme colors and text sizes are applied after it.
     */
    public void bindComment(Comment comment, int pPosition) {
        // A repeat bind of an equal comment is skipped unless needsRebind is set, so the holder is
        // not redrawn for the same data.
        boolean skipAction = comment.equals(item) && !needsRebind;
        if (skipAction) return;

        item = comment;
        bindHeader(comment);
        bindReactions(comment);
        bodyTextView.setText(comment.getBody());
        setupScheme();
        setupTypefaceSize();
        // Cleared only after every step has run, so a bind that throws part way leaves needsRebind
        // set and the next call rebinds fully.
        needsRebind = false;
    }

    /**
     * Stores the article id and issuer on the holder; bindComment leaves both unchanged.
     */
    public void setArticleInfo(String articleId, String articleIssuer) {
        this.articleId = articleId;
        this.articleIssuer = articleIssuer;
    }

    public final void bindHeader(Comment comment) {
        User user = comment.getUser();

        // A missing user clears the name and shows the placeholder, so a recycled row never keeps
        // the previous author.
        if (user != null) {
            userNameTextView.setText(user.getNickname());
            // A null or empty avatar URL goes straight to the placeholder. Otherwise the image
            // loader fills the view asynchronously, and the shared listener handles a failed load.
            if (TextUtils.isEmpty(user.getAvatar())) {
                setAvatarPlaceholder();
            } else {
                ImageLoader.getInstance()
                        .displayImage(user.getAvatar(),
                                avatarImageView,
                                ImageLoaderHelper.getInstance().getConfigNewItemListArticleImage(),
                                avatarLoadingListener);
            }
        } else {
            userNameTextView.setText("");
            setAvatarPlaceholder();
        }

        // publishedAt is treated as seconds. Multiplying by 1000L forces long arithmetic, so
        // 1,500,000,000 becomes 1,500,000,000,000 milliseconds without int overflow.
        long commentTime = comment.getPublishedAt() * 1000L;
        // The text is the date, one space, then the time, both taken from the same instant.
        StringBuilder tb = new StringBuilder();
        tb.append(DateFormatter.getInstance().formatDate(commentTime));
        tb.append(" ");
        tb.append(DateFormatter.getInstance().formatTime(commentTime));
        timeTextView.setText(tb.toString());
    }

    /**
     * scheme 1 takes the dark placeholder; any other value takes the white one.
     */
    public final void setAvatarPlaceholder() {
        if (this.scheme == 1)
            this.avatarImageView.setImageResource(R.drawable.avatar_placeholder_dark);
        else
            this.avatarImageView.setImageResource(R.drawable.avatar_placeholder_white);
    }

    public final void bindReactions(Comment comment) {
        // Every bind first resets to an empty state: slots 1 and 2 hidden, slot 3 showing the
        // zero-count icon, 47dp right padding and no total. Early returns and a zero count
        // therefore leave no icons from a previous comment.
        reactionImageView1.setVisibility(View.INVISIBLE);
        reactionImageView2.setVisibility(View.INVISIBLE);

        if (this.scheme == 1)
            reactionImageView3.setImageResource(R.drawable.emoji_small_like_btn_000_dark);
        else
            reactionImageView3.setImageResource(R.drawable.emoji_small_like_btn_000);

        // Padding is dp times screen density, truncated to int; at density 2.0 the 47, 39 and 30
        // dp paddings become 94, 78 and 60 pixels.
        float density = ReaderApp.getInstance().getResources().getDisplayMetrics().density;

        likeNumberTextView.setPadding(0, (int)(4*density), (int)(47*density), 0);
        likeNumberTextView.setText("");

        ReactionsBodyItem reactionsBodyItem = comment.getReactions();
        // A missing reactions object, or a missing unit list below, leaves the reset state in
        // place.
        if (reactionsBodyItem == null) return;

        // Orders reactions by number, the most frequent first
        final Comparator<ReactionUnit> comparator = new Comparator<ReactionUnit>() {
            @Override
            public int compare(ReactionUnit lhs, ReactionUnit rhs) {
                if (lhs.getNumber() <= rhs.getNumber()) return 0;
                return -1;
            }
        };

        ArrayList<ReactionUnit> items = reactionsBodyItem.getReactionUnits();

        if (items == null) return;

        Collections.sort(items, comparator);

        // total sums all counts, number counts the units with a positive count, and unitOn keeps
        // the last unit marked on. For counts 5, 2 and 0 this gives a total of 7 and a number of
        // 2.
        Integer total = new Integer(0);
        Integer number = new Integer(0);
        ReactionUnit unitOn = null;
        for (ReactionUnit unit : items) {
            total += unit.getNumber();
            if (unit.isOn()) unitOn = unit;
            if (unit.getNumber() > 0) number++;
        }

        // The reaction chosen by the user is shown first
        if (unitOn != null) {
            // The loop breaks right after remove, because continuing a for-each over a list it
            // just changed would throw ConcurrentModificationException. The first unit of the same
            // type is dropped (it may be unitOn itself) before unitOn goes to index 0, so the list
            // length stays the same.
            for (ReactionUnit unit : items) {
                if (unit.getType() == unitOn.getType()) {
                    items.remove(unit);
                    break;
                }
            }
            items.add(0, unitOn);
        }

        // number decides how many slots fill, starting from the right. One unit uses slot 3 with
        // 30dp padding, and two use slots 2 and 3 with 39dp. More than two fill all three slots
        // from the first three items and keep 47dp, while zero keeps the reset icons.
        switch (number) {
            case 1: {
                ReactionUnit unit = items.get(0);
                reactionImageView3.setImageResource(reactionIconRes(unit.getType(), unit.isOn()));
                likeNumberTextView.setPadding(0, (int)(4*density), (int)(30*density), 0);
                break;
            }
            case 2: {
                ReactionUnit unit1 = items.get(0);
                ReactionUnit unit2 = items.get(1);
                reactionImageView2.setVisibility(View.VISIBLE);
                reactionImageView2.setImageResource(reactionIconRes(unit1.getType(), unit1.isOn()));
                reactionImageView3.setImageResource(reactionIconRes(unit2.getType(), unit2.isOn()));
                likeNumberTextView.setPadding(0, (int)(4*density), (int)(39*density), 0);
                break;
            }
            default:
                if (number > 2) {
                    ReactionUnit unit1 = items.get(0);
                    ReactionUnit unit2 = items.get(1);
                    ReactionUnit unit3 = items.get(2);
                    reactionImageView1.setVisibility(View.VISIBLE);
                    reactionImageView1.setImageResource(reactionIconRes(unit1.getType(), unit1.isOn()));
                    reactionImageView2.setVisibility(View.VISIBLE);
                    reactionImageView2.setImageResource(reactionIconRes(unit2.getType(), unit2.isOn()));
                    reactionImageView3.setImageResource(reactionIconRes(unit3.getType(), unit3.isOn()));
                }
                break;
        }

        // The total appears only when it is positive; otherwise the text stays empty from the
        // reset.
        if (total > 0) {
            likeNumberTextView.setText(total.toString());
        }
    }

    /**
     * Maps a type code to a small reaction drawable. Scheme 1 takes the dark set and any other
     * scheme takes the light one, with on picking the _on variant. Types other than 5, 10, 20, 30,
     * 40 and 50 fall back to the zero-count like icon whatever on is.
     */
    public final int reactionIconRes(int type, boolean on) {
        if (this.scheme == 1) {
            switch (type) {
                case 5:
                    return on ? R.drawable.emoji_small_like_btn_dark_on : R.drawable.emoji_small_like_btn_dark;
                case 10:
                    return on ? R.drawable.emoji_small_haha_btn_dark_on : R.drawable.emoji_small_haha_btn_dark;
                case 20:
                    return on ? R.drawable.emoji_small_wow_btn_dark_on : R.drawable.emoji_small_wow_btn_dark;
                case 30:
                    return on ? R.drawable.emoji_small_sad_btn_dark_on : R.drawable.emoji_small_sad_btn_dark;
                case 40:
                    return on ? R.drawable.emoji_small_angry_btn_dark_on : R.drawable.emoji_small_angry_btn_dark;
                case 50:
                    return on ? R.drawable.emoji_small_dislike_btn_dark_on : R.drawable.emoji_small_dislike_btn_dark;
                default:
                    return R.drawable.emoji_small_like_btn_000_dark;
            }
        } else {
            switch (type) {
                case 5:
                    return on ? R.drawable.emoji_small_like_btn_on : R.drawable.emoji_small_like_btn;
                case 10:
                    return on ? R.drawable.emoji_small_haha_btn_on : R.drawable.emoji_small_haha_btn;
                case 20:
                    return on ? R.drawable.emoji_small_wow_btn_on : R.drawable.emoji_small_wow_btn;
                case 30:
                    return on ? R.drawable.emoji_small_sad_btn_on : R.drawable.emoji_small_sad_btn;
                case 40:
                    return on ? R.drawable.emoji_small_angry_btn_on : R.drawable.emoji_small_angry_btn;
                case 50:
                    return on ? R.drawable.emoji_small_dislike_btn_on : R.drawable.emoji_small_dislike_btn;
                default:
                    return R.drawable.emoji_small_like_btn_000;
            }
        }
    }
}
