/*
 * Builds the rating prompt from its layout, coloured for the black or light screen setting. A
 * positive rating on the bar and the never button both lead into close(). close() clears the
 * need-rating flag, stamps the current time and sends Event13.
 */
package ru.belrolia.reader4.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.AppStoreLauncher;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.event.Event13;
import ru.belrolia.reader4.pref.TinyDbWrap;

/**
 * Asks the user to rate the app: a rating is stored and opens the app's store page; "don't ask
 * again" stops the prompt. Either answer closes it through Event13.
 */
public class VoiceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reader4_voice, container, false);
        boolean black = TinyDbWrap.getInstance().isBlackScreen();
        view.setBackgroundResource(black ? R.color.wl_dark : R.color.wl_light);
        ((TextView) view.findViewById(R.id.reader4VoiceText)).setTextColor(getResources().getColor(black ? R.color.wd_dark : R.color.wd_light));
        ((RatingBar) view.findViewById(R.id.reader4VoiceRating)).setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            // A rating of zero is ignored, so the prompt stays open until a star is set. fromUser
            // is not checked, so a change made in code also counts. Math.round stores 3.5 stars as
            // 4.
            if (rating > 0) {
                TinyDbWrap.getInstance().putLastRating(Math.round(rating));
                AppStoreLauncher.openAppStore(requireContext(), requireContext().getPackageName());
                close();
            }
        });
        view.findViewById(R.id.reader4VoiceNever).setOnClickListener(v -> {
            TinyDbWrap.getInstance().setDontRating();
            close();
        });
        return view;
    }

    private void close() {
        TinyDbWrap.getInstance().putIsNeedRating(false);
        // Both answers record this time, not only the rating one.
        TinyDbWrap.getInstance().putTimeStampLastRating(System.currentTimeMillis());
        Event13.send();
    }
}
