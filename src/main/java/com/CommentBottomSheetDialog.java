/*
 * Builds the comment action sheet: a vertical list with the reactions row first, then the reply,
 * copy and report rows, in that order. The sheet is meant to be reused. setArticle stores the
 * article, and each setup call replaces the comment the actions act on. setArticle must come
 * before setup for the reactions row to show, because setup reads the stored issuer and article
 * id. Every action row closes the sheet before its action runs.
 */
package com;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.event.CommentComplain;
import ru.belrolia.reader4.event.comments.ReplyCommentResult;
import ru.belrolia.reader4.ui.view.ReactionView;
import ru.belrolia.reader4.ui.view.ReactionsView;
import ru.belrolia.reader5.listener.ReactionsViewOnTouchListenerImpl;

/**
 * The actions on a tapped comment: react to it, reply, copy its text, report it. A reaction is sent
 * for the comment of the article set by setArticle; reply and report are posted as events for the
 * comments screen.
 */
public class CommentBottomSheetDialog extends BottomSheetDialog {
    private final LinearLayout actions;
    private final View reactionsRow;
    private final ReactionsView reactionsView;
    private Comment comment;
    private String pageTitle;
    private String issuer;
    private String articleId;

    public CommentBottomSheetDialog(Context context, int theme) {
        super(context, theme);
        actions = new LinearLayout(context);
        actions.setOrientation(LinearLayout.VERTICAL);
        reactionsRow = LayoutInflater.from(context).inflate(R.layout.item_body_reactions, actions, false);
        reactionsView = reactionsRow.findViewById(R.id.item_body_reactions_view);
        // A single touch listener, tied to this ReactionsView, is shared by every reaction slot.
        final ReactionsViewOnTouchListenerImpl touchListener = new ReactionsViewOnTouchListenerImpl();
        touchListener.setReactionsView(reactionsView);
        for (ReactionView slot : reactionsView.getReactionsView()) {
            slot.setOnTouchListener(touchListener);
        }
        // Picking a reaction also closes the sheet, on top of the ReactionsView's own click
        // handling.
        reactionsView.setAdditionalOnClickListener(v -> dismiss());
        actions.addView(reactionsRow);
        // These lambdas read the comment field when tapped, not when built, so each one acts on
        // the comment from the latest setup.
        addAction(R.string.comment_action_reply, () -> new ReplyCommentResult(comment).post());
        addAction(android.R.string.copy, () -> {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The page title becomes the clip's label, and the comment body becomes the copied
            // text.
            clipboard.setPrimaryClip(ClipData.newPlainText(pageTitle, comment.getBody()));
        });
        addAction(R.string.comment_action_complain, () -> new CommentComplain(comment.getId()).post());
        setContentView(actions);
    }

    /** The article whose comments these are; reactions are sent for it. */
    public void setArticle(String issuer, String articleId) {
        this.issuer = issuer;
        this.articleId = articleId;
    }

    /** pageTitle labels the copied text; pageUrl is not used by these actions. */
    public void setup(Comment comment, String pageUrl, String pageTitle) {
        this.comment = comment;
        this.pageTitle = pageTitle;
        // The row shows only if the comment has reactions and both issuer and article id are set.
        // For example, a setup before any setArticle hides it.
        final boolean canReact = comment.getReactions() != null && issuer != null && articleId != null;
        reactionsRow.setVisibility(canReact ? View.VISIBLE : View.GONE);
        if (canReact) {
            // The colour scheme is read from the stored "settings_theme" value (default 0) on
            // every setup, so it follows theme changes between openings.
            reactionsView.setupScheme(ApiEngineHelper.getInstance().getIntValue("settings_theme", 0));
            reactionsView.bindWithIds(comment.getReactions(), issuer, articleId, comment.getId());
        }
    }

    private void addAction(int text, Runnable action) {
        TextView view = new TextView(getContext());
        // Each action row gets 16dp of padding on all four sides.
        int padding = DisplayUtils.dpToPx(16);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setOnClickListener(v -> {
            // The sheet is dismissed before the action runs, so it is already closing when the
            // reply or report event is posted.
            dismiss();
            action.run();
        });
        actions.addView(view);
    }
}
