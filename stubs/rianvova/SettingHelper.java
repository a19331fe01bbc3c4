/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): the app's event bus (an
 * event is an int id with a value, handed to every bound IBinder on the main thread) and its
 * stored settings (kept in shared preferences under their int id; saving one sends its id as an
 * event).
 */
package rianvova;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;

public class SettingHelper {

	public interface IBinder {
		void handle(Integer aEvent, Object aValue);
	}

	static final ArrayList<IBinder> binders = new ArrayList<IBinder>();

	public static void Bind(IBinder aBinder) {
		synchronized (binders) {
			if (!binders.contains(aBinder))
				binders.add(aBinder);
		}
	}

	public static void Unbind(IBinder aBinder) {
		synchronized (binders) {
			binders.remove(aBinder);
		}
	}

	public static void Event(Integer aEvent) {
		Event(aEvent, null);
	}

	/** Hands aEvent to every bound IBinder, on the main thread. */
	public static void Event(final Integer aEvent, final Object aValue) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Event(aEvent, aValue);
				}
			});
			return;
		}
		ArrayList<IBinder> all;
		synchronized (binders) {
			all = new ArrayList<IBinder>(binders);
		}
		for (IBinder b : all)
			try {
				b.handle(aEvent, aValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/** A layout that is bound while it is attached to a window. */
	public static abstract class BindedRelativeLayout extends RelativeLayout implements IBinder {
		public BindedRelativeLayout(Context context) {
			super(context);
		}

		public BindedRelativeLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			Bind(this);
		}

		@Override
		protected void onDetachedFromWindow() {
			Unbind(this);
			super.onDetachedFromWindow();
		}
	}

	static SharedPreferences Preferences() {
		return ReaderApplication.Self().getSharedPreferences("rianvova_settings", Context.MODE_PRIVATE);
	}

	/** One stored value under an int id, read once and kept in memory. */
	public static class SettingSingleSync<T> {
		final Integer id;
		final T byDefault;
		T value;
		boolean read;

		public SettingSingleSync(Integer aId, T aDefault) {
			id = aId;
			byDefault = aDefault;
		}

		/** Joins a value stored meanwhile with the one in memory; the new one wins. */
		protected T merge(T aLocal, T aNew) {
			return aNew;
		}

		@SuppressWarnings("unchecked")
		public synchronized T Get() {
			if (!read) {
				read = true;
				Object stored = Vova.Utils.StringToObject(Preferences().getString(String.valueOf(id), null));
				value = stored != null ? (T) stored : byDefault;
			}
			return value;
		}

		public synchronized void Save(T aValue) {
			read = true;
			value = aValue;
			Save();
		}

		public void Save() {
			Preferences().edit().putString(String.valueOf(id), Vova.Utils.ObjectToString((Serializable) Get())).commit();
			Event(id, value);
		}
	}

	/** A stored list of values under an int id. */
	public static class SettingArray<T extends Serializable> extends SettingSingleSync<ArrayList<T>> {
		public SettingArray(Integer aId, Class<T> aClass) {
			super(aId, new ArrayList<T>());
		}
	}
}
