package ru.belrolia.reader4.ui;

import android.content.Context;
import android.widget.TextView;

import ru.belrolia.reader4.activity.ArticleActivity;

/**
 * Tells how many articles and links are open in the older article screens.
 */
public class ArticleStatusView extends TextView {
    public ArticleStatusView(Context context) {
        super(context);
    }

    public void refresh() {
        setText(String.valueOf(ArticleActivity.openStack.size()));
    }
}
