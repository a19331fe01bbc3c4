package ru.belrolia.reader4.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.OldApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.common.AppContext;
import ru.belrolia.reader4.preferences.Prefs;
import ru.belrolia.reader4.event.activitystart.DoFinish;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.ui.loading.LoadingIndicator;
import ru.belrolia.reader4.util.ActivityCloser;
import ru.belrolia.reader4.util.AppDataHolder;
import ru.belrolia.reader4.util.AppInitializer;
import ru.belrolia.reader4.util.Analytics;
import ru.belrolia.reader4.util.DeviceUtils;
import ru.belrolia.reader4.util.ErrorLogger;
import ru.belrolia.reader4.util.LogUtils;
import ru.belrolia.reader4.util.ResourceText;
import ru.belrolia.reader4.util.ThreadHelper;

/**
 * Launch screen: shows the loading indicator, runs the startup work on a serial background task,
 * then opens ListActivity or closes when no handshake is available.
 */
public class StartActivity extends Activity {

    private LoadingIndicator loader;

	private String pendingArticleId;

	private AtomicBoolean waitingForSplash = new AtomicBoolean();
    /**
     * Static, so it is shared by all instances. It stays true while a start or finish task is
     * pending, so onResume does not queue another start task in the meantime.
     */
    static Boolean isLaunching=false;



	/**
	 * Uses the same serial queue as the start task, so this waits behind any start task already
	 * queued. isLaunching stays true from run until onResult.
	 */
	private void finishApp() {
		ThreadHelper.Task<Object> task = new ThreadHelper.Task<Object>() {

			@Override
			public Object run() {
                isLaunching=true;
				return null;
			}

			@Override
			public final void onResult(ThreadHelper.ThreadStatus status, Object
					result) {
				ListActivity.exitRequested = false;
				StartActivity.this.finish();
                isLaunching=false;
			}
		};
		ThreadHelper.runSerial("Finish App", task);
	}

