/*
 * Shows a Parties object passed through the arguments. newInstance stores it as a Serializable,
 * and onCreateView joins its names into one TextView. The colours follow the night-screen setting.
 */
package ru.belrolia.reader4.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.belrolia.reader4.data.election.Parties;
import ru.belrolia.reader4.pref.TinyDbWrap;

/**
 * Election results: the parties in order.
 */
public class PartiesFragment extends Fragment {
    public static PartiesFragment newInstance(Parties parties) {
        PartiesFragment fragment = new PartiesFragment();
        Bundle args = new Bundle();
        args.putSerializable("parties", parties);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setPadding(24, 24, 24, 24);
        view.setBackgroundColor(TinyDbWrap.getInstance().isBlackScreen() ? Color.BLACK : Color.WHITE);
        view.setTextColor(TinyDbWrap.getInstance().isBlackScreen() ? Color.WHITE : Color.BLACK);
        // Missing arguments or a missing entry leave the text empty.
        Parties parties = getArguments() == null ? null : (Parties) getArguments().getSerializable("parties");
        // One name per line, e.g. names A and B give two lines, A then B.
        view.setText(parties == null ? "" : android.text.TextUtils.join("\n", parties.getNames()));
        return view;
    }
}
