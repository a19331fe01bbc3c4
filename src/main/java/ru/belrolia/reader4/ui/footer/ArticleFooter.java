/*
 * Wires three ImageViews supplied by the activity. The browser button opens issuerUri with an
 * ACTION_VIEW intent, the favourite button's selected state follows setFavorite, and the share
 * button is only made visible here. release clears the browser listener and drops the references
 * to the activity and buttons; after it, setFavorite does nothing.
 */
package ru.belrolia.reader4.ui.footer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

/**
 * The older article screen's buttons: open in the browser, share and favourite. Share and
 * favourite show once the article is known; the favourite button shows its state.
 */
public class ArticleFooter {
    public String issuerUri;
    public String mArticleId;
    public String mTitle;
    private Activity activity;
    private ImageView favoriteButton;
    private ImageView shareButton;
    private ImageView browserButton;

    public ArticleFooter(Activity activity, ImageView browserButton, ImageView shareButton, boolean isFavorite,
                         ImageView favoriteButton, String issuerUri, String title) {
        this.activity = activity;
        this.browserButton = browserButton;
        this.shareButton = shareButton;
        this.favoriteButton = favoriteButton;
        this.issuerUri = issuerUri;
        this.mTitle = title;
        // Both are shown as soon as the footer is built.
        shareButton.setVisibility(View.VISIBLE);
        favoriteButton.setVisibility(View.VISIBLE);
        setFavorite(isFavorite);
        browserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at tap time, so a later change to issuerUri is used; a null or
                // empty value makes the tap do nothing.
                if (!TextUtils.isEmpty(ArticleFooter.this.issuerUri)) {
                    ArticleFooter.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ArticleFooter.this.issuerUri)));
                }
            }
        });
    }

    public void setFavorite(boolean isFavorite) {
        // The null check is needed because release sets the button to null.
        if (favoriteButton != null) {
            favoriteButton.setSelected(isFavorite);
        }
    }

    public void release() {
        if (browserButton != null) {
            browserButton.setOnClickListener(null);
        }
        activity = null;
        browserButton = null;
        shareButton = null;
        favoriteButton = null;
    }
}
