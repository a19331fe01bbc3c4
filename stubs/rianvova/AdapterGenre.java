/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): the list adapter of a
 * genre's items, drawn by the genre; AdapterNull is the empty list.
 */
package rianvova;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class AdapterGenre<T extends AbstractData> extends BaseAdapter {

	public static class AdapterNull extends BaseAdapter {
		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
	}

	final Context context;
	final AbstractGenre<T> genre;
	final ArrayList<T> datas;

	public AdapterGenre(Context aContext, AbstractGenre<T> aGenre, ArrayList<T> aDatas) {
		context = aContext;
		genre = aGenre;
		datas = aDatas;
	}

	public AbstractGenre<T> GetGenre() {
		return genre;
	}

	public ArrayList<T> GetDatas() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context c = parent != null ? parent.getContext() : context;
		View v = genre.GetItem(c, convertView, datas.get(position));
		return v != null ? v : genre.GetItem(c, null, datas.get(position));
	}
}
