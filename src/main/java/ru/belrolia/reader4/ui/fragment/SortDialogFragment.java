package ru.belrolia.reader4.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.pref.TinyDbWrap;

/**
 * Invites the user to join the team.
 */
public class SortDialogFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setPadding(24, 24, 24, 24);
        view.setBackgroundColor(TinyDbWrap.getInstance().isBlackScreen() ? Color.BLACK : Color.WHITE);
        view.setTextColor(TinyDbWrap.getInstance().isBlackScreen() ? Color.WHITE : Color.BLACK);
        view.setText(R.string.team_invitation);
        return view;
    }
}
