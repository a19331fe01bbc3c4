/*
 * Shows a poll through a PollView, giving it the holder's theme before the poll itself, and paints
 * the row background for that theme.
 */
package com;

import android.view.View;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.article.body.Poll;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;
import ru.belrolia.reader4.ui.view.PollView;

public class PollHolder extends BaseArticleHolder
{
    public final PollView pollView;

    public PollHolder(final View itemView)
    {
        super(itemView);
        pollView = (PollView) itemView.findViewById(R.id.item_body_poll_view);
    }

    /**
     * setupScheme runs on every bind, so the row background follows the current mTheme.
     */
    public void bind(Poll item) {
        pollView.setTheme(mTheme);
        pollView.setPoll(item);
        setupScheme();
    }

    @Override
    public void setupScheme()
    {
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(itemView.getContext(), mTheme));
    }
}
