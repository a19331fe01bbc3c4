/*
 * Plays the video named by the launching intent's data string in a VideoView, first rewriting a
 * "type=3g?" query parameter to suit the platform level. onResume, while the state is IDLE, shows
 * a progress dialog and calls startPlayback, which streams the URI directly. If the player reports
 * an error, its listener installs a fresh controller and hands prepareFile to ThreadHelper, which
 * copies the video into a temp file whose path is then played. The fields playbackState,
 * savedPosition and tempFile tie the lifecycle callbacks together: onPause records the position,
 * onResume seeks back to it, and releaseAndFinish deletes any downloaded copy before closing.
 */
package ru.belrolia.reader4.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Pattern;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.common.AppContext;
import ru.belrolia.reader4.enums.VideoViewState;
import ru.belrolia.reader4.util.DeviceUtils;
import ru.belrolia.reader4.util.LogUtils;
import ru.belrolia.reader4.util.MediaControllerHolder;
import ru.belrolia.reader4.util.ResourceText;
import ru.belrolia.reader4.util.ThreadHelper;
import ru.belrolia.reader4.util.UiVisibilityListener;

/**
 * Plays the video given as the intent data (url or uri).
 * On a playback error the video is downloaded to a local file and played from there.
 */
public class OldSchoolVideoActivity extends BaseActivity {

    /**
     * Group 1 greedily takes everything before the separator, group 2 is "?" or "&", and group 3
     * is the rest after "type=3gh", "3gl" or "3gm". Because group 1 is greedy, the last such
     * parameter is the one matched. For example, "v?id=1&type=3gh&x=2" gives $1="v?id=1", $2="&"
     * and $3="&x=2".
     */
    private static final Pattern TYPE_PATTERN = Pattern.compile("^(.*)([\\?&])type=3g[hlm](.*)$");
    /**
     * Dialog id shared by showDialog in onResume, the dismissDialog calls, and the switch in
     * onCreateDialog.
     */
    private static final int PROGRESS_DIALOG = 0;

    /**
     * Set by prepareFile when a network download succeeds, and deleted by releaseAndFinish. It
     * stays null when there was no download and is reset to null after a failed one.
     */
    File tempFile = null;

    /**
     * Player
     */
    private VideoView videoView;

    /**
     * Video uri from intent
     */
    private String videoUrl;

    /**
     * Fallback url
     */
    private String fallbackUrl;

    /**
     * Bool that check is it a fallback play
     */
    boolean useFallbackUrl = false;

    /**
     * Controls VideoView
     */
    private MediaController mediaController;

    /**
     * Has view been started first time
     */
    private boolean firstPrepare = true;

    /**
     * Has onCompletion occurred first time
     */
    private boolean firstCompletion = true;

    /**
     * Current state
     */
    private VideoViewState playbackState = VideoViewState.IDLE;

    /**
     * Helper for saving the position of playing
     */
    private int savedPosition = -1;

