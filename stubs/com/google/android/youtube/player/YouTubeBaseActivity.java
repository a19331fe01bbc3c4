// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (never published to a registry): the
// activity that a YouTubePlayerView lives in; here a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
