/*
 * Runs the commands that an MRAID ad in a banner sends to the native side. Each constant reads its
 * name-value parameters (mostly through MraidUtils) and then either changes the MraidBannerAdView
 * or starts an Android activity. It returns a CommandResult holding a success flag and an optional
 * message. Parse and lookup failures are not caught here; they leave execute as exceptions for the
 * caller to handle. STOREPICTURE reports success once the prompt or download has started, not when
 * the image is saved, because its network work and gallery insert finish later on an AsyncTask.
 */
package ru.prinotix.ads.mraid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import ru.prinotix.ads.AdsLog;
import ru.prinotix.ads.FullscreenVideoActivity;
import ru.prinotix.ads.MraidBannerAdView;
import ru.prinotix.ads.resources.Strings;

public enum Command {
	
	OPEN {
		@Override
		public CommandResult execute(final MraidBannerAdView view, final List<NameValuePair> parameters) throws Exception {
			String url = MraidUtils.getParameterString("url", parameters);
			// The raw parameter string goes straight to Uri.parse, so a scheme such as tel: or
			// market: is dispatched the same way as an http link.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// CATEGORY_BROWSABLE limits resolution to activities that declare they may be opened
			// from a link. Clearing the component leaves the target for the system to pick through
			// intent resolution.
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			view.getContext().startActivity(intent);
			return new CommandResult(true, null);
		}
	},
	
	SETEXPANDPROPERTIES {
		@Override
		public CommandResult execute(final MraidBannerAdView view, final List<NameValuePair> parameters) throws Exception {
			String json = MraidUtils.getParameterString("expandProperties", parameters);
			// A malformed or missing JSON string makes the JSONObject constructor throw, and that
			// exception leaves execute before the view is touched.
			ExpandProperties properties = new ExpandProperties(new JSONObject(json));
			view.setExpandProperties(properties);
			return new CommandResult(true, null);
		}
	},
	
	EXPAND {
		@Override
		public CommandResult execute(final MraidBannerAdView view,
				final List<NameValuePair> parameters) throws Exception {
			// The first parameter named "url" in any letter case wins. For example, [("URL",
			// "page.html")] calls expand("page.html"), while a list without such a name falls
			// through to expand(null).
			for (NameValuePair p : parameters) {
				if (p.getName().equalsIgnoreCase("url")) {
					view.expand(p.getValue());
					return new CommandResult(true, null);
				}
			}
			
			view.expand(null);
			return new CommandResult(true, null);
		}
	},
	
	SETRESIZEPROPERTIES {
		@Override
		public CommandResult execute(final MraidBannerAdView view,
				final List<NameValuePair> parameters) throws Exception {
			String json = MraidUtils.getParameterString("resizeProperties", parameters);
			// The view keeps the parsed properties. RESIZE below reads nothing from its
			// parameters, so the ad has to send these properties before it asks to resize.
			ResizeProperties properties = new ResizeProperties(new JSONObject(json));
			view.setResizeProperties(properties);
			return new CommandResult(true, null);
		}
	},
	
	RESIZE {
		@Override
		public CommandResult execute(final MraidBannerAdView view,
				final List<NameValuePair> parameters) throws Exception {
			view.resize();
			return new CommandResult(true, null);
		}
	},
	
	CLOSE {
		@Override
		public CommandResult execute(final MraidBannerAdView view,
				final List<NameValuePair> parameters) throws Exception {
			view.close();
			return new CommandResult(true, null);
		}
	},
	
	USECUSTOMCLOSE {
		@Override
		public CommandResult execute(final MraidBannerAdView view,
				final List<NameValuePair> parameters) throws Exception {
			boolean useCustomClose = MraidUtils.getParameterBoolean("shouldUseCustomClose", parameters);
			view.setUseCustomClose(useCustomClose);
			return new CommandResult(true, null);
		}
	},
	
