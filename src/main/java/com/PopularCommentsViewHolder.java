/*
 * Shows an article's popular-comments block. bind records the article id and issuer, passes them
 * to the comment adapter, applies theme colors and starts a background thread that fetches the top
 * comments. A non-null response is posted as an IncomingPopularCommentsResult tagged with the
 * fetched article id. showComments accepts a result only for the article currently bound and
 * decides which of the title, list, discuss button and separator appear. The discuss button opens
 * the comments screen for the current article and records a screen-view event.
 */
package com;

import androidx.core.content.ContextCompat;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.belrolia.reader.R;
import ru.belrolia.reader.activity.CommentsActivity;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.body.CommentsBodyItem;
import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.data.comment.CommentsResponse;
import ru.belrolia.reader4.event.comments.IncomingPopularCommentsResult;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;

public class PopularCommentsViewHolder extends BaseArticleHolder {

    /**
     * Created once in the constructor and reused across binds; bind and setupScheme update its
     * article and theme instead of replacing it.
     */
    public CommentAdapter commentsAdapter;

    public ImageView spaceImageView;

    public TextView titleTextView;
    public View separatorLine;
    public RecyclerView commentsList;
    public Button discussButton;

    public View separatorView;

    public String articleId;
    public String articleIssuer;

    public PopularCommentsViewHolder(View pItemView) {
        super(pItemView);

        spaceImageView = pItemView.findViewById(R.id.item_body_space_image_view);

        titleTextView = (TextView) pItemView.findViewById(R.id.article_comment_title);
        titleTextView.setTypeface(TypefaceProvider.getInstance().getBoldTypeface());
        separatorLine = pItemView.findViewById(R.id.article_comment_separator_line);
        commentsAdapter = new CommentAdapter(pItemView.getContext());
        commentsList = (RecyclerView) pItemView.findViewById(R.id.article_comment_list);
        // A vertical, non-reversed layout, so the comments appear top to bottom in the order the
        // adapter holds them.
        commentsList.setLayoutManager(new LinearLayoutManager(pItemView.getContext(), RecyclerView.VERTICAL, false));
        commentsList.setAdapter(commentsAdapter);
        discussButton = (Button) pItemView.findViewById(R.id.discuss_comment_button);
        discussButton.setTypeface(TypefaceProvider.getInstance().getMediumTypeface());
        discussButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // articleId and articleIssuer are read at click time, so the click acts on the
                // latest bind; if either is empty, the click does nothing.
                if (!TextUtils.isEmpty(articleId) && !TextUtils.isEmpty(articleIssuer)) {
                    ActivityStarter activityStarter = new ActivityStarter
                            .Builder(CommentsActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putString("ArticleId", articleId)
                            .putString("Issuer", articleIssuer)
                            .build();
                    // The starter is posted to the main-thread handler instead of running inside
                    // the click. The analytics event is sent only after that post, with section
                    // "Comments".
                    ReaderApp.getInstance().getMainHandler().post(activityStarter);
                    AnalyticsEvent analyticsEvent = new AnalyticsEvent.ApiRequestBuilder()
                            .setArticleId(articleId)
                            .setSection("Comments")
                            .build();
                    Analytics.getInstance().trackEvent(ReaderApp.getInstance(), "ScreenView", analyticsEvent);
                }
            }
        });
        separatorView = pItemView.findViewById(R.id.article_comment_separator_view);
    }

    @Override
    public void setupScheme() {
        this.itemView.setBackgroundColor(ColorResolver.getBackgroundColor(this.itemView.getContext(), mTheme));

        ColorResolver.tintImage(spaceImageView, mTheme);

        // The adapter receives the theme as well, so its comment rows follow this block's colors.
        commentsAdapter.setTheme(mTheme);

        // Theme 0 takes the w_theme colors and button shape; any other theme value takes the
        // b_theme ones.
        if (mTheme == 0) {
            titleTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.article_comment_title_text_w_theme));
            separatorLine.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.article_comment_separator_color_w_theme));
            discussButton.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.article_comments_button_oval_corners_shape_w_theme));
            discussButton.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.article_comments_button_text_w_theme));
        } else {
            titleTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.article_comment_title_text_b_theme));
            separatorLine.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.article_comment_separator_color_b_theme));
            discussButton.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.article_comments_button_oval_corners_shape_b_theme));
            discussButton.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.article_comments_button_text_b_theme));
        }
    }

    public void bind(CommentsBodyItem commentsBodyItem) {
        articleId = commentsBodyItem.getArticleId();
        articleIssuer = commentsBodyItem.getArticleIssuer();

        commentsAdapter.setArticleId(articleId);
        commentsAdapter.setIssuer(articleIssuer);

        // Each bind starts a new thread, so the fetch runs off the calling thread. Its result
        // comes back later through the posted event, not through this method.
        new Thread(()-> {
            loadPopularComments();
        }).start();

        // Colors are applied at once, before any fetched comments arrive.
        setupScheme();
    }

    public void showComments(String pArticleId, boolean showPopular, List<Comment> pPopularComments) {
        // pArticleId must not be null. A result for another article is dropped, which covers a
        // fetch that finishes after the holder was bound to a different article.
        if (!pArticleId.equals(articleId)) return;

        boolean hasPopularComments = pPopularComments != null && pPopularComments.size() > 0;
        // Everything except the spacer is hidden first, and the cases below show parts again. With
        // no popular comments and showPopular false, only the spacer remains.
        spaceImageView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.GONE);
        separatorLine.setVisibility(View.GONE);
        commentsList.setVisibility(View.GONE);
        discussButton.setVisibility(View.GONE);
        separatorView.setVisibility(View.GONE);

        // With comments, the title, line and list show in both cases. showPopular adds the discuss
        // button; otherwise the bottom separator view shows. Without comments, showPopular shows
        // the button alone.
        if (showPopular && hasPopularComments) {
            titleTextView.setVisibility(View.VISIBLE);
            separatorLine.setVisibility(View.VISIBLE);
            commentsList.setVisibility(View.VISIBLE);
            commentsAdapter.setComments(pPopularComments);
            discussButton.setVisibility(View.VISIBLE);
        } else if (!showPopular && hasPopularComments) {
            titleTextView.setVisibility(View.VISIBLE);
            separatorLine.setVisibility(View.VISIBLE);
            commentsList.setVisibility(View.VISIBLE);
            commentsAdapter.setComments(pPopularComments);
            separatorView.setVisibility(View.VISIBLE);
        } else if (showPopular && !hasPopularComments) {
            discussButton.setVisibility(View.VISIBLE);
        }


    }

    private void loadPopularComments() {
        // The id and issuer are copied to locals before the fetch. The event then carries the id
        // that was actually fetched even if a rebind changes the fields meanwhile, and
        // showComments compares it against the current one.
        String issuer = articleIssuer;
        String id = articleId;
        CommentsResponse commentsResponse =
                CommentStore.fetchTopComments(issuer, id, 2);
        // A null response posts nothing, so the block keeps whatever showComments last set.
        if (commentsResponse != null) {
            IncomingPopularCommentsResult incomingPopularCommentsResult =
                    new IncomingPopularCommentsResult(id, false, commentsResponse);
            incomingPopularCommentsResult.post();
        }
    }
}
