/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): a genre (section) of the
 * list screen. It keeps its items (in memory and in the store), refreshes them from its URL off the
 * main thread, merges new items into the cached ones, pages and builds their list adapter; the
 * subclasses parse, filter, sort and draw. Written from reader3's calls.
 */
package rianvova;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Date;

public abstract class AbstractGenre<T extends AbstractData> extends AbstractLoader<T> {

	/** The view of an item opened in the content screen. */
	public interface IContent {
		void onUpdate();

		void onHandshakeUpdate();

		void Refresh();

		void Destroy();

		void Resume();

		/** What the view keeps across a configuration change. */
		Object onSaveInstance();

		void RestoreInstance(Object aState);
	}

	public interface IGetBaseAdapter {
		void Post(BaseAdapter aAdapter);

		void ToUpdate();
	}

	public ArrayList<T> listCashe;
	public BaseAdapter cashe_adapter;
	String name;
	String id;
	boolean adding;

	public AbstractGenre(String aTable, String aUrl, String aRoot, ArrayList<AbstractData.Tag> aTags, boolean aDeleteOld) {
		super(aTable, aUrl, aRoot, aTags, aDeleteOld);
		name = aTable;
		id = aTable;
	}

	@Override
	protected String Key() {
		return GetDBTableName() + "/" + GetId();
	}

	public String GetName() {
		return name;
	}

	public void SetName(String aName) {
		name = aName;
	}

	public String GetId() {
		return id;
	}

	public void SetId(String aId) {
		id = aId;
	}

	public static LayoutInflater GetInflater(Context aContext) {
		return LayoutInflater.from(aContext);
	}

	/** Back to the defaults: the stored items are dropped. */
	public void SetDefault() {
		DeleteAllDatas();
		ClearCache();
	}

	public CharSequence GetNoDataText() {
		return "";
	}

	public Boolean IsUpdatable() {
		return true;
	}

	public Boolean IsAddPossible() {
		return false;
	}

	public boolean IsUpdateAfterExitContent() {
		return false;
	}

	public Boolean IsBannerViewer() {
		return true;
	}

	public boolean IsSettingAvailable() {
		return false;
	}

	public void ToSettings() {
	}

	public Date GetLastUpdate() {
		return null;
	}

	protected Long GetUpdateTimeInterval() {
		return null;
	}

	public boolean IsOversave() {
		return true;
	}

	protected boolean IsCasheSaving() {
		return true;
	}

	public void OnExitContent() {
	}

	protected ArrayList<T> Sort(ArrayList<T> aResult) {
		return aResult;
	}

	/** Lets the genre correct the new items against the cached ones before they are merged. */
	public void SetCorrect(ArrayList<T> l_new, ArrayList<T> l_cache) {
	}

	@Override
	protected ArrayList<T> GetUpdateArray() {
		return GetUpdateArray(getUrl());
	}

	public ArrayList<T> GetUpdateArray(String aUri) {
		return null;
	}

	/** The next page after aCount items; null on failure. */
	protected ArrayList<T> GetAddUpdate(int aCount) {
		return null;
	}

	public abstract View GetItem(Context aContext, View aConvertView, T aData);

	protected abstract View GetContent(Context aContext, T aData);

	View Content(Context aContext, AbstractData aData) {
		return GetContent(aContext, (T) aData);
	}

	/** The cached items: in memory, else from the store (read again while nothing was stored). */
	public ArrayList<T> GetDatas() {
		if (listCashe == null || listCashe.isEmpty())
			listCashe = IsCasheSaving() ? Sort(LoadDatas()) : new ArrayList<T>();
		return listCashe;
	}

	public ArrayList<T> GetArray() {
		return Items();
	}

	/** The items shown: the genre's data (GetDatas; a genre that is not refreshed: its own list, GetUpdateArray), else those last loaded. */
	ArrayList<T> Items() {
		ArrayList<T> d = IsUpdatable() ? GetDatas() : GetUpdateArray();
		return d != null ? d : listCashe;
	}

	public void ClearCache() {
		listCashe = null;
		cashe_adapter = null;
	}

	/** Fetches the server's items and merges them in front of the cached ones; false on failure. */
	public boolean Update() {
		ArrayList<T> l_new = GetUpdateArray();
		if (l_new == null)
			return false;
		ArrayList<T> l_cache = Items() == null ? new ArrayList<T>() : new ArrayList<T>(Items());
		SetCorrect(l_new, l_cache);
		Vova.GenresData.GetMinusArrays(l_cache, l_new);
		ArrayList<T> list = new ArrayList<T>(l_new);
		list.addAll(l_cache);
		list = Sort(list);
		if (IsCasheSaving())
			SaveDatas(l_new);
		listCashe = list;
		cashe_adapter = null;
		return true;
	}

	/** Loads the next page and appends it; false when there is none or it failed. */
	public boolean Add() {
		ArrayList<T> items = Items();
		ArrayList<T> more = GetAddUpdate(items.size());
		if (more == null || more.size() == 0)
			return false;
		Vova.GenresData.GetMinusArrays(more, items);
		items.addAll(more);
		if (IsCasheSaving())
			SaveDatas(more);
		return true;
	}

	BaseAdapter Adapter(Context aContext) {
		ArrayList<T> items = Items();
		if (items == null || items.size() == 0)
			return new AdapterGenre.AdapterNull();
		if (!(cashe_adapter instanceof AdapterGenre) || ((AdapterGenre) cashe_adapter).GetDatas() != items)
			cashe_adapter = new AdapterGenre<T>(aContext, this, items);
		return cashe_adapter;
	}

	/** Off the main thread: the cached items, refreshed when asked (or when there are none); then the adapter (null: failed). */
	void Load(final boolean aUpdate, final IGetBaseAdapter aPost) {
		ThreadTransanction.execute_http("genre " + GetName(), new ThreadTransanction.ThreadRunnable<Boolean>() {
			@Override
			public Boolean run() {
				ArrayList<T> items = Items();
				if (IsUpdatable() && (aUpdate || items == null || items.size() == 0))
					return Update();
				return true;
			}

			@Override
			public void result(ThreadTransanction.ThreadStatus aStatus, Boolean aResult) {
				boolean ok = aStatus == ThreadTransanction.ThreadStatus.OK && aResult != null && aResult;
				aPost.Post(!ok && (Items() == null || Items().size() == 0) ? null : Adapter(ReaderApplication.Self()));
			}
		});
	}

	/** Refreshes from the server and posts the new adapter (null: failed). */
	public void GetUpdateAdapter(Context aContext, IGetBaseAdapter aPost) {
		Load(true, aPost);
	}

	/** Off the main thread: the next page; aDone runs on the main thread when it was added. */
	void LoadMore(final Runnable aDone) {
		if (adding || !IsAddPossible())
			return;
		adding = true;
		ThreadTransanction.execute_http("add " + GetName(), new ThreadTransanction.ThreadRunnable<Boolean>() {
			@Override
			public Boolean run() {
				return Add();
			}

			@Override
			public void result(ThreadTransanction.ThreadStatus aStatus, Boolean aResult) {
				adding = false;
				if (aResult != null && aResult) {
					if (cashe_adapter != null)
						cashe_adapter.notifyDataSetChanged();
					aDone.run();
				}
			}
		});
	}
}