    /**
     * Callback for after finishing the video
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        // Stops the player and closes the activity when the video ends, for both the streamed and
        // the downloaded source.
        @Override
        public void onCompletion(MediaPlayer mp) {

            try {
                // Clears firstCompletion the first time completion comes at a positive position.
                // This sits in its own try so a failure here still lets the stop and finish below
                // run.
                int topic = mp.getCurrentPosition();

                if (topic > 0 && firstCompletion) {

                    firstCompletion = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                videoView.stopPlayback();
                // The stopped player gets an error listener that swallows everything, so an error
                // raised during teardown cannot reach startPlayback's listener and start a
                // download.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached even if either block above threw, so completion always closes the activity.
            finish();

        }
    };

    /**
     * Network urls are copied into a temp file. Any other string is returned as a local path
     * without a download. On IOException any partial file is deleted and null is returned.
     */
    private File prepareFile(String url) {

        // Only network URLs are downloaded. Any other string goes to the else branch and becomes a
        // File without any existence check.
        if (URLUtil.isNetworkUrl(url)) {
            try {
                URL sUrl = new URL(url);
                URLConnection connection = sUrl.openConnection();
                connection.connect();

                InputStream stream = connection.getInputStream();

                if (stream == null) {
                    throw new RuntimeException("stream is null");
                }
                FileOutputStream out = null;
                try {
                    // Created in the default temp directory. deleteOnExit is a second cleanup
                    // alongside the explicit delete in releaseAndFinish.
                    tempFile = File.createTempFile("mediaplayertmp", "dat");
                    tempFile.deleteOnExit();
                    out = new FileOutputStream(tempFile);
                    // Copies in 128-byte chunks until read returns -1, which marks end of stream.
                    byte buf[] = new byte[128];

                    int len;
                    while ((len = stream.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    // The nested finally closes the input stream even if closing the output
                    // throws.
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } finally {
                        stream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Any partial copy is removed, and the null result tells onResult that the
                // download failed.
                if (tempFile != null) {
                    tempFile.delete();
                }
                tempFile = null;
            }

            // Returns the field, so the file handed to the player is the same one that
            // releaseAndFinish later deletes.
            return tempFile;
        } else {
            return new File(url);
        }

    }


    /**
     * Called on dialog cancel, on download failure and from onDestroy. The delete is guarded so
     * that finish still runs if it throws.
     */
    private void releaseAndFinish() {
        try {
            if (tempFile != null) {
                tempFile.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finish();
    }

    /**
     * Builds a controller in which Back closes the activity and hide is ignored within one second
     * of show. After a real hide, the navigation bar is hidden again.
     */
    private MediaController createController() {
        MediaController mediaController = new MediaController(this) {

            // Time of the latest show on this controller instance, read by hide.
            long lastShowTime = 0;

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                boolean result = false;
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    OldSchoolVideoActivity.this.finish();
                    result = true;
                } else {
                    result = super.dispatchKeyEvent(event);
                }
                return result;
            }

            @Override
            public void hide() {
                try {
                    // Prevent immediate hiding after showing
                    if (System.currentTimeMillis() - lastShowTime < 1000) {
                        // Example: show at 5000 ms and hide at 5400 ms gives 400 < 1000, so the
                        // controller stays visible.
                        return;
                    }

                    super.hide();

                    // Posted on the main looper with a 200 ms delay. The runnable looks up the
                    // window's decor view when it runs, not when it is posted.
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // SYSTEM_UI_FLAG_HIDE_NAVIGATION exists only from API level 14, so
                                // older platforms skip it.
                                if (Build.VERSION.SDK_INT < 14) {
                                    return;
                                }
                                View decorView = OldSchoolVideoActivity.this.getWindow().getDecorView();
                                try {
                                    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                                    decorView.setSystemUiVisibility(uiOptions);
                                } catch (Exception ex) {
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, 200);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void show() {
                try {
                    // Recorded before super.show, so any hide that comes within the next second is
                    // ignored.
                    lastShowTime = System.currentTimeMillis();
                    super.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        return mediaController;
    }

    /**
     * Starts playback
     */
    private void startPlayback() {
        // Called from onResume's IDLE runnable, and again from the error listener when it retries
        // with the fallback URL. Each call builds a new controller and new listeners.
        try {
            // Update state
            playbackState = VideoViewState.PLAYING;

            // Render content through media controllers
            mediaController = createController();
            mediaController.setAnchorView(videoView);

            // Dismisses the progress dialog that onResume showed. A dismissDialog failure is only
            // logged.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (firstPrepare) {

                        firstPrepare = false;
                    }

                    try {
                        OldSchoolVideoActivity.this.dismissDialog(PROGRESS_DIALOG);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    // The fallback is tried only when the flag is set and extra equals
                    // Integer.MIN_VALUE. The flag is cleared before the recursive call, so a
                    // second error falls through to the download path.
                    if (useFallbackUrl && extra == Integer.MIN_VALUE) {
                        LogUtils.tag(OldSchoolVideoActivity.class);

                        try {
                            // Try a fallback
                            useFallbackUrl = false;
                            videoUrl = fallbackUrl;
                            startPlayback();
                            return true;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    LogUtils.tag(OldSchoolVideoActivity.class);
                    new StringBuilder("Download the full due to an error, what:").append(what).append(" extra:").append(extra);

                    // Ignore further errors
                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            return true;
                        }
                    });

                    // State goes back to PLAYING so that onPause and onResume treat the downloaded
                    // playback as active. The new controller replaces the one attached to the
                    // failed stream.
                    playbackState = VideoViewState.PLAYING;
                    mediaController = createController();
                    mediaController.setAnchorView(videoView);
                    videoView.setMediaController(mediaController);

                    // Back pressed while the controller has focus also closes the activity.
                    mediaController.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            boolean result = false;
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                finish();
                                result = true;
                            }
                            return result;
                        }
                    });

                    // Launch the thread
                    ThreadHelper.runParallel("Video download: " + videoUrl, new ThreadHelper.Task() {

                        @Override
                        public Object run() {
                            return prepareFile(videoUrl);
                        }

                        @Override
                        public void onResult(ThreadHelper.ThreadStatus status, Object result) {
                            File tmp = (File) result;

                            try {
                                if (tmp != null && status == ThreadHelper.ThreadStatus.OK) {

                                    OldSchoolVideoActivity.this.dismissDialog(PROGRESS_DIALOG);
                                    videoView.setVideoPath(tmp.getAbsolutePath());
                                    // The completion listener is attached again for the local
                                    // file, so reaching the end still stops playback and finishes.
                                    videoView.setOnCompletionListener(mOnCompletionListener);
                                    videoView.requestFocus();
                                    videoView.start();
                                } else {
                                    OldSchoolVideoActivity.this.dismissDialog(PROGRESS_DIALOG);
                                    Toast.makeText(OldSchoolVideoActivity.this,
                                            R.string.video_view_download_failed_popup_text,
                                            Toast.LENGTH_SHORT).show();
                                    playbackState = VideoViewState.IDLE;
                                    releaseAndFinish();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    });

                    return true;
                }
            });

            // The first attempt streams the URI directly. The error listener set above takes over
            // if the player cannot handle it.
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(Uri.parse(videoUrl));
            videoView.setOnCompletionListener(mOnCompletionListener);
            videoView.requestFocus();
            videoView.start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void finish() {

        // Once finish has run, the provider created in onCreate returns null and
        // onConfigurationChanged skips hiding.
        mediaController = null;

        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Hides the controller before the base class handles the change. Within a second of show,
        // the override in createController turns this into a no-op.
        try {
            if (mediaController != null) {
                mediaController.hide();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Closes at once when the shared app context or its config is missing. onResume repeats
        // the same check.
        if (AppContext.getInstance() == null ||
                AppContext.getInstance().config == null) {
            finish();
            return;
        }

        setContentView(2131361824);

        videoView = (VideoView) findViewById(com.twitter.sdk.android.R.id.video_view);

        // Get an uri and parse an id and type according to our pattern
        //
        if (getIntent() != null && getIntent().getData() != null) {

            // If the URL does not match TYPE_PATTERN, replaceFirst returns it unchanged.
            videoUrl = getIntent().getData().toString();
            ResourceText.getString(R.string.setting_medium);
            String oldStringUrl = videoUrl;
            StringBuilder stringBuilder = new StringBuilder();
            // Default template "$1$2idtype=4$3". For "v?id=1&type=3gh&x=2" it yields
            // "v?id=1&idtype=4&x=2".
            stringBuilder.append("$1$2id");

            View decorView;
            MediaControllerHolder.MediaControllerProvider provider;
            try {
                // Append characteristic for up to 2.1 devices
                //
                if (Build.VERSION.SDK_INT < 8) {
                    // Append type
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("$1$2");
                    stringBuilder.append("type=");

                    // Download medium-sized video for up 2.1 devices
                    if (DeviceUtils.isLowEndDevice()) {
                        stringBuilder.append("3gm");
                    } else {
                        stringBuilder.append("3gh");
                    }

                } else {
                    stringBuilder.append("type=");
                    stringBuilder.append("4");
                }

                stringBuilder.append("$3");

                videoUrl = TYPE_PATTERN.matcher(oldStringUrl).replaceFirst(stringBuilder.toString());

                LogUtils.tagOf(this);
                new StringBuilder("Video uri:").append(videoUrl);

                // The fallback URL is built from the unmodified intent URL with the "idtype=4"
                // template, and only while useFallbackUrl is set.
                if (useFallbackUrl) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("$1$2id");
                    stringBuilder.append("type=");
                    stringBuilder.append("4");
                    fallbackUrl = TYPE_PATTERN.matcher(oldStringUrl).replaceFirst(stringBuilder.toString());
                }

                // Below API level 14 onCreate ends here, without hiding the navigation bar or
                // registering the visibility listener.
                if (Build.VERSION.SDK_INT < 14) {
                    return;
                }

                decorView = getWindow().getDecorView();
                try {
                    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    decorView.setSystemUiVisibility(uiOptions);
                } catch (Exception ex) {
                }

                decorView = getWindow().getDecorView();
                // Reads the controller field each time it is asked, so the listener sees
                // controllers created later by startPlayback, or null after finish.
                provider = new MediaControllerHolder.MediaControllerProvider() {
                    @Override
                    public MediaController getMediaController() {
                        return OldSchoolVideoActivity.this.mediaController;
                    }
                };
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
            try {
                // Failure to register the listener is ignored, and the activity keeps running
                // without it.
                decorView.setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(provider));
            } catch (Exception ex) {
            }
        } else {
            // An intent without data leaves nothing to play.
            finish();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds an indeterminate progress dialog for PROGRESS_DIALOG. Back cancels it, which
        // deletes any temp file and finishes, while touches outside are ignored. Unknown ids, or a
        // failure while building, return null.
        Dialog dialog = null;

        switch (id) {
            case PROGRESS_DIALOG:
                try {
                    dialog = new ProgressDialog(this);
                    ((ProgressDialog) dialog).setMessage(getString(R.string.audio_view_progress_dialog_text));
                    ((ProgressDialog) dialog).setIndeterminate(true);
                    ((ProgressDialog) dialog).setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            releaseAndFinish();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    dialog = null;
                }
                break;
            default:
                break;
        }

        return dialog;
    }

    @Override
    protected void onDestroy() {

        try {
            // Clears the controller reference and deletes any downloaded copy through
            // releaseAndFinish before the base class is destroyed.
            mediaController = null;

            try {
                releaseAndFinish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Use isPlaying() == false && PLAYING == state to determine state
            if (!videoView.isPlaying() && playbackState == VideoViewState.PLAYING) {
                playbackState = VideoViewState.PAUSED;
            } else {
                videoView.pause();
            }
            // The position is saved in both branches, and onResume seeks back to it.
            savedPosition = videoView.getCurrentPosition();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AppContext.getInstance() == null ||
                AppContext.getInstance().config == null) {
            finish();
            return;
        }

        try {

            // IDLE means playback has never started. PLAYING resumes from the saved position and
            // starts again. PAUSED only seeks and sets PLAYING, leaving the user to press play.
            switch (playbackState) {
                case IDLE:
                    Handler handler = new Handler();
                    // postAtTime treats 100 as an absolute uptime value that has already passed,
                    // so the runnable runs on the next pass of the main looper after onResume
                    // returns. DOWNLOADING is set first, and startPlayback then switches the state
                    // to PLAYING.
                    handler.postAtTime(new Runnable() {

                        @Override
                        public void run() {
                            try {

                                showDialog(PROGRESS_DIALOG);
                                playbackState = VideoViewState.DOWNLOADING;
                                startPlayback();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, 100);
                    break;
                case PLAYING:
                    if (savedPosition != -1) {
                        videoView.seekTo(savedPosition);
                        videoView.start();
                    }
                    break;
                case PAUSED:
                    if (savedPosition != -1) {
                        playbackState = VideoViewState.PLAYING;
                        videoView.seekTo(savedPosition);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * onStart and onStop only delegate to the base class. All playback state handling lives in
     * onPause and onResume.
     */
    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onStop() {
        super.onStop();
    }
}
