/*
 * Builds a bottom sheet entirely in code: a vertical layout with a title and a body text, wrapped
 * in a scroll view so long text can scroll. bind stores the expand event and calls refresh.
 * refresh copies the incision's title and HTML body into the views and picks light or dark colours
 * from the event's theme. refresh can be called again after binding to redraw the same event, and
 * before any bind it does nothing.
 */
package com;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ru.belrolia.reader4.data.article.body.Incision;
import ru.belrolia.reader4.event.IncisionDataExpandEvent;

/**
 * Bottom sheet with the whole text of an incision, opened from its row in the article body.
 */
public class IncisionDialog extends BottomSheetDialog {
    private final LinearLayout content;
    private final TextView titleView;
    private final TextView bodyView;
    private IncisionDataExpandEvent data;

    public IncisionDialog(Context context, int theme) {
        super(context, theme);
        // 16 dp converted to pixels and rounded; at density 2.0 that is 32 px on each side.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(20);
        bodyView = new TextView(context);
        bodyView.setTextSize(16);
        content.addView(titleView);
        content.addView(bodyView);
        ScrollView scrollView = new ScrollView(context);
        // Width matches the scroll view and height wraps the text, so the content can grow taller
        // than the sheet and scroll.
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
    }

    public void bind(IncisionDataExpandEvent data) {
        this.data = data;
        refresh();
    }

    /**
     * Shows the bound incision in the theme of the row it came from (1 is the dark theme).
     */
    public void refresh() {
        if (data == null || data.getIncision() == null) {
            return;
        }
        Incision incision = data.getIncision();
        titleView.setText(incision.getTitle());
        String body = incision.getBody();
        // An empty or null body clears the view instead of going to the HTML parser; legacy mode
        // separates block elements with blank lines.
        bodyView.setText(TextUtils.isEmpty(body) ? "" : HtmlCompat.fromHtml(body, HtmlCompat.FROM_HTML_MODE_LEGACY));
        // Any theme value other than 1 gets the light colours.
        boolean dark = data.getTheme() == 1;
        content.setBackgroundColor(dark ? Color.BLACK : Color.WHITE);
        titleView.setTextColor(dark ? Color.WHITE : Color.BLACK);
        bodyView.setTextColor(dark ? Color.LTGRAY : Color.DKGRAY);
    }
}
