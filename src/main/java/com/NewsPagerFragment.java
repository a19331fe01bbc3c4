package com;

import androidx.fragment.app.Fragment;

/**
 * The rate prompt that FeedActivity shows over the feed pages and takes away on
 * HideRateFragmentEvent; it is found by its class name as tag. The prompt is due when
 * RatingPrefs.isRatingNeeded() answers true, which this version never does, so nothing adds it.
 */
public class NewsPagerFragment extends Fragment {
}
