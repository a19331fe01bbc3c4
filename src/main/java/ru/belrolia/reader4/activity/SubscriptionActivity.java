package ru.belrolia.reader4.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.event.SubscriptionToast;
import ru.belrolia.reader4.event.SubscriptionWait;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.ui.UiBar2;
import ru.belrolia.reader4.ui.loading.LoadingIndicator;
import ru.belrolia.reader4.util.ActivityUtils;
import ru.belrolia.reader4.util.ErrorLogger;
import com.TypefaceProvider;
import ru.belrolia.reader4.util.iab.IabAsyncInProgressException;
import ru.belrolia.reader4.util.iab.IabHelper;
import ru.belrolia.reader4.util.iab.IabResult;
import ru.belrolia.reader4.util.iab.PurchaseListener;
import ru.belrolia.reader4.util.settings.AppSettings;

/**
 * Offers the single "adfree_1month_42rub" subscription. The purchase is started directly through
 * the billing helper's fields, and outcomes go to the purchase listener held by AppSettings.
 */
public class SubscriptionActivity extends BaseActivity {

	/**
	 * Текущее состояние активити
	 */
	private boolean resumed;
	/**
	 * Кнока покупки
	 */
	private Button buyButton;
	private TextView descriptionView;
	/**
	 * Стоимость
	 */
	private TextView priceView;
	/**
	 * Root layout
	 */
	private View rootView;
	/**
	 * Индикатор ожидания покупки
	 */
	private View waitView;
	/**
	 * Индикатор загрузки
	 */
	private LoadingIndicator loader;

	/**
	 * Отключить индиктор ожидания покупки
	 */
	private void hideWaitIndicator() {
		loader.stopped = true;
		waitView.setVisibility(View.GONE);
	}

