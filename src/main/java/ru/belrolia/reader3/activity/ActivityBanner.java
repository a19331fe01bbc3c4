/*
 * Shows a full-screen banner: an animated or still image in an AnimationView plus a set of action
 * buttons (SMS, call, video, e-mail, web, map) whose labels and targets come from LoaderBanner.
 * Buttons with a null target are removed from the first row, and the rest are split between two
 * rows according to how many remain. Each button click runs the matching LoaderBanner action and
 * logs a Stat event. The setup runs inside one try block, so an exception leaves the layout in
 * whatever state it had reached. The exit icon and the back key both finish the activity.
 */
package ru.belrolia.reader3.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rianvova.ReaderApplication;
import rianvova.VovaActivity;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.banner.BannerImage;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.Stat;
import ru.belrolia.reader3.data.DataBanner;
import ru.belrolia.reader3.loader.LoaderBanner;
import ru.belrolia.reader3.ui.AnimationView;

public class ActivityBanner extends VovaActivity {
	static Bitmap image;

	AnimationView ui_animview;

	@Override
	protected void onResume() {
		super.onResume();
		if (Loader.Self() == null) {
			finish();
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If there is no data then leave this
		if (Loader.Self() == null) {
			finish();
			return;
		}
		
		if((Loader.IsBlackberry()) && (Loader.IsPhone()))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() is read outside the try block, so the intent must carry extras; Location
		// falls back to "FEED".
		String location = bundle.getString("Location", "FEED");
		this.setContentView(R.layout.activity_banner);

		try {

			DataBanner data = LoaderBanner.data();
			// Labels are replaced only when banner data exists; otherwise the layout's own texts
			// remain, and the typeface is applied in either case.
			if(data != null)
			{
				LoaderBanner.ActionSendEvent(data.mBigBannerView);
				((TextView) findViewById(R.id.text_banner_audio)).setText(data.mButtonVideo.toUpperCase());
				((TextView) findViewById(R.id.text_banner_call)).setText(data.mButtonPhone.toUpperCase());
				((TextView) findViewById(R.id.text_banner_email)).setText(data.mButtonEmail.toUpperCase());
				((TextView) findViewById(R.id.text_banner_maps)).setText(data.mButtonMap.toUpperCase());
				((TextView) findViewById(R.id.text_banner_sms)).setText(data.mButtonSms.toUpperCase());
				((TextView) findViewById(R.id.text_banner_web)).setText(data.mButtonWeb.toUpperCase());
			}
			((TextView) findViewById(R.id.text_banner_audio)).setTypeface(Loader
					.GetTypeface());
			((TextView) findViewById(R.id.text_banner_call)).setTypeface(Loader
					.GetTypeface());
			((TextView) findViewById(R.id.text_banner_email)).setTypeface(Loader
					.GetTypeface());
			((TextView) findViewById(R.id.text_banner_maps)).setTypeface(Loader
					.GetTypeface());
			((TextView) findViewById(R.id.text_banner_sms)).setTypeface(Loader
					.GetTypeface());
			((TextView) findViewById(R.id.text_banner_web)).setTypeface(Loader
					.GetTypeface());

			RelativeLayout exit = (RelativeLayout) findViewById(R.id.icon_contentexit);
			exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			ui_animview = (AnimationView) findViewById(R.id.ui_banner_animationview);
			showBannerImage();

			// Tapping the banner image opens the web target only when one is set.
			ui_animview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (LoaderBanner.getWebUrl() != null) {
						LoaderBanner
								.ActionWebUrl(ActivityBanner.this);
					}
				}
			});

			ViewGroup mainView = (ViewGroup) findViewById(R.id.frame_contentbottom);
			ViewGroup row1 = (ViewGroup) findViewById(R.id.bannerDetailView_row1);
			ViewGroup row2 = (ViewGroup) findViewById(R.id.bannerDetailView_row2);

