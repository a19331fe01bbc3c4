/*
 * Lets the user share articles on VK. Sign-in runs in an in-app WebView dialog. The dialog catches
 * the redirect, stores the token and user id in the default shared preferences, and tells the
 * caller's handler Ok or Cancel. post() and getUser() then pass those credentials to the Api
 * client, to write a wall entry carrying the article link or to fetch the user's name and photo.
 * Every method goes through account(), so they all share one Account, and post() and getUser()
 * need a token saved by a finished authorize().
 */
package ru.belrolia.reader3.social;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.perm.kate.api.Api;
import com.perm.kate.api.Auth;
import com.perm.kate.api.KException;
import com.perm.kate.api.User;
import com.twitter.android.TwitterApp;

import java.util.ArrayList;
import java.util.List;

import rianvova.ProjectRelations;
import rianvova.Q;
import rianvova.ReaderApplication;
import rianvova.ThreadTransanction;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.googleplus.ISocialAuthorizeEvent;
import ru.belrolia.reader3.googleplus.ISocialProvider;
import ru.belrolia.reader3.googleplus.ISocialUserCallback;

public class SocialVkontakte implements ISocialProvider {

	public static final String APP_ID = "YOUR_VK_APP_ID";
	/**
	 * Filled lazily by account(), so read it only through that method.
	 */
	Account acc;


	@Override
	public String getChannel() {
		return "VK";
	}
	
	public SocialVkontakte() {
	}
	
	/**
	 * On the first call this creates the Account and loads it from preferences. Later calls return
	 * the same object, so they see tokens set by the dialog or cleared by logout.
	 */
	Account account() {
		if (acc == null) {
			acc = new Account();
			acc.restore();
		}
		return acc;
	}


	@Override
	public boolean isAuthorized(Context context) {
		// Only checks that a token is present; the server is not asked whether it is still valid.
		return (account().access_token != null);
	}
	@Override
	public void onLoad(Context context) {
		
	}

	@Override
	public void authorize(Context context, final ISocialAuthorizeEvent handler) {

		String url = Auth.getUrl(APP_ID, Auth.getSettings());
		// The listener maps the dialog's outcomes onto the handler. A saved token gives Ok. Back
		// key, page load error or an error redirect gives Cancel.
		new VkDialog(context, url, new TwitterApp.TwDialogListener() {
			@Override
			public void onError(String value) {
				handler.Cancel();
			}

			@Override
			public void onComplete(String value) {
				handler.Ok();
			}
		}).show();
	}

	@Override
	public boolean post(final Context context, final DataArticle article, String text) {
		boolean ok = true;
		try {
			// The request runs on the caller's thread. Any exception, including one from a missing
			// token, is logged and turned into false instead of propagating.
			Api api = new Api(account().access_token, APP_ID);
			api.createWallPost(account().user_id, text, new ArrayList<String>() {{add(article.link); }}, null, false, false, false, null, null, null, null);
		} catch (Exception e) {
			ok = false;
			e.printStackTrace();
		}
		
		return ok;
	}

	@Override
	public int getCode() {
		return Social.VKONTAKTE;
	}

	@Override
	public String getName() {
		return Q.getStr(R.string.vk);
	}

	@Override
	public void getUser(final Context context, final ISocialUserCallback callback) {
		// run() builds the display name and also stores the photo in the bitmap field, because it
		// can only return the string. result() then hands both to the callback, with a null name
		// on failure.
		ThreadTransanction.execute_http_main("getUserName", new ThreadTransanction.ThreadRunnable<String>(){
			Bitmap bitmap;
			@Override
			public void result(ThreadTransanction.ThreadStatus aStatus, String aResult) {
				callback.post(aResult, bitmap);
			}

			@Override
			public String run() {
				try {
					Api api = new Api(account().access_token, APP_ID);
					// Asks for the profile of the single stored user id, so the first list entry
					// is that user.
					List<User> users = api.getProfiles(new ArrayList<Long>() { { add(account().user_id); }}, null, null, null, null, null);
					
					User user = users.get(0);
	                // A photo failure is caught on its own, so the name is still returned with a
	                // null bitmap.
	                try {
	                	bitmap = Vova.ImageHelper.LoadImage(user.photo);
					} catch (Exception e) {
						e.printStackTrace();
					}

					return user.first_name + " " + user.last_name;
				} catch (Exception e) {
					// A KException, an error reported by the VK API, clears the stored credentials
					// so isAuthorized becomes false. Other exceptions, such as network failures,
					// keep them.
					if (e instanceof KException) {
						logout(context);
					}
					e.printStackTrace();
				}
				return null;
			}
		});
		
	}

	@Override
	public int getIcon() {
		return R.drawable.vk_sharepopup;
	}

	@Override
	public void logout(Context context) {
		// Removes both stored keys. In memory only the token is nulled, which is enough for
		// isAuthorized.
		account().clear();
	}	

	/**
	 * In-memory copy of the credentials, kept under the preference keys vk_access_token and
	 * vk_user_id.
	 */
	public class Account {
		public String access_token;
		public long  user_id;
		
		public Account() {
		}
		
