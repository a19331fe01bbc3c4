/*
 * Tab layout that, after each tab is added, finds that tab's view and scans its children for
 * TextViews. It assumes the layout's first child is the strip of tab views, indexed by tab
 * position. init runs from the only declared constructor.
 */
package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {
    public CustomTabLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
    }

    @Override
    public void addTab(Tab tab) {
        super.addTab(tab);

        ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);
        // getPosition is read after super.addTab has placed the tab; the casts require both the
        // strip and the tab view to be ViewGroups.
        ViewGroup tabView = (ViewGroup) slidingTabStrip.getChildAt(tab.getPosition());
        int tabChildsCount = tabView.getChildCount();
        for (int i = 0; i < tabChildsCount; i++) {
            View tabViewChild = tabView.getChildAt(i);

            if (tabViewChild instanceof TextView) {
            }
        }
    }

}
