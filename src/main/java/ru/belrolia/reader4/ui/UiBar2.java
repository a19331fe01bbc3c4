package ru.belrolia.reader4.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.belrolia.reader4.data.handshake.Feed;
import ru.belrolia.reader4.event.Event1;
import ru.belrolia.reader4.pref.TinyDbWrap;

/**
 * The older screens' top bar: a menu button that opens the drawer, a back mark, and the title
 * (the feed's, a screen's, or a link) in the given colour. Tapping the bar goes to its listener.
 */
public class UiBar2 extends LinearLayout {
    private final TextView menuButton;
    private final TextView backButton;
    private final TextView titleView;
    private Feed feed;
    private boolean searchVisible;

    public UiBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        menuButton = new TextView(context);
        menuButton.setText("\u2630");
        menuButton.setPadding(24, 16, 24, 16);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Event1.send();
            }
        });
        backButton = new TextView(context);
        backButton.setText("\u2039");
        backButton.setPadding(24, 16, 24, 16);
        titleView = new TextView(context);
        titleView.setPadding(8, 16, 8, 16);
        addView(menuButton);
        addView(backButton);
        addView(titleView);
        hideBackButton();
    }

    public void init() {
        menuButton.setVisibility(GONE);
    }

    public void initButtons() {
        hideBackButton();
    }

    public void setMenuVisible(boolean visible) {
        menuButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Day or night background.
     */
    public void updateTheme() {
        setBackgroundColor(TinyDbWrap.getInstance().isBlackScreen() ? Color.BLACK : Color.WHITE);
    }

    public void update() {
        refresh();
    }

    public void refresh() {
        titleView.setVisibility(searchVisible ? GONE : VISIBLE);
        invalidate();
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    /**
     * The style is a text colour, or a drawable shown before the title (such as a close mark).
     */
    public void setTitle(String title, int styleResId, boolean show) {
        titleView.setText(title);
        if ("drawable".equals(getResources().getResourceTypeName(styleResId))) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(styleResId, 0, 0, 0);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            titleView.setTextColor(getResources().getColorStateList(styleResId, null));
        }
        titleView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLink(String link, int colorResId, boolean show) {
        setTitle(link, colorResId, show);
    }

    /**
     * Shows the feed's title.
     */
    public void setRIA(Feed feed) {
        this.feed = feed;
        if (feed != null) {
            titleView.setText(feed.getTitle());
        }
        refresh();
    }

    public void setSearchVisible(boolean visible) {
        searchVisible = visible;
    }

    public void setBackVisible(boolean visible) {
        backButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showBackButton() {
        setBackVisible(true);
    }

    public void hideBackButton() {
        setBackVisible(false);
    }

    /**
     * No tap action and no search field; the title stays (the caller has just set it).
     */
    public void resetState() {
        setOnClickListener(null);
        searchVisible = false;
        refresh();
    }
}
