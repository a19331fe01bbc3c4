package com;

import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;

/**
 * Moves the dots of a page indicator with its pager.
 */
public class PageIndicatorListener extends ViewPager.SimpleOnPageChangeListener {
    private final PageIndicatorView indicator;

    public PageIndicatorListener(PageIndicatorView indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageSelected(int position) {
        indicator.setSelection(position);
    }
}
