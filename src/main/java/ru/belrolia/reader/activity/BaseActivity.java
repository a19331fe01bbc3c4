/*
 * Shared activity base that runs the common initializer on creation and tracks whether the
 * activity is resumed, so subclasses can touch fragments only in that state. It also offers two
 * helpers for article screens. inflateArticleMenu builds an options menu from several menu
 * resources in a fixed order. markArticleAsOpened records an article as read and starts a
 * background thread for the article's model. Both helpers reach their state through the
 * ApiEngineHelper singleton and the application instance.
 */
package ru.belrolia.reader.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ActivityInitializer;
import com.AriaModelThread;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.ArticleFull;
import ru.belrolia.reader5.data.aria.AriaModel;

public class BaseActivity extends AppCompatActivity {
    public Map<Integer, View> viewsById = new LinkedHashMap<>();

    /**
     * True between onResume and onPause. It is set after the superclass resume and cleared before
     * the superclass pause, so it reads false during both transitions.
     */
    public boolean resumed;

    public final boolean isResumedState() {
        return resumed;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInitializer.INSTANCE.onActivityCreated(this);
    }

    public void onStart() {
        super.onStart();
    }

    public void onResume() {
        super.onResume();
        this.resumed = true;
    }

    public void onPause() {
        this.resumed = false;
        super.onPause();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * A NullPointerException thrown inside the superclass finish is swallowed, so callers of
     * finish never receive it.
     */
    public void finish() {
        try {
            super.finish();
        } catch (NullPointerException npe) {
        }
    }

    public AssetManager getAssets() {
        AssetManager assets = getResources().getAssets();
        return assets;
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The inflation order sets the menu order: comments, then a favourite item, then the URL items
     * when requested, then the other article items, and last the theme switch. A favourite item is
     * only considered when both articleId and issuer are non-empty.
     */
    public final void inflateArticleMenu(Menu menu, String articleId, String issuer, boolean withUrlItems) {
        ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        getMenuInflater().inflate(R.menu.menu_item_open_comments, menu);
        if (!(TextUtils.isEmpty(articleId) || TextUtils.isEmpty(issuer))) {
            int favoriteCount = ApiEngineHelper.getInstance().getFavoriteArticlesCount(ReaderApp.getInstance2());
            int favoriteLimit = ApiEngineHelper.getInstance().getLimitFavoriteArticles();
            ApiEngineHelper instance = ApiEngineHelper.getInstance();
            ReaderApp app = ReaderApp.getInstance2();
            boolean isFavorite = instance.isArticleFavorite(app, articleId, issuer);
            // Once the limit is reached only removing from favourites is offered
            if (favoriteCount < favoriteLimit) {
                if (isFavorite) {
                    getMenuInflater().inflate(R.menu.menu_item_remove_favourite, menu);
                } else {
                    getMenuInflater().inflate(R.menu.menu_item_add_favourite, menu);
                }
            } else if (isFavorite) {
                getMenuInflater().inflate(R.menu.menu_item_remove_favourite, menu);
            }
        }

        if (withUrlItems) {
            // A failure while inflating the URL items is ignored, so the remaining items are still
            // added.
            try {
                MenuInflater menuInflater = getMenuInflater();
                menuInflater.inflate(R.menu.menu_items_url_related_in_article, menu);
            } catch (Exception e) {
            }
        }
        getMenuInflater().inflate(R.menu.menu_items_others_in_article, menu);
        // A stored value of 0 offers the switch to black. Any other value offers the switch to
        // white.
        if (ApiEngineHelper.getInstance().getIntValue("settings_theme", 0) == 0) {
            getMenuInflater().inflate(R.menu.menu_item_switch_to_black, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_item_switch_to_white, menu);
        }
    }

    /**
     * Null is ignored. The opened flag is stored only for a non-empty id, while the model thread
     * starts whenever a model is present, whatever the id.
     */
    public final void markArticleAsOpened(ArticleFull articleFull) {
        if (articleFull == null) {
            return;
        }
        if (!TextUtils.isEmpty(articleFull.getId())) {
            ApiEngineHelper.getInstance().setArticleAsOpened(ReaderApp.getInstance2(), articleFull.getId());
        }
        AriaModel ariaModel = articleFull.getAriaModel();
        if (ariaModel != null) {
            new AriaModelThread(ariaModel).start();
        }
    }
}
