package com;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.event.CommentComplain;
import ru.belrolia.reader4.event.comments.ReplyCommentResult;

/**
 * The actions on a tapped comment: reply, copy its text, report it. Reply and report are posted as
 * events for the comments screen.
 */
public class CommentBottomSheetDialog extends BottomSheetDialog {
    private final LinearLayout actions;
    private Comment comment;
    private String pageTitle;

    public CommentBottomSheetDialog(Context context, int theme) {
        super(context, theme);
        actions = new LinearLayout(context);
        actions.setOrientation(LinearLayout.VERTICAL);
        addAction(R.string.comment_action_reply, () -> new ReplyCommentResult(comment).post());
        addAction(android.R.string.copy, () -> {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(pageTitle, comment.getBody()));
        });
        addAction(R.string.comment_action_complain, () -> new CommentComplain(comment.getId()).post());
        setContentView(actions);
    }

    /** pageTitle labels the copied text; pageUrl is not used by these actions. */
    public void setup(Comment comment, String pageUrl, String pageTitle) {
        this.comment = comment;
        this.pageTitle = pageTitle;
    }

    private void addAction(int text, Runnable action) {
        TextView view = new TextView(getContext());
        int padding = DisplayUtils.dpToPx(16);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setOnClickListener(v -> {
            dismiss();
            action.run();
        });
        actions.addView(view);
    }
}
