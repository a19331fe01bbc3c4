package ru.belrolia.reader5.listener;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import ru.belrolia.reader.activity.YoutubeActivity;

/**
 * Opens the bound YouTube video in the app's YouTube screen; without a video id a tap does
 * nothing.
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
        v.getContext().startActivity(new Intent(v.getContext(), YoutubeActivity.class)
                .putExtra("YOUTUBE_ID", youtubeVideoId));
    }
}
