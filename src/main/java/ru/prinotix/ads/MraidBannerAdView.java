/*
 * Hosts an ad page in a single WebView and implements the native side of the MRAID bridge for it.
 * The page sends commands either as "mraid:" navigations caught by the WebViewClient or through
 * the ANDROIDMRAID JavaScript interface; both paths go through processCommand, which runs them on
 * the UI thread and reports back by calling window.mraidbridge functions. A container state
 * (LOADING, DEFAULT, RESIZED, EXPANDED, HIDDEN) drives layout, close-button visibility and what
 * close() does. Resizing moves the WebView into an overlay attached to the root view and animates
 * it there. Expanding saves this view's state to a Bundle and starts ExpandedBannerActivity, which
 * rebuilds it via setData(Bundle). One of the setData overloads must run exactly once before the
 * ad is loaded.
 */
package ru.prinotix.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Locale;

import org.apache.http.client.utils.URLEncodedUtils;

import ru.prinotix.ads.mraid.Command;
import ru.prinotix.ads.mraid.CommandResult;
import ru.prinotix.ads.mraid.ContainerState;
import ru.prinotix.ads.mraid.ExpandProperties;
import ru.prinotix.ads.mraid.MraidUtils;
import ru.prinotix.ads.mraid.NativeProperty;
import ru.prinotix.ads.mraid.OrientationProperties;
import ru.prinotix.ads.mraid.ResizeProperties;
import ru.prinotix.ads.mraid.WindowUtils;
import ru.prinotix.ads.resources.Drawables;

public class MraidBannerAdView extends BannerAdViewImplementation {

	/**
	 * Id given to the WebView so that, in the EXPANDED state, the close button can be aligned to
	 * its top-right corner with RelativeLayout rules.
	 */
	private static final int WEB_VIEW_ID = 3359829;

	private static final String STATE_KEY_PLACEMENT_ID = "STATE_KEY_PLACEMENT_ID";
	private static final String STATE_KEY_AD = "STATE_KEY_AD";
	private static final String STATE_KEY_EXTERNAL_URL = "STATE_KEY_EXTERNAL_URL";

	private static final String STATE_KEY_MRAID_STATE = "STATE_KEY_MRAID_STATE";
	private static final String STATE_KEY_RESIZE_PROPERTIES = "STATE_KEY_RESIZE_PROPERTIES";
	private static final String STATE_KEY_EXPAND_PROPERTIES = "STATE_KEY_EXPAND_PROPERTIES";
	private static final String STATE_KEY_ORIENTATION_PROPERTIES = "STATE_KEY_ORIENTATION_PROPERTIES";

	/**
	 * Callback run after the WebView has been re-parented and has drawn its first new picture, or
	 * at once when it is already in the target container.
	 */
	private interface OnWebViewMovedListener {
		public void onWebViewMoved(WebView webView, ViewGroup fromParent, ViewGroup toParent);
	}

	/**
	 * The single WebView for the ad; it moves between this view and detachedSubcontainer as the ad
	 * is resized and closed.
	 */
	private WebView webView;

	/**
	 * Set by whichever setData overload runs first; a second call to either overload throws.
	 */
	private boolean initializeOnce;

	/**
	 * When true, a finished page puts the state to EXPANDED, and close() finishes the hosting
	 * activity.
	 */
	private boolean intrestitial;

	private String placementId;

	private BannerAd ad;

	private ExpandProperties expandProperties;

	private ResizeProperties resizeProperties;

	private OrientationProperties orientationProperties;

	/**
	 * Starts as LOADING; size and visibility callbacks send no property updates while it is
	 * LOADING.
	 */
	private ContainerState mraidState = ContainerState.LOADING;
	/**
	 * Stays null until createCloseButton runs; refreshCloseButtonVisibility checks for null before
	 * using it or closeRegion.
	 */
	private ImageView closeImage;

	private View closeRegion;

	/**
	 * Created lazily by createDetachedContainer: a full-size layout added to the root view, with
	 * detachedSubcontainer inside it positioned by margins to hold the WebView while resized.
	 */
	private ViewGroup detachedContainer;
	private ViewGroup detachedSubcontainer;

	/**
	 * Non-null only while the loading screen is shown; hideLoadingScreen uses it as that flag.
	 */
	private ProgressBar loadingProgress;

	private View loadingScreen;

	/**
	 * Degrees sent to the page: 0 for portrait, 90 for landscape; any other configuration
	 * orientation leaves the old value.
	 */
	private int orientation;

	public MraidBannerAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		webView = new WebView(context);
		webView.setId(WEB_VIEW_ID);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		if (Build.VERSION.SDK_INT >= 17) {
			webView.addJavascriptInterface(new MraidInterface(), "ANDROIDMRAID");
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(CENTER_IN_PARENT);

		addView(webView, params);
	}

