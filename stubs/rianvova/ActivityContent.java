/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): the content screen, which
 * shows an item of a genre with the genre's content view (GetContent) and its menu; leaving it
 * tells the genre and the opener's callback.
 */
package rianvova;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

public class ActivityContent extends VovaActivity {

	public static class ContentMenuItem {
		public String name;
		public int icon;
		public MenuItem.OnMenuItemClickListener listener;

		public ContentMenuItem(String aName, int aIcon, MenuItem.OnMenuItemClickListener aListener) {
			name = aName;
			icon = aIcon;
			listener = aListener;
		}
	}

	static ActivityContent self;
	static AbstractGenre genre;
	static AbstractData data;
	static Vova.GenresData.IViewContentCallback callback;

	public ArrayList<ContentMenuItem> menuList = new ArrayList<ContentMenuItem>();
	View content;

	public static ActivityContent Self() {
		return self;
	}

	/** Replaces the callback told when this screen is left. */
	public static void SetCallback(Vova.GenresData.IViewContentCallback aCallback) {
		callback = aCallback;
	}

	static void Open(Activity aFrom, AbstractGenre aGenre, AbstractData aData, Vova.GenresData.IViewContentCallback aCallback) {
		genre = aGenre;
		data = aData;
		callback = aCallback;
		aFrom.startActivity(new Intent(aFrom, ActivityContent.class));
	}

	public AbstractGenre.IContent GetContent() {
		return content instanceof AbstractGenre.IContent ? (AbstractGenre.IContent) content : null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (genre == null || data == null) {
			finish();
			return;
		}
		self = this;
		if (callback != null)
			callback.OnStart();
		content = genre.Content(this, data);
		setContentView(content);
		if (GetContent() != null && getLastCustomNonConfigurationInstance() != null)
			GetContent().RestoreInstance(getLastCustomNonConfigurationInstance());
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return GetContent() != null ? GetContent().onSaveInstance() : null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		self = this;
		if (GetContent() != null)
			GetContent().Resume();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu aMenu) {
		aMenu.clear();
		for (final ContentMenuItem item : menuList) {
			MenuItem m = aMenu.add(item.name);
			m.setIcon(item.icon);
			m.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem aItem) {
					return item.listener == null || item.listener.onMenuItemClick(aItem);
				}
			});
		}
		return true;
	}

	@Override
	public void finish() {
		if (self == this) {
			if (genre != null)
				genre.OnExitContent();
			if (callback != null)
				callback.OnExit();
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (GetContent() != null)
			GetContent().Destroy();
		if (self == this)
			self = null;
		super.onDestroy();
	}
}
