/*
 * Lists the engine's favourite articles in a RecyclerView. onCreateView builds the list and its
 * ArticleAdapter. Each onResume then reads the favourites on a parallel thread, converts the short
 * articles to list items, and hands them to the adapter in the result callback. The adapter field
 * is shared between the two, so onResume relies on onCreateView having run first, as the fragment
 * lifecycle provides.
 */
package ru.belrolia.reader4.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.adapter.ArticleAdapter;
import ru.belrolia.reader4.data.AbstractData;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.IArticle;
import ru.belrolia.reader4.event.favorite.FavoriteBundle;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.util.ArticleFetcher;
import ru.belrolia.reader4.util.ThreadHelper;

/**
 * The favourite articles' overlay of the list screen: the engine's favourites, newest first. A
 * tapped row is posted as Event6, which the list screen opens (its listMode is 2 here).
 */
public class FavoritesFragment extends Fragment {
    private ArticleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is cast to RecyclerView, so fragment_favorites_list must have one as
        // its root.
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_favorites_list, container, false);
        list.setBackgroundResource(TinyDbWrap.getInstance().isBlackScreen() ? R.color.wl_dark : R.color.wl_light);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new ArticleAdapter(inflater.getContext());
        list.setAdapter(adapter);
        return list;
    }

    /**
     * Read again on each resume, so an article made a favourite meanwhile is listed.
     */
    @Override
    public void onResume() {
        super.onResume();
        ThreadHelper.runParallel("favorites", new ThreadHelper.Task<ArrayList<AbstractData>>() {
            @Override
            public ArrayList<AbstractData> run() {
                // The engine fills this empty bundle in place rather than returning a list.
                FavoriteBundle bundle = new FavoriteBundle();
                ApiEngineHelper.getInstance().getFavoriteArticlesList(ReaderApp.getInstance2(), bundle);
                ArrayList<AbstractData> articles = new ArrayList<>();
                for (IArticle item : bundle.getList()) {
                    // Entries of other IArticle types are skipped.
                    if (item instanceof ArticleShort) {
                        articles.add(ArticleFetcher.toArticle((ArticleShort) item));
                    }
                }
                return articles;
            }

            @Override
            public void onResult(ThreadHelper.ThreadStatus status, ArrayList<AbstractData> articles) {
                // isAdded drops a result that arrives after the fragment was removed, and null
                // results are dropped too.
                if (articles != null && isAdded()) {
                    // Called on every resume with the full list just read.
                    adapter.addItems(articles, false, false);
                }
            }
        });
    }
}
