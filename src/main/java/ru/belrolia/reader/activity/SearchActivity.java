/*
 * Runs a news search screen: the toolbar's search view takes a query, runSearch logs it to
 * analytics and asks ArticleFeedLoader for a search feed on a background thread, and the result
 * comes back as an ArticleBundle event on the main thread that either fills the results list or
 * shows the empty-state image and text. Past queries are read from the suggestion DAO into the
 * queries list at creation, filtered by prefix into a cursor for the suggestion dropdown, and a
 * successful query that is not yet stored is inserted. Tapping a linked article starts a feed load
 * tagged with a callback id, and the matching CallbackEvent opens the article screen, offers a
 * dialog to load it, or stops. The back key, up navigation (through a posted CloseSearch event)
 * and collapsing the search view all go to the home screen and finish this activity. The activity
 * registers with the event bus in onCreate and unregisters in onDestroy, and its event handlers
 * depend on that registration.
 */
package ru.belrolia.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ActivityStarter;
import com.AnalyticsEvent;
import com.Analytics;
import com.ArticleFeedLoader;
import com.ArticleLinkListener;
import com.EventBusManager;
import com.HomeIntentFactory;
import com.NewsAdapter;
import com.PostEventClickListener;
import com.SearchSuggestionDao;
import com.SearchSuggestionEntity;
import com.ThemeColors;
import com.UrlChecker;

import java.util.List;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.ArticleBundle;
import ru.belrolia.reader4.data.article.ArticleFull;
import ru.belrolia.reader4.data.article.body.LinkedArticleItem;
import ru.belrolia.reader4.data.reaction.ReactionsDatabase;
import ru.belrolia.reader4.event.CallbackEvent;
import ru.belrolia.reader4.event.search.CloseSearch;
import ru.belrolia.reader4.ui.view.ProgressView;

public class SearchActivity extends BaseActivity implements ArticleLinkListener {

    public static final String TAG = ArticlesActivity.class.getSimpleName();

    public Toolbar toolbar;
    public RecyclerView resultsList;
    public NewsAdapter resultsAdapter;
    public SearchView searchView;
    public MenuItem searchMenuItem;
    /**
     * Current search text. It starts empty, so the isEmpty checks in runSearch and
     * expandSearchView have a value to test. It changes on every keystroke, is trimmed on submit,
     * and is saved under "SeachQuery" when the activity is recreated.
     */
    public String query = "";
    /**
     * Dropdown adapter for the search view. It starts with no cursor, and filterSuggestions gives
     * it a new MatrixCursor whose searchQuery column is bound to R.id.text_query.
     */
    public SimpleCursorAdapter suggestionsAdapter;
    /**
     * Saved past queries, filled by a background thread in onCreate. The list stays null until
     * that load finishes, and also stays null if the load throws. Each new successful search
     * appends to it.
     */
    public List<SearchSuggestionEntity> queries;
    public ProgressView progressView;
    public LinkedArticleItem selectedItem;
    public ImageView noArticlesImage;
    public TextView noArticlesText;
    /**
     * Value of the settings_theme preference, default 0. A value of 1 selects the b-theme
     * suggestion layout and the dark dialog style.
     */
    public int theme;
    /**
     * Id of the latest feed-load request. A CallbackEvent with any other id is ignored.
     */
    public long callbackId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The guard prevents a second registration of the same instance. onDestroy undoes the
        // registration.
        if (!EventBusManager.getDefault().isRegistered(this)) {
            EventBusManager.getDefault().register(this);
        }

