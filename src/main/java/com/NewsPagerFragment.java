package com;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.event.HideRateFragmentEvent;

/**
 * The rate prompt that FeedActivity shows over the feed pages while RatingPrefs.isRatingNeeded(),
 * found by its class name as tag and taken away on HideRateFragmentEvent. Four or five stars open
 * the app's store page; fewer open the feedback settings. Later asks again after the next rating
 * period, never stops asking.
 */
public class NewsPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_rate_app, container, false);
        final int theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        view.setBackgroundColor(ThemeColors.getMenuBackgroundColor(getContext(), theme));
        ((TextView) view.findViewById(R.id.rating_text)).setTextColor(ThemeColors.getTextColor(getContext(), theme));
        final RatingBar ratingBar = view.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (fromUser && rating > 0) {
                rate(Math.round(rating));
            }
        });
        view.findViewById(R.id.laterBtn).setOnClickListener(v -> close(false));
        view.findViewById(R.id.neverBtn).setOnClickListener(v -> {
            RatingPrefs.disableRating();
            close(false);
        });
        return view;
    }

    private void rate(int stars) {
        RatingPrefs.setLastRating(stars);
        if (stars >= 4) {
            AppStoreLauncher.openAppStore(requireContext(), requireContext().getPackageName());
        }
        close(stars < 4);
    }

    private void close(boolean showFeedback) {
        RatingPrefs.setRatingNeeded(false);
        RatingPrefs.setTimestampLastRating(System.currentTimeMillis());
        new HideRateFragmentEvent(showFeedback).post();
    }
}
