/*
 * Activity that plays a YouTube video whose ID arrives in the YOUTUBE_ID intent extra, and
 * finishes at once without setting a layout if that extra is missing. Otherwise the player view is
 * registered as a lifecycle observer so it follows the activity's lifecycle. It also gets a
 * YoutubeWebPlayerListener that loads the video once ready, and onDestroy unregisters the view and
 * drops the reference.
 */
package ru.belrolia.reader5.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import ru.belrolia.reader.R;
import ru.belrolia.reader5.listener.YoutubeWebPlayerListener;

public final class WebYoutubeActivity extends AppCompatActivity {

    private YouTubePlayerView youTubePlayerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getStringExtra("YOUTUBE_ID") != null) {
            setContentView(R.layout.activity_web_youtube);
            youTubePlayerView = findViewById(R.id.youtube_player_view);
            if (youTubePlayerView != null) {
                getLifecycle().addObserver(youTubePlayerView);
                String videoId = getIntent().getStringExtra("YOUTUBE_ID");
                youTubePlayerView.addYouTubePlayerListener(new YoutubeWebPlayerListener(videoId));
            }
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field stays null when onCreate finished early or the layout lacked the view.
        if (youTubePlayerView != null) {
            getLifecycle().removeObserver(youTubePlayerView);
        }
        youTubePlayerView = null;
    }
}
