/*
 * Holds the rows of the article list and builds each row in code as two text views, title and
 * lead. addItems and clearItems change items, and only addItems notifies the view. On a main feed,
 * addItems puts the stored breaking item at the top once. Binding unwraps a breaking item to its
 * article and greys the titles that OldApiEngineHelper reports as opened. A tap passes the article
 * to Event6.send.
 */
package ru.belrolia.reader4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.belrolia.reader4.OldApiEngineHelper;
import ru.belrolia.reader4.data.AbstractData;
import ru.belrolia.reader4.data.BreakingDataArticle;
import ru.belrolia.reader4.data.article.Article;
import ru.belrolia.reader4.event.Event6;
import ru.belrolia.reader4.pref.TinyDbWrap;

/**
 * The list screen's articles: title and lead of each, opened articles greyed; tapping one posts
 * it as Event6. A main feed shows the breaking item first.
 */
public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.Holder> {
    private final Context context;
    /**
     * addItems puts breakingItem at index 0 whenever it adds one.
     */
    public final ArrayList<AbstractData> items = new ArrayList<>();
    public ArrayList<AbstractData> promoItems = new ArrayList<>();
    public boolean blackScreen;
    public boolean breakingEnabled;
    public BreakingDataArticle breakingItem;
    public boolean showRetryButton;

    public ArticleAdapter(Context context) {
        this.context = context;
        // Read once here, so the colours follow this field, not later changes of the stored
        // setting.
        this.blackScreen = TinyDbWrap.getInstance().isBlackScreen();
    }

    /**
     * Appends the articles, or replaces the list with them. A main feed enables the breaking item.
     */
    public void addItems(ArrayList<AbstractData> articles, boolean isMainFeed, boolean append) {
        // Replacing also drops the breaking item, so a main feed fetches it again below.
        if (!append) {
            items.clear();
            breakingItem = null;
        }
        breakingEnabled = isMainFeed;
        // Only one breaking item is kept, and appending more pages of a main feed skips this
        // block. On a replace, the stored item goes to index 0 ahead of the new articles. When
        // appending with none held, a newly stored item is inserted above the rows already shown.
        if (isMainFeed && breakingItem == null) {
            breakingItem = TinyDbWrap.getInstance().getBreaking();
            if (breakingItem != null) {
                items.add(0, breakingItem);
            }
        }
        items.addAll(articles);
        showRetryButton = false;
        notifyDataSetChanged();
    }

    /**
     * There is no notify here, so the rows on screen change only at the next notify, such as the
     * one in addItems.
     */
    public void clearItems() {
        items.clear();
        breakingItem = null;
        showRetryButton = false;
    }

    @Override
    public long getItemId(int position) {
        // The id's hash, or the position when the id is null; different ids can share a hash.
        String id = items.get(position).getId();
        return id == null ? position : id.hashCode();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 16, 24, 16);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView lead = new TextView(parent.getContext());
        row.addView(title);
        row.addView(lead);
        return new Holder(row, title, lead);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AbstractData item = items.get(position);
        // Every item other than a breaking one must be an Article, or this cast throws
        // ClassCastException.
        final Article article = item instanceof BreakingDataArticle ? ((BreakingDataArticle) item).getDataArticle() : (Article) item;
        // With a null id the opened check is skipped, and the title keeps the normal colour.
        boolean opened = article.getId() != null && OldApiEngineHelper.getInstance().isOpenedArticle(context, article.getId());
        holder.title.setText(article.getTitle());
        holder.title.setTextColor(opened ? Color.GRAY : blackScreen ? Color.WHITE : Color.BLACK);
        holder.lead.setText(article.getLead());
        holder.lead.setTextColor(blackScreen ? Color.LTGRAY : Color.DKGRAY);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the unwrapped Article, not the BreakingDataArticle wrapper.
                Event6.send(article);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView lead;

        Holder(View view, TextView title, TextView lead) {
            super(view);
            this.title = title;
            this.lead = lead;
        }
    }
}
