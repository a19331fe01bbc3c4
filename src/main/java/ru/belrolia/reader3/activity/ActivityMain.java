/*
 * Runs the app's main screen. onCreate builds one of two layouts: a swipe pager for phones and
 * portrait tablets, or a wide layout otherwise. It then wires the left menu, the search field, the
 * favourites and settings buttons and the main pull-to-refresh list. Every section change ends in
 * ViewList, which hands mListView to Vova.GenresData and reacts through the Init, Success,
 * NotSuccess and AddSuccess callbacks. Several values are shared between calls: the static self
 * that the static listeners reach through Self(), the current genre kept by Vova.GenresData, and
 * mLastGenre. Callers also set the one-shot flags bool_viewlist_animcancel and
 * bool_scroll_after_viewlist, plus scroll_viewlist_to_id, before calling ViewList; Init and
 * Success read them and reset the flags. onResume, Updated and handle react to returning from
 * content, to handshake changes and to SettingHelper events, and Close tears the views down and
 * clears self.
 */
package ru.belrolia.reader3.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import androidx.fragment.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import rianvova.AbstractData;
import rianvova.AbstractGenre;
import rianvova.AdapterGenre;
import rianvova.AdapterGenre.AdapterNull;
import rianvova.PullToRefresh;
import rianvova.PullToRefresh.OnRefreshListener;
import rianvova.PullToRefreshForUpdateAll;
import rianvova.Q;
import rianvova.SettingHelper;
import rianvova.ThreadTransanction.BAssert;
import rianvova.Vova;
import rianvova.Vova.GenresData.IViewContentCallback;
import rianvova.Vova.GenresData.IViewList;
import rianvova.VovaActivity;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Geo;
import ru.belrolia.reader3.common.IUIMain;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.S;
import ru.belrolia.reader3.common.Stat;
import ru.belrolia.reader3.common.Style;
import ru.belrolia.reader3.common.U;
import ru.belrolia.reader3.data.DataHandshake;
import ru.belrolia.reader3.data.DataSettingGroup;
import ru.belrolia.reader3.genre.GenreArticle;
import ru.belrolia.reader3.genre.GenreFav;
import ru.belrolia.reader3.genre.GenreSearch;
import ru.belrolia.reader3.genre.GenreSettings;
import ru.belrolia.reader3.tagmanager.TagM;
import ru.belrolia.reader3.ui.UiBar;
import ru.belrolia.reader3.ui.UiDialogGeo;
import ru.belrolia.reader3.ui.UiGenreButton;
import ru.belrolia.reader3.ui.UiLeftMenu;
import ru.belrolia.reader3.ui.UiMain;
import ru.belrolia.reader3.ui.UiSearch;
import ru.belrolia.reader3.ui.Ui_Pager;

import ui.UiBanner;

public class ActivityMain extends VovaActivity implements Vova.IClosable, Loader.IHandshakeEvent, SettingHelper.IBinder {
	/**
	 * The one live instance. onCreate closes the previous holder before replacing it, onResume
	 * sets it again and Close clears it. The static listeners reach the activity only through
	 * Self(), so while this is null their calls throw and the exception is caught.
	 */
	static ActivityMain self;

	static {
		Log.w("exit", "exit = false static");
	}

	ImageView image_search;

	ImageView button_back;
	UiGenreButton button_fav;

	ImageView button_right;

	MenuItem menuRefresh;

	UiBar ui_bar;

	/**
	 * Set to true just before finish() when the user confirms leaving, or when ViewList finds no
	 * section to fall back on. It is static, so the value outlives the instance that set it.
	 */
	public static Boolean exit = false;

	private UiGenreButton button_set;

	private ImageView button_rightmenu; //справа вверх

	private MenuItem menuSettings; //меню

	private TextView text_mainname; //заглавие

	private PullToRefresh mListView; //главный списов

	private RelativeLayout frame_null; //нулл

	PullToRefreshForUpdateAll pull_menu;

	UiLeftMenu menulist;

	private TextView textView_graphload;

	boolean is_mobile;

	private RelativeLayout frame_logo;

	private RelativeLayout frame_settind_and_fav;

	/**
	 * Request code passed to startActivityForResult for speech recognition; onActivityResult
	 * accepts only results that carry it.
	 */
	static int REQUEST_CODE = 123;

	/**
	 * Static toggle. Init sets it to true when it slides the pager forward, the back button flips
	 * it, and onResume reads it to decide whether the first-menu click may animate.
	 */
	static boolean bool_viewlist = false;

	UiBanner banner;

	public AbstractGenre mLastGenre;

	/**
	 * One-shot flag. When it is true, the next Init skips the pager slide, and Init then clears
	 * the flag.
	 */
	private boolean bool_viewlist_animcancel = false; //отмена анимации

