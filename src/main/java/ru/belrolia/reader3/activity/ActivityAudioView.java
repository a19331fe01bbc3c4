/*
 * Plays an audio stream from the intent's data URI with a MediaPlayer, while the current gallery's
 * images appear in a swipeable PhotoViewGallery behind the controls. startAudio builds a fresh
 * player, shows a cancelable progress dialog and prepares it asynchronously. The prepared listener
 * then starts playback and attaches a MediaController anchored to the gallery view. A small State
 * value, shared by the lifecycle callbacks, decides what pause and resume do: a pending
 * preparation is dropped on pause and restarted from IDLE on resume, while a playing track is
 * paused and its controller shown again. Touches re-show the controller once one exists.
 */
package ru.belrolia.reader3.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.MediaController;
import android.widget.Toast;

import java.io.IOException;

import rianvova.Vova;
import rianvova.VovaActivity;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataGallery;
import ru.belrolia.reader3.ui.PhotoViewGallery;
import ru.belrolia.reader3.ui.PhotoViewImageZoomable;

public class ActivityAudioView extends VovaActivity {
	private static final int PROGRESS_DIALOG_ID = 0;
	String mUri;
	View main;
	
	/**
	 * Hides any visible controller before restarting, since startAudio releases the current
	 * player; the same mUri is replayed whatever aPosition is.
	 */
	protected void onCurentArticleChanged(int aPosition) {
		if (mMediaController != null)
			mMediaController.hide();
		startAudio(mUri);
	}

	@Override
	protected void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		// If there is no data then leave this
		if (Loader.Self() == null) {
			finish();
			return;
		}
		
		// Portrait is forced only when both Loader checks hold.
		if((Loader.IsBlackberry()) && (Loader.IsPhone()))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The intent must carry data; this string is reused by every later startAudio call.
		mUri = getIntent().getData().toString();
		PhotoViewGallery photo_gallery = new PhotoViewGallery(this);
		
