/*
 * Plays a video from the intent's data URI in a VideoView, first rewriting the URI's type query
 * parameter to match the quality setting and the device. onCreate builds the playback URI (plus a
 * medium-quality fallback when the lowest quality is chosen). onResume posts downloadMedia, which
 * shows an indeterminate progress dialog and calls startPlayer to stream the URI. If streaming
 * fails, the error listener either retries with the fallback URI or fetches the whole file into a
 * temporary file through ThreadTransanction.execute_http and plays it locally. mState and
 * mCurrentPos carry playback across onPause/onResume, and mFile holds the download so
 * cancelDownloadPurgeVideoFile can delete it before the activity finishes.
 */
package ru.belrolia.reader3.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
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
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

import rianvova.API8;
import rianvova.ThreadTransanction;
import rianvova.Vova;
import rianvova.VovaActivity;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.genre.GenreSettings;
import ru.belrolia.reader3.tagmanager.TagM;

/**
 * The class represents the video playback screen.
 * Displays a progress dialog until the video is prepared and plays it
 * in the quality chosen in the user settings.
 */
public class ActivityVideoView extends VovaActivity {
	/**
	 * Lifecycle of playback: downloadMedia moves IDLE to DOWNLOADING and startPlayer immediately
	 * to PLAYING; onPause can set PAUSED, onResume sets it back to PLAYING, and a failed full
	 * download resets it to IDLE.
	 */
	private enum State {
		IDLE, DOWNLOADING, PLAYING,  PAUSED
	}

	private static final int PROGRESS_DIALOG_ID = 0;
	private static final int CANCEL_DIALOG_ID = 1;
	public static final String VIDEO_FILE_PATH = "__rian_novosti_temp_video_file.avi";
	public static final File EXTERNAL_STORAGE_VIDEO_FILE = new File(Vova.DB_EXTERNAL_PATH(), VIDEO_FILE_PATH);


    /**
     * Values appended after "idtype=" on OS version 8 and above, chosen by the quality setting;
     * the medium value is also used for the fallback URI.
     */
    static String LOW = "15";
    static String MED = "4";
    static String HIGH = "14";

	/**
	 * Matches a URI whose query contains type=3gh, type=3gl or type=3gm after a ? or &. Group 1 is
	 * everything before that separator, group 2 the separator itself, and group 3 the rest of the
	 * URI, so a replacement can swap just the type parameter.
	 */
	private static final Pattern VIDEO_URL_TYPE_REGEX = Pattern.compile(
		"^(.*)([\\?&])type=3g[hlm](.*)$");

	private String mUri;
	/**
	 * Fallback URI with the medium value, set only when the low quality was chosen; the error
	 * listener switches mUri to it.
	 */
	private String mUri2;
	private VideoView mVideoView;
	private MediaController mMediaController;
	File temp_file;

	/**
	 * Each flag lets its analytics event fire at most once per activity instance, even when
	 * startPlayer runs again for the fallback URI.
	 */
	private boolean is_first_start_event = true;
	private boolean is_first_end_event = true;
	/**
	 * Temporary file written by getDataSource; stays null until a full download starts, which
	 * cancelDownloadPurgeVideoFile relies on.
	 */
	File mFile = null;