	SETORIENTATIONPROPERTIES {
		@Override
		public CommandResult execute(final MraidBannerAdView view,
				final List<NameValuePair> parameters) throws Exception {
			String json = MraidUtils.getParameterString("orientationProperties", parameters);
			OrientationProperties properties = new OrientationProperties(new JSONObject(json));
			view.setOrientationProperties(properties);
			return new CommandResult(true, null);
		}
	},
	
	CREATECALENDAREVENT {

		@Override
		public CommandResult execute(
				final MraidBannerAdView view,
				final List<NameValuePair> parameters) throws Exception {
			// Returns a failed result with a message instead of throwing, so the ad learns that
			// calendar insertion is unavailable. The same check feeds the calendar flag that
			// NativeProperty.SUPPORTS reports to the ad.
			if (!NativeProperty.isCalendarAvailable(view.getContext())) {
				return new CommandResult(false, "Calendar events are not available on this device");
			}
			
			Intent intent = new Intent(Intent.ACTION_INSERT);
			intent.setData(CalendarContract.Events.CONTENT_URI);
			
			// Each optional field is copied into the insert intent only when present, so the
			// calendar app's own defaults apply to the missing ones.
			if (MraidUtils.hasParameter("description", parameters)) {
				intent.putExtra(CalendarContract.Events.DESCRIPTION, MraidUtils.getParameterString("description", parameters));
			}
			
			if (MraidUtils.hasParameter("location", parameters)) {
				intent.putExtra(CalendarContract.Events.EVENT_LOCATION, MraidUtils.getParameterString("location", parameters));
			}
			
			if (MraidUtils.hasParameter("summary", parameters)) {
				intent.putExtra(CalendarContract.Events.TITLE, MraidUtils.getParameterString("summary", parameters));
			}
			
			// Both start and end are parsed with this one pattern. A string that does not match
			// makes parse throw ParseException, which aborts the command before any activity
			// starts. A matching string becomes epoch milliseconds through getTime.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'kk:mmZZZZZ");
			
			if (MraidUtils.hasParameter("start", parameters)) {
				String date = MraidUtils.getParameterString("start", parameters);
				intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, format.parse(date).getTime());
			}
			
			if (MraidUtils.hasParameter("end", parameters)) {
				String date = MraidUtils.getParameterString("end", parameters);
				intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, format.parse(date).getTime());
			}
			
			// The next four parameters are only logged as warnings; none of them reaches the
			// intent.
			if (MraidUtils.hasParameter("status", parameters)) {
				AdsLog.w("status parameter is not supported for calendar events");
			}
			
			if (MraidUtils.hasParameter("transparency", parameters)) {
				AdsLog.w("transparency parameter is not supported for calendar events");
			}
			
			if (MraidUtils.hasParameter("recurrence", parameters)) {
				AdsLog.w("recurrence parameter is not supported for calendar events");
			}
			
			if (MraidUtils.hasParameter("reminder", parameters)) {
				AdsLog.w("reminder parameter is not supported for calendar events");
			}
			
			view.getContext().startActivity(intent);
			