	/**
	 * AppSettings gets the activity result first; the purchase uses request code 10001.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!AppSettings.getInstance().handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			String TAG = AppSettings.TAG;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.prepareActivity(this);
		
		// EventBus throws on a second registration of the same subscriber.
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);

		setContentView(R.layout.layout_in_app_subscription);
		rootView = findViewById(R.id.rootFrameLayout);
		UiBar2 bar = (UiBar2) findViewById(R.id.action_bar_subscription);
		bar.initButtons();
		bar.setMenuVisible(false);
		bar.updateTheme();
		
		String barTxt = this.getResources().getString(R.string.subscription_activity_bar_name);
		boolean blackSkin = TinyDbWrap.getInstance().isBlackScreen();
		if(blackSkin){
			bar.setTitle(barTxt, R.drawable.close, true);
		}else{
			bar.setTitle(barTxt, R.drawable.close1, true);
		}
		((UiBar2)bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
		loader = new LoadingIndicator(findViewById(R.id.loading_indicator_subscription),
				R.drawable.progress_drawable_pic);
		loader.stopped = false;
		waitView = findViewById(R.id.layout_subscription_wait);
		
		priceView = (TextView) findViewById(R.id.text_view_subscription_price);
		priceView.setTypeface(TypefaceProvider.getInstance().getTitleTypeface());
		
		descriptionView = (TextView) findViewById(R.id.text_view_subscription_description);
		descriptionView.setTypeface(TypefaceProvider.getInstance().getTextTypeface());

		// Handle clicks on the buy button
		buyButton = (Button) findViewById(R.id.button_subscription_buy);
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Initiate purchase
				AppSettings appSettings = AppSettings.getInstance();
				Activity activity = SubscriptionActivity.this;
				IabHelper iabHelper = appSettings.iabHelper;
				// State is checked before subscriptionsSupported is read. When subscriptions are
				// unsupported, a message is shown and the waiting state is not entered.
				iabHelper.checkState();
				if (!iabHelper.subscriptionsSupported) {
					AppSettings.showMessage(ReaderApp.getAppContext().getResources()
							.getString(R.string.subscription_error_not_supported));
				} else {
					// The waiting state is set before the flow starts. The
					// IabAsyncInProgressException handler at the end clears it again.
					AppSettings.setWaiting(true);
					// подписка, которую нужно заменить новой
					List<String> oldSkus = null;
					// An owned SKU other than the target is passed for replacement. When no SKU is
					// owned, or the owned one is the target, a plain buy intent is requested.
					if (!TextUtils.isEmpty(appSettings.ownedSku) && !appSettings.ownedSku.equals("adfree_1month_42rub")) {
						oldSkus = new ArrayList<>();
						oldSkus.add(appSettings.ownedSku);
					}
					try {
						IabHelper helper = appSettings.iabHelper;
						PurchaseListener listener = appSettings.purchaseListener;
						helper.checkState();
						helper.checkSetup("launchPurchaseFlow");
						// Every failure path below calls endAsyncOperation before notifying the
						// listener, so the helper can accept the next operation. The launch path
						// leaves the operation open while the purchase screen runs.
						helper.startAsyncOperation("launchPurchaseFlow");
						if ("subs".equals("subs") && !helper.subscriptionsSupported) {
							IabResult result = new IabResult(-1009, "Subscriptions are not available.");
							helper.endAsyncOperation();
							if (listener != null) {
								listener.onPurchaseFinished(result, null);
							}
						} else {
							try {
								new StringBuilder("Constructing buy intent for ").append("adfree_1month_42rub")
										.append(", item type: ").append("subs");
								Bundle bundle;
								if (oldSkus != null && !oldSkus.isEmpty()) {
									// Replacement is requested with billing API version 5, and
									// requires update support; otherwise the result is -1011 and
									// the flow stops.
									if (!helper.subscriptionUpdateSupported) {
										IabResult result = new IabResult(-1011, "Subscription updates are not available.");
										helper.endAsyncOperation();
										if (listener != null) {
											listener.onPurchaseFinished(result, null);
										}
										return;
									}
									bundle = helper.billingService.getBuyIntentToReplaceSkus(5, helper.mContext.getPackageName(),
											oldSkus, "adfree_1month_42rub", "subs", "");
								} else {
									bundle = helper.billingService.getBuyIntent(3, helper.mContext.getPackageName(),
											"adfree_1month_42rub", "subs", "");
								}
								// Response 0 means success. Any other code is handed to the
								// listener unchanged.
								int response = IabHelper.getResponseCode(bundle);
								if (response != 0) {
									new StringBuilder("Unable to buy item, Error response: ")
											.append(IabHelper.getResponseDescription(response));
									helper.endAsyncOperation();
									IabResult result = new IabResult(response, "Unable to buy item");
									if (listener != null) {
										listener.onPurchaseFinished(result, null);
									}
								} else {
									PendingIntent pendingIntent = (PendingIntent) bundle.getParcelable("BUY_INTENT");
									new StringBuilder("Launching buy intent for ").append("adfree_1month_42rub")
											.append(". Request code: 10001");
									// Request code, listener and item type are stored on the
									// helper before launching, so the returning result can be
									// matched to this purchase.
									helper.requestCode = 10001;
									helper.purchaseListener = listener;
									helper.purchasingItemType = "subs";
									activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 10001,
											new Intent(), 0, 0, 0);
								}
							} catch (IntentSender.SendIntentException e) {
								ErrorLogger.logException(e);
								e.printStackTrace();
								helper.endAsyncOperation();
								IabResult result = new IabResult(-1004, "Failed to send intent.");
								if (listener != null) {
									listener.onPurchaseFinished(result, null);
								}
							} catch (RemoteException e) {
								ErrorLogger.logException(e);
								helper.endAsyncOperation();
								IabResult result = new IabResult(-1001, "Remote exception while starting purchase flow");
								if (listener != null) {
									listener.onPurchaseFinished(result, null);
								}
							} catch (NullPointerException e) {
								ErrorLogger.logException(e);
								helper.endAsyncOperation();
								IabResult result = new IabResult(-1012, "NPE while starting purchase flow");
								if (listener != null) {
									listener.onPurchaseFinished(result, null);
								}
							}
						}
					} catch (IabAsyncInProgressException e) {
						AppSettings.showMessage("Error launching purchase flow. Another async operation in progress.");
						AppSettings.setWaiting(false);
					}
				}
			}
		});
		final ScrollView scrollView = (ScrollView) findViewById(R.id.rootScrollView);
		
		if(blackSkin){
			scrollView.setBackgroundResource(R.color.black);
			descriptionView.setTextColor(this.getResources().getColor(R.color.white));
			priceView.setTextColor(this.getResources().getColor(R.color.white));
		}else{
			scrollView.setBackgroundResource(R.color.white);
		}
		
		hideWaitIndicator();
	}

	@Override
	protected void onDestroy() {
		
		if(EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// resumed limits toasts to the time the screen is visible.
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	public void onEventMainThread(SubscriptionToast event) {
		// Toasts that arrive while paused, and empty messages, are dropped.
		if (resumed && (event != null) && (!TextUtils.isEmpty(event.getMessage()))) {
			Toast.makeText(this, event.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	public void onEventMainThread(SubscriptionWait event) {
		if (event != null) {
			
			if (event.isWait()) {
				loader.stopped = false;
				waitView.setVisibility(View.VISIBLE);
			}
			else {
				hideWaitIndicator();
			}
		}
	}
	

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Returning false keeps the options menu from being shown.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public void onStop() {
		super.onStop();
		
	}
}