			ViewGroup smsButton = (ViewGroup) findViewById(R.id.bannerDetailView_smsButton);
			// Each missing target removes its button from row1, so row1's child count below
			// reflects only the buttons that remain.
			if (LoaderBanner.getSmsNumber() == null) {
				row1.removeView(smsButton);
			} else {
				smsButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoaderBanner.ActionSms(ActivityBanner.this);
						Stat.BannerBigClick("SMS");
					}
				});
			}

			ViewGroup callButton = (ViewGroup) findViewById(R.id.bannerDetailView_callButton);
			if (LoaderBanner.getPhoneNumber() == null) {
				row1.removeView(callButton);
			} else {
				callButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoaderBanner.ActionCall(ActivityBanner.this);
						Stat.BannerBigClick("CALL");
					}
				});
			}

			ViewGroup videoButton = (ViewGroup) findViewById(R.id.bannerDetailView_audioButton);
			if (LoaderBanner.getVideoUrl() == null) {
				row1.removeView(videoButton);
			} else {
				videoButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoaderBanner.ActionVideo(ActivityBanner.this);
						Stat.BannerBigClick("VIDEO");
					}
				});
			}

			ViewGroup emailButton = (ViewGroup) findViewById(R.id.bannerDetailView_emailButton);
			if (LoaderBanner.getEmail() == null) {
				row1.removeView(emailButton);
			} else {
				emailButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoaderBanner.ActionEmail(ActivityBanner.this);
						Stat.BannerBigClick("MAIL");
					}
				});
			}

			ViewGroup webButton = (ViewGroup) findViewById(R.id.bannerDetailView_webButton);
			if (LoaderBanner.getWebUrl() == null) {
				row1.removeView(webButton);
			} else {
				webButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoaderBanner.ActionWebUrl(ActivityBanner.this);
						Stat.BannerBigClick("WEB");
					}
				});
			}

			ViewGroup mapsButton = (ViewGroup) findViewById(R.id.bannerDetailView_mapsButton);
			if (LoaderBanner.getMapsRef() == null) {
				row1.removeView(mapsButton);
			} else {
				mapsButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoaderBanner.ActionMap(ActivityBanner.this);
						Stat.BannerBigClick("WEB");
					}
				});
			}

			// index is the first row1 position moved to row2. For example, 6 buttons give index 3
			// (3 + 3), 5 give 3 (3 + 2), 4 give 2 (2 + 2) and 3 give 2 (2 + 1). With 2 or fewer,
			// index 10 stops the loop, row2 is detached and the bottom image is pinned to the
			// bottom.
			int total = row1.getChildCount();
			int index;
			if (total > 4)
				index = 3;
			else if (total > 2)
				index = 2;
			else {
				index = 10;
				// мы можем здесь вообще удалить весь второй ряд
				mainView.removeView(row2);
				ImageView img = (ImageView) findViewById(R.id.image_banner_bottom);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						img.getLayoutParams());
				// Sets the height to 40 dp in pixels; at density 2.0 that is 80.
				params.height = (int) (ReaderApplication.Self().getResources()
						.getDisplayMetrics().density * 40);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
				img.setLayoutParams(params);
			}

			// Moving children from the end and inserting each one at position 0 keeps their
			// original left-to-right order in row2.
			for (int i = total - 1; i >= index; i--) {
				View v = row1.getChildAt(i);
				row1.removeViewAt(i);
				row2.addView(v, 0);
			}

			// for an even number of buttons the last view of the second row is removed
			if (total == 6 || total == 4 || total == 2)
				row2.removeViewAt(row2.getChildCount() - 1);

			// The show is logged only when the whole setup finishes without an exception.
			Stat.BannerBigShow(location);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Movie banners go to the view as a movie and all others as a bitmap; a null banner leaves the
	 * view empty, and errors are only printed.
	 */
	private void showBannerImage() {
		try {
			BannerImage banner = LoaderBanner.getLargeImage();
			if (banner != null)
				if (banner.IsMovie())
					ui_animview.Set(banner.movie());
				else
					ui_animview.Set(banner.bitmap());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Back finishes the activity and consumes the key; all other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			res = true;
		} else
			res = super.onKeyDown(keyCode, event);
		return res;
	}
}
