package ru.belrolia.reader4.activity;

import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import ru.belrolia.reader.R;

/**
 * Base of the older version's YouTube screen: it hosts the player view; when the player can't
 * start, the user is told and the screen closes.
 */
public abstract class BaseActivity2 extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    protected abstract YouTubePlayer.Provider getPlayerProvider();

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Toast.makeText(this, getString(R.string.youtube_unavailable, result.toString()), Toast.LENGTH_LONG).show();
        finish();
    }
}
