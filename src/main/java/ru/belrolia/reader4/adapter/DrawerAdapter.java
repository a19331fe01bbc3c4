/*
 * Shows a flat mixed list of FeedGroup and Feed objects as TextViews built in code. Group rows are
 * bold and ignore taps. Feed rows are regular, and a tap sends the feed's id to the engine with
 * action code 557632. The selected feed id is compared without case and drawn red. getHeaderView
 * gives the sticky header decoration the nearest group title at or above a position, and night
 * colours are read from TinyDbWrap each time.
 */
package ru.belrolia.reader4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.list.headers.HeaderItemDecoration;

import java.util.ArrayList;

import ru.belrolia.reader4.data.handshake.Feed;
import ru.belrolia.reader4.data.handshake.FeedGroup;
import ru.belrolia.reader4.OldApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.pref.TinyDbWrap;

/**
 * The drawer's list: group titles as headers and their feeds; tapping a feed opens it. The
 * selected feed is marked.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.Holder> implements HeaderItemDecoration.HeaderAdapter {
    private final Context context;
    /**
     * Holds FeedGroup and Feed objects; anything not a FeedGroup is cast to Feed when bound.
     */
    private final ArrayList<Object> items = new ArrayList<>();
    private String selectedFeedId = "";

    public DrawerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given list, so later changes to the caller's list are not seen until setData is
     * called again.
     */
    public void setData(ArrayList<Object> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Null clears the selection by storing an empty id; the full refresh recolours every visible
     * row.
     */
    public void setSelectedFeedId(String feedId) {
        selectedFeedId = feedId == null ? "" : feedId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 for groups and 1 for feeds; both inflate the same TextView, but separate types keep
        // their recycled views apart.
        return items.get(position) instanceof FeedGroup ? 0 : 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding is in raw pixels, not dp.
        view.setPadding(24, 16, 24, 16);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Read on every bind, so a theme switch shows once rows are rebound.
        boolean night = TinyDbWrap.getInstance().isBlackScreen();
        TextView view = (TextView) holder.itemView;
        Object item = items.get(position);
        if (item instanceof FeedGroup) {
            view.setText(((FeedGroup) item).getTitle());
            view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setTextColor(night ? Color.LTGRAY : Color.DKGRAY);
            // Drops any listener the recycled view carries, so a group row does nothing when
            // tapped.
            view.setOnClickListener(null);
        } else {
            final Feed feed = (Feed) item;
            view.setText(feed.getTitle());
            view.setTypeface(Typeface.DEFAULT);
            // Red for the selected feed overrides the theme colour, and the match ignores case, so
            // "News" matches "news".
            view.setTextColor(feed.getId().equalsIgnoreCase(selectedFeedId) ? Color.RED : night ? Color.WHITE : Color.BLACK);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured feed makes the tap send the id of the feed this row was last
                    // bound to.
                    OldApiEngineHelper.getInstance().sendPost(ReaderApp.getInstance(), 557632, feed.getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public View getHeaderView(int position, View reuse) {
        // The decoration's previous header is reused when it is a TextView.
        TextView view = reuse instanceof TextView ? (TextView) reuse : new TextView(context);
        String title = "";
        // Walks back from the position, clamped to the last index, to the nearest group. With [G1,
        // f, f, G2, f], position 4 gives G2 and position 2 gives G1. With no group above or an
        // empty list, the start is -1 and the title stays empty.
        for (int i = Math.min(position, items.size() - 1); i >= 0; i--) {
            if (items.get(i) instanceof FeedGroup) {
                title = ((FeedGroup) items.get(i)).getTitle();
                break;
            }
        }
        view.setText(title);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setPadding(24, 16, 24, 16);
        // An opaque background keeps rows that scroll under the header from showing through.
        view.setBackgroundColor(TinyDbWrap.getInstance().isBlackScreen() ? Color.BLACK : Color.WHITE);
        return view;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
