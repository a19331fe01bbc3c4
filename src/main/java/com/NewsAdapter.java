/*
 * Keeps the rows in one list that is emptied and refilled in place. The class of each entry, plus
 * articleParentSource, picks its row type, and that type picks the holder that is built.
 * setArticles and replaceArticles swap in a whole list, refresh the view and clear
 * nextPageRequested, so each loaded list asks for at most one next page. loadNextPage checks
 * hasNextPage or paginated and then looks at the last entry to choose what to request. getItemId
 * builds ids from entry content rather than position, so an entry keeps its id when others shift.
 */
package com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.IArticle;
import ru.belrolia.reader4.data.article.NewsBlockTitleItem;
import ru.belrolia.reader4.data.article.NextPageItem;
import ru.belrolia.reader4.holder.news.BaseNewsHolder;
import ru.belrolia.reader4.holder.news.SearchNewsHolder;
import ru.belrolia.reader5.holder.news.BottomSeparator;

/**
 * The rows of a news list (a feed page, search results, a tag's news): articles as news cards
 * (breaking ones as UrgentNewsViewHolder, search results as SearchNewsHolder), block titles, and
 * at the end of a list with more pages its NextPageItem, a progress row; loadNextPage (called by
 * PrefetchScrollListener) asks for that page. Other entries get an empty row.
 * articleParentSource goes with an opened article (0 feed, 10 search, 60 tag).
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the row types returned by getItemViewType and switched on in onCreateViewHolder.
     * TYPE_OTHER has no case of its own and falls to the default branch.
     */
    public static final int TYPE_NEWS = 0;
    public static final int TYPE_URGENT = 1;
    public static final int TYPE_SEARCH = 2;
    public static final int TYPE_TITLE = 3;
    public static final int TYPE_NEXT_PAGE = 4;
    public static final int TYPE_OTHER = 5;

    public final Context context;
    /**
     * The value 10 turns every ArticleShort into a search row. The value is also handed to each
     * BaseNewsHolder before it binds.
     */
    public final int articleParentSource;
    public final ArrayList<IArticle> articles = new ArrayList<>();
    /**
     * The feed or block the list shows; a paginated list without a NextPageItem asks for this
     * block's next page.
     */
    public String sectionId;
    /**
     * Holders get this value at bind time, and SearchNewsHolder also gets it when created.
     */
    public int theme;
    /**
     * When set, loadNextPage goes ahead even if hasNextPage is false, and it may fall back to
     * sectionId.
     */
    public boolean paginated;
    public boolean hasNextPage;
    /**
     * Blocks further next-page requests until replaceArticles brings a new list. clearArticles and
     * release leave it unchanged.
     */
    public boolean nextPageRequested;

    public NewsAdapter(Context context, int articleParentSource) {
        this.context = context;
        this.articleParentSource = articleParentSource;
        // The saved theme setting is read once here, with 0 when it is unset. setTheme changes it
        // afterwards.
        this.theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setTheme(int theme) {
        this.theme = theme;
        // Rebinding every row passes the new theme to the holders and repaints the block titles.
        notifyDataSetChanged();
    }

    public void setPaginated(boolean paginated) {
        this.paginated = paginated;
    }

    public void setArticles(List<IArticle> list, boolean isNextPage) {
        // The flag is stored before replaceArticles refreshes the view, so scroll callbacks raised
        // by that refresh already see it.
        hasNextPage = isNextPage;
        replaceArticles(list);
    }

    public void replaceArticles(List<IArticle> list) {
        articles.clear();
        articles.addAll(list);
        // Each new list may ask again. For example, when page 2 replaces the list, the progress
        // row at its end can start page 3.
        nextPageRequested = false;
        notifyDataSetChanged();
    }

    /**
     * The caller tells the list.
     */
    public void clearArticles() {
        // hasNextPage and nextPageRequested keep their values here, and release clears only the
        // first of them.
        articles.clear();
    }

    public void release() {
        clearArticles();
        hasNextPage = false;
    }

    /**
     * Asks once per list for the page after the last one shown.
     */
    public void loadNextPage() {
        // The method stops when neither hasNextPage nor paginated is set, when a request is
        // already pending, or when the list is empty. For example, with hasNextPage false and
        // paginated false, nothing is requested.
        if (!(hasNextPage || paginated) || nextPageRequested || articles.isEmpty()) {
            return;
        }
        IArticle last = articles.get(articles.size() - 1);
        if (last instanceof NextPageItem) {
            // The flag is set before the request, so the repeated onScrolled calls during loading
            // stop at the guard above.
            nextPageRequested = true;
            ((NextPageItem) last).setInProgress(true);
            // The NextPageItem carries the block complex id and the query value that the loader is
            // asked with.
            ArticleFeedLoader.getInstance().loadNextPage(((NextPageItem) last).getComplexId(),
                    ((NextPageItem) last).getQueryValue());
        } else if (paginated && sectionId != null) {
            // If hasNextPage is set but paginated is not, and the last entry is not a
            // NextPageItem, neither branch runs and the flag stays false.
            nextPageRequested = true;
            ArticleFeedLoader.getInstance().loadNextPage(sectionId, null);
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public int getItemViewType(int position) {
        IArticle item = articles.get(position);
        if (item instanceof ArticleShort) {
            // Articles are checked first, and a search list makes even breaking articles into
            // search rows.
            if (articleParentSource == 10) {
                return TYPE_SEARCH;
            }
            // A null breaking value counts as not breaking.
            return Boolean.TRUE.equals(((ArticleShort) item).getBreaking()) ? TYPE_URGENT : TYPE_NEWS;
        }
        if (item instanceof NewsBlockTitleItem) {
            return TYPE_TITLE;
        }
        return item instanceof NextPageItem ? TYPE_NEXT_PAGE : TYPE_OTHER;
    }

    @Override
    public long getItemId(int position) {
        IArticle item = articles.get(position);
        if (item instanceof ArticleShort) {
            // An article may stand in two blocks of a feed.
            ArticleShort article = (ArticleShort) item;
            // A missing block becomes the text "null" inside the key.
            String block = article.getBlock() != null ? article.getBlock().getComplexId() : null;
            // For example, the same article in blocks A and B gives the keys "A/x/5" and "B/x/5",
            // which are two different ids. The int hash widens to long, and different keys can
            // share a hash.
            return (block + "/" + article.getIssuer() + "/" + article.getId()).hashCode();
        }
        if (item instanceof NewsBlockTitleItem) {
            // Titles are keyed by their text, so two blocks with the same title get the same id.
            return ("title/" + ((NewsBlockTitleItem) item).getTitle()).hashCode();
        }
        if (item instanceof NextPageItem) {
            return ("next/" + ((NextPageItem) item).getId()).hashCode();
        }
        // Other entries use their position, which changes when entries before them move.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // This gives 2 on tablets and 1 otherwise, and the value goes to both news holders.
        int deviceType = DisplayUtils.isTablet() ? 2 : 1;
        switch (viewType) {
            case TYPE_NEWS:
                // Regular news rows use this holder and this layout on every device; only
                // deviceType differs.
                return new TabletNewsViewHolder(inflater.inflate(R.layout.item_tablet_news, parent, false), deviceType);
            case TYPE_URGENT:
                return new UrgentNewsViewHolder(inflater.inflate(R.layout.item_news_urgent, parent, false), deviceType);
            case TYPE_SEARCH:
                return new SearchNewsHolder(inflater.inflate(R.layout.item_news_search, parent, false), theme);
            case TYPE_TITLE:
                // The title row is built in code: 12dp padding at the sides, 16dp at the top and
                // 4dp at the bottom. Its text and colours are set in onBindViewHolder.
                TextView title = new TextView(parent.getContext());
                title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                title.setPadding(DisplayUtils.dp(12), DisplayUtils.dp(16), DisplayUtils.dp(12), DisplayUtils.dp(4));
                title.setTypeface(TypefaceProvider.getInstance().getHeaderTypeface());
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // view.
                return new RecyclerView.ViewHolder(title) {
                };
            case TYPE_NEXT_PAGE:
                // The progress row is never bound, so it shows the same spinner for every
                // NextPageItem.
                ProgressBar progress = new ProgressBar(parent.getContext());
                progress.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                progress.setPadding(0, DisplayUtils.dp(8), 0, DisplayUtils.dp(8));
                return new RecyclerView.ViewHolder(progress) {
                };
            default:
                // TYPE_OTHER rows get a BottomSeparator that wraps an empty View.
                return new BottomSeparator(new View(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IArticle item = articles.get(position);
        // Parent source and theme are set before bind so that bind can use them. A holder that is
        // not a BaseNewsHolder is left unbound.
        if (holder instanceof BaseNewsHolder && item instanceof ArticleShort) {
            BaseNewsHolder newsHolder = (BaseNewsHolder) holder;
            newsHolder.setArticleParentSource(articleParentSource);
            newsHolder.setTheme(theme);
            newsHolder.bind((ArticleShort) item, position);
        } else if (item instanceof NewsBlockTitleItem) {
            // This cast holds because TYPE_TITLE rows are created as a bare TextView.
            TextView title = (TextView) holder.itemView;
            title.setText(((NewsBlockTitleItem) item).getTitle());
            // Colours are looked up on every bind, so a theme change repaints titles as well as
            // news rows.
            title.setTextColor(ThemeColors.getHeaderTextColor(context, theme));
            title.setBackgroundColor(ThemeColors.getHeaderBackgroundColor(context, theme));
        }
    }
}
