package ru.belrolia.reader5.listener;

import android.text.TextUtils;
import android.view.View;

import com.ArticleIntentUtils;

import ru.AppState;

/**
 * Opens the bound YouTube video (in the YouTube app or the browser); without a video id a tap
 * does nothing.
 */
public class YoutubeOpenOnClickListener implements View.OnClickListener {
    private String youtubeVideoId;

    public void setYoutubeVideoId(String youtubeVideoId) {
        this.youtubeVideoId = youtubeVideoId;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(youtubeVideoId)) {
            return;
        }
        ArticleIntentUtils.openInBrowser(v.getContext(),
                AppState.apiUrl("https://www.youtube.com/watch?v=" + youtubeVideoId));
    }
}
