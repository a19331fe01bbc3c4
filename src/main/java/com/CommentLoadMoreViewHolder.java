/*
 * Acts as a list row that loads the next page of comments when tapped. The constructor sets the
 * caption and typeface and attaches one click listener to the whole row. On a click, the listener
 * reads the bound item, posts a show-progress event, and starts a background thread. That thread
 * calls CommentStore, then posts the page as an IncomeCommentsResult and hides the progress
 * indicator. Separately, bind stores the item and reapplies the colour scheme through setupScheme.
 */
package com;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.comment.CommentsResult;
import ru.belrolia.reader4.data.comment.IComment;
import ru.belrolia.reader4.data.comment.NextPageComment;
import ru.belrolia.reader4.event.comments.IncomeCommentsResult;
import ru.belrolia.reader4.event.comments.ShowHideProgressCommentsList;

public class CommentLoadMoreViewHolder extends BaseBodyHolder {

    public final TextView loadMoreTextView;
    public final View bottomLine;
    public final View.OnClickListener clickListener;

    public CommentLoadMoreViewHolder(View v) {
        super(v);

        loadMoreTextView = v.findViewById(R.id.item_comment_load_more_text_view);
        loadMoreTextView.setTypeface(TypefaceProvider.getInstance().getTypeface());
        // "load more" caption
        loadMoreTextView.setText(v.getContext().getString(R.string.comments_load_more));
        // The listener reads the bound item at click time, not at construction, so a later bind
        // changes which page is requested. Any item that is not a NextPageComment leaves comment
        // null.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NextPageComment comment;
                if (CommentLoadMoreViewHolder.this.item instanceof NextPageComment) {
                    comment = (NextPageComment) CommentLoadMoreViewHolder.this.item;
                } else {
                    comment = null;
                }

                new ShowHideProgressCommentsList(true).post();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long t = System.currentTimeMillis();
                        String issuer;
                        String articleId;
                        ArrayList<IComment> comments = null;
                        Boolean commentingOpen = Boolean.FALSE;
                        // A load happens only when the source lookup for 50 gives a non-empty
                        // string and a NextPageComment is bound. Otherwise comments stays null and
                        // commentingOpen stays FALSE.
                        if (!TextUtils.isEmpty(issuer = ApiConfig.getSourceUrl(50)) && comment != null) {
                            articleId = comment.getArticle_id();
                            // A null article id falls back to the room id. If both are null,
                            // articleId is passed as null.
                            if (articleId == null && comment.getRoom_id() != null) {
                                articleId = comment.getRoom_id();
                            }
                            // The issuer passed here comes from the comment itself. The looked-up
                            // issuer only decides whether to load at all.
                            CommentsResult result = CommentStore.loadComments(comment.getIssuer(), articleId, comment);
                            commentingOpen = result.getCommentingOpen();
                            comments = result.getComments();
                        }
                        if (comments != null) {
                            // The throttle call runs only when a page came back, using the time
                            // taken at the start of the worker and 1000.
                            DateFormatter.getInstance().throttle(t, 1000);
                        }
                        // The result event is posted even when nothing was loaded, in which case
                        // it carries a null list and FALSE.
                        new IncomeCommentsResult(true, commentingOpen, comments).post();
                        new ShowHideProgressCommentsList(false).post();
                    }
                }).start();
            }
        };
        v.setOnClickListener(clickListener);
        bottomLine = v.findViewById(R.id.item_comment_load_more_bottom_line);
    }

    /**
     * Background, caption and divider colours all come from the scheme field held by the base
     * holder.
     */
    public final void setupScheme() {
        itemView.setBackgroundColor(ColorResolver.getBackgroundColor(itemView.getContext(), scheme));
        loadMoreTextView.setTextColor(ColorResolver.getTextColor(itemView.getContext(), scheme));
        bottomLine.setBackgroundColor(ColorResolver.getLineColor(itemView.getContext(), scheme));
    }

    /**
     * The same item is skipped only while needsRebind is false; otherwise the item is stored and
     * colors are reapplied.
     */
    public void bind(IComment item, int color) {
        if (item.equals(this.item) && !needsRebind) {
            return;
        }
        this.item = item;
        setupScheme();
    }
}
