/*
 * Finds the author and text views once and attaches one UrlClickListener to the whole row. Each
 * bind swaps the listener's URL, so a recycled row opens the tweet it now shows. setupScheme
 * paints with ctx and mTheme from BaseArticleHolder.
 */
package com;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.article.body.ExternalTwBodyItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;

/**
 * An embedded tweet: its author and text; a tap opens the original in the web screen.
 */
public class ExternalTwViewHolder extends BaseArticleHolder {
    private final TextView userView;
    private final TextView textView;
    private final UrlClickListener clickListener = new UrlClickListener();

    public ExternalTwViewHolder(View itemView) {
        super(itemView);
        userView = itemView.findViewById(R.id.item_external_tw_body_user_text_view);
        textView = itemView.findViewById(R.id.item_external_tw_body_text_view);
        itemView.setOnClickListener(clickListener);
    }

    public void bind(ExternalTwBodyItem item) {
        // Records the item as the holder's current body item in the base class field.
        mCurrentBodyItem = item;
        String user = item.getUserName();
        if (!TextUtils.isEmpty(item.getUserNickname())) {
            // With name "Name" and nickname "nick" the line reads "Name @nick", and with an empty
            // name just "@nick". An empty nickname leaves the name as it is.
            user = TextUtils.isEmpty(user) ? "@" + item.getUserNickname() : user + " @" + item.getUserNickname();
        }
        userView.setText(user);
        textView.setText(item.getText());
        clickListener.setUrl(item.getOriginUrl());
        // Colours are applied at every bind, so a reused row matches the current theme.
        setupScheme();
    }

    @Override
    public void setupScheme() {
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(ctx, mTheme));
        userView.setTextColor(ThemeColors.getTitleColor(ctx, mTheme));
        textView.setTextColor(ThemeColors.getTextColor(ctx, mTheme));
    }
}