	/**
	 * One-shot flag. When it is true, the next Success scrolls to scroll_viewlist_to_id and then
	 * clears the flag.
	 */
	private boolean bool_scroll_after_viewlist = false; //скроллить после просмот листов

	Handler handler = new Handler(Looper.getMainLooper());

	IUIMain ui_pager;

	UiSearch ui_search;

	/**
	 * True from Init until Success or NotSuccess reports the load as finished.
	 */
	boolean bool_load = false; //загрузка

	/**
	 * Starts as true, so the first onResume takes the "returning from content" path and builds the
	 * list because no adapter exists yet.
	 */
	public Boolean inContent = true;

	/**
	 * ID of the row to scroll to once Success runs with bool_scroll_after_viewlist set. It is
	 * refilled from SavedObj after a configuration change, and "" when no row could be read.
	 */
	String scroll_viewlist_to_id = "";

	@Override
	protected void onDestroy() {
		// Unbinding and unregistering here stops settings and handshake events from reaching a
		// destroyed activity; finish() also unregisters, because it can run long before onDestroy.
		SettingHelper.Unbind(this);
		if (Loader.Self() != null) {
			Loader.Self().UnregHandshakeEvent(this);
		}

		super.onDestroy();
	}

	@Override
	public void finish() {
		if (Loader.Self() != null) {
			Loader.Self().UnregHandshakeEvent(this);
		}
		Vova.Close(this);
		super.finish();
	}

