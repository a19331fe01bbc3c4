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
 * The settings overlay of the list screen: tapping it switches between day and night colours.
 */
public class SettingsFragment extends Fragment {
    /**
     * True: back leaves the settings (they have no inner pages).
     */
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setPadding(24, 24, 24, 24);
        view.setBackgroundColor(TinyDbWrap.getInstance().isBlackScreen() ? Color.BLACK : Color.WHITE);
        view.setTextColor(TinyDbWrap.getInstance().isBlackScreen() ? Color.WHITE : Color.BLACK);
        view.setText(R.string.setting_name_bar_title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TinyDbWrap.getInstance().setIsBlackScreen(!TinyDbWrap.getInstance().isBlackScreen());
                de.greenrobot.event.EventBus.getDefault().post(new ru.belrolia.reader4.event.activitymain.DoResetStyle());
            }
        });
        return view;
    }
}
