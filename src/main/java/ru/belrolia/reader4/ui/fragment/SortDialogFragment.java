/*
 * Shows the team invitation panel, coloured for the dark or light screen setting read from
 * TinyDbWrap. Both buttons go through answered(), which turns off further invitations and sends
 * Event15. The join button first stores the invite type "join".
 */
package ru.belrolia.reader4.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.event.Event15;
import ru.belrolia.reader4.pref.TinyDbWrap;

/**
 * Invites the user to join the team. Joining stores the invite type; either answer ends the
 * invitations and closes it through Event15 (it is shown under SortFragment's tag).
 */
public class SortDialogFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reader4_team_invitation, container, false);
        // The setting is read once here, so a later change of it does not recolour a panel that is
        // already built.
        boolean black = TinyDbWrap.getInstance().isBlackScreen();
        view.setBackgroundResource(black ? R.color.wl_dark : R.color.wl_light);
        ((TextView) view.findViewById(R.id.reader4TeamText)).setTextColor(getResources().getColor(black ? R.color.wd_dark : R.color.wd_light));
        view.findViewById(R.id.reader4TeamJoin).setOnClickListener(v -> {
            TinyDbWrap.getInstance().setTeamInviteType("join");
            answered();
        });
        view.findViewById(R.id.reader4TeamNever).setOnClickListener(v -> answered());
        return view;
    }

    /**
     * Whichever button was pressed, both flags are written before Event15 is sent.
     */
    private void answered() {
        TinyDbWrap.getInstance().setDontInviteToTeam();
        TinyDbWrap.getInstance().putIsNeedTeamInvitation(false);
        Event15.send();
    }
}