        // Reads the theme and stores it in the theme field in the same expression, so the results
        // list background and the suggestion layout below use the same value.
        findViewById(R.id.root_search_activity).setBackgroundColor(ThemeColors.getBackgroundColor(this,
                theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0)));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // The up arrow posts a CloseSearch event. onEventMainThread(CloseSearch) receives it and
        // goes home.
        toolbar.setNavigationOnClickListener(new PostEventClickListener<>(CloseSearch.class));

        resultsList = (RecyclerView) findViewById(R.id.search_news_list);
        resultsList.setHasFixedSize(true);
        resultsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        resultsAdapter = new NewsAdapter(this, 10);
        resultsAdapter.setPaginated(true);
        resultsAdapter.setHasStableIds(true);
        resultsList.setAdapter(resultsAdapter);
        resultsList.setBackgroundColor(ThemeColors.getBackgroundColor(this, theme ));

        progressView = (ProgressView) findViewById(R.id.activity_progress_view);
        // The spinner stays stopped and hidden until a search or an article load starts.
        progressView.setTheme(0);
        progressView.stop();
        progressView.setVisibility(View.GONE);

        noArticlesImage = (ImageView) findViewById(R.id.search_no_articles_image_logo);
        noArticlesText = (TextView) findViewById(R.id.seach_no_articles_text_view);

        String[] from = {"searchQuery"};
        int[] to = {R.id.text_query};
        suggestionsAdapter = new SimpleCursorAdapter(this,
                theme == 1 ? R.layout.search_suggestions_item_layout_b_theme : R.layout.search_suggestions_item_layout_w_theme, null, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        // The database is read off the main thread. Any exception is swallowed and leaves queries
        // null, so no suggestions appear and no query is saved.
        final SearchSuggestionDao dao = ReactionsDatabase.Companion.getDatabase(ReaderApp.getInstance2()).getSearchSuggestionDao();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    queries = dao.getAllQueries();
                } catch (Exception e) {
                }
            }
        }).start();

        // After recreation, a saved non-empty query runs the search again so the results come
        // back. This step must stay after the progressView setup, because runSearch uses that
        // view.
        if (savedInstanceState != null) {
            if (!TextUtils.isEmpty(savedInstanceState.getString("SeachQuery"))) {
                query = savedInstanceState.getString("SeachQuery");
                runSearch();
            }
        }
    }

    // :TODO refactor this class and divide logic
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        searchMenuItem = menu.findItem(R.id.menu_action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        // An unlimited max width lets the expanded search view fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setSuggestionsAdapter(suggestionsAdapter);

        // applyTheme returns early when toolbar is null. Here onCreate has already set toolbar and
        // the empty-state views.
        applyTheme();

        EditText searchEdit = ((EditText) searchView.findViewById(R.id.search_src_text));
        // Limits typed queries to 40 characters.
        searchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        // Needs searchMenuItem and searchView to be assigned above. A restored query is put back
        // into the field without being submitted.
        expandSearchView();

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Reads the searchQuery column of the tapped row. setQuery with submit set to true
                // then goes through onQueryTextSubmit and so runs a search.
                Cursor cursor = (Cursor) suggestionsAdapter.getItem(position);
                String suggestion = cursor.getString(cursor.getColumnIndex("searchQuery"));
                searchView.setQuery(suggestion, true);
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public int previousIndex = -1;

            @Override
            public boolean onQueryTextSubmit(String query) {
                new StringBuilder().append("SearchOnQueryTextSubmit():").append(query);
                // An empty submission does nothing. A non-empty one is trimmed before it is stored
                // and searched.
                if (TextUtils.isEmpty(query)) {
                    return false;
                }
                searchView.clearFocus();
                SearchActivity.this.query = query.trim();
                runSearch();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                new StringBuilder().append("SearchOnQueryTextChanged: ").append(query);
                // Stores the raw, untrimmed text and rebuilds the suggestion cursor on every
                // change.
                SearchActivity.this.query = query;
                filterSuggestions(query);
                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search view leaves the screen, so this activity never shows with
                // the search field closed.
                SearchActivity.this.navigateHome();
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        new StringBuilder().append("onDestroy():").append(this);
        if (EventBusManager.getDefault().isRegistered(this)) {
            EventBusManager.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    public void onEventMainThread(CloseSearch event) {
        this.navigateHome();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up. It goes to the home screen through navigateHome instead of
        // using the default back behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SearchActivity.this.navigateHome();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // This key must match the one read in onCreate, or the query is not restored.
            outState.putString("SeachQuery", query);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onArticleLinkSelected(LinkedArticleItem item) {
        new StringBuilder().append("selected id:").append(item.getLinkedArticleId()).append(" issuer:")
                .append(item.getLinkedArticleIssuer());
        // All three of id, issuer and url must be non-empty before a load is started.
        if (TextUtils.isEmpty(item.getLinkedArticleId()) || TextUtils.isEmpty(item.getLinkedArticleIssuer())
                || TextUtils.isEmpty(item.getUrl())) {
            // nothing can be found by this link
            return;
        }
        selectedItem = item;
        // Gives each request a fresh id. For example, an id hash of 12345 at time 1000 gives
        // 13345. Because the field is overwritten, only the event of the latest request is
        // handled.
        callbackId = item.getLinkedArticleId().hashCode() + System.currentTimeMillis();
        progressView.setVisibility(View.VISIBLE);
        progressView.start();
        ArticleFeedLoader.getInstance().loadFeedWithCallback(item.getLinkedArticleId(), item.getLinkedArticleIssuer(), item.getUrl(),
                false, new CallbackEvent(callbackId));
    }

    /**
     * The analytics event gets the lowercased query and the loader gets the query as typed. The
     * result comes back as an ArticleBundle event on the main thread. The thread reads the query
     * field when it runs, not when it is started.
     */
    public final void runSearch() {
        if (TextUtils.isEmpty(query)) {
            return;
        }

        AnalyticsEvent.ApiRequestBuilder apiRequestBuilder = new AnalyticsEvent.ApiRequestBuilder()
                .withQuery(query.toLowerCase());
        Analytics.getInstance().trackEvent(ReaderApp.getInstance2(), "SearchSearch",
                apiRequestBuilder.build());
        progressView.setVisibility(View.VISIBLE);
        progressView.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArticleFeedLoader.getInstance().loadSearchFeed(query);
            }
        }).start();


    }

    /**
     * Reads the theme setting again and colors the toolbar and status bar. A value of 0 picks one
     * set of empty-state image and text color, and any other value picks the other set.
     */
    public final void applyTheme() {
        if (toolbar == null) {
            return;
        }
        theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        toolbar.setBackgroundColor(ThemeColors.getToolbarColor(getApplicationContext(), theme));
        ThemeColors.applyStatusBarTheme(this, theme);
        if (theme == 0) {
            noArticlesImage.setImageResource(R.drawable.ria_logo_placeholder_w_theme);
            noArticlesText.setTextColor(getResources().getColor(R.color.search_no_articles_text_color_b_theme));
        } else {
            noArticlesImage.setImageResource(R.drawable.ria_logo_placeholder_b_theme);
            noArticlesText.setTextColor(getResources().getColor(R.color.search_no_articles_text_color_w_theme));
        }
    }

    /**
     * Matches each saved query, ignoring case, as a prefix against the query field, and uses its
     * list index as _ID, which CursorAdapter needs. For example, with "Moscow", "Minsk" and
     * "Paris" saved, typing "m" gives rows 0 and 1. When the list is null or empty, the current
     * cursor is kept.
     */
    public final void filterSuggestions(String filter) {
        if (queries != null && queries.size() > 0) {
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{BaseColumns._ID, "searchQuery"});
            for (int i = 0; i < queries.size(); i++) {
                SearchSuggestionEntity entity = queries.get(i);
                if (entity.getSearchQuery().toLowerCase().startsWith(query.toLowerCase()))
                    matrixCursor.addRow(new Object[]{i, entity.getSearchQuery()});
            }
            suggestionsAdapter.swapCursor(matrixCursor);
        }

    }

    /**
     * Expanding the menu item opens the search field. A non-empty query is shown without being
     * submitted, and clearFocus keeps the keyboard from covering restored results.
     */
    public final void expandSearchView() {
        searchMenuItem.expandActionView();
        if (!query.isEmpty()) {
            searchView.setQuery(query, false);
            searchView.clearFocus();
        }
    }

    /**
     * Theme 1 uses the dark alert style and other values use the light theme. "Yes" with a
     * non-empty id starts a new load under a fresh callbackId, and its event comes back to
     * onEventMainThread(CallbackEvent). "No" only closes the dialog. The progress spinner is not
     * shown here.
     */
    public final void showLoadArticleDialog(final String id, final String issuer, final String url) {
        int theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        Resources resources = getResources();
        int dialogTheme = (theme == 1) ?
                R.style.Base_AlertDialog_AppCompat : R.style.Base_Theme_AppCompat_Light;
        new AlertDialog.Builder(new ContextThemeWrapper(this, dialogTheme)).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(resources.getString(R.string.alert_dialog_title_warning))
                .setMessage(resources.getString(R.string.deeplink_dialog_message))
                .setPositiveButton(resources.getString(R.string.yes), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!TextUtils.isEmpty(id)) {
                            new StringBuilder().append("try to load article with id:").append(id);
                            callbackId = id.hashCode() + System.currentTimeMillis();
                            ArticleFeedLoader.getInstance().loadFeedWithCallback(id, issuer, url, false,
                                    new CallbackEvent(callbackId));
                        }
                    }
                })
                .setNegativeButton(resources.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    public final void navigateHome() {
        Intent intent = HomeIntentFactory.createHomeIntent(SearchActivity.this);
        // REORDER_TO_FRONT brings an existing home activity forward instead of stacking a new one,
        // and finish removes the search screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    public void onEventMainThread(ArticleBundle articleBundle) {
        progressView.stop();
        progressView.setVisibility(View.GONE);

        // A null bundle, a null or empty list, or an empty feed id shows the empty-state image and
        // text in place of the list.
        if (articleBundle == null || articleBundle.getList() == null
                || articleBundle.getList().size() == 0 || TextUtils.isEmpty(articleBundle.getFeedId())) {
            noArticlesImage.setVisibility(View.VISIBLE);
            noArticlesText.setVisibility(View.VISIBLE);
            resultsList.setVisibility(View.GONE);
            return;
        }
        noArticlesImage.setVisibility(View.GONE);
        noArticlesText.setVisibility(View.GONE);
        resultsList.setVisibility(View.VISIBLE);
        resultsAdapter.replaceArticles(articleBundle.getList());

        // Saves the query in the background, only when no stored query equals it ignoring case.
        // The new entity's id is the current list size, so with 3 saved queries the new one gets
        // id 3. It is added to the list only after dao.insert succeeds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without loaded history (still loading, or its load failed) nothing is saved.
                if (queries == null) return;
                boolean isExist = false;
                for (int i = 0; i < queries.size(); i++) {
                    if (queries.get(i).getSearchQuery().toLowerCase().equals(query.toLowerCase())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    SearchSuggestionDao dao = ReactionsDatabase.Companion.getDatabase(ReaderApp.getInstance2()).getSearchSuggestionDao();
                    try {
                        SearchSuggestionEntity entity = new SearchSuggestionEntity(
                                (int) queries.size(), query);
                        dao.insert(entity);
                        queries.add(entity);
                    } catch (Exception ex) {
                    }
                }
            }
        }).start();
    }

    public void onEventMainThread(CallbackEvent event) {
        new StringBuilder().append("CallbackEvent, id:").append(event.getEventId()).append(", errCode:")
                .append(event.getErrorCode()).append(", errMess:").append(event.getErrorDescription());
        new StringBuilder().append("actual Callback id:").append(callbackId);
        // Every CallbackEvent reaches this handler, so only the one matching the latest request
        // goes on.
        if (event.getEventId() != callbackId) {
            // we subscribe on all CallbackEvents but we have to handle only feed loading requests
            return;
        }

        progressView.stop();
        progressView.setVisibility(View.GONE);
        // Code 300 only stops and hides the progress spinner.
        if (event.getErrorCode() == 300) {
            // nothing to do here
            return;
        }

        // An event that carries an article id and issuer replaces selectedItem with a new item
        // that has only those two values set.
        if (!TextUtils.isEmpty(event.articleId) && !TextUtils.isEmpty(event.issuer)) {
            selectedItem = new LinkedArticleItem();
            selectedItem.setIssuer(event.issuer);
            selectedItem.setId(event.articleId);
        }

        /**
         * try to open by external application
         */
        if (event.getErrorCode() == 200 || event.getErrorCode() == 2) {
            if (selectedItem != null && !TextUtils.isEmpty(selectedItem.getLinkedArticleId())
                    && !TextUtils.isEmpty(selectedItem.getLinkedArticleIssuer()) && !TextUtils.isEmpty(selectedItem.getUrl())
                    && !UrlChecker.canOpenUrl(this, selectedItem.getUrl())) {
                showLoadArticleDialog(selectedItem.getLinkedArticleId(), selectedItem.getLinkedArticleIssuer(), selectedItem.getUrl());
            }
            return;
        }

        // For other codes, looks up the article through getOneArticle. If any required field is
        // missing, the user is asked through the dialog. Otherwise the article screen is started.
        if (!TextUtils.isEmpty(selectedItem.getLinkedArticleId()) && !TextUtils.isEmpty(selectedItem.getLinkedArticleIssuer())) {
            ArticleFull full = ApiEngineHelper.getInstance().getOneArticle(ReaderApp.getInstance2(),
                    selectedItem.getLinkedArticleIssuer(), selectedItem.getLinkedArticleId());
            new StringBuilder().append("article for id:").append(selectedItem.getLinkedArticleId()).append(" is ")
                    .append(full);
            if (full == null || full.getBody() == null || full.getBody().isEmpty() ||
                    TextUtils.isEmpty(full.getId()) || TextUtils.isEmpty(full.getUrl())
                    || TextUtils.isEmpty(full.getIssuer()) || TextUtils.isEmpty(full.getTitle())) {
                // let's user himself try to load this data
                showLoadArticleDialog(selectedItem.getLinkedArticleId(), selectedItem.getLinkedArticleIssuer(), selectedItem.getUrl());
                return;
            }

            // PublishedAt is passed as a string, and isArticleLoaded tells the article screen that
            // the data was already fetched.
            ActivityStarter articleStarter = new ActivityStarter.Builder(ArticleActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putString("ArticleId", full.getId())
                    .putString("Url", full.getUrl())
                    .putString("PublishedAt", String.valueOf(full.getPublishedAt()))
                    .putString("Issuer", full.getIssuer())
                    .putString("Title", full.getTitle())
                    .putBoolean("isArticleLoaded", true)
                    .build();
            // Starting through the main handler's queue runs the ActivityStarter on the main
            // thread.
            ReaderApp.getInstance2().getMainHandler().post(articleStarter);
        } else if (selectedItem != null && !TextUtils.isEmpty(selectedItem.getLinkedArticleId())
                && !TextUtils.isEmpty(selectedItem.getLinkedArticleIssuer())) {
            showLoadArticleDialog(selectedItem.getLinkedArticleId(), selectedItem.getLinkedArticleIssuer(), selectedItem.getUrl());
        }
    }
}
