/*
 * Draws a list whose rows are either a comment-entry row or comment rows, chosen per position by
 * whether the item is a CommentTail. The entry row trims what was typed and refuses blank input
 * with an error on the field. Otherwise it clears the field and hands the text to the engine
 * helper under ACTION_POST_COMMENT. Comment rows show author, relative time and text, and a tap
 * passes the comment's id to getComments. One text colour, picked in the constructor from the dark
 * or light flag, is set on every row as it is created.
 */
package ru.belrolia.reader4.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.OldApiEngineHelper;
import ru.belrolia.reader4.data.NativeAdsWrapper;
import ru.belrolia.reader4.data.comment.CommentItem;
import ru.belrolia.reader4.data.comment.CommentTail;
import ru.belrolia.reader4.data.comment.old.Comment;

/**
 * The older comments list (reader4's CommentsActivity), newest first: the head row (CommentTail)
 * takes a new comment and sends its text through the engine (sendPost, ACTION_POST_COMMENT), an
 * empty one is refused on its field; a tapped comment is asked for by its id (getComments). The
 * screen fills items and returns the ads it never showed from nativeAds.
 */
public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Action code passed to sendPost with each posted comment's text; it is public so other
     * classes can refer to the same value.
     */
    public static final int ACTION_POST_COMMENT = 6620417;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_TAIL = 1;

    /**
     * Callers fill this list directly and must notify the adapter themselves. Every item that is
     * not a CommentTail must be a Comment, because onBindViewHolder casts it.
     */
    public final List<CommentItem> items = new ArrayList<>();
    public final List<NativeAdsWrapper> nativeAds = new ArrayList<>();
    private final Context context;
    /**
     * Resolved once at construction, so a change of theme needs a new adapter.
     */
    private final int textColor;

    public CommentsAdapter(Context context, boolean black) {
        this.context = context;
        // black selects wd_dark, otherwise wd_light.
        textColor = context.getResources().getColor(black ? R.color.wd_dark : R.color.wd_light);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Derived from the id's hashCode, so getId() must not return null; items with equal ids
        // get equal item ids.
        return items.get(position).getId().hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a CommentTail falls through to the comment row type.
        return items.get(position) instanceof CommentTail ? TYPE_TAIL : TYPE_COMMENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_TAIL) {
            final View view = inflater.inflate(R.layout.reader4_comment_tail, parent, false);
            // The listener below captures this field, so each entry row sends the text of its own
            // field.
            final EditText field = view.findViewById(R.id.reader4CommentField);
            field.setTextColor(textColor);
            view.findViewById(R.id.reader4CommentSend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimming makes whitespace-only input count as empty; "  hi " is sent as
                    // "hi".
                    String text = field.getText().toString().trim();
                    if (text.isEmpty()) {
                        // The error is shown, nothing is sent, and the typed text stays in the
                        // field.
                        field.setError(context.getString(R.string.reader4_comment_empty));
                        return;
                    }
                    // The field is cleared before sendPost is called, so the text is gone whatever
                    // the send does.
                    field.setText("");
                    OldApiEngineHelper.getInstance().sendPost(context, ACTION_POST_COMMENT, text);
                }
            });
            // The entry row needs no binding, so a bare anonymous holder is enough;
            // onBindViewHolder skips it.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return new CommentHolder(inflater.inflate(R.layout.reader4_comment_item, parent, false), textColor);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only comment rows are bound, so the entry row keeps its typed text when rebound.
        if (holder instanceof CommentHolder) {
            ((CommentHolder) holder).bind((Comment) items.get(position));
        }
    }

    /** A comment's author, time and text; a tap asks for the comment by its id. */
    public static class CommentHolder extends RecyclerView.ViewHolder {
        private final TextView author;
        private final TextView date;
        private final TextView text;

        public CommentHolder(View view, int textColor) {
            super(view);
            author = view.findViewById(R.id.reader4CommentAuthor);
            date = view.findViewById(R.id.reader4CommentDate);
            text = view.findViewById(R.id.reader4CommentText);
            author.setTextColor(textColor);
            date.setTextColor(textColor);
            text.setTextColor(textColor);
        }

        public void bind(final Comment comment) {
            author.setText(comment.author);
            // The date is in seconds and is turned into milliseconds. The long factor keeps
            // 1,700,000,000 s from overflowing int as 1,700,000,000,000 ms.
            date.setText(DateUtils.getRelativeTimeSpanString(comment.date * 1000L));
            text.setText(comment.text);
            // The listener is replaced on every bind, so a recycled row asks for the comment it
            // now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OldApiEngineHelper.getInstance().getComments(null, comment.getId());
                }
            });
        }
    }
}
