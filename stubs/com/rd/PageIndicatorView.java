// Stand-in for PageIndicatorView (no registry serves the library): keeps the page count and selection
// and draws nothing.
package com.rd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    private int count;
    private int selection;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelection(int position) {
        selection = position;
    }
}
