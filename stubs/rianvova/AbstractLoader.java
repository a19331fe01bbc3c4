/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): a loader of one kind of
 * data from its URL, kept in the SQLite store (table GetDBTableName(), one row per item filed under
 * the loader's key). Written from reader3's calls.
 */
package rianvova;

import java.util.ArrayList;
import java.util.HashMap;

import ru.AppState;

public abstract class AbstractLoader<T extends AbstractData> {

	/** A column value with its SQL type. */
	public static class DBValue {
		public String type;
		public String value;

		public DBValue(String aType, String aValue) {
			type = aType;
			value = aValue;
		}
	}

	protected String table;
	protected String url;
	protected String root;
	protected ArrayList<AbstractData.Tag> tags;
	protected boolean deleteOld;

	public AbstractLoader(String aTable, String aUrl, String aRoot, ArrayList<AbstractData.Tag> aTags, boolean aDeleteOld) {
		table = aTable;
		url = aUrl;
		root = aRoot;
		tags = aTags;
		deleteOld = aDeleteOld;
	}

	/** The class of the loaded items: by default the type argument the subclass gives. */
	public Class getParameterClass() {
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass())
			if (c.getGenericSuperclass() instanceof java.lang.reflect.ParameterizedType
					&& (c.getSuperclass() == AbstractLoader.class || c.getSuperclass() == AbstractGenre.class))
				return (Class) ((java.lang.reflect.ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
		return AbstractData.class;
	}

	/** The loader's URL; the newsapi.url setting points its host at this machine. */
	public String getUrl() {
		return url == null ? null : AppState.apiUrl(url);
	}

	public void setUrl(String aUrl) {
		url = aUrl;
	}

	public String GetDBTableName() {
		return table;
	}

	public void SetDBTableName(String aTable) {
		table = aTable;
	}

	public void setTag(ArrayList<AbstractData.Tag> aTags) {
		tags = aTags;
	}

	public ArrayList<AbstractData.Tag> getTag() {
		return tags;
	}

	public boolean IsDeleteOld() {
		return deleteOld;
	}

	/** The key the loader's rows are filed under. */
	protected String Key() {
		return table;
	}

	protected ArrayList<T> GetUpdateArray() {
		return null;
	}

	@SuppressWarnings("unchecked")
	T Read(HashMap<String, DBValue> aRow) {
		try {
			if (AbstractData.IDBData.class.isAssignableFrom(getParameterClass())) {
				T d = (T) getParameterClass().getDeclaredConstructor().newInstance();
				((AbstractData.IDBData) d).Set(aRow);
				if (aRow.get("item_id") != null)
					d.setId(aRow.get("item_id").value);
				return d;
			}
			return (T) Vova.Utils.StringToObject(aRow.get("data").value);
		} catch (Exception e) {
			ThreadTransanction.BAssert.log("read " + table + ": " + e);
			return null;
		}
	}

	HashMap<String, DBValue> Row(T aData) {
		HashMap<String, DBValue> map = aData instanceof AbstractData.IDBData ? ((AbstractData.IDBData) aData).Get()
				: new HashMap<String, DBValue>();
		if (!(aData instanceof AbstractData.IDBData))
			map.put("data", new DBValue("text", Vova.Utils.ObjectToString(aData)));
		map.put("id", new DBValue("varchar(100)", Key() + "/" + aData.getId()));
		map.put("owner", new DBValue("varchar(100)", Key()));
		map.put("item_id", new DBValue("varchar(100)", aData.getId()));
		return map;
	}

	/** The stored item of this id, or null. */
	public T GetData(String aId) {
		HashMap<String, DBValue> row = GetDataMap(Key() + "/" + aId, table);
		return row == null ? null : Read(row);
	}

	public void SaveData(T aData) {
		if (aData != null)
			SaveData(Row(aData), table);
	}

	protected void SaveDatas(ArrayList<T> aDatas) {
		if (aDatas == null)
			return;
		Vova.DbOpenHelper db = new Vova.DbOpenHelper(ReaderApplication.Self(), false);
		for (T d : aDatas)
			db.SaveData(Row(d), table);
		db.close();
	}

	/** Every stored item of this loader, in the order stored. */
	public ArrayList<T> LoadDatas() {
		ArrayList<T> result = new ArrayList<T>();
		Vova.DbOpenHelper db = new Vova.DbOpenHelper(ReaderApplication.Self(), false);
		for (HashMap<String, DBValue> row : db.GetAll(table))
			if (row.get("owner") != null && Key().equals(row.get("owner").value)) {
				T d = Read(row);
				if (d != null)
					result.add(d);
			}
		db.close();
		return result;
	}

	public void DeleteDataList(ArrayList<T> aDatas) {
		if (aDatas == null)
			return;
		Vova.DbOpenHelper db = new Vova.DbOpenHelper(ReaderApplication.Self(), false);
		for (T d : aDatas)
			db.DeleteData(Key() + "/" + d.getId(), table);
		db.close();
	}

	public void DeleteAllDatas() {
		Vova.DbOpenHelper db = new Vova.DbOpenHelper(ReaderApplication.Self(), false);
		for (HashMap<String, DBValue> row : db.GetAll(table))
			if (row.get("owner") != null && Key().equals(row.get("owner").value))
				db.DeleteData(row.get("id").value, table);
		db.close();
	}

	public HashMap<String, DBValue> GetDataMap(String aId, String aTable) {
		return Vova.DB.GetDataMap(ReaderApplication.Self(), aId, aTable);
	}

	public void SaveData(HashMap<String, DBValue> aMap, String aTable) {
		Vova.DB.SaveData(ReaderApplication.Self(), aMap, aTable);
	}
}
