/*
 * Pushes native state into the ad's MRAID JavaScript by loading "javascript:" URLs into the
 * banner's active WebView. Each of the ten constants builds one script in sendCurrentState. Five
 * of them (PLACEMENT, SUPPORTS, SCREEN_SIZE, VIEWABLE, CONTAINER_STATE) pass a "key: value"
 * fragment to sendChangeEvent, which wraps it in a fireChangeEvent call. The other five call mraid
 * functions or window APIs directly. The static capability checks feed both the SUPPORTS report
 * here and the guards in Command, so the ad sees the same answers that command execution uses.
 */
package ru.prinotix.ads.mraid;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CalendarContract;

import java.util.List;
import java.util.Locale;

import ru.prinotix.ads.AdsLog;
import ru.prinotix.ads.MraidBannerAdView;

public enum NativeProperty {
	
	PLACEMENT {
		@Override
		public void sendCurrentState(final MraidBannerAdView bannerView) {
			// Either the interstitial flag or the fullscreen flag makes the placement
			// 'interstitial'; otherwise the fragment is placementType: 'inline'.
			String placement = "placementType: '"
					+ ((bannerView.isIntrestitial() || bannerView.isFullscreen()) ? "interstitial" : "inline")
					+ "'";
			sendChangeEvent(bannerView, placement);
		}
	},
	
	SUPPORTS {
		@Override
		public void sendCurrentState(final MraidBannerAdView bannerView) {
			// Builds a nested object literal such as supports: {sms: true, tel: false, calendar:
			// true, storePicture: false, inlineVideo: true}. Each flag is recomputed on every
			// call.
			String supports = "supports: {"
					+ "sms: " + (isSmsAvailable(bannerView.getContext()) ? "true" : "false") + ", "
					+ "tel: " + (isTelAvailable(bannerView.getContext()) ? "true" : "false") + ", "
					+ "calendar: " + (isCalendarAvailable(bannerView.getContext()) ? "true" : "false") + ", "
					+ "storePicture: " + (isStorePictureSupported(bannerView.getContext()) ? "true" : "false") + ", "
					+ "inlineVideo: " + (isInlineVideoAvailable(bannerView.getContext()) ? "true" : "false")
					+ "}";
			sendChangeEvent(bannerView, supports);
		}
	},
	
	SCREEN_SIZE {
		@Override
		public void sendCurrentState(final MraidBannerAdView bannerView) {
			Context context = bannerView.getContext();
			String size = "screenSize: {"
					+ "width: " + WindowUtils.getScreenWidthDip(context) + ", "
					+ "height: " + WindowUtils.getScreenHeightDip(context)
					+ "}";
			sendChangeEvent(bannerView, size);
		}
	},
	
	VIEWABLE {
		@Override
		public void sendCurrentState(final MraidBannerAdView bannerView) {
			String viewable = "viewable: " 
					+ (bannerView.isShown() ? "true" : "false");
			sendChangeEvent(bannerView, viewable);
		}
	},
	
	MAX_SIZE {
		@Override
		public void sendCurrentState(MraidBannerAdView bannerView) {
			// Locale.US keeps the digits ASCII so the script parses on devices with other number
			// systems. The max size sent here is the full screen size in dip.
			String javascript = String.format(Locale.US, "mraid.setMaxSize({width:%d,height:%d});",
					WindowUtils.getScreenWidthDip(bannerView.getContext()),
					WindowUtils.getScreenHeightDip(bannerView.getContext()));
			bannerView.getActiveWebView().loadUrl("javascript:" + javascript);
		}
	},
	
	DEFAULT_POSITION {
		@Override
		public void sendCurrentState(final MraidBannerAdView bannerView) {
			// The default position is measured on the banner view itself, while CURRENT_POSITION
			// measures the active WebView. The two can therefore differ, for example after an
			// expand.
			bannerView.getActiveWebView().loadUrl(
					"javascript:mraid.setDefaultPosition("
					+ WindowUtils.getViewPositionDip(bannerView.getContext(), bannerView)
					+ ");");
		}
	},
	
	CURRENT_POSITION {
		@Override
		public void sendCurrentState(final MraidBannerAdView bannerView) {
			bannerView.getActiveWebView().loadUrl(
					"javascript:mraid.setCurrentPosition("
					+ WindowUtils.getViewPositionDip(bannerView.getContext(), bannerView.getActiveWebView())
					+ ");");
		}
	},
	
