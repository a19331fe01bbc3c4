/*
 * Shows one Comment passed through the fragment arguments. newInstance stores it as a Serializable
 * under a private key. onCreateView reads it back, fills the author, time and text views of the
 * inflated layout, and colours them from the stored night-screen setting. The fragment must be
 * created through newInstance, since onCreateView reads the arguments without a fallback.
 */
package ru.belrolia.reader4.ui.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.comment.old.Comment;
import ru.belrolia.reader4.pref.TinyDbWrap;

/**
 * One comment of the older comments screen (reader4's CommentsActivity), over the whole screen:
 * its author, time and text, in the screen's day or night colours.
 */
public class CommentsFragment extends Fragment {
    private static final String ARG_COMMENT = "comment";

    public static CommentsFragment newInstance(Comment comment) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COMMENT, comment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reader4_comment_item, container, false);
        Comment comment = (Comment) getArguments().getSerializable(ARG_COMMENT);
        boolean black = TinyDbWrap.getInstance().isBlackScreen();
        view.setBackgroundResource(black ? R.color.wl_dark : R.color.wl_light);
        // Clickable, so touches on the comment are consumed by it rather than reaching views
        // beneath.
        view.setClickable(true);
        // One colour for all three texts, read once from the night-screen setting.
        int color = getResources().getColor(black ? R.color.wd_dark : R.color.wd_light);
        TextView author = view.findViewById(R.id.reader4CommentAuthor);
        TextView date = view.findViewById(R.id.reader4CommentDate);
        TextView text = view.findViewById(R.id.reader4CommentText);
        author.setText(comment.author);
        // comment.date is in seconds; the long multiplier avoids int overflow, e.g. 1,700,000,000
        // s becomes 1,700,000,000,000 ms, shown relative to now.
        date.setText(DateUtils.getRelativeTimeSpanString(comment.date * 1000L));
        text.setText(comment.text);
        author.setTextColor(color);
        date.setTextColor(color);
        text.setTextColor(color);
        return view;
    }
}
