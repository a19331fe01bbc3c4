/*
 * onCreateView builds the list with a linear layout manager, the adapter and a swipe helper.
 * onResume registers on the event bus and starts a thread that asks the engine for the favourites.
 * The engine's FavoriteBundle arrives in onEventMainThread, which replaces the adapter's articles.
 * onPause unregisters, so a bundle posted while paused is not delivered here. The list is reloaded
 * on every resume.
 */
package com;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.event.favorite.FavoriteBundle;
import ru.belrolia.reader5.listener.FavoritesItemTouchHelperCallback;

/**
 * The list of favourite articles on the favourites screen. The native engine reads them on a
 * background thread and posts them as a FavoriteBundle. A row swiped aside leaves the favourites.
 */
public class FavoritesListFragment extends Fragment {
    private FavoriteArticlesAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_favorites_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FavoriteArticlesAdapter(getActivity());
        list.setAdapter(adapter);
        // No drag directions (0), and swipes either way. The callback gets the adapter so it can
        // act on the swiped row.
        new ItemTouchHelper(new FavoritesItemTouchHelperCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, adapter))
                .attachToRecyclerView(list);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked first so the fragment is never registered twice when onResume repeats.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }
        // Runs the engine call on a new thread each time, keeping it off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiEngineHelper.getInstance().getFavoriteArticlesList(ReaderApp.getInstance2(), new FavoriteBundle());
            }
        }).start();
    }

    @Override
    public void onPause() {
        EventBusManager.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * EventBus calls a method with this name on the main thread, so the adapter is updated on the
     * UI thread. The adapter already exists, since onCreateView runs before onResume.
     */
    public void onEventMainThread(FavoriteBundle bundle) {
        adapter.setArticles(bundle.getList());
    }
}