		public void save() {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ReaderApplication.Self());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("vk_access_token", access_token);
			editor.putLong("vk_user_id", user_id);
			// commit() writes synchronously, so the values are stored before the dialog reports
			// success.
			editor.commit();
		}
		
		public void clear() {
			access_token = null;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ReaderApplication.Self());
			SharedPreferences.Editor ed = prefs.edit();
			ed.remove("vk_access_token");
			ed.remove("vk_user_id");
			ed.commit();
		}
		
		public void restore() {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ReaderApplication.Self());
			access_token = prefs.getString("vk_access_token", null);
			// When nothing is stored, restore() leaves the token null and the user id 0.
			user_id = prefs.getLong("vk_user_id", 0);
		}
	}
	/**
	 * Dialog that hosts the sign-in WebView and reports its outcome through mListener.
	 */
	class VkDialog extends Dialog {

		final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		static final int MARGIN = 4;
		static final int PADDING = 2;

		private String mUrl;
		private TwitterApp.TwDialogListener mListener;
		private ProgressDialog mSpinner;
		private WebView mWebView;
		private FrameLayout mContent;
		/**
		 * True from page start until page finish or onStop. While it is set, onBackPressed does
		 * not dismiss.
		 */
		private boolean progressDialogRunning = false;

		public VkDialog(Context context, String url, TwitterApp.TwDialogListener listener) {
			super(context);

			mUrl = url;
			mListener = listener;
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			// The back key dismisses the dialog and reports a cancel. A failed dismiss does not
			// stop the listener from being told.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				try {
					VkDialog.this.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mListener.onError("");
				return true;
			}	
			else {
				return super.dispatchKeyEvent(event);
			}			
		}	
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Removes all WebView cookies, so the sign-in page does not see an earlier session.
			CookieSyncManager.createInstance(getContext());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();

			mSpinner = new ProgressDialog(getContext());
			mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mSpinner.setMessage(Q.getStr(R.string.pull_to_refresh_loading_label));

			// Window features must be requested before content is added, so this call comes before
			// addContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			mContent = new FrameLayout(getContext());
			if (ProjectRelations.isBlackScreen()) {
				mContent.setBackgroundColor(Color.BLACK);
			} else {
				mContent.setBackgroundColor(Color.WHITE);
			}
			setUpWebView();
			

			// Phones use the display size and other devices a fixed 300x450, each shrunk by 50 px.
			// For example, 720x1280 gives 670x1230, and a tablet gets 250x400.
			Display display = getWindow().getWindowManager().getDefaultDisplay();
			int[] dimensions = new int[]{display.getWidth(), display.getHeight()};
			if (!Vova.Utils.IsPhone()) {
				dimensions = new int[]{300, 450};
			}
			
			addContentView(mContent, new FrameLayout.LayoutParams(dimensions[0] - 50, dimensions[1] - 50));

		}

		private void setUpWebView() {
			mWebView = new WebView(getContext());
			// JavaScript is enabled for the sign-in page.
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.setWebViewClient(new VkontakteWebViewClient());
			mWebView.clearCache(true);
			mWebView.loadUrl(mUrl);
			// The view stays invisible until onPageFinished, so the background colour shows while
			// the first page loads.
			mWebView.setVisibility(View.INVISIBLE);
			mWebView.clearCache(true);
			mWebView.clearFormData();
			mWebView.clearHistory();
			mContent.addView(mWebView);
			mWebView.setLayoutParams(FILL);
		}
		

		// Handles the OAuth redirect: stores the token on success and notifies the listener
		private void parseUrl(String url) {
			// Only URLs that start with Auth.redirect_url are acted on. Any exception is just
			// logged, which leaves the dialog open and the listener uncalled.
			try {
				if (url == null) return;
				if (url.startsWith(Auth.redirect_url)) {
					// A redirect that contains "error=" is treated as a failed sign-in.
					if (!url.contains("error=")) {
						// Element 0 is taken as the token and element 1 as the numeric user id.
						String [] auth = Auth.parseRedirectUrl(url);
						account().access_token = auth[0];
						account().user_id = Long.parseLong(auth[1]);
						// Saved before onComplete, so the handler already sees isAuthorized as
						// true.
						account().save();
						try {
						    dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						mListener.onComplete("");
					} else {
						try {
						    dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						mListener.onError("");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onStop() {
			// Clears the loading flag so a later back press can dismiss.
			progressDialogRunning = false;
			super.onStop();
		}

		@Override
		public void onBackPressed() {
			// Back is ignored while a page is loading.
			if (!progressDialogRunning) {
				try {
				    dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		class VkontakteWebViewClient extends WebViewClient {

 			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mListener.onError(description);
				try {
				    dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				try {
				    mSpinner.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				progressDialogRunning = true;

				// The redirect is handled as soon as navigation starts, without waiting for the
				// redirect page to load.
				parseUrl(url);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressDialogRunning = false;
				try {
				    mSpinner.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// When a page finishes, the WebView is shown and the container background becomes
				// transparent.
				mContent.setBackgroundColor(Color.TRANSPARENT);
				mWebView.setVisibility(View.VISIBLE);
				mWebView.setLayoutParams(FILL);
				mContent.requestLayout();
			}

		}
	}
}
