package com;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments that fill a page of the app: a feed page, the comments, the settings, the
 * gallery.
 */
public class PageFragment extends Fragment {

    /** True while the fragment is added and its view exists, so event handlers may touch views. */
    public boolean isReady() {
        return isAdded() && getView() != null;
    }
}