			return new CommandResult(true, null);
		}
	},
	
	STOREPICTURE {

		@Override
		public CommandResult execute(
				final MraidBannerAdView view,
				final List<NameValuePair> parameters) throws Exception {
			if (!NativeProperty.isStorePictureSupported(view.getContext())) {
				return new CommandResult(false, "Storing images is not supported on this device");
			}
			
			String uri = MraidUtils.getParameterString("uri", parameters);
			// TextUtils.isEmpty is true for both null and "", so either one gives a failed result
			// without a prompt.
			if (TextUtils.isEmpty(uri)) {
				return new CommandResult(false, "Cannot add image with empty uri");
			} else {
				showPromt(view.getContext(), uri);
			}
			
			return new CommandResult(true, null);
		}
		
		private void showPromt(final Context context, final String url) {
			// An AlertDialog needs an Activity context to show. Any other context skips the
			// confirmation and starts the download at once.
			if (context instanceof Activity) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(Strings.DOWNLOAD_IMAGE_PROMT.getString(context));
				builder.setPositiveButton(Strings.DOWNLOAD_IMAGE_SAVE.getString(context), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadImage(context, url);
					}
				});
				// A null listener just dismisses the dialog, so Cancel downloads nothing and sends
				// no further result to the ad.
				builder.setNegativeButton(Strings.DOWNLOAD_IMAGE_CANCEL.getString(context), null);
				builder.create().show();
			} else {
				downloadImage(context, url);
			}
		}
		
		private void downloadImage(
				final Context context,
				final String url) {
			Toast.makeText(context, Strings.DOWNLOAD_STARTED.getString(context), Toast.LENGTH_SHORT).show();
			// doInBackground runs the network fetch off the main thread. onPostExecute runs on the
			// UI thread, which is where the toasts and saveImage are called from.
			new AsyncTask<Void, Void, Bitmap>() {

				@Override
				protected Bitmap doInBackground(Void... params) {
					Bitmap result = null;
					HttpURLConnection conn = null;
					InputStream is = null;
					try {
						URL imageUrl = new URL(url);
						conn = (HttpURLConnection) imageUrl.openConnection();
						conn.setDoInput(true);
						conn.connect();
						is = conn.getInputStream();
						// decodeStream returns null for data it cannot decode. Any exception also
						// leaves result null, so onPostExecute sees one failure case for both.
						result = BitmapFactory.decodeStream(is);
					} catch (Exception e) {
						AdsLog.e("Failed to download image for MRAID banner", e);
					} finally {
						// The stream is closed and the connection released in finally, so both
						// happen whether decoding succeeded, failed or threw. An error while
						// closing is ignored so it cannot replace the result.
						if (is != null) {
							try {
								is.close();
							} catch (Exception e) {
								// do nothing
							}
						}
						if (conn != null) {
							conn.disconnect();
						}
					}
					return result;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					if (result == null) {
						Toast.makeText(context, Strings.DOWNLOAD_FAILED.getString(context), Toast.LENGTH_SHORT).show();
					} else {
						saveImage(context, result, url);
					}
				}
			}.execute();
		}

		private void saveImage(
				Context context,
				final Bitmap image,
				String url) {
			String name = "image";
			try {
				// The gallery title is the text after the last '/'. For example, "a/b/pic.png"
				// gives "pic.png". A URL with no '/' gives the whole string (lastIndexOf returns
				// -1), and one ending in '/' gives "".
				name = url.substring(url.lastIndexOf('/') + 1, url.length());
			} catch (Exception e) {
				// do nothing
			}
			// insertImage returns the URI string of the new media row, or null when the insert
			// fails. That null is what selects the failure toast.
			String result = MediaStore.Images.Media.insertImage(context.getContentResolver(), image, name, "");
			if (result == null) {
				AdsLog.e("Failed to add image for MRAID banner");
				Toast.makeText(context, Strings.DOWNLOAD_FAILED.getString(context), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, Strings.DOWNLOAD_FINISHED.getString(context), Toast.LENGTH_SHORT).show();
			}
		}
		
	},
	
	PLAYVIDEO {

		@Override
		public CommandResult execute(
				final MraidBannerAdView view,
				final List<NameValuePair> parameters) throws Exception {
			// The video address is read from the "uri" parameter, not "url", and handed to
			// FullscreenVideoActivity as it stands.
			String url = MraidUtils.getParameterString("uri", parameters);
			FullscreenVideoActivity.show(view.getContext(), url);
			return new CommandResult(true, null);
		};
	},
	
	;
	
	/**
	 * Each constant supplies its own body. Throwing is allowed, so callers must handle failures of
	 * parsing and activity start.
	 */
	public abstract CommandResult execute(final MraidBannerAdView view, final List<NameValuePair> parameters) throws Exception;
}