	public MraidBannerAdView(Context context) {
		this(context, null, 0);
	}

	public MraidBannerAdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Used for an inline banner; stores the placement and ad without loading anything, so loadAd
	 * must follow.
	 */
	synchronized void setData(String placementId, BannerAd ad) {

		if (initializeOnce) {
			throw new IllegalStateException(getClass().getSimpleName() + " is already initialized");
		}
		initializeOnce = true;

		this.placementId = placementId;
		this.ad = ad;
	}

	/**
	 * Used by the expanded activity; marks the view as interstitial and restores the saved state,
	 * which starts loading the page right away.
	 */
	synchronized void setData(Bundle defaultState) {
		if (initializeOnce) {
			throw new IllegalStateException(getClass().getSimpleName() + " is already initialized");
		}
		initializeOnce = true;
		intrestitial = true;

		restoreFromBundle(defaultState);
	}

	public void setIntrestitial(boolean intrestitial) {
		this.intrestitial = intrestitial;
	}

	public boolean isIntrestitial() {
		return intrestitial;
	}

	/**
	 * The page is told the new state before the close button is updated, so both reflect the same
	 * value.
	 */
	private void setMraidState(ContainerState state) {

		mraidState = state;
		notifyPropertiesChanged(NativeProperty.CONTAINER_STATE);
		refreshCloseButtonVisibility();
	}

	public ContainerState getMraidState() {
		return mraidState;
	}

	private void processCommand(final URI uri) {

		post(new Runnable() {
			@Override
			public void run() {
				String commandString = uri.getHost();
				Command command;
				try {
					// A URI with no host gives a null name; the resulting NullPointerException
					// falls into the same catch, so the page still receives a completion and an
					// error.
					command = Command.valueOf(commandString.toUpperCase(Locale.US));
				} catch (Exception e) {
					AdsLog.e("Mraid command not found: " + commandString);

					// Completion is reported before the error, the same order used for failed
					// commands below.
					notifyCommandComplete(commandString);
					notifyError(commandString, "Command not found: " + commandString);
					return;
				}

				CommandResult result;
				try {
					result = command.execute(MraidBannerAdView.this, URLEncodedUtils.parse(uri, "UTF-8"));
				} catch (Exception e) {
					AdsLog.e("Failed to perform mraid command", e);
					// An exception from a command becomes a failed result carrying the exception
					// message, so the page gets an error event instead of the exception escaping
					// the posted runnable.
					result = new CommandResult(false, e.getMessage());
				}

				notifyCommandComplete(commandString);
				if (!result.isSuccessful()) {
					notifyError(commandString, result.getErrorMessage());
				}
			}
		});
	}

	/**
	 * Each property sends its own current value to the page, in argument order.
	 */
	private void notifyPropertiesChanged(NativeProperty... properties) {

		for (int i = 0; i < properties.length; i++) {
			properties[i].sendCurrentState(this);
		}
	}

	private void notifyReady() {
		webView.loadUrl("javascript:window.mraidbridge.fireReadyEvent();");
	}

	private void notifyCommandComplete(String requestedCommand) {
		webView.loadUrl("javascript:window.mraidbridge.nativeCallComplete('" + escapeJsString(requestedCommand) + "');");
	}