	/**
	 * Delegates to whichever layout onCreate chose. Returns false when ui_pager is null after
	 * Close, or when the call throws.
	 */
	public boolean IsMenuView() {
		try {
			return ui_pager.IsMenuView();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public void selectPrev() {
		try {
			ui_pager.selectBack();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Відправляє Інтент розпізнавання мови
	 */
	private void startVoiceRecognitionActivity() {
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			String langText = "ru";

			try {
				// Maps the "Язык" setting of the "Общие" group to a recognizer language tag. Any
				// value other than the four known constants, or a failure while reading it, leaves
				// "ru".
				String lang = Loader.Self().GetSettings().GetValue("Общие", "Язык").GetValue().toString();
				if(lang.equals(GenreSettings.fr)) {
					langText = "fr";
				} else if(lang.equals(GenreSettings.es)) {
					langText = "es";
				} else if(lang.equals(GenreSettings.de)) {
					langText = "de";
				} else if(lang.equals(GenreSettings.en)) {
					langText = "en";
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, langText);
			startActivityForResult(intent, REQUEST_CODE);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Обрабатывает результат распознавания
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results tagged with REQUEST_CODE and RESULT_OK are used. The first entry of
		// EXTRA_RESULTS, the recognizer's top match, goes into the search field; an empty or
		// missing list throws, and the exception is caught.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			try {
				ui_search.SetVoiceText(matches.get(0).toString());
			} catch(Exception ex) {ex.printStackTrace();}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		BAssert.log("onCreate ActivityMain");
		super.onCreate(savedInstanceState);
		// Without a Loader nothing on this screen can be built, so the activity finishes at once;
		// onResume makes the same check.
		if (Loader.Self() == null) {
			finish();
			return;
		}
		SettingHelper.Bind(this);

		try {
			if (Loader.IsPhone()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Loader.Self().RegHandshakeEvent(this);

		// Closes any earlier main screen before this one becomes self, so only one instance keeps
		// its views and adapters.
		Vova.Close(self);
		self = this;

		/**
		 * Если телефон или портретная ориентация
		 */
		if (Loader.IsPhone() || (!Loader.IsPhone() && Loader.IsPortrait())) {
			Ui_Pager ui = new Ui_Pager(this.getBaseContext());
			ui_pager = ui;
			this.setContentView(ui);
			is_mobile = true;
		} else {
			UiMain ui = new UiMain(this.getBaseContext());
			ui_pager = ui;
			this.setContentView(ui);
			is_mobile = false;
		}

		// For Menu

		menulist = new UiLeftMenu(this);


		pull_menu = (PullToRefreshForUpdateAll) findViewById(R.id.listView_mainmenu);
		// Adapter with exactly one row that always returns the same UiLeftMenu view, so the whole
		// left menu scrolls inside the pull-to-refresh container.
		pull_menu.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return menulist;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public int getCount() {
				return 1;
			}
		}, null);

		pull_menu.setOnRefreshListener(new PullToRefresh.OnRefreshListener() {

			@Override
			public void onRefresh() {
				GenreArticle.UpdateAll();
			}
		});

		// If a full update of all articles is already running, the menu shows its refreshing state
		// straight away instead of waiting for a pull.
		if (GenreArticle.IsFullupdating) {
			pull_menu.setRefreshed();
		}

		/**
		 * Лупа
		 */
		image_search = (ImageView) this.findViewById(R.id.image_main_search);
		ui_search = (UiSearch) this.findViewById(R.id.ui_main_search);
		ui_search.SetVoiceClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startVoiceRecognitionActivity();
			}
		});



		textView_graphload = (TextView) this.findViewById(R.id.textView_graphload);

		button_rightmenu = (ImageView) this.findViewById(R.id.image_mainmenu);

		frame_null = (RelativeLayout) this.findViewById(R.id.frame_pull_null);

		button_fav = (UiGenreButton) this.findViewById(R.id.button_mainfav);

		button_back = (ImageView) this.findViewById(R.id.image_mainback);
		button_right = (ImageView) this.findViewById(R.id.image_mainback_right);
		ui_bar = (UiBar) this.findViewById(R.id.ui_bar);
		text_mainname = (TextView) this.findViewById(R.id.text_mainname);
		text_mainname.setTypeface(Loader.GetTypeface());

		frame_logo = (RelativeLayout) this.findViewById(R.id.frame_mainweather);

		frame_settind_and_fav = (RelativeLayout) this.findViewById(R.id.frame_mainsettings);

		mListView = (PullToRefresh) this.findViewById(R.id.listView_main);

		button_set = (UiGenreButton) this.findViewById(R.id.button_mainsetting);
		button_fav.SetValues(R.drawable.menustar_on, R.drawable.menustar, Q.getStr(R.string.favorites), null, OnClickListener_Fav);
		button_set.SetValues(R.drawable.settings_on, R.drawable.settings, Q.getStr(R.string.settings), null, OnClickListener_Setting);

		// Clears the previous query, then switches to the section with ID "Search"; Init sees that
		// ID and shows the search field.
		image_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ui_search.ClearText();
				SelectId("Search");
			}
		});

		mListView.setOnRefreshListener(onRefreshListener);
		mListView.setOnItemClickListener(onItemClickListener);

		inContent = true;
		button_back.setOnClickListener(OnClickListener_Back);
		// Wired only for the pager layout. On page 1 the button moves forward, on any other page
		// it moves back.
		if (Vova.Utils.IsPhone() || Vova.Utils.IsPortrait()) {
			button_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ui_pager.getSelectedPage().intValue() == 1) {
						ui_pager.selectNext();
					}
					else {
						ui_pager.selectBack();
					}
				}
			});
		}

		banner = (UiBanner) this.findViewById(R.id.banner);

		try {
			// After a rotation, the retained SavedObj carries the ID of the first visible row so
			// the rebuilt list can scroll back to it.
			if (getLastCustomNonConfigurationInstance() != null) {
				scroll_viewlist_to_id = ((SavedObj) getLastCustomNonConfigurationInstance()).scroll;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// ResetStyle uses ui_pager, menulist and the views found above, so it has to run after all
		// the lookups.
		ResetStyle();

		if (Loader.IS_NOSEARCH) {
			image_search.setVisibility(View.GONE);
		}

		Geo.RequestAsync();
	}

	@Override
	public void Close() {

		// Each teardown step has its own try, so a failure in one step still lets the later ones
		// run and self is still cleared.
		try {
			if (mListView != null) {
				mListView.setAdapter(new AdapterNull(), null);
				Vova.Close(ui_pager);
				mListView = null;
			}
		} catch (Exception e) {
		}

		try {
			if (pull_menu != null) {
				try {
					// The menu adapter is swapped later, on the view's message queue. pull_menu is
					// checked again inside run because the field may have changed by then.
					pull_menu.post(new Runnable() {

						@Override
						public void run() {
							try {
								if (pull_menu != null) {
									pull_menu.setAdapter(new AdapterNull(), null);
								}
								pull_menu = null;
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {
		}

		try {
			banner = null;
			button_set = null;
			ui_pager = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// An empty layout replaces the content view so the old view tree is detached.
			this.setContentView(new RelativeLayout(this));
		} catch (Exception e) {
		}
		self = null;
	}

	public static ActivityMain Self() {
		return self;
	}

	/**
	 * Sends the refresh event, then paints the black or white theme according to GetIsBlackScreen,
	 * refreshes every list, redraws rows with notifyDataSetChanged, and updates the right-menu
	 * icon and the menu list. An exception stops all remaining steps.
	 */
	public void ResetStyle() {
		SettingHelper.Event(S.EVENT_REFRESH_INTERFACE, null);
		try {
			ui_pager.Refresh();
			if (Loader.Self() != null && Loader.Self().GetIsBlackScreen()) {
				try {
					((RelativeLayout) this.findViewById(R.id.frame_mainlist))
							.setBackgroundColor(Color.BLACK);
				} catch (Exception e) {
				}
				menulist.setBlack();
				if (frame_logo != null) {
					frame_logo.setBackgroundColor(getResources().getColor(
							R.color.bar_for_black));
				}
				if (frame_settind_and_fav != null) {
					frame_settind_and_fav.setBackgroundColor(getResources()
							.getColor(R.color.bar_for_black));
				}
			} else {

				try {
					((RelativeLayout) this.findViewById(R.id.frame_mainlist))
							.setBackgroundColor(Color.WHITE);
				} catch (Exception e) {
				}
				menulist.setNoBlack();
				if (frame_logo != null) {
					frame_logo.setBackgroundColor(getResources().getColor(
							R.color.main_genre_back));
				}
				if (frame_settind_and_fav != null) {
					frame_settind_and_fav.setBackgroundColor(getResources()
							.getColor(R.color.main_genre_back));
				}
			}

			if (pull_menu != null) {
				pull_menu.Refresh();
			}

			if(ui_search != null) {
				ui_search.Refresh();
			}

			if (mListView != null) {
				mListView.Refresh();

				if (mListView.getAdapter() != null) {
					try {
						((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
					} catch (Exception e) {
					}
				}
			}

			SetRightMenuButton();
			SetNewsList();


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void SetRightMenuButton() {

		try {
			// The icon comes from the menu style of the feed group that owns the handshake's right
			// feed. A missing link anywhere in that chain, or an unresolved bitmap, falls back to
			// the default menu drawable.
			DataHandshake.DataFeed feed = Loader.Self().GetHandshake().GetRight();
			DataHandshake.DataFeedGroup dfg = Loader.Self().GetHandshake().GetFeedGroup(feed);

			Bitmap b = null;

			if (dfg != null && dfg.extra_data != null
					&& dfg.extra_data.style != null
					&& dfg.extra_data.style.menu != null
					&& dfg.extra_data.style.menu.normal != null
					&& dfg.extra_data.style.menu.normal.icon != null) {
				b = Style.GetBitmap(dfg.extra_data.style.menu.normal.icon);

			}

			if (b != null) {
				button_right.setImageBitmap(b);
			}
			else {
				button_right.setImageResource(R.drawable.menu);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the menu list, then re-marks mLastGenre as the selected entry.
	 */
	public void ResetNewsList() {
		try {
			SetNewsList();
			menulist.ResetList(mLastGenre);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void SetNewsList() {
		menulist.Set();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on phones only, with the check delayed by 400 ms on the main looper.
		if (Vova.Utils.IsPhone()) {
			(new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {

				@Override
				public void run() {
					if (S.FIRST.Get()) {
						S.FIRST.Save(false);
						U.Popup(ActivityMain.this, (View) ui_pager);
					}
				}
			}, 400);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Loader.Self() == null) {
			finish();
			return;
		}
		self = this;

		getResources();

		BAssert.log("OnResume call");
		// There are three cases on return from content: no adapter yet means a full build, an
		// update made during content means a rebuild that keeps the position, and anything else
		// only redraws the rows.
		if (Vova.GenresData.GetCurrentGenre() != null) {
			if (inContent) { // Возврат из контента
				inContent = false;

				BaseAdapter ba = null;
				try {
					ba = (BaseAdapter) mListView.getAdapter();
				} catch (Exception e) {
				}

				// Builds the list without the pager slide and scrolls afterwards.
				// scroll_viewlist_to_id still holds any value restored in onCreate.
				if (ba == null) { // Запрашиваем отображение
					BAssert.log("Adapter null. Call ViewList");
					bool_scroll_after_viewlist = true;
					bool_viewlist_animcancel = true;
					ViewList(false);
				} else {
					if(Vova.GenresData.GetCurrentGenre().IsUpdateAfterExitContent()) { // Если в было обновление - дополнительно запрашиваем обновление
						BAssert.log("Load ViewList after exit from content");

						bool_scroll_after_viewlist = true;
						// Records the first visible row before the reload replaces the adapter, so
						// Success can scroll back to the same item.
						scroll_viewlist_to_id = GetCurrentId();
						ViewList(false);
					}
					else {
						try {
							BAssert.log("Notify adapter Genre");
							((BaseAdapter) mListView.getAdapter())
									.notifyDataSetChanged();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		} else {
			// With no current genre, the handshake's default feed is opened; if there is none, the
			// first menu item is clicked instead.
			BAssert.log("Current Genre null. Call ViewList with first Genre or Default");
			DataHandshake.DataFeed feed = null;

			try {
				feed = Loader.Self().GetHandshake().GetDefault();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (feed == null) {
				// Example: if the pager was never slid, bool_viewlist is false, so the flag
				// becomes true and Init will not call selectNext. It is reset afterwards in case
				// ClickFirst never reaches Init.
				bool_viewlist_animcancel = bool_viewlist ? false : true;
				menulist.ClickFirst();
				bool_viewlist_animcancel = false;

			} else {
				SelectId(feed.id);
			}

		}
	}


	/**
	 * Object retained across configuration changes; it carries only the ID of the first visible
	 * row.
	 */
	public static class SavedObj {
		public String scroll = "";
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		SavedObj obj = new SavedObj();
		obj.scroll = GetCurrentId();

		BAssert.log("onRetainNonConfigurationInstance");

		return obj;
	}

	/**
	 * Выбрать секцию по имени
	 *
	 * @param name - имя секции
	 */
	public void Select(String name) {
		try {
			// Makes the genre found by name the current one, then reloads the list for it; a
			// lookup or load failure is caught and logged.
			Vova.GenresData.SetCurrentGenre(Vova.GenresData.GetGenre(name));
			ViewList(false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Выбрать секцию по ID
	 */
	public void SelectId(String id) {
		try {
			Vova.GenresData.SetCurrentGenre(Vova.GenresData.GetGenreByID(id));
			ViewList(false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Нажатие на объект
	 *
	 * @param data
	 */

	public <D extends AbstractData> void ViewContent(final D data) {
		ViewContent(Vova.GenresData.GetCurrentGenre(), data);
	}

	/**
	 * Setting inContent sends the next onResume down the "return from content" path. The genre
	 * that was current is saved in mLastGenre, and OnExit makes it current again.
	 */
	public void ViewContent(AbstractGenre genre, AbstractData data) {
		inContent = true;
		mLastGenre = Vova.GenresData.GetCurrentGenre();
		Vova.GenresData.ViewContent(this, genre, data, new IViewContentCallback() {

			@Override
			public void OnExit() {
				BAssert.log("exit from content");
				Vova.GenresData.SetCurrentGenre(mLastGenre);
			}

			@Override
			public void OnStart() {

			}
		});
	}

	/**
	 * Перегружаем список
	 */
	public void ReViewList() {
		ViewList(false);
	}

	/**
	 * First resets the title to the default typeface in white, then applies the feed's navbar font
	 * family and colour, each only when Style resolves it to a non-null value.
	 */
	void setTextNameStyle(AbstractGenre genre) {
		DataHandshake.DataFeed feed  = Loader.Self().GetHandshake().GetFeed(genre.GetId());

		text_mainname.setTypeface(Loader.GetTypeface());
		text_mainname.setTextColor(Color.WHITE);

		if(feed != null && feed.extra_data != null && feed.extra_data.style != null && feed.extra_data.style.navbar != null && feed.extra_data.style.navbar.font != null) {
			if (feed.extra_data.style.navbar.font.family != null) {
				Typeface t = Style.GetTypeface(feed.extra_data.style.navbar.font.family);
				if (t != null) {
					text_mainname.setTypeface(t);
				}
			}

			if (feed.extra_data.style.navbar.font.color != null) {
				Integer c = Style.GetColor(feed.extra_data.style.navbar.font.color);
				if (c != null) {
					text_mainname.setTextColor(c);
				}
			}
		}
	}

	/**
	 * Наполняем список текущей секции
	 */
	public void ViewList(final Boolean aUpdate) {
		// If no genre is current, the first genre in the list becomes current; if even that fails,
		// the activity finishes with exit set.
		AbstractGenre g = Vova.GenresData.GetCurrentGenre();

		if (g == null) {
			try {
				Vova.GenresData.SetCurrentGenre((AbstractGenre) Vova.GenresData.List().get(0));
			} catch (Exception ex) {
				exit = true;
				finish();
			}
		}

		// Init runs before the load and sets up the header, search and buttons. Success or
		// NotSuccess then closes the load, and AddSuccess records statistics for extra rows.
		Vova.GenresData.ViewList(mListView, aUpdate, new IViewList() {

			@Override
			public void Success(AbstractGenre genre, BaseAdapter adapter, String name, Boolean aUpdate) {
				try {
					String id = genre.GetId();

					bool_load = false;
					banner.Refresh();

					// The list is disabled while the pager shows the menu page, so it does not
					// take touches meant for the menu.
					if (ui_pager.IsMenuView()) {
						mListView.setEnabled(false);
					} else {
						mListView.setEnabled(true);
					}

					// The search section is never pull-refreshable.
					if (id.equals("Search")) {
						mListView.setUpdatable(false);// Не обновляем
					}

					// An AdapterNull result means there is nothing to show: frame_null appears
					// with the genre's no-data text; otherwise it is hidden.
					if (adapter instanceof AdapterNull) {
						try {
							if (textView_graphload != null)
								textView_graphload.setText(genre.GetNoDataText());
						} catch (Exception e) {
							e.printStackTrace();
						}
						frame_null.setVisibility(View.VISIBLE);
					} else {
						frame_null.setVisibility(View.INVISIBLE);
					}

					if (bool_scroll_after_viewlist) {
						try {
							// Finds the row whose ID matches scroll_viewlist_to_id and selects its
							// position. If the adapter is not an AdapterGenre, the cast throws and
							// the scroll is skipped; the flag is cleared either way.
							ArrayList<AbstractData> datas = ((AdapterGenre) adapter).GetDatas();
							int idd = datas.indexOf(Vova.GenresData.GetDataFromArray(datas, scroll_viewlist_to_id));
							mListView.getListView().setSelection(idd);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						bool_scroll_after_viewlist = false;
					}

					// If is not search
					if (!id.equals("Search")) {
						// Обновление
						if (aUpdate) {
							if (!name.equals(GenreSettings.NAME))

								if (!name.equals(GenreFav.NAME))

									Stat.FeedUpdate(DataHandshake.Current().GetCurrentFeedGroup(), DataHandshake.Current().GetCurrentFeed());
							return;
						} else {
							if (!name.equals(GenreSettings.NAME))
								if (!name.equals(GenreFav.NAME)) {
									Stat.SectionOpen(DataHandshake.Current().GetCurrentFeedGroup());
									Stat.FeedOpen(DataHandshake.Current().GetCurrentFeedGroup(), DataHandshake.Current().GetCurrentFeed());
									TagM.EventOpenScreen("/"+DataHandshake.Current().GetCurrentFeed().title+"/");
								}
							if (name.equals(GenreSettings.NAME)) {
								Stat.SettingsOpen();
								TagM.EventOpenScreen("/Настройки/");
							}
							if (name.equals(GenreFav.NAME)) {
								TagM.EventOpenScreen("/Избранное/");
							}
						}
					} else {
						if(GenreSearch.SEARCH_QUERY != null && ! GenreSearch.SEARCH_QUERY.trim().equals("")) {
							TagM.EventOpenScreen("/Поиск/q="+GenreSearch.SEARCH_QUERY);
						}
					}


				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void NotSuccess(AbstractGenre genre, String name, Boolean aUpdate) {
				bool_load = false;
			}

			@Override
			public void Init(AbstractGenre genre, String name, Boolean aUpdate) {
				// Switching to a different genre empties the old rows at once and turns
				// pull-to-refresh off; reloading the same genre keeps the rows on screen until new
				// data arrives.
				if (mLastGenre != genre) {
					mListView.setUpdatable(false);
					mListView.setAdapter(new AdapterNull(), null);
				}

				frame_null.setVisibility(View.INVISIBLE);

				String id = genre.GetId();

				text_mainname.setVisibility(View.VISIBLE);
				text_mainname.setText(genre.GetName().toUpperCase());
				setTextNameStyle(genre);

				// Search hides the title, shows the search field, empties the list and clears the
				// genre's cache. The field gets focus only on first arrival; the wide layout also
				// hides the magnifier.
				if (id.equals("Search")) {
					button_right.setVisibility(View.INVISIBLE);
					if(is_mobile) {
						text_mainname.setVisibility(View.INVISIBLE);
						ui_search.setVisibility(View.VISIBLE);
						mListView.setAdapter(new AdapterNull(), null);
						genre.ClearCache();

						if(mLastGenre != genre) {
							image_search.setImageResource(R.drawable.search_on);
							ui_search.Focus();
						}
					}
					else {
						text_mainname.setVisibility(View.INVISIBLE);
						ui_search.setVisibility(View.VISIBLE);
						mListView.setAdapter(new AdapterNull(), null);
						genre.ClearCache();

						image_search.setVisibility(View.INVISIBLE);
						if(mLastGenre != genre) {
							ui_search.Focus();
						}
					}
				} else {

					// The right button is visible only when the handshake defines a right feed.
					DataHandshake.DataFeed feed = Loader.Self().GetHandshake().GetRight();
					if (feed != null) {
						button_right.setVisibility(View.VISIBLE);
					} else {
						button_right.setVisibility(View.INVISIBLE);
					}

					if(is_mobile) {
						ui_search.setVisibility(View.INVISIBLE);

						if (!Loader.IS_NOSEARCH) {
							image_search.setImageResource(R.drawable.search);
						}
						ui_search.Clear();
					}
					else {
						ui_search.setVisibility(View.INVISIBLE);

						if (!Loader.IS_NOSEARCH) {
							image_search.setVisibility(View.VISIBLE);
						}
						ui_search.Clear();
					}
				}

				bool_load = true;
				// ChangeSelection reports whether the genre is in the left menu. If it is not, the
				// Settings or Favorites button lights up by name; if it is, both buttons are
				// unselected.
				boolean bool_find = menulist.ChangeSelection(genre);

				if(!bool_find) {
					if (name.equals(GenreSettings.NAME)) {
						button_set.SetSelected();
					} else {
						button_set.SetUnselected();
					}
					if (name.equals(GenreFav.NAME)) {
						button_fav.SetSelected();
					} else {
						button_fav.SetUnselected();
					}
				}
				else {
					button_set.SetUnselected();
					button_fav.SetUnselected();
				}


				// Example: the user picks a menu entry while the pager is on page 0 and no flag is
				// set, so selectNext slides to the list. onResume, Updated and RefreshList set the
				// flag so that a reload stays on the current page.
				if (!bool_viewlist_animcancel) {
					bool_viewlist = true;
					if (ui_pager.getSelectedPage().intValue() == 0) {
						ui_pager.selectNext();
					}
				}
				bool_viewlist_animcancel = false;

				if (Loader.getOsVersion() < 11) {
					button_rightmenu.setVisibility(View.INVISIBLE);
				} else {
					button_rightmenu.setVisibility(View.INVISIBLE);
				}

				if (textView_graphload != null)
					textView_graphload.setText(genre.GetNoDataText());

				// Reporter mode and the bar are updated only when a section is opened, not on a
				// refresh of the same one.
				if(!aUpdate) {
					DataHandshake.DataFeed feed = Loader.Self().GetHandshake().GetFeed(genre.GetId());
					ui_pager.SetReporter(Loader.IsCurrentReporter());
					ui_bar.setRIA(feed);
				}

				// Updated last, so the mLastGenre comparisons above still see the genre that was
				// shown before.
				mLastGenre = Vova.GenresData.GetCurrentGenre();
			}

			@Override
			public void AddSuccess(AbstractGenre genre, String name, Boolean aUpdate) {
				Stat.FeedLoadMore(DataHandshake.Current().GetCurrentFeedGroup(), DataHandshake.Current().GetCurrentFeed());
			}
		});
	}

	/**
	 * Наполняем список по имени
	 */
	public void ViewList(String name) {
		AbstractGenre genre = Vova.GenresData.GetGenre(name);
		if (genre != null) {
			Vova.GenresData.SetCurrentGenre(genre);
			ViewList(false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every prepare. Refresh shows only for an updatable genre, and
		// Settings is hidden while the settings section is already open.
		menu.clear();
		menuRefresh = menu.add(Q.getStr(R.string.refresh));
		menuRefresh.setIcon(R.drawable.ic_menu_refresh);
		menuSettings = menu.add(GenreSettings.NAME);
		menuSettings.setIcon(R.drawable.ic_menu_preferences);

		if (Vova.GenresData.GetCurrentGenre() != null && Vova.GenresData.GetCurrentGenre().IsUpdatable())
			menuRefresh.setVisible(true);
		else
			menuRefresh.setVisible(false);

		if (Vova.GenresData.GetCurrentGenre() != null
				&& !Vova.GenresData.GetCurrentGenre().GetName().equals(GenreSettings.NAME))
			menuSettings.setVisible(true);
		else
			menuSettings.setVisible(false);

		menuRefresh.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				ViewList(true);
				return true;
			}
		});

		menuSettings.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				try {
					// Opens the genre's own settings when it offers them; otherwise it switches to
					// the settings section by name.
					if (Vova.GenresData.GetCurrentGenre().IsSettingAvailable())
						Vova.GenresData.GetCurrentGenre().ToSettings();
					else {
						Select(Loader.Self().GetSettings().GetName());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return true;
			}
		});

		return true;
	}

	/**
	 * The static listeners hold no instance and always act on ActivityMain.Self(). This one opens
	 * the settings group with ID_NEWS only once settings are loaded, and does nothing if no group
	 * matches.
	 */
	static final OnClickListener OnClickListener_NewsSetting = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				if (Loader.Self().GetSettings().IsLoaded())
					for (DataSettingGroup d : Loader.Self().GetSettings().GetUpdateArray()) {
						if (d.getId().equals(GenreSettings.ID_NEWS)) {
							ActivityMain.Self().ViewContent(Loader.Self().GetSettings(), d);
							return;
						}
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	static final OnClickListener OnClickListener_MediaSetting = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				if (Loader.Self().GetSettings().IsLoaded())
					for (DataSettingGroup d : Loader.Self().GetSettings().GetUpdateArray()) {
						if (d.getId().equals("Мультимедиа")) {
							ActivityMain.Self().ViewContent(Loader.Self().GetSettings(), d);
							return;
						}
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	static final OnClickListener OnClickListener_Fav = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				ActivityMain.Self().Select(GenreFav.NAME);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Phones open the settings section in the list; other devices open the first settings group as
	 * content.
	 */
	static final OnClickListener OnClickListener_Setting = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				if (Vova.Utils.IsPhone())
					ActivityMain.Self().Select(GenreSettings.NAME);
				else {

					ActivityMain.Self().ViewContent(Loader.Self().GetSettings(), Loader.Self().GetSettings().GetUpdateArray().get(0));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * A pull on the main list reloads the current genre with aUpdate true, which makes Success
	 * record FeedUpdate instead of open events.
	 */
	static final OnRefreshListener onRefreshListener = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			try {
				ActivityMain.Self().ViewList(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	final static OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			try {
				// The tapped row's adapter item is opened as content; an item that is not
				// AbstractData fails the cast, and the exception is caught.
				ActivityMain.Self().ViewContent((AbstractData) ((Adapter) arg0.getAdapter()).getItem(arg2));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	final static OnClickListener OnClickListener_Back = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Flips bool_viewlist, then lets the pager snap to a page.
			bool_viewlist = !bool_viewlist;
			ActivityMain.Self().ui_pager.Snap();
		}
	};

	/**
	 * OnBack
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		try {
			// Back key: while a popup is open, an event is sent to close it. A hold longer than
			// 700 ms between down and up is ignored. Otherwise the user confirms leaving when
			// IsExitValid is true, and the screen closes at once when it is false.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(is_popup) {
					SettingHelper.Event(S.EVENT_MAINPAGES_BACK_POPUP_ON, null);
				}
				else if (event.getEventTime() - event.getDownTime() > 700) {
				} else {
					if (Loader.Self() != null && Loader.Self().IsExitValid()) {
						new AlertDialog.Builder(ActivityMain.this)
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(Q.getStr(R.string.closing_title))
								.setMessage(Q.getStr(R.string.closing_question))
								.setPositiveButton(
										Q.getStr(R.string.yes),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												inContent = true;
												Log.w("exit", "exit = true Main onKeyUp IsExitValid");
												exit = true;
												finish();
											}
										})
								.setNegativeButton(Q.getStr(R.string.no), null)
								.show();
					} else {
						inContent = true;
						Log.w("exit", "exit = true Main onKeyUp !IsExitValid");
						exit = true;
						finish();
					}
				}
			} else {
				return super.onKeyUp(keyCode, event);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Returns true for the back key even when it is ignored, so the framework never handles
		// it; other keys go to super.
		return true;

	}

	/**
	 * The black theme takes priority. Otherwise the result is readframe or readframe2, depending
	 * on whether the current genre is the reporter feed, and 0 when there is no current genre or a
	 * call throws.
	 */
	public int getReadColor() {
		try {
			if (Loader.Self() != null && Loader.Self().GetIsBlackScreen()) {
				return getResources().getColor(R.color.readframe_black);
			} else if (Vova.GenresData.GetCurrentGenre() != null) {
				return (!Loader.Self().GetHandshake().IsYouReporterFeed(Vova.GenresData.GetCurrentGenre().GetId())) ? getResources().getColor(R.color.readframe) : getResources().getColor(R.color.readframe2);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	public int getNoReadColor() {
		try {
			if (Loader.Self() != null && Loader.Self().GetIsBlackScreen()) {
				return getResources().getColor(R.color.notreadframe_black);
			} else if (Vova.GenresData.GetCurrentGenre() != null) {
				return (!Loader.Self().GetHandshake().IsYouReporterFeed(Vova.GenresData.GetCurrentGenre().GetId())) ? getResources().getColor(R.color.notreadframe) : getResources().getColor(R.color.notreadframe2);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	@Override
	public void Updated(DataHandshake new_handshake, DataHandshake old_handshake) {
		try {
			ResetStyle();
			String name = Vova.GenresData.GetCurrentGenre().GetName();
			Vova.GenresData.GetCurrentGenre().GetId();
			bool_viewlist_animcancel = true;
			ViewList(name);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Получение ID первого видимого элемента
	 */
	String GetCurrentId() {
		// Reads the ID of the first visible row. It stays "" when the adapter is not an
		// AdapterGenre, the list is empty or mListView is null.
		String id = "";

		try {
			AdapterGenre adapter = ((AdapterGenre) mListView.getAdapter());
			ArrayList<AbstractData> datas = adapter.GetDatas();

			id = datas.get(mListView.getListView().getFirstVisiblePosition()).getId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	/**
	 * Reloads the current genre, keeping the scroll position and the current pager page.
	 */
	public void RefreshList() {
		bool_viewlist_animcancel = true;
		try {
			bool_scroll_after_viewlist = true;
			scroll_viewlist_to_id = GetCurrentId();
		}
		catch (Exception ex) {}
		ViewList(false);
	}

	/**
	 * Switched by the popup events in handle and read by onKeyUp to decide what the back key does.
	 */
	boolean is_popup = false;
	@Override
	public void handle(Integer event, Object param) {
		if(S.EVENT_MAINPAGES_POPUP_ON == event) {
			is_popup = true;
		}
		else if(S.EVENT_MAINPAGES_POPUP_OFF == event) {
			is_popup = false;
		} else if(S.EVENT_GEO_REQUEST_SUCCESS == event) {
			try {
				DataHandshake.DataFeed feed = (DataHandshake.DataFeed)param;

				UiDialogGeo ui = UiDialogGeo.newInstance(feed);
				FragmentManager fm = getSupportFragmentManager();
				ui.show(fm, "fragment_dialog_geo");
			}
			catch(Exception ex) {

			}
		}
	}
}
