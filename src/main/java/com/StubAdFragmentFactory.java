package com;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Pages that stand between articles in the article pager for a native ad. The ad SDK brings the
 * ad; without one the page stays empty.
 */
public final class StubAdFragmentFactory {

    private StubAdFragmentFactory() {
    }

    public static Fragment newInstance(int adWrapperHashCode, int position) {
        Fragment fragment = new Fragment();
        Bundle args = new Bundle();
        args.putInt("adWrapperHashCode", adWrapperHashCode);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }
}
