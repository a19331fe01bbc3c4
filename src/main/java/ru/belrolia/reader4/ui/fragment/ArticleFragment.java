package ru.belrolia.reader4.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.AppStoreLauncher;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.pref.TinyDbWrap;

/**
 * Tells that this version of the app is out of date (argument STATE true: no longer supported),
 * with a button to the new version's store page.
 */
public class ArticleFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reader4_intro, container, false);
        boolean black = TinyDbWrap.getInstance().isBlackScreen();
        view.setBackgroundResource(black ? R.color.wl_dark : R.color.wl_light);
        TextView text = view.findViewById(R.id.reader4IntroText);
        text.setTextColor(getResources().getColor(black ? R.color.wd_dark : R.color.wd_light));
        text.setText(getArguments() != null && getArguments().getBoolean("STATE") ? R.string.appLifecycleAnnouncement : R.string.version_deprecated);
        view.findViewById(R.id.reader4IntroInstall).setOnClickListener(v ->
                AppStoreLauncher.openAppStore(requireContext(), requireContext().getPackageName()));
        return view;
    }
}
