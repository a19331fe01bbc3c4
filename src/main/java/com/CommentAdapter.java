package com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.data.comment.IComment;

/**
 * Comment rows of an article (CommentViewHolder) with the "load more" row (CommentLoadMoreViewHolder)
 * for a NextPageComment; used by the comments screen and the popular comments block.
 */
public class CommentAdapter extends RecyclerView.Adapter<BaseBodyHolder> {
    private final LayoutInflater inflater;
    private List<? extends IComment> comments = new ArrayList<>();
    private String articleId;
    private String issuer;
    private int theme;

    public CommentAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setComments(List<? extends IComment> comments) {
        this.comments = comments != null ? comments : new ArrayList<IComment>();
        notifyDataSetChanged();
    }

    public IComment getComment(int position) {
        return position >= 0 && position < comments.size() ? comments.get(position) : null;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    /** A new theme redraws every row. */
    public void setTheme(int theme) {
        if (this.theme == theme) return;
        this.theme = theme;
        notifyDataSetChanged();
    }

    /** Drops the rows when the screen goes away. */
    public void release() {
        comments = new ArrayList<IComment>();
    }

    @Override
    public int getItemViewType(int position) {
        return comments.get(position).getIntType();
    }

    @NonNull
    @Override
    public BaseBodyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 20 is a NextPageComment, anything else a Comment (10).
        if (viewType == 20) {
            return new CommentLoadMoreViewHolder(inflater.inflate(R.layout.item_comment_load_more, parent, false));
        }
        return new CommentViewHolder(inflater.inflate(R.layout.item_comment_general, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseBodyHolder holder, int position) {
        IComment comment = comments.get(position);
        if (holder.scheme != theme) holder.setTheme(theme);
        if (holder instanceof CommentViewHolder && comment instanceof Comment) {
            CommentViewHolder commentHolder = (CommentViewHolder) holder;
            // The row's action sheet, which the row opens on a tap, reacts for this article.
            if (commentHolder.bottomSheet == null) {
                commentHolder.bottomSheet = new CommentBottomSheetDialog(
                        holder.itemView.getContext(), R.style.IncisionBottomSheetDialogTheme);
            }
            commentHolder.bottomSheet.setArticle(issuer, articleId);
            // The comments screen changes a comment's reactions in place and then rebinds the rows,
            // so an equal comment is drawn again.
            commentHolder.needsRebind = true;
            commentHolder.bind((Comment) comment, DisplayUtils.getScreenWidth());
        } else if (holder instanceof CommentLoadMoreViewHolder) {
            ((CommentLoadMoreViewHolder) holder).bind(comment, theme);
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
}