	CONTAINER_STATE {
		@Override
		public void sendCurrentState(MraidBannerAdView bannerView) {
			// The state name is lowercased with Locale.US so the result does not change under
			// locale-specific case rules such as the Turkish dotless i.
			sendChangeEvent(bannerView, "state: '" + bannerView.getMraidState().toString().toLowerCase(Locale.US) + "'");
		}
	},
	
	ORIENTATION_DEFINE {
		@Override
		public void sendCurrentState(MraidBannerAdView bannerView) {
			int orientation = bannerView.getOrientation();
			
			final StringBuilder javascript = new StringBuilder();
			javascript.append("javascript:");
			// The getter returns the number captured at this call, not a live value. This constant
			// has to run again whenever the view's orientation changes.
			javascript.append("window.__defineGetter__('orientation', function() { return ");
			javascript.append(orientation);
			javascript.append(";});");
			bannerView.getActiveWebView().loadUrl(javascript.toString());
		}
	},
	
	ORIENTATION_NOTIFY {
		@Override
		public void sendCurrentState(MraidBannerAdView bannerView) {
			final StringBuilder javascript = new StringBuilder();
			javascript.append("javascript:");
			javascript.append("(function(){");
			// Dispatches a bubbling, non-cancelable orientationchange event. Listeners that read
			// window.orientation get whatever value ORIENTATION_DEFINE last installed, so that one
			// should run first.
			javascript.append("var event = document.createEvent('Events');");
			javascript.append("event.initEvent('orientationchange', true, false);");
			javascript.append("window.dispatchEvent(event);");
			javascript.append("})();");
			bannerView.getActiveWebView().loadUrl(javascript.toString());
			AdsLog.e("SENT ORIENTATION CHANGE PROPERTY");
		}
	},
	
	;

	public abstract void sendCurrentState(final MraidBannerAdView bannerView);
	
	/**
	 * Notify a banner view js (mraid bridge) of property change
	 */
	protected void sendChangeEvent(final MraidBannerAdView bannerView, final String data) {
		// data must be one or more "key: value" pairs without outer braces, since braces are added
		// here to form the object literal.
		bannerView.getActiveWebView().loadUrl("javascript:window.mraidbridge.fireChangeEvent({" + data + "});");
	}
	
	protected int pxToDp(final MraidBannerAdView bannerView, int width) {
		float density = bannerView.getResources().getDisplayMetrics().density;
		// Divides pixels by display density and rounds. For example, 300 px at density 2.0 gives
		// 150, and 100 px at density 1.5 gives 66.67, which rounds to 67.
		return Math.round((float) width / density);
	}
	
	//////////////////
	// CAPABILITIES //
	//////////////////
	
	private static boolean canHandleIntent(
			final Context context,
			final Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		// With flags 0 this lists every activity that can resolve the intent. Any single match
		// makes the capability true.
		List<ResolveInfo> matches = packageManager.queryIntentActivities(intent, 0);
		boolean isIntentSafe = matches.size() > 0;
		return isIntentSafe;
	}

	public static boolean isTelAvailable(final Context context) {
		final Intent intent = new Intent(Intent.ACTION_DIAL);
		// A scheme-only "tel:" URI is enough to find dialer apps without a real number;
		// isSmsAvailable probes "sms:" the same way.
		intent.setData(Uri.parse("tel:"));
		return canHandleIntent(context, intent);
	}

	public static boolean isSmsAvailable(final Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("sms:"));
		return canHandleIntent(context, intent);
	}
	
	public static boolean isStorePictureSupported(final Context context) {
		// Both conditions must hold: external storage mounted and WRITE_EXTERNAL_STORAGE granted
		// to the caller or to this app.
		boolean isSdCardWritable = Environment.getExternalStorageState()
				.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
		int writeExternalStoragePerm = context.checkCallingOrSelfPermission(
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return isSdCardWritable && writeExternalStoragePerm == PackageManager.PERMISSION_GRANTED;
	}
	
	// CALENDAR
	public static boolean isCalendarAvailable(Context applicationContext) {
		// CalendarContract first exists at API 14. The && short-circuit keeps older versions from
		// touching it.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH 
				&& canHandleIntent(applicationContext, new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI));
	}
	
	public static boolean isInlineVideoAvailable(final Context context) {
		// Returns true on every device, so SUPPORTS always reports inlineVideo: true.
		return true;
	}
}