		final DataGallery gallery = Loader.Self().GetCurrentGallery();
		if (gallery == null) {
			finish();
			return;
		}
	    final DataArticle article =(DataArticle) Vova.GenresData.GetCurrentData();
		// The adapter reads gallery.list on every call, so it shows the list as it is at that
		// moment; convertView is recycled, and every item id is 0.
		photo_gallery.setAdapter(new BaseAdapter() {
	        public int getCount() {
	        	return gallery.list.size();
	        }

	        public Object getItem(int position) {
	            return gallery.list.get(position);
	        }

	        public long getItemId(int position) {
	            return 0;
	        }

	        public View getView(int position, View convertView, ViewGroup parent) {
	            View v = convertView;
	            if (v == null)
	        	v = new PhotoViewImageZoomable(ActivityAudioView.this);
	            PhotoViewImageZoomable photo = (PhotoViewImageZoomable) v;
	            // Images are loaded only when Loader allows article images; otherwise the created
	            // or recycled view is returned as it is.
	            if(Loader.Self().IsArticleImgVisible()){
	            	Vova.ImageHelper.Load(photo, gallery.list.get(position).url, null, null, R.drawable.placeholder_inprocess);
		        }
	            return v;
	        }
	    });
		// Kept as the anchor for the MediaController built in onPrepared.
		main = photo_gallery;
		setContentView(photo_gallery);
		photo_gallery.setSelection(gallery.current);
	}

	@Override
	protected void onPause() {
		// A pending preparation is dropped rather than paused: the player is released and the
		// state returns to IDLE, so onResume starts preparing again from scratch.
		if (mState == State.PREPAIRING) {
			mState = State.IDLE;
			mMediaPlayer.release();
			mMediaPlayer = null;
		} else if (mState == State.PLAYING) {
			// If the user had already paused playback, the state becomes PAUSED; if audio is
			// sounding, it is paused but the state stays PLAYING. In both cases onResume shows the
			// controller again.
			if (!mMediaPlayer.isPlaying())
				mState = State.PAUSED;
			else if (mMediaPlayer.isPlaying())
				mMediaPlayer.pause();
		}
		if (mMediaController != null)
			mMediaController.hide();
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Loader.Self() == null) {
			finish();
			return;
		}
		// IDLE covers both the first launch and a preparation abandoned in onPause.
		switch (mState) {
		case IDLE:
			startAudio(mUri);
			break;
		case PLAYING:
			if (mMediaController != null)
				mMediaController.show();
			break;
		case PAUSED:
			if (mMediaController != null) {
				mState = State.PLAYING;
				mMediaController.show();
			}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration aNewConfig) {
		if (mMediaController != null)
			mMediaController.hide();
		super.onConfigurationChanged(aNewConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Only PROGRESS_DIALOG_ID yields a dialog; any other id returns null. Cancelling it, for
	 * example with back, calls cancelAudioPrepare.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		switch (id) {
		case PROGRESS_DIALOG_ID:
			dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.audio_view_progress_dialog_text));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface aDialog) {
					cancelAudioPrepare();
				}
			});
			break;
		}
		return dialog;
	}

	/**
	 * Any earlier player is released first, so only one instance is held at a time. If
	 * setDataSource throws, a toast is shown and neither the dialog nor preparation starts.
	 */
	private void startAudio(String aUri) {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnPreparedListener(mOnMediaPrepairedListener);
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer aMp, int aWhat, int aExtra) {
				// error code -38 gets no popup
				if (aWhat != -38) {
					// Only during preparation is the progress dialog up and in need of dismissing;
					// returning true marks the error as handled, so MediaPlayer does not go on to
					// call a completion listener.
					if (mState == State.PREPAIRING) {
						mState = State.IDLE;
						dismissDialog(PROGRESS_DIALOG_ID);
					}
					Toast.makeText(ActivityAudioView.this,
							R.string.audio_view_download_failed_popup_text,
							Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
		mState = State.PREPAIRING;
		mMediaPlayer.reset();
		try {
			mMediaPlayer.setDataSource(this, Uri.parse(aUri));
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this,
					R.string.audio_view_download_failed_popup_text,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is shown before prepareAsync so that dismissDialog in onPrepared always finds
		// it open.
		showDialog(PROGRESS_DIALOG_ID);
		mMediaPlayer.prepareAsync();
	}

	/**
	 * Runs when prepareAsync completes; a new controller is built each time, and passing false to
	 * its constructor leaves out the fast-forward and rewind buttons.
	 */
	private MediaPlayer.OnPreparedListener mOnMediaPrepairedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer aMp) {
			mState = State.PLAYING;
			dismissDialog(PROGRESS_DIALOG_ID);
			mMediaController = new MediaController(ActivityAudioView.this, false);
			mMediaController.setMediaPlayer(mMediaPlayerControl);
			mMediaController.setAnchorView(main);
			mMediaPlayer.start();
			mMediaController.show();
		}
	};

	/**
	 * Called when the progress dialog is cancelled; it releases the player and drops the
	 * controller, so touches stop re-showing it.
	 */
	private void cancelAudioPrepare() {
		if (mMediaPlayer != null)
			mMediaPlayer.release();
		mMediaController = null;
	}

	private enum State {
		IDLE, PREPAIRING, PLAYING, PAUSED
	}

	private MediaPlayer mMediaPlayer;
	private State mState = State.IDLE;
	private MediaController mMediaController;

	/**
	 * Bridges the controller to whichever player mMediaPlayer holds at call time; it reports a
	 * full buffer and no forward or backward seeking.
	 */
	private final MediaController.MediaPlayerControl mMediaPlayerControl = new MediaController.MediaPlayerControl() {
		@Override
		public void start() {
			mMediaPlayer.start();
		}

		@Override
		public void seekTo(int aPos) {
			mMediaPlayer.seekTo(aPos);
		}

		@Override
		public void pause() {
			mMediaPlayer.pause();
		}

		@Override
		public boolean isPlaying() {
			return mMediaPlayer.isPlaying();
		}

		@Override
		public int getDuration() {
			return mMediaPlayer.getDuration();
		}

		@Override
		public int getCurrentPosition() {
			return mMediaPlayer.getCurrentPosition();
		}

		@Override
		public int getBufferPercentage() {
			return 100;
		}

		@Override
		public boolean canSeekForward() {
			return false;
		}

		@Override
		public boolean canSeekBackward() {
			return false;
		}

		@Override
		public boolean canPause() {
			return true;
		}

		@Override
		public int getAudioSessionId() {
			return 0;
		}
	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent aEv) {
		if (mMediaController != null) {
			// Only ACTION_DOWN re-shows the controller, and the event is still passed on so the
			// gallery keeps receiving swipes.
			if (aEv.getAction() == MotionEvent.ACTION_DOWN) {
				mMediaController.show();
			}
		}
		return super.dispatchTouchEvent(aEv);
	}
}