	public void Cracker(){ // одноразовое уведомление, показывается только при первом запуске

				if (getSharedPreferences("nickname", MODE_PRIVATE).getBoolean("show", true)) {
					Toast.makeText(StartActivity.this, Html.fromHtml("<big><b><font color=#00FFFF>Cracked</font><font color=#00FFFF> by </font><font color=#00FFFF>someone</font> </font><font color=#00FFFF>for 4pda.ru</font></b></big>"), Toast.LENGTH_SHORT).show();
					getSharedPreferences("nickname", MODE_PRIVATE).edit().putBoolean("show", false).commit();
				}
			
	}
	/**
	 * Clears the exit flag before finishing, so the next StartActivity does not close itself again
	 * in onResume.
	 */
	@Override
	public void finish() {
		ListActivity.exitRequested = false;
		try{
			super.finish();
		}
		catch(NullPointerException e){

		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		FlurryAgent.setUserId(OldApiEngineHelper.getInstance().getUserId(ReaderApp.getAppContext()));
        LogUtils.log(this);
        new StringBuilder("onCreate StartActivity ").append(ListActivity.exitRequested);
        super.onCreate(savedInstanceState);
		Cracker();

		// Layout errors are logged and startup goes on; loader can then remain null.
		try {
			setContentView(R.layout.layout_start);

            loader = new LoadingIndicator(findViewById(R.id.loading_indicator));
            loader.stopped = false;

            findViewById(R.id.imageLoading).setVisibility(View.VISIBLE);
		}catch(Exception e){
            ErrorLogger.logException(e);
		}
		if (!AppInitializer.isInitialized()) {
			AppInitializer.initialize();
		}

		// EventBus throws if a subscriber registers twice, hence the check.
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		Intent intent = getIntent();

		if (intent != null) {
			if (intent.getExtras() != null) {
                // The "OneSignal" extra is a JSON string. When its "type" is "article", its
                // "article_id" is kept and later passed to ListActivity as "ID_ARTICLE". A missing
                // key makes getString throw, which is caught and leaves pendingArticleId unset.
                String message = intent.getExtras().getString("OneSignal");
                if (message != null) {
                    try {
                        JSONObject obj  = new JSONObject(message);
	                    String article_id = obj.getString("article_id");
	                    String type = obj.getString("type");
	                    if (type != null && type.equals("article")) {
		                    if(article_id != null)
                            pendingArticleId = article_id;
	                    }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
		}
        if(DeviceUtils.isPortraitOnly())
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onDestroy() {
		if(EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	/**
	 * A DoFinish that arrives while already finishing is ignored.
	 */
	public void onEventMainThread(DoFinish event) {

		if (isFinishing()) {
			return;
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
        LogUtils.log(this);
        new StringBuilder("onResume StartActivity ").append(ListActivity.exitRequested);
		// When an exit was requested, the activity closes instead of launching.
		if (ListActivity.exitRequested) {
			finishApp();
		} else {
            LogUtils.log(this);
            if (!isLaunching) {
                isLaunching = true;
                LogUtils.log(this);
                ThreadHelper.Task<Object> task = new ThreadHelper.Task<Object>() {

                    private boolean resultHandled;

                    @Override
                    public Object run() {
                        isLaunching = true;
                        ReaderApp app = (ReaderApp) ReaderApp.getAppContext();

                        try {
                            // A saved language other than "ru" is overwritten with "ru", and both
                            // handshake timestamps are cleared so the next handshake starts
                            // afresh. A missing value is left as is.
                            SharedPreferences systemPreference = app.getSharedPreferences(Prefs.SYSTEM_PREFS_NAME, Context.MODE_PRIVATE);
                            String savedLang = systemPreference.getString(Prefs.KEY_LANGUAGE, null);

                            if (savedLang != null) {
                                if (!"ru".equalsIgnoreCase(savedLang)) {
                                    SharedPreferences.Editor editor = systemPreference.edit();
                                    editor.putString(Prefs.KEY_LANGUAGE, "ru");
                                    editor.commit();

                                    TinyDbWrap.getInstance().clearTimeQueryHandshake();
                                    TinyDbWrap.getInstance().putIfModifiedSinceDateHandshake(null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ReaderApp app2 = (ReaderApp) ReaderApp.getAppContext();
                        // If the package lookup fails, the version stays 0 and is compared as
                        // such.
                        int versionCode = 0;
                        try {
                            versionCode = app2.getPackageManager()
                                    .getPackageInfo(app2.getPackageName(), 0).versionCode;
                        } catch (PackageManager.NameNotFoundException e1) {
                            e1.printStackTrace();
                        }
                        // On the first run (stored -1) or after any version change, for example
                        // stored 41 and current 42, the image disk cache is cleared once and the
                        // new code is stored.
                        if (TinyDbWrap.getInstance().getInt("LAST_VERSION_APP", -1) != versionCode) {
                            ImageLoader.getInstance().clearDiskCache();
                            TinyDbWrap.getInstance().putInt("LAST_VERSION_APP", versionCode);
                        }
                        ActivityCloser.attach(AppContext.getInstance());
                        AppContext.start();

                        AppDataHolder.DataSync.load();

                        AppDataHolder.update();

                        DeviceUtils.refresh();

                        {
                            TinyDbWrap instance = TinyDbWrap.getInstance();

                            // Rating block. It runs only while no prompt is pending. An opt-out
                            // stores false. Otherwise a version change resets the launch counter,
                            // and every launch increments it.
                            boolean localIsNeedRating = false;

                            // существует ли диалог и должен ли он отображатся ли вообще
                            if (!instance.getIsNeedRating()) {
                                //отображать не нужно, можно попробовать исключить его из показа если задано
                                if (instance.getDontRating()) {
                                    // установить флаги
                                    instance.putIsNeedRating(localIsNeedRating);
                                } else {
                                    // анализ условий



                                    long currentTime = System.currentTimeMillis();

                                    int versionCode2 = 0;

                                    try {
                                        versionCode2 = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    if (instance.getLastAppVersion() != versionCode2) {
                                        // устанвливаем новую версию приложения
                                        instance.putLastAppVersion(versionCode2);
                                        // сбрасываем счетчик запусков.
                                        instance.putCountStartAppBeforeRating(0);
                                        // для нового приложения возможно так-же устанавливать time stamp нового запуска, это даст прикол оценки приложения даже на малую версию апдейта
                                        instance.putTimeStampLastRating(currentTime);
                                    }

                                    // This launch is counted too. A stored 15 becomes 16, the
                                    // first value that passes "> 15".
                                    int countStartAppBeforeRating = instance.getCountStartAppBeforeRating() + 1;
                                    instance.putCountStartAppBeforeRating(countStartAppBeforeRating);

                                    long timeStampLastRating = instance.getTimeStampLastRating();

                                    // The first prompt needs more than 15 launches, more than 30
                                    // days since the stored time stamp, and no previous rating. A
                                    // repeat prompt needs a previous rating and more than 60 days.
                                    // The 1000L keeps the products in long: 30 days is
                                    // 2,592,000,000 ms and 60 days is 5,184,000,000 ms, both above
                                    // the int maximum of 2,147,483,647.
                                    if ((countStartAppBeforeRating > 15) && (currentTime - timeStampLastRating) > (1000L * 60 * 60 * 24 * 30) && instance.getLastRating()==0) {
                                        //флаг первого вывода данного диалога
                                        LogUtils.log(StartActivity.this);
                                        localIsNeedRating = true;
                                        instance.putIsNeedRating(localIsNeedRating);
                                    } else if (instance.getLastRating() != 0 && (currentTime - timeStampLastRating) > (1000L * 60 * 60 * 24 * 60)) {
                                        // помечено не на удалание и таймаут между текущим временем и временем последней пытки больше двух месяцев.
                                        LogUtils.log(StartActivity.this);
                                        localIsNeedRating = true;
                                        instance.putIsNeedRating(localIsNeedRating);
                                    }
                                }
                            }

                        }
                        {
                            TinyDbWrap instance = TinyDbWrap.getInstance();

                            // Loyalty block. It runs only when the handshake carries app version
                            // support with a nonzero loyalty value and the user has not declined.
                            // lastAppVersion is shared with the rating block; once that block has
                            // stored the current version, the counter reset below does not fire.
                            if (AppContext.getInstance().handshake != null
                                    && AppContext.getInstance().handshake.getExtraData() != null
                                    && AppContext.getInstance().handshake.getExtraData().getAppVersionSupport() != null) {
                                boolean isApp = AppContext.getInstance().handshake.getExtraData().getAppVersionSupport().getLoyalty() != 0;
                                if (!instance.getDontInviteToTeam() && isApp) {
                                    int loyaltyVersionCode = 0;
                                    try {
                                        loyaltyVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    //сброс счетчика показов, еслия версия поменялась
                                    if (instance.getLastAppVersion() != loyaltyVersionCode) {
                                        // устанвливаем новую версию приложения
                                        instance.putLastAppVersion(loyaltyVersionCode);
                                        // сбрасываем счетчик показов диалога во время запуска.
                                        instance.putTeamInvitationDialogCounter(0);
                                    }

                                    // A counter of 0 starts the period and stores the start date.
                                    // When no date is stored, the current time is used, which
                                    // gives an elapsed time of 0.
                                    int teamInvitationDialogCounter = instance.getTeamInvitationDialogCounter();

                                    // старт таймера
                                    long currentTime = System.currentTimeMillis();
                                    // запись даты начала участия в программе лояльности
                                    if (teamInvitationDialogCounter == 0) {
                                        instance.putLong("loyaltyProgramStartDate", currentTime);
                                    }
                                    // чтение таймштампа операции
                                    long localStart = instance.getLong("loyaltyProgramStartDate", currentTime);
                                    // инкремент счетчика показов в рамках запуска
                                    teamInvitationDialogCounter += 1;
                                    instance.putTeamInvitationDialogCounter(teamInvitationDialogCounter);
                                    //Если уже 12 раз показан данный диалог и прошло 14 дней с даты начала показов --> то
                                    if (teamInvitationDialogCounter >= 12 && (currentTime - localStart) >= 1000L * 60 * 60 * 24 * 14) {
                                        instance.putIsNeedTeamInvitation(true);
                                    }
                                }
                            }
                        }

                        waitingForSplash.set(true);

                        // Raises the finalizer watchdog limit in java.lang.Daemons to
                        // Long.MAX_VALUE, so a slow finalize no longer ends the process. On
                        // runtimes without this class or field, the exception is ignored.
                        try {
                            Class<?> clazz = Class.forName("java.lang.Daemons");
                            Field maxField = clazz.getDeclaredField("MAX_FINALIZE_NANOS");
                            maxField.setAccessible(true);
                            maxField.set(null, Long.MAX_VALUE);
                        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException ignored) {
                        }

                        // onResult is also called 6 seconds later on the main looper with status
                        // OK. Because onResult acts only once per task, only the first of these
                        // calls acts.
                        new Handler(getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (waitingForSplash != null) {
                                    if (waitingForSplash.get()) {
                                        waitingForSplash.set(false);
                                    }
                                }
                                onResult(ThreadHelper.ThreadStatus.OK, null);

                            }
                        }, 6 * 1000);

                        waitingForSplash.set(false);
                        return null;
                    }

                    @Override
                    public final void onResult(ThreadHelper.ThreadStatus status, Object result) {
                        if (isLaunching && !resultHandled) {
                            resultHandled = true;
                            isLaunching = false;


                            // A cancelled start shows the no-connection toast and closes the app.
                            if (status == ThreadHelper.ThreadStatus.CANCEL) {
                                try {
                                    Toast.makeText(StartActivity.this, ResourceText.getString(R.string.widget_no_connect), Toast.LENGTH_SHORT).show();
                                    finishApp();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                //доступность контента
                                if (AppContext.getInstance() != null && AppContext.getInstance().handshake != null) {
                                    try {
                                        Intent i = new Intent(ReaderApp.getAppContext(), ListActivity.class);
                                        // The article id is consumed once, so a later launch does
                                        // not reopen the same article.
                                        if (pendingArticleId != null) {
                                            i.putExtra("ID_ARTICLE", pendingArticleId);
                                            pendingArticleId = null;
                                        }
                                        // A shortcut action (matched case-insensitively) becomes a
                                        // string resource id in the "shortcuts" extra. Any other
                                        // action adds nothing.
                                        if ("ru.belrolia.reader4.action.favorites".equalsIgnoreCase(getIntent().getAction())) {
                                            i.putExtra("shortcuts", R.string.favorites);
                                            Analytics.Tracker.getInstance().trackShortcut("Favorites");
                                        } else if ("ru.belrolia.reader4.action.search".equalsIgnoreCase(getIntent().getAction())) {
                                            i.putExtra("shortcuts", R.string.search_name);
                                            Analytics.Tracker.getInstance().trackShortcut("Search");
                                        } else if ("ru.belrolia.reader4.action.settings".equalsIgnoreCase(getIntent().getAction())) {
                                            i.putExtra("shortcuts", R.string.setting_name_bar_title);
                                            Analytics.Tracker.getInstance().trackShortcut("Settings");
                                        } else if ("ru.belrolia.reader4.action.radio".equalsIgnoreCase(getIntent().getAction())) {
                                            i.putExtra("shortcuts", R.string.text_value_radio_notification);
                                            Analytics.Tracker.getInstance().trackShortcut("Radio");
                                        }
                                        startActivity(i);
                                    } catch (Exception e) {
                                        // Launch failures are reported only when Fabric is
                                        // initialized; otherwise they are dropped.
                                        if (Fabric.isInitialized()) {
                                            Crashlytics.logException(e);
                                        }
                                    }
                                } else {
                                    try {
                                        Toast.makeText(StartActivity.this, ResourceText.getString(R.string.widget_no_connect), Toast.LENGTH_SHORT).show();
                                        finishApp();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                };
                ThreadHelper.runSerial("start App", task);
            }
		}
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