	private State mState = State.IDLE;
	/**
	 * Playback position saved by onPause; -1 means nothing saved yet, so onResume skips seeking.
	 */
	private int mCurrentPos = -1;

	
	@Override
	protected void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);

		// When Loader.Self() returns null, the activity finishes without inflating its layout;
		// onResume repeats the same check.
		if(Loader.Self() == null){
			finish();
		}else{
			setContentView(R.layout.activity_video);

			// The launching intent must carry a data URI; it is the source for every URI built
			// below.
			mUri = getIntent().getData().toString();

			String resolution = Loader.Self().GetVideoResolution();

			String urlValue = mUri;
			StringBuilder typeReplace = new StringBuilder("$1$2idtype=");
			try{
			    Matcher m;
				// Below OS version 8 the parameter keeps the name "type" and takes a 3g-style
				// value, one step lower on phones than on other devices. For example, MEDIUM gives
				// 3gm on a phone and 3gh otherwise.
				if(Loader.getOsVersion() < 8) {
					typeReplace = new StringBuilder("$1$2type=");
					if (resolution.equals(GenreSettings.LOW)) {
						if (Loader.IsPhone()) typeReplace.append("3gl");
						else typeReplace.append("3gm");
					} else if (resolution.equals(GenreSettings.MEDIUM)) {
						if (Loader.IsPhone()) typeReplace.append("3gm");
						else typeReplace.append("3gh");
					} else {
						if (Loader.IsPhone()) typeReplace.append("3gh");
						else typeReplace.append("ipad");
					}
				} else {
                    // From OS version 8 the parameter is renamed to "idtype". Only the LOW branch
                    // sets is_low, which later enables the medium fallback.
                    if (resolution.equals(GenreSettings.LOW)) {
                        typeReplace.append(LOW);
                        is_low = true;
                    }
                    else if (resolution.equals(GenreSettings.MEDIUM)) typeReplace.append(MED);
                    else typeReplace.append(HIGH);
                }

                typeReplace.append("$3");

                // replaceFirst leaves the URI unchanged when the pattern does not match. For
                // example, "v?type=3gl&x=1" with MEDIUM on a newer OS becomes "v?idtype=4&x=1".
                m = VIDEO_URL_TYPE_REGEX.matcher(urlValue);
				mUri = m.replaceFirst(typeReplace.toString());

                ThreadTransanction.BAssert.log(mUri);

                // Fallback address with MED quality in case LOW is not available
                if(is_low){
                    typeReplace = new StringBuilder("$1$2idtype=");
                    typeReplace.append(MED);
                    typeReplace.append("$3");
                    // Matches the original URI again rather than the rewritten mUri, because the
                    // rewritten one no longer contains "type=3g..." and would not match.
                    m = VIDEO_URL_TYPE_REGEX.matcher(urlValue);
                    mUri2 = m.replaceFirst(typeReplace.toString());
                }

				mVideoView = (VideoView) findViewById(R.id.video_view);

				// On OS version 14 and above, navigation is hidden and a handler is registered
				// that reads mMediaController through a getter. That way it always sees the
				// current controller, including one replaced after an error or cleared in
				// finish().
				if(Loader.getOsVersion() >= 14){
					API8.setHideNav(getWindow().getDecorView());
					API8.setShowNavHandler(getWindow().getDecorView(), new API8.IMediaControllerGetter() {
						@Override
						public MediaController Get() {
							return mMediaController;
						}
					});
				}

			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reset to false by the error listener once the fallback URI is in use, so the fallback is
	 * tried at most once.
	 */
	boolean is_low = false;

	@Override
	protected void onResume() {
		super.onResume();

		if(Loader.Self() == null){
			finish();
		}else
			try {
				// In the IDLE state, downloadMedia is posted to a Handler on this thread rather
				// than called directly from onResume. No other state starts a new load.
				if (mState == State.IDLE) {
					Handler mHandler = new Handler();
					mHandler.postAtTime(new Runnable() {
						@Override
						public void run() {
							downloadMedia();
						}
					}, 100);
				} else if (mState == State.DOWNLOADING) {
					// Continue download ...
				} else if (mState == State.PAUSED) {
					// The PAUSED state only restores the position and marks the state PLAYING
					// without calling start; playback resumes when the user presses play.
					if (mCurrentPos != -1) {
						mState = State.PLAYING;
						mVideoView.seekTo(mCurrentPos);
					}
				} else if (mState == State.PLAYING) {
					if (mCurrentPos != -1) {
						mVideoView.seekTo(mCurrentPos);
						mVideoView.start();
					}
				}
			} catch (Exception e) {
					e.printStackTrace();
			}
	}


	@Override
	protected void onPause() {
		super.onPause();
		try {
			// When the video is already stopped while the state says PLAYING, the state becomes
			// PAUSED so that onResume only seeks. Otherwise the player is paused and the state is
			// kept. In both cases the position is saved for onResume.
			if (!mVideoView.isPlaying() && mState == State.PLAYING) {
	    		mState = State.PAUSED;
			} else {
				mVideoView.pause();
			}
     		mCurrentPos = mVideoView.getCurrentPosition();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			mMediaController = null;
			// This also calls finish(), which nulls mMediaController again.
			cancelDownloadPurgeVideoFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int aId) {
		Dialog dialog = null;

		switch (aId) {
		// Only the progress dialog is built; any other id returns null. Cancelling it with Back
		// deletes any partial download and closes the activity.
		case PROGRESS_DIALOG_ID:
			try {
	            dialog = new ProgressDialog(this);
		        ((ProgressDialog)dialog).setMessage(getString(R.string.audio_view_progress_dialog_text));
		        ((ProgressDialog)dialog).setIndeterminate(true);
		        ((ProgressDialog)dialog).setCancelable(true);
		        ((ProgressDialog)dialog).setCanceledOnTouchOutside(false);

		        ((ProgressDialog)dialog).setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface aDialog) {
						cancelDownloadPurgeVideoFile();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				dialog = null;
			}
			break;
		}

		return dialog;
	}

	@Override
	public void onConfigurationChanged(Configuration aNewConfig) {
		try {
			// Hides the controller before the configuration change is handled.
			if (mMediaController != null) {
				mMediaController.hide();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onConfigurationChanged(aNewConfig);
	}

	/*********************************************************************************************/
	/**
	 * Removes the downloaded temporary video file.
	 * Completes the activity.
	 */
	private void cancelDownloadPurgeVideoFile() {
		try {
            // mFile is null until getDataSource creates a temporary file, so nothing is deleted
            // when only streaming was used.
            if(mFile != null)
			    mFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Finishes the activity even when the deletion throws, so every caller ends up closing the
		// screen.
		finish();
	}
	
	private void downloadMedia() {
		try {
			showDialog(PROGRESS_DIALOG_ID);
			mState = State.DOWNLOADING;
			// showDialog comes first so the progress dialog is visible until onPrepared dismisses
			// it.
			startPlayer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	@Override
	public void finish() {
		// Clearing the controller makes the navigation handler's getter return null after
		// finishing.
		mMediaController = null;
		super.finish();
	}	 
	 
	////////////////////////////////FOLLOW REDIRECTS FUNCTION///////////////
	 public URI followRedirects(URI uri) throws ClientProtocolException, IOException, URISyntaxException{
		 try{
			HttpHead headRequest = new HttpHead(uri);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(headRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			 
			if(statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY){			
				String redirecturl = response.getHeaders("Location")[0].toString().replace("Location: ", "");
				uri = new URI(redirecturl);
			}
		 }catch(Exception e){
			 e.printStackTrace();
			 uri = null;
		 }
		 return uri;
	}	 
	

	/*********************************************************************************************/
	/**
	 * Creates a control for the player.
	 */
	private MediaController createMediaController() {
		// Each call creates a new controller that keeps the time of its last show() in mil.
		return new MediaController(this) {
			long mil = 0;
			@Override
			public void hide() {
				try{
					// Ignore hide requests that come right after show
					if(System.currentTimeMillis() - mil < 1000)return;
					super.hide();
					// About 200 ms after hiding the controls, navigation is hidden again on OS
					// version 14 and above.
					new Handler(getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							try{
								if(Loader.getOsVersion() >= 14){
									API8.setHideNav(ActivityVideoView.this.getWindow().getDecorView());
								}
							}catch (Exception e){}
						}
					}, 200);
				}catch (Exception e){}
			}
			@Override
			public void show() {
				try{
					mil = System.currentTimeMillis();
					super.show();
				}catch (Exception e){}
			}

			@Override
			public boolean dispatchKeyEvent(KeyEvent aEvent) {
				boolean result =false;
				switch (aEvent.getKeyCode()) {
				// Back pressed while the controller has focus closes the whole activity instead of
				// only hiding the controls.
				case KeyEvent.KEYCODE_BACK:
					finish();
					result = true;
					break;
				default:
					result = super.dispatchKeyEvent(aEvent);
					break;
				}
				return result;
			}
		};
	}

	private void startPlayer() {
		try {
			mState = State.PLAYING;

			// A new controller is created on each call, because startPlayer runs again when
			// switching to the fallback URI.
			mMediaController = createMediaController();
			mMediaController.setAnchorView(mVideoView);

			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {

					// Dismissing the progress dialog once the stream is prepared ends the loading
					// phase; the dismiss call is guarded because the dialog may already be gone.
					if (is_first_start_event) {
						is_first_start_event = false;
						TagM.EventVideoPlayer();
					}

					try {
						dismissDialog(PROGRESS_DIALOG_ID);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, final int what, final int extra) {
                    // A low-quality stream failing with extra equal to Integer.MIN_VALUE is taken
                    // to mean no low-quality video exists. Restarting with mUri2 registers a fresh
                    // listener, and since is_low is now false a second failure goes to the full
                    // download.
                    if (is_low && extra == Integer.MIN_VALUE) {
                        ThreadTransanction.BAssert.log("Нет видео low-качества");
                        try {
                            is_low = false;
                            mUri = mUri2;
                            startPlayer();
                            return true;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Streaming failed: download the whole file and play it locally
                    ThreadTransanction.BAssert.log("Из за не понятной ошибки придется скачать полностью " + what + " " + extra);
                    // Errors are silenced from here on so the full-download path runs only once.
                    mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                            return true;
                        }
                    });

                    mState = State.PLAYING;

                    mMediaController = createMediaController();
                    mMediaController.setAnchorView(mVideoView);

                    mVideoView.setMediaController(mMediaController);

                    mMediaController.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    finish();
                                    return true;
                            }

                            return false;
                        }
                    });

                    // run() downloads mUri with getDataSource, and result() receives the file. A
                    // null file or a status other than OK shows a toast and finishes the activity.
                    // Otherwise the local file is played with the same completion listener as the
                    // stream.
                    ThreadTransanction.execute_http("Video download: " + mUri, new ThreadTransanction.ThreadRunnable<File>() {
                        @Override
                        public void result(ThreadTransanction.ThreadStatus aStatus, File aResult) {
                            try {
                                if(aResult == null || aStatus != ThreadTransanction.ThreadStatus.OK){
                                    dismissDialog(PROGRESS_DIALOG_ID);
                                    Toast.makeText(ActivityVideoView.this, R.string.video_view_download_failed_popup_text, Toast.LENGTH_SHORT).show();
                                    mState = State.IDLE;
                                    cancelDownloadPurgeVideoFile();
                                }else {
                                    dismissDialog(PROGRESS_DIALOG_ID);

                                    mVideoView.setVideoPath(aResult.getAbsolutePath());

                                    mVideoView.setOnCompletionListener(mOnCompletionListener);
                                    mVideoView.requestFocus();

                                    mVideoView.start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public File run() {
                            return getDataSource(mUri);
                        }
                    });
                    return true;
                }
            });

            mVideoView.setMediaController(mMediaController);

            Uri video = Uri.parse(mUri);
            mVideoView.setVideoURI(video);

            mVideoView.setOnCompletionListener(mOnCompletionListener);
            mVideoView.requestFocus();

            mVideoView.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private File getDataSource(String path) {
        // Non-network paths are wrapped in a File without any copying. Network URLs are copied
        // into a new temporary file, which is kept in mFile so it can be deleted later.
        if (URLUtil.isNetworkUrl(path)) {
            InputStream stream = null;
            FileOutputStream out = null;
            try {
                URL url = new URL(path);
                URLConnection cn = url.openConnection();
                cn.connect();
                stream = cn.getInputStream();
                if (stream == null)
                    throw new RuntimeException("stream is null");

                // The stream is copied in 128-byte chunks until read returns 0 or less. On
                // IOException, null is returned.
                mFile = File.createTempFile("mediaplayertmp", "dat");
                // The file is also marked for deletion when the virtual machine exits, as a second
                // cleanup path besides cancelDownloadPurgeVideoFile.
                mFile.deleteOnExit();
                mFile.getAbsolutePath();
                out = new FileOutputStream(mFile);
                byte buf[] = new byte[128];
                do {
                    int numread = stream.read(buf);
                    if (numread <= 0)
                        break;
                    out.write(buf, 0, numread);
                } while (true);
                out.close();
                stream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            } finally {
                // The streams are closed again here so they are released on the IOException path
                // too; a second close after the normal close is harmless and its error is ignored.
                try { if (out != null) out.close(); } catch (IOException e) {}
                try { if (stream != null) stream.close(); } catch (IOException e) {}
            }
        } else {
            return new File(path);
        }
        // Reached only after a successful network copy; returns the same file that mFile now
        // refers to.
        return mFile;
    }

	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener(){
		@Override
		public void onCompletion(MediaPlayer aMediaplayer) {
			try {
				// The end event fires only once, and only if the player reports a position above
				// zero at completion.
				if(aMediaplayer.getCurrentPosition() > 0 && is_first_end_event){
					is_first_end_event = false;
					TagM.EventVideoPlayerEnd();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				// After stopping, errors are silenced so a late error from the stopped player does
				// not trigger the download fallback before finish() closes the screen.
				mVideoView.stopPlayback();
				mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
						return true;
					}
				});
			} catch (Exception e) {}
			finish();
		}
	};
}