	/**
	 * The message is the first JavaScript argument and the command name the second, the reverse of
	 * this method's parameters.
	 */
	private void notifyError(String requestedCommand, String message) {

		String js = String.format(Locale.US, "javascript:window.mraidbridge.fireErrorEvent('%s', '%s');", escapeJsString(message), escapeJsString(requestedCommand));
		webView.loadUrl(js);
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJsString(String value) {
		// A null value stays null, which string concatenation and String.format render as the text
		// "null".
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the backslashes added by the later replacements are not
		// doubled again; for example it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	public void onResume() {
		// WebView.onResume and onPause exist only from API 11.
		if (Build.VERSION.SDK_INT >= 11) {
			// noinspection AndroidLintNewApi
			webView.onResume();
		}
	}

	@Override
	public void onPause() {
		if (Build.VERSION.SDK_INT >= 11) {
			// noinspection AndroidLintNewApi
			webView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		// The overlay used for resizing is attached to the root view, so it must be removed there;
		// the WebView is then taken from whichever parent holds it before being destroyed.
		if (detachedContainer != null && detachedContainer.getParent() != null) {
			((ViewGroup) detachedContainer.getParent()).removeView(detachedContainer);
		}
		if (webView.getParent() != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView.destroy();
	}

	@Override
	public Bundle saveToBundle() {
		// Adds placement, ad, container state and the three property objects to the parent's
		// bundle; expand() sends this bundle to the expanded activity.
		Bundle bundle = super.saveToBundle();

		bundle.putString(STATE_KEY_PLACEMENT_ID, placementId);
		bundle.putParcelable(STATE_KEY_AD, ad);

		bundle.putSerializable(STATE_KEY_MRAID_STATE, mraidState);
		bundle.putSerializable(STATE_KEY_RESIZE_PROPERTIES, resizeProperties);
		bundle.putSerializable(STATE_KEY_EXPAND_PROPERTIES, expandProperties);
		bundle.putSerializable(STATE_KEY_ORIENTATION_PROPERTIES, orientationProperties);

		return bundle;
	}

	@Override
	public void restoreFromBundle(Bundle bundle) {
		super.restoreFromBundle(bundle);

		// The class loader must be set before reading the parcelable BannerAd, or unmarshalling
		// cannot find its class.
		bundle.setClassLoader(BannerAd.class.getClassLoader());

		placementId = bundle.getString(STATE_KEY_PLACEMENT_ID);
		ad = bundle.getParcelable(STATE_KEY_AD);

		mraidState = (ContainerState) bundle.getSerializable(STATE_KEY_MRAID_STATE);
		resizeProperties = (ResizeProperties) bundle.getSerializable(STATE_KEY_RESIZE_PROPERTIES);
		expandProperties = (ExpandProperties) bundle.getSerializable(STATE_KEY_EXPAND_PROPERTIES);
		orientationProperties = (OrientationProperties) bundle.getSerializable(STATE_KEY_ORIENTATION_PROPERTIES);

		// In EXPANDED the close button lives in this view and is aligned to the WebView; the
		// TOP_RIGHT argument has no effect here because setCloseButtonPosition only reads it in
		// the RESIZED state.
		if (mraidState == ContainerState.EXPANDED) {
			createCloseButton(this);
			setCloseButtonPosition(ResizeProperties.CloseButtonPosition.TOP_RIGHT);
			refreshCloseButtonVisibility();
		}
		// A resized ad is restored at its default size, since the detached overlay is not rebuilt.
		if (mraidState == ContainerState.RESIZED) {
			mraidState = ContainerState.DEFAULT;
		}

		// Layout is fixed while the restored state is still in place, e.g. EXPANDED uses the
		// expand size; the state then goes back to LOADING so onPageFinished sets the real state
		// once the page has loaded.
		adjustWebViewLayout();

		mraidState = ContainerState.LOADING;

		// An external URL from expand(url) is downloaded; otherwise the ad's own content is loaded
		// again, which requires a restored ad.
		if (bundle.containsKey(STATE_KEY_EXTERNAL_URL)) {
			loadUrl(bundle.getString(STATE_KEY_EXTERNAL_URL));
		} else {
			showLoadingScreen();
			webView.loadDataWithBaseURL(ad.getContentUrl(), ad.getContent(), "text/html", "UTF-8", null);
		}
	}

	@Override
	public BannerAd getAd() {
		return ad;
	}

	private void showLoadingScreen() {

		loadingScreen = new View(getContext());
		// The empty click listener makes this view consume clicks while loading.
		loadingScreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		addView(loadingScreen);

		loadingProgress = new ProgressBar(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		addView(loadingProgress, params);

		// The close controls are hidden while loading; hideLoadingScreen restores them through
		// refreshCloseButtonVisibility.
		if (closeImage != null) {
			closeImage.setVisibility(View.INVISIBLE);
			closeRegion.setVisibility(View.INVISIBLE);
		}
	}

	private void hideLoadingScreen() {
		// Does nothing when no loading screen is shown, so onPageFinished can call it after every
		// page load.
		if (loadingProgress != null) {

			removeView(loadingProgress);
			removeView(loadingScreen);

			loadingProgress = null;
			loadingScreen = null;

			refreshCloseButtonVisibility();
		}
	}

	@Override
	public void loadAd() {

		// Sizes the WebView for the current state before loading; the content URL serves as the
		// base so relative links in the ad content resolve against it.
		adjustWebViewLayout();

		webView.clearView();
		AdsLog.d("Loading banner: " + ad.getContentUrl());
		setState(State.LOADING);
		webView.loadDataWithBaseURL(ad.getContentUrl(), ad.getContent(), "text/html", "UTF-8", null);
	}

	private void loadUrl(final String url) {

		webView.clearView();
		AdsLog.d("Loading banner: " + url);
		showLoadingScreen();

		// The body is fetched off the UI thread with 15-second connect and read timeouts; any
		// status other than 200, or any exception, yields null.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				HttpURLConnection connection = null;
				try {
					URL u = new URL(url);
					connection = (HttpURLConnection) u.openConnection();
					connection.setConnectTimeout(15 * 1000);
					connection.setReadTimeout(15 * 1000);
					int responseCode = connection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						return InputStreamUtils.toString(connection.getInputStream());
					} else {
						throw new Exception("Server responded with code " + responseCode + " for url: " + url);
					}
				} catch (Exception e) {
					AdsLog.e("Failed to open url", e);
					return null;
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}

			@Override
			protected void onPostExecute(String data) {
				super.onPostExecute(data);

				// onPostExecute runs on the UI thread; a null body marks the banner FAILED,
				// otherwise the page is loaded with the fetched URL as its base.
				if (data == null) {
					setState(State.FAILED);
				} else {
					// The MRAID script is inserted only when MraidUtils recognises the content as
					// MRAID.
					if (MraidUtils.isMraid(data)) {
						data = MraidUtils.insertMraidScript(data);
					}
					AdsLog.logLongText(data);
					webView.loadDataWithBaseURL(url, data, "text/html", "UTF-8", null);
				}
			}
		}.execute();
	}

	@Override
	public void resetState() {
		// Closing first returns a resized ad to its place, or finishes the activity when
		// interstitial or fullscreen, before the page is cleared.
		close();
		webView.clearView();
	}

	public WebView getActiveWebView() {
		return webView;
	}

	public int getOrientation() {
		return orientation;
	}

	/**
	 * ORIENTATION_DEFINE is sent every time; ORIENTATION_NOTIFY only when notify is true, which
	 * configuration changes pass and the initial page load does not.
	 */
	private void setOrientation(int orientation, boolean notify) {
		this.orientation = orientation;
		notifyPropertiesChanged(NativeProperty.ORIENTATION_DEFINE);

		if (notify) {
			notifyPropertiesChanged(NativeProperty.ORIENTATION_NOTIFY);
		}
	}

	private WebViewClient webViewClient = new WebViewClient() {
		// Navigations with the "mraid" scheme, in any letter case, become commands and return true
		// so the WebView does not navigate; other URLs use the default handling.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean success;

			URI uri = URI.create(url);
			String scheme = uri.getScheme();
			if (scheme.equalsIgnoreCase("mraid")) {

				processCommand(uri);
				success = true;
			} else {
				success = super.shouldOverrideUrlLoading(view, url);
			}

			return success;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			AdsLog.v("Loaded banner");
			hideLoadingScreen();

			notifyPropertiesChanged(NativeProperty.PLACEMENT, NativeProperty.SUPPORTS, NativeProperty.SCREEN_SIZE, NativeProperty.VIEWABLE, NativeProperty.MAX_SIZE);

			Configuration config = getResources().getConfiguration();
			if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				setOrientation(0, false);
			} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setOrientation(90, false);
			}

			// An interstitial page starts EXPANDED; an inline banner starts in DEFAULT.
			if (isIntrestitial()) {
				setMraidState(ContainerState.EXPANDED);
			} else {
				setMraidState(ContainerState.DEFAULT);
			}

			if (getState() != State.SHOWING) {
				setState(State.SHOWING);
			}

			requestLayout();
			// Positions are measured only after the requested layout has happened; the listener
			// removes itself so it runs once per page load.
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					notifyPropertiesChanged(NativeProperty.CURRENT_POSITION, NativeProperty.DEFAULT_POSITION);
					notifyReady();
					notifyPropertiesChanged(NativeProperty.CONTAINER_STATE);

					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			// Only errors during loading mark the banner FAILED; errors after it is showing are
			// ignored.
			if (getState() == State.LOADING) {
				AdsLog.v("Failed to load banner");
				setState(State.FAILED);
			}
		}
	};

	private WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

			boolean success;

			if (AdsManager.getInstance().isLoggingEnabled()) {

				StringBuilder out = new StringBuilder();
				out.append("JS ");
				out.append(consoleMessage.lineNumber());
				out.append(": ");
				out.append(consoleMessage.message());
				out.append(" (");
				out.append(consoleMessage.sourceId());
				out.append(")");

				switch (consoleMessage.messageLevel()) {
					case DEBUG:
						AdsLog.d(out.toString());
						break;
					case LOG:
						AdsLog.v(out.toString());
						break;
					case TIP:
						AdsLog.i(out.toString());
						break;
					case WARNING:
						AdsLog.w(out.toString());
						break;
					case ERROR:
						AdsLog.e(out.toString());
						break;
					default:
						AdsLog.e(out.toString());
						break;
				}

				success = true;
			} else {
				success = false;
			}

			return success;
		}

	};

	/**
	 * Exposed to the page as ANDROIDMRAID; executeCommand takes the same "mraid:" URL form as an
	 * intercepted navigation.
	 */
	private class MraidInterface {

		@JavascriptInterface
		public void executeCommand(String url) {
			processCommand(URI.create(url));
		}
	}

	private void adjustWebViewLayout() {
		// In EXPANDED the expand width and height are in dp, with -1 meaning match parent, so
		// expandProperties must be set; LOADING and DEFAULT use the ad's size for the target
		// dimensions; RESIZED and HIDDEN leave the layout untouched.
		if (getMraidState() == ContainerState.EXPANDED) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
			if (expandProperties.getWidth() == -1) {
				params.width = LayoutParams.MATCH_PARENT;
			} else {
				params.width = Appearance.dpToPx(getResources(), expandProperties.getWidth());
			}
			if (expandProperties.getHeight() == -1) {
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				params.height = Appearance.dpToPx(getResources(), expandProperties.getHeight());
			}
			webView.requestLayout();
		} else if (getMraidState() == ContainerState.LOADING || getMraidState() == ContainerState.DEFAULT) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
			params.width = ad.getWidth(getTargetWidth());
			params.height = ad.getHeight(getTargetHeight());
			webView.requestLayout();
		}
	}

	private void setCloseButtonPosition(ResizeProperties.CloseButtonPosition position) {

		// The image and the click region share these 50 dp params, so they overlap exactly; this
		// replaces the 48 dp size given when they were created.
		int size = Appearance.dpToPx(getResources(), 50);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);

		// In RESIZED the position is relative to detachedSubcontainer, which holds the button and
		// the ad; in EXPANDED it is pinned to the WebView's top-right via WEB_VIEW_ID; any other
		// state adds no rule, which puts it top-left.
		if (getMraidState() == ContainerState.RESIZED) {
			switch (position) {
				case TOP_LEFT:
					params.addRule(ALIGN_PARENT_TOP);
					params.addRule(ALIGN_PARENT_LEFT);
					break;
				case TOP_CENTER:
					params.addRule(ALIGN_PARENT_TOP);
					params.addRule(CENTER_HORIZONTAL);
					break;
				case TOP_RIGHT:
					params.addRule(ALIGN_PARENT_TOP);
					params.addRule(ALIGN_PARENT_RIGHT);
					break;
				case BOTTOM_LEFT:
					params.addRule(ALIGN_PARENT_BOTTOM);
					params.addRule(ALIGN_PARENT_LEFT);
					break;
				case BOTTOM_CENTER:
					params.addRule(ALIGN_PARENT_BOTTOM);
					params.addRule(CENTER_HORIZONTAL);
					break;
				case BOTTOM_RIGHT:
					params.addRule(ALIGN_PARENT_BOTTOM);
					params.addRule(ALIGN_PARENT_RIGHT);
					break;
				case CENTER:
					params.addRule(CENTER_IN_PARENT);
					break;
			}
		} else if (getMraidState() == ContainerState.EXPANDED) {
			params.addRule(ALIGN_RIGHT, WEB_VIEW_ID);
			params.addRule(ALIGN_TOP, WEB_VIEW_ID);
		}

		closeImage.setLayoutParams(params);
		closeRegion.setLayoutParams(params);
	}

	private void refreshCloseButtonVisibility() {
		if (closeImage != null && closeRegion != null) {
			// In RESIZED only the invisible click region is active, over an image the ad draws
			// itself; in EXPANDED the image is hidden when the ad uses a custom close, but the
			// region stays clickable.
			switch (getMraidState()) {
				case LOADING:
				case HIDDEN:
				case DEFAULT:
					closeImage.setVisibility(GONE);
					closeRegion.setVisibility(GONE);
					break;
				case RESIZED:
					closeImage.setVisibility(GONE);
					closeRegion.setVisibility(VISIBLE);
					break;
				case EXPANDED:
					closeImage.setVisibility(expandProperties.isUseCustomClose() ? GONE : VISIBLE);
					closeRegion.setVisibility(VISIBLE);
					break;
			}
		}
	}

	private void moveWebView(final WebView webView, final ViewGroup from, final ViewGroup to, ViewGroup.LayoutParams params, final OnWebViewMovedListener listener) {

		// A snapshot of the WebView is added over it in the new parent so no blank frame shows
		// while it redraws there.
		final ShadowWebView shadow = new ShadowWebView(getContext());
		shadow.captureView(webView);

		from.removeView(webView);
		to.addView(webView, params);
		to.addView(shadow, params);

		// The shadow is removed on the first new picture and the listener cleared at once, so only
		// that first picture triggers the callback.
		webView.setPictureListener(new WebView.PictureListener() {
			@Override
			@Deprecated
			public void onNewPicture(WebView aWebView, Picture picture) {

				to.removeView(shadow);
				webView.setPictureListener(null);

				if (listener != null) {
					listener.onWebViewMoved(webView, from, to);
				}
			}
		});
	}

	/**
	 * Checks direct children only, by identity; an empty group gives false.
	 */
	private boolean isChildOf(View view, ViewGroup viewGroup) {

		boolean success;

		int count = viewGroup.getChildCount();
		int i = 0;
		do {
			if (i < count) {
				if (viewGroup.getChildAt(i) == view) {
					success = true;
					break;
				}
			} else {
				success = false;
				break;
			}
			i++;
		} while (true);

		return success;
	}

	private void createCloseButton(ViewGroup attachToView) {
		closeImage = new ImageView(getContext());
		closeImage.setImageDrawable(Drawables.CLOSE_BUTTON.getDrawable());
		int size = Appearance.dpToPx(getResources(), 48);
		// The image is added before the region so the region lies on top and receives the clicks
		// that call close().
		attachToView.addView(closeImage, size, size);

		closeRegion = new View(getContext());
		closeRegion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		attachToView.addView(closeRegion);
	}

	private void createDetachedContainer() {

		// Builds the overlay only once; later calls reuse it together with its close controls.
		if (detachedContainer == null) {

			// The root view must be a ViewGroup for the overlay to be added to it.
			ViewGroup contentView = (ViewGroup) getRootView();

			detachedContainer = new RelativeLayout(getContext());
			// The top padding of the status bar height offsets every child, including the
			// positioned subcontainer, below the status bar.
			detachedContainer.setPadding(0, WindowUtils.getStatusBarHeightPx(getContext()), 0, 0);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			contentView.addView(detachedContainer, params);

			detachedSubcontainer = new RelativeLayout(getContext());
			ViewGroup.LayoutParams subContainerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			detachedContainer.addView(detachedSubcontainer, subContainerParams);

			createCloseButton(detachedSubcontainer);
			setCloseButtonPosition(ResizeProperties.CloseButtonPosition.TOP_RIGHT);
		}
	}

	private void detachDefaultWebView(OnWebViewMovedListener listener) {

		createDetachedContainer();

		ViewGroup contentView = (ViewGroup) getRootView();

		// On the first resize the subcontainer is placed at the WebView's current position before
		// the move, so the ad does not jump; when the WebView is already detached the listener
		// runs at once, with the subcontainer as both parents, so it must be non-null.
		if (!isChildOf(webView, detachedSubcontainer)) {

			ViewGroup webViewParent = (ViewGroup) webView.getParent();

			WindowUtils.ViewPosition currentPosition = WindowUtils.getViewPositionDip(getContext(), webView);
			detachedSubcontainer.setLayoutParams(positionToParams(getContext(), currentPosition));

			RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			moveWebView(webView, webViewParent, detachedSubcontainer, webViewParams, listener);
		} else {
			listener.onWebViewMoved(webView, detachedSubcontainer, detachedSubcontainer);
		}

		// Keeps the close controls above the WebView and the overlay above everything else in the
		// root view.
		detachedSubcontainer.bringChildToFront(closeImage);
		detachedSubcontainer.bringChildToFront(closeRegion);
		contentView.bringChildToFront(detachedContainer);
	}

	private void interpolate(final RelativeLayout.LayoutParams l, final WindowUtils.ViewPosition fromPosition, final WindowUtils.ViewPosition toPosition, float interpolatedTime) {

		// Each value moves linearly in dp and is converted to pixels; values that do not change
		// are left as they are. For example, width 320 to 480 at time 0.5 gives 320 + round(160 ×
		// 0.5) = 400 dp.
		if (fromPosition.width != toPosition.width) {
			l.width = Appearance.dpToPx(getResources(), fromPosition.width + Math.round((toPosition.width - fromPosition.width) * interpolatedTime));
		}
		if (fromPosition.height != toPosition.height) {
			l.height = Appearance.dpToPx(getResources(), fromPosition.height + Math.round((toPosition.height - fromPosition.height) * interpolatedTime));
		}
		if (fromPosition.x != toPosition.x) {
			l.leftMargin = Appearance.dpToPx(getResources(), fromPosition.x + Math.round((toPosition.x - fromPosition.x) * interpolatedTime));
		}
		if (fromPosition.y != toPosition.y) {
			l.topMargin = Appearance.dpToPx(getResources(), fromPosition.y + Math.round((toPosition.y - fromPosition.y) * interpolatedTime));
		}
	}

	private void animateDetachedPosition(final View view, final WindowUtils.ViewPosition fromPosition, final WindowUtils.ViewPosition toPosition, final Animation.AnimationListener listener) {

		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) view.getLayoutParams();
				interpolate(l, fromPosition, toPosition, interpolatedTime);

				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setAnimationListener(listener);

		// The duration follows the largest single change among width, height, x and y at 1.75 ms
		// per dip: a height change from 50 to 250 with nothing else moving gives round(200 × 1.75)
		// = 350 ms, and no change gives 0 ms.
		int dW = 0;
		if (Math.abs(fromPosition.width - toPosition.width) > dW) {
			dW = Math.abs(fromPosition.width - toPosition.width);
		}
		if (Math.abs(fromPosition.height - toPosition.height) > dW) {
			dW = Math.abs(fromPosition.height - toPosition.height);
		}
		if (Math.abs(fromPosition.x - toPosition.x) > dW) {
			dW = Math.abs(fromPosition.x - toPosition.x);
		}
		if (Math.abs(fromPosition.y - toPosition.y) > dW) {
			dW = Math.abs(fromPosition.y - toPosition.y);
		}

		float msPerDip = 1.75f;
		animation.setDuration(Math.round(dW * msPerDip));

		// A running animation on the view is cancelled first so two animations do not write the
		// same layout params.
		if (view.getAnimation() != null) {
			view.getAnimation().cancel();
			view.setAnimation(null);
		}

		view.startAnimation(animation);
	}

	private static WindowUtils.ViewPosition resizeViewPosition(Context context, WindowUtils.ViewPosition view, ResizeProperties properties) {

		int screenWidth = WindowUtils.getScreenWidthDip(context);
		int screenHeight = WindowUtils.getScreenHeightDip(context);

		// The offsets are added to the current position; width and height come from the properties
		// alone.
		int x = view.x + properties.getOffsetX();
		int y = view.y + properties.getOffsetY();
		int width = properties.getWidth();
		int height = properties.getHeight();

		// When the ad must stay on screen it is shifted left or up to fit, then clamped at 0, so a
		// box bigger than the screen keeps its left or top edge on screen and its size is never
		// reduced. With a 360 dp screen, x = 300 and width 100, x becomes 260.
		if (!properties.isAllowOffscreen()) {

			if (x + width > screenWidth) {
				x -= (x + width - screenWidth);
			}
			if (x < 0) {
				x = 0;
			}
			if (y + height > screenHeight) {
				y -= (y + height - screenHeight);
			}
			if (y < 0) {
				y = 0;
			}
		}

		return new WindowUtils.ViewPosition(x, y, width, height);
	}

	/**
	 * Converts a dp position into pixel size and left/top margins for a RelativeLayout child.
	 */
	private static RelativeLayout.LayoutParams positionToParams(Context context, WindowUtils.ViewPosition viewPosition) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Appearance.dpToPx(context.getResources(), viewPosition.width),
				Appearance.dpToPx(context.getResources(), viewPosition.height)
		);
		params.leftMargin = Appearance.dpToPx(context.getResources(), viewPosition.x);
		params.topMargin = Appearance.dpToPx(context.getResources(), viewPosition.y);
		return params;
	}

	public void resize() {

		// Resizing is allowed only from DEFAULT or RESIZED, and only after resize properties are
		// set; both checks throw, which processCommand turns into an error event.
		if (mraidState != ContainerState.DEFAULT && mraidState != ContainerState.RESIZED) {
			throw new IllegalStateException("Invalid banner state: " + mraidState);
		}

		if (resizeProperties == null) {
			throw new NullPointerException("Resize properties must be set before calling resize()");
		}

		// Both positions are taken before the WebView is detached, while it is still in its
		// current place.
		final WindowUtils.ViewPosition currentPosition = WindowUtils.getViewPositionDip(getContext(), webView);
		final WindowUtils.ViewPosition newPosition = resizeViewPosition(getContext(), currentPosition, resizeProperties);

		detachDefaultWebView(new OnWebViewMovedListener() {
			@Override
			public void onWebViewMoved(WebView webView, ViewGroup fromParent, ViewGroup toParent) {
				animateDetachedPosition(detachedSubcontainer, currentPosition, newPosition, new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						post(new Runnable() {
							@Override
							public void run() {
								notifyPropertiesChanged(NativeProperty.CURRENT_POSITION);
							}
						});
					}
				});
			}
		});

		// The state and close button are updated at once, before the move and animation finish;
		// the button is positioned after the state change because its rules are read only in the
		// RESIZED state.
		setMraidState(ContainerState.RESIZED);
		setCloseButtonPosition(resizeProperties.getCloseButtonPosition());
	}

	public void expand(String url) {

		// Expansion opens a separate activity; this view's own state is not changed, and only the
		// saved copy is marked EXPANDED.
		if (mraidState != ContainerState.DEFAULT && mraidState != ContainerState.RESIZED) {
			throw new IllegalStateException("Invalid banner state: " + mraidState);
		}

		// Missing expand properties are created from the context, and all are normalized before
		// being saved.
		if (expandProperties == null) {
			expandProperties = new ExpandProperties(getContext());
		}
		expandProperties.normalize(getContext());

		Bundle state = saveToBundle();
		state.putSerializable(STATE_KEY_MRAID_STATE, ContainerState.EXPANDED);

		// A non-empty URL makes the expanded activity download that page instead of reloading the
		// ad content.
		if (!TextUtils.isEmpty(url)) {
			state.putString(STATE_KEY_EXTERNAL_URL, url);
		}

		Intent i = new Intent(getContext(), ExpandedBannerActivity.class);

		i.putExtra("INTENT_PARAM_STATE", state);
		i.putExtra("INTENT_PARAM_ORIENTATION_PROPERTIES", orientationProperties);

		getContext().startActivity(i);
	}

	public void close() {

		// Needs an Activity as the context. An interstitial or fullscreen banner closes by
		// finishing it; a resized ad animates back to this view's position and is then moved back;
		// EXPANDED outside an interstitial, HIDDEN and LOADING do nothing.
		if (isIntrestitial()) {

			Activity activity = (Activity) getContext();
			activity.finish();

		} else if (mraidState == ContainerState.DEFAULT) {
			if (isFullscreen()) {
				Activity activity = (Activity) getContext();
				activity.finish();
			}
		} else if (mraidState == ContainerState.RESIZED) {

			final WindowUtils.ViewPosition currentPosition = WindowUtils.getViewPositionDip(getContext(), webView);
			final WindowUtils.ViewPosition defaultPosition = WindowUtils.getViewPositionDip(getContext(), MraidBannerAdView.this);

			animateDetachedPosition(detachedSubcontainer, currentPosition, defaultPosition, new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					post(new Runnable() {
						@Override
						public void run() {

							RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
							webViewParams.addRule(CENTER_IN_PARENT);

							moveWebView(webView, detachedSubcontainer, MraidBannerAdView.this, webViewParams, new OnWebViewMovedListener() {
								@Override
								public void onWebViewMoved(WebView webView, ViewGroup fromParent, ViewGroup toParent) {
									notifyPropertiesChanged(NativeProperty.CURRENT_POSITION);
								}
							});
						}
					});
				}
			});
			// The state turns DEFAULT at once, while the return animation is still running.
			setMraidState(ContainerState.DEFAULT);
		}
	}

	public ExpandProperties getExpandProperties() {
		return expandProperties;
	}

	public void setExpandProperties(ExpandProperties expandProperties) {
		this.expandProperties = expandProperties;
	}

	/**
	 * Creates expand properties if missing, so the flag is kept until a later expand.
	 */
	public void setUseCustomClose(boolean useCustomClose) {
		if (expandProperties == null) {
			expandProperties = new ExpandProperties(getContext());
		}
		expandProperties.setUseCustomClose(useCustomClose);
		refreshCloseButtonVisibility();
	}

	public ResizeProperties getResizeProperties() {
		return resizeProperties;
	}

	public void setResizeProperties(ResizeProperties resizeProperties) {
		this.resizeProperties = resizeProperties;
	}

	public OrientationProperties getOrientationProperties() {
		return orientationProperties;
	}

	public void setOrientationProperties(OrientationProperties orientationProperties) {
		this.orientationProperties = orientationProperties;

		// Inside the expanded activity the properties apply at once; otherwise they are only
		// stored and passed along by expand().
		Context context = getContext();
		if (context instanceof ExpandedBannerActivity) {
			ExpandedBannerActivity expandedActivity = (ExpandedBannerActivity) context;
			expandedActivity.applyOrientationProperties(orientationProperties);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// While LOADING nothing is sent; onPageFinished sends the positions after its first layout
		// pass.
		if (getMraidState() != ContainerState.LOADING) {
			notifyPropertiesChanged(NativeProperty.DEFAULT_POSITION);
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		if (getMraidState() != ContainerState.LOADING) {
			notifyPropertiesChanged(NativeProperty.VIEWABLE);
		}
	}

	@Override
	protected void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Waits for the layout that follows the configuration change so the positions sent reflect
		// the new size; the listener removes itself after one run.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					setOrientation(0, true);
				} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setOrientation(90, true);
				}
				notifyPropertiesChanged(NativeProperty.DEFAULT_POSITION, NativeProperty.CURRENT_POSITION);

				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

}
