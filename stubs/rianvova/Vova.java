/*
 * Stand-in for the missing rianvova framework (the oldest version, reader3, is built on it): its
 * core. The annotated-field parsers for the news server's JSON and XML, the string packing of data
 * classes, the SQLite store, image loading, dates and the list of genres (sections) with their list
 * and content screens. Written from reader3's calls; only the members it uses.
 */
package rianvova;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.util.LruCache;
import android.util.Xml;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import ru.AppState;
import rianvova.AbstractLoader.DBValue;
import rianvova.ThreadTransanction.ThreadRunnable;
import rianvova.ThreadTransanction.ThreadStatus;

public class Vova {

	public interface IClosable {
		void Close();
	}

	static String dbName = "reader.db";

	/** Opens the store; a new base version wipes what an older one left. */
	public static void Init(String aDbName, String aBaseVersion) {
		dbName = aDbName;
		DbOpenHelper db = new DbOpenHelper(ReaderApplication.Self(), false);
		HashMap<String, DBValue> v = db.GetData("base_version", "base_version");
		if (v == null || !aBaseVersion.equals(v.get("version").value)) {
			db.clear();
			HashMap<String, DBValue> map = new HashMap<String, DBValue>();
			map.put("id", new DBValue("varchar(20)", "base_version"));
			map.put("version", new DBValue("varchar(50)", aBaseVersion));
			db.SaveData(map, "base_version");
		}
		db.close();
	}

	/** Closes aObject if it is closable. */
	public static void Close(Object aObject) {
		if (aObject instanceof IClosable)
			((IClosable) aObject).Close();
	}

	/** Forgets the genres and the cached images (the app is closing). */
	public static void Close() {
		GenresData.ClearList();
		GenresData.SetCurrentGenre(null);
		ImageHelper.ClearAll();
	}

	public static String DB_EXTERNAL_PATH() {
		return ReaderApplication.Self().getExternalFilesDir(null) + "/";
	}

	static String Download(String aUrl) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppState.apiUrl(aUrl)).openConnection();
		c.setConnectTimeout(15000);
		c.setReadTimeout(15000);
		c.setRequestProperty("User-Agent", Utils.getUserAgent());
		try {
			if (c.getResponseCode() / 100 != 2)
				throw new java.io.IOException("HTTP " + c.getResponseCode() + " " + aUrl);
			return HttpJob.StringUtils.inputStreamToString(c.getInputStream());
		} finally {
			c.disconnect();
		}
	}

	public static class XMLExtension {
		/** A field filled from the value of the same name (or name()); type() is its column type. */
		@Retention(RetentionPolicy.RUNTIME)
		@Target(ElementType.FIELD)
		public @interface Data {
			String name() default "";
			String type() default "text";
		}

		/** An ArrayList field filled from an array (JSON) or from repeated elements (XML). */
		@Retention(RetentionPolicy.RUNTIME)
		@Target(ElementType.FIELD)
		public @interface DataList {
			String name() default "";
		}

		public static class VovaJSONparser {
			public static boolean Parse(Object aTarget, String aUrl) {
				try {
					return ParseText(aTarget, Download(aUrl));
				} catch (Exception e) {
					ThreadTransanction.BAssert.log("json " + aUrl + ": " + e);
					return false;
				}
			}

			public static boolean Parse(Object aTarget, InputStream aIn) {
				try {
					return ParseText(aTarget, HttpJob.StringUtils.inputStreamToString(aIn));
				} catch (Exception e) {
					ThreadTransanction.BAssert.log("json: " + e);
					return false;
				}
			}

			static boolean ParseText(Object aTarget, String aText) throws Exception {
				Fill(aTarget, new JSONObject(aText));
				return true;
			}
		}

		public static class VovaXMLParser {
			/** The root element fills aTarget's field of its name, or aTarget itself. */
			public static boolean Parse(Object aTarget, InputStream aIn) throws Exception {
				XmlPullParser p = Xml.newPullParser();
				p.setInput(aIn, null);
				while (p.next() != XmlPullParser.START_TAG) ;
				String root = p.getName();
				Object tree = Element(p);
				JSONObject doc = new JSONObject();
				doc.put(root, tree);
				Fill(aTarget, FieldOf(aTarget.getClass(), root) != null ? doc
						: tree instanceof JSONObject ? (JSONObject) tree : new JSONObject());
				return true;
			}

			/** An element as JSON: attributes and child elements as keys (repeats as arrays), text alone as a string. */
			static Object Element(XmlPullParser p) throws Exception {
				JSONObject o = new JSONObject();
				for (int i = 0; i < p.getAttributeCount(); i++)
					o.put(p.getAttributeName(i), p.getAttributeValue(i));
				StringBuilder text = new StringBuilder();
				int e;
				while ((e = p.next()) != XmlPullParser.END_TAG) {
					if (e == XmlPullParser.START_TAG) {
						String n = p.getName();
						Object child = Element(p);
						Object was = o.opt(n);
						if (was == null)
							o.put(n, child);
						else if (was instanceof JSONArray)
							((JSONArray) was).put(child);
						else
							o.put(n, new JSONArray().put(was).put(child));
					} else if (e == XmlPullParser.TEXT || e == XmlPullParser.CDSECT)
						text.append(p.getText());
				}
				if (o.length() == 0)
					return text.toString().trim();
				if (text.toString().trim().length() > 0)
					o.put("value", text.toString().trim());
				return o;
			}
		}

		static Field FieldOf(Class<?> aClass, String aKey) {
			for (Class<?> c = aClass; c != null && c != Object.class; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields()) {
					Data d = f.getAnnotation(Data.class);
					DataList l = f.getAnnotation(DataList.class);
					String key = d != null ? d.name() : l != null ? l.name() : null;
					if (key != null && (key.length() == 0 ? f.getName() : key).equals(aKey))
						return f;
				}
			return null;
		}

		/** Fills the annotated fields of aTarget (and of its superclasses) from aJson. */
		static void Fill(Object aTarget, JSONObject aJson) throws Exception {
			for (Class<?> c = aTarget.getClass(); c != null && c != Object.class; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields()) {
					Data d = f.getAnnotation(Data.class);
					DataList l = f.getAnnotation(DataList.class);
					if (d == null && l == null || Modifier.isStatic(f.getModifiers()))
						continue;
					String key = d != null ? d.name() : l.name();
					Object v = aJson.opt(key.length() == 0 ? f.getName() : key);
					if (v == null || v == JSONObject.NULL)
						continue;
					f.setAccessible(true);
					if (l != null) {
						Class<?> item = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
						if (v instanceof JSONObject && ((JSONObject) v).length() == 1
								&& ((JSONObject) v).opt(((JSONObject) v).keys().next()) instanceof JSONArray)
							v = ((JSONObject) v).opt(((JSONObject) v).keys().next());
						JSONArray a = v instanceof JSONArray ? (JSONArray) v : new JSONArray().put(v);
						ArrayList<Object> list = new ArrayList<Object>();
						for (int i = 0; i < a.length(); i++)
							list.add(Value(item, a.get(i)));
						f.set(aTarget, list);
					} else
						f.set(aTarget, Value(f.getType(), v));
				}
		}

		static Object Value(Class<?> aType, Object aValue) throws Exception {
			if (aType == String.class)
				return aValue instanceof JSONObject || aValue instanceof JSONArray ? aValue.toString() : String.valueOf(aValue);
			if (aType == Integer.class || aType == int.class)
				return Integer.valueOf(String.valueOf(aValue));
			if (aType == Long.class || aType == long.class)
				return Long.valueOf(String.valueOf(aValue));
			if (aType == Double.class || aType == double.class)
				return Double.valueOf(String.valueOf(aValue));
			if (aType == Boolean.class || aType == boolean.class)
				return Boolean.valueOf(String.valueOf(aValue));
			Constructor<?> c = aType.getDeclaredConstructor();
			c.setAccessible(true);
			Object o = c.newInstance();
			if (aValue instanceof JSONObject)
				Fill(o, (JSONObject) aValue);
			return o;
		}
	}

	public static class Utils {
		/** A data class that packs itself into one string (Get) and back (Set). */
		public interface IStringable {
			String Get();

			void Set(String aString);
		}

		public interface IStringableGetter {
			IStringable Get();
		}

		static final String NULL = "\u0000";

		static String Separator(int aLevel) {
			return "\u0001" + aLevel + "\u0002";
		}

		/** Joins aValues with the separator of aLevel; each nesting level has its own. */
		public static String ToString(List<String> aValues, int aLevel) {
			if (aValues == null)
				return NULL;
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < aValues.size(); i++) {
				if (i > 0)
					b.append(Separator(aLevel));
				b.append(aValues.get(i) == null ? NULL : aValues.get(i));
			}
			return b.toString();
		}

		public static String ToString(String aValue) {
			return aValue == null ? NULL : aValue;
		}

		public static ArrayList<String> ToArray(String aString, int aLevel) {
			if (aString == null || aString.equals(NULL))
				return null;
			ArrayList<String> result = new ArrayList<String>();
			if (aString.length() == 0)
				return result;
			for (String s : aString.split(java.util.regex.Pattern.quote(Separator(aLevel)), -1))
				result.add(s.equals(NULL) ? null : s);
			return result;
		}

		public static String ToStringFromIStringable(List<? extends IStringable> aList, int aLevel) {
			if (aList == null)
				return NULL;
			ArrayList<String> values = new ArrayList<String>();
			for (IStringable s : aList)
				values.add(s.Get());
			return ToString(values, aLevel);
		}

		@SuppressWarnings("unchecked")
		public static <T> ArrayList<T> ToObjects(String aString, int aLevel, IStringableGetter aGetter) {
			ArrayList<String> values = ToArray(aString, aLevel);
			if (values == null)
				return null;
			ArrayList<T> result = new ArrayList<T>();
			for (String s : values) {
				IStringable o = aGetter.Get();
				o.Set(s);
				result.add((T) o);
			}
			return result;
		}

		public static String ObjectToString(Object aObject) {
			if (aObject == null)
				return NULL;
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(aObject);
				out.close();
				return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
			} catch (Exception e) {
				ThreadTransanction.BAssert.log("ObjectToString: " + e);
				return NULL;
			}
		}

		public static Object StringToObject(String aString) {
			if (aString == null || aString.equals(NULL) || aString.length() == 0)
				return null;
			try {
				return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(aString, Base64.NO_WRAP))).readObject();
			} catch (Exception e) {
				ThreadTransanction.BAssert.log("StringToObject: " + e);
				return null;
			}
		}

		/** A phone: the smallest side under 600dp. */
		public static boolean IsPhone() {
			return ReaderApplication.Self().getResources().getConfiguration().smallestScreenWidthDp < 600;
		}

		public static boolean IsPortrait() {
			android.util.DisplayMetrics dm = ReaderApplication.Self().getResources().getDisplayMetrics();
			return dm.heightPixels > dm.widthPixels;
		}

		public static BitmapFactory.Options getOptions() {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inPreferredConfig = Bitmap.Config.RGB_565;
			return o;
		}

		public static int getOsVersion() {
			return Build.VERSION.SDK_INT;
		}

		public static String getUserAgent() {
			return "Reader/" + Build.VERSION.RELEASE + " (Android; " + Build.MODEL + ")";
		}
	}

	/** The app's SQLite store: each table keeps rows of named text columns under a unique id. */
	public static class DbOpenHelper {
		SQLiteDatabase db;

		public DbOpenHelper(Context aContext, boolean aExternal) {
			db = aContext.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		}

		boolean HasTable(String aTable) {
			Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] { aTable });
			try {
				return c.moveToFirst();
			} finally {
				c.close();
			}
		}

		public HashMap<String, DBValue> GetData(String aId, String aTable) {
			if (!HasTable(aTable))
				return null;
			Cursor c = db.query("\"" + aTable + "\"", null, "id=?", new String[] { aId }, null, null, null);
			try {
				return c.moveToFirst() ? Row(c) : null;
			} finally {
				c.close();
			}
		}

		public ArrayList<HashMap<String, DBValue>> GetAll(String aTable) {
			ArrayList<HashMap<String, DBValue>> rows = new ArrayList<HashMap<String, DBValue>>();
			if (!HasTable(aTable))
				return rows;
			Cursor c = db.query("\"" + aTable + "\"", null, null, null, null, null, "rowid");
			try {
				while (c.moveToNext())
					rows.add(Row(c));
			} finally {
				c.close();
			}
			return rows;
		}

		static HashMap<String, DBValue> Row(Cursor c) {
			HashMap<String, DBValue> map = new HashMap<String, DBValue>();
			for (int i = 0; i < c.getColumnCount(); i++)
				map.put(c.getColumnName(i), new DBValue("text", c.getString(i)));
			return map;
		}

		/** Stores aMap (its "id" is the key) in aTable, creating the table and any new column. */
		public void SaveData(HashMap<String, DBValue> aMap, String aTable) {
			String t = "\"" + aTable + "\"";
			db.execSQL("CREATE TABLE IF NOT EXISTS " + t + " (id varchar(100) PRIMARY KEY)");
			ArrayList<String> columns = new ArrayList<String>();
			Cursor c = db.rawQuery("PRAGMA table_info(" + t + ")", null);
			while (c.moveToNext())
				columns.add(c.getString(1));
			c.close();
			ContentValues values = new ContentValues();
			for (String k : aMap.keySet()) {
				if (!columns.contains(k))
					db.execSQL("ALTER TABLE " + t + " ADD COLUMN \"" + k + "\" " + aMap.get(k).type);
				values.put("\"" + k + "\"", aMap.get(k).value);
			}
			db.insertWithOnConflict(t, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}

		public void DeleteData(String aId, String aTable) {
			if (HasTable(aTable))
				db.delete("\"" + aTable + "\"", "id=?", new String[] { aId });
		}

		public void DeleteAllData(String aTable) {
			if (HasTable(aTable))
				db.delete("\"" + aTable + "\"", null, null);
		}

		/** Drops every table. */
		public void clear() {
			ArrayList<String> tables = new ArrayList<String>();
			Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name<>'android_metadata'", null);
			while (c.moveToNext())
				tables.add(c.getString(0));
			c.close();
			for (String t : tables)
				db.execSQL("DROP TABLE IF EXISTS \"" + t + "\"");
		}

		public void close() {
			db.close();
		}
	}

	public static class DB {
		public static HashMap<String, DBValue> GetDataMap(Context aContext, String aId, String aTable) {
			DbOpenHelper db = new DbOpenHelper(aContext, false);
			try {
				return db.GetData(aId, aTable);
			} finally {
				db.close();
			}
		}

		public static void SaveData(Context aContext, HashMap<String, DBValue> aMap, String aTable) {
			DbOpenHelper db = new DbOpenHelper(aContext, false);
			db.SaveData(aMap, aTable);
			db.close();
		}

		public static void DeleteData(String aId, String aTable) {
			DbOpenHelper db = new DbOpenHelper(ReaderApplication.Self(), false);
			db.DeleteData(aId, aTable);
			db.close();
		}

		/** Rows of the added tables, kept across a wipe of the store and written back by save(). */
		public static class DBDump {
			LinkedHashMap<String, ArrayList<HashMap<String, DBValue>>> tables = new LinkedHashMap<String, ArrayList<HashMap<String, DBValue>>>();

			public void add(String aTable) {
				DbOpenHelper db = new DbOpenHelper(ReaderApplication.Self(), false);
				tables.put(aTable, db.GetAll(aTable));
				db.close();
			}

			public void save() {
				DbOpenHelper db = new DbOpenHelper(ReaderApplication.Self(), false);
				for (String t : tables.keySet())
					for (HashMap<String, DBValue> row : tables.get(t))
						db.SaveData(row, t);
				db.close();
			}
		}
	}

	public static class DateUtil {
		static SimpleDateFormat Format() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		}

		/** Reads "yyyy-MM-dd HH:mm:ss" (also with a 'T' or a zone), else seconds since 1970; null if neither. */
		public static Date GetDate(String aText) {
			if (aText == null)
				return null;
			try {
				return Format().parse(aText.replace('T', ' '));
			} catch (Exception e) {
				try {
					return new Date(Long.parseLong(aText.trim()) * 1000);
				} catch (Exception e2) {
					return null;
				}
			}
		}

		public static String GetString(Date aDate) {
			return aDate == null ? null : Format().format(aDate);
		}

		public static Date MinusDays(int aDays) {
			return new Date(System.currentTimeMillis() - aDays * 24L * 3600 * 1000);
		}
	}

	public static class Banner {
		static Object current;
		static final java.util.List<java.lang.ref.WeakReference<ui.UiBanner>> places = new java.util.ArrayList<>();

		/** The banner now shown (null: none); each banner place shows it on its own thread. */
		public static synchronized void SetBanner(final Object aBanner) {
			current = aBanner;
			for (java.lang.ref.WeakReference<ui.UiBanner> place : places) {
				final ui.UiBanner view = place.get();
				if (view != null) view.post(new Runnable() {
					public void run() {
						view.Show((ru.belrolia.reader3.data.DataBanner) aBanner);
					}
				});
			}
		}

		/** A place that shows the banners from now on. */
		public static synchronized void Register(ui.UiBanner aPlace) {
			places.add(new java.lang.ref.WeakReference<>(aPlace));
		}
	}

	public static class ImageHelper {
		public static abstract class OnBitmapLoaded {
			public void onTry() {
			}

			public abstract Bitmap post(ImageView aImageView, Bitmap aBitmap, boolean aIsFromCache);

			public void onError() {
			}
		}

		public static abstract class OnVovaBitmapLoaded {
			public void onTry() {
			}

			public abstract Bitmap post(ui.VovaImageView aImageView, Bitmap aBitmap, boolean aIsFromCache);

			public void onError() {
			}
		}

		static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		static final LruCache<String, Bitmap> URLS = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};

		public static void addBitmapToMemoryCache(String aKey, Bitmap aBitmap) {
			if (aKey != null && aBitmap != null)
				MEMORY.put(aKey, aBitmap);
		}

		public static Bitmap getBitmapFromMemCache(String aKey) {
			return aKey == null ? null : MEMORY.get(aKey);
		}

		public static void ClearAll() {
			MEMORY.evictAll();
			URLS.evictAll();
		}

		public static Bitmap GetAssetsImage(String aPath) {
			try {
				InputStream in = ReaderApplication.Self().getAssets().open(aPath);
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				return null;
			}
		}

		/** Downloads and decodes an image (blocking); null on failure. */
		public static Bitmap LoadImage(String aUrl) {
			if (aUrl == null)
				return null;
			Bitmap b = URLS.get(aUrl);
			if (b != null)
				return b;
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(AppState.apiUrl(aUrl)).openConnection();
				c.setConnectTimeout(15000);
				c.setReadTimeout(15000);
				try {
					b = BitmapFactory.decodeStream(c.getInputStream());
				} finally {
					c.disconnect();
				}
			} catch (Exception e) {
				ThreadTransanction.BAssert.log("image " + aUrl + ": " + e);
			}
			if (b != null)
				URLS.put(aUrl, b);
			return b;
		}

		public static void LoadImageIfNeed(String aUrl) {
			if (aUrl != null && URLS.get(aUrl) == null)
				LoadImage(aUrl);
		}

		/** Shows the placeholder, loads aUrl off the main thread and sets the image (if the view still wants it). */
		public static void Load(final ImageView aView, final String aUrl, final OnBitmapLoaded aLoaded,
				final View.OnClickListener aClick, Integer aPlaceholder) {
			if (aLoaded != null)
				aLoaded.onTry();
			Start(aView, aUrl, aClick, aPlaceholder, new Posted() {
				@Override
				public Bitmap post(Bitmap aBitmap, boolean aFromCache) {
					if (aBitmap == null) {
						if (aLoaded != null)
							aLoaded.onError();
						return null;
					}
					return aLoaded != null ? aLoaded.post(aView, aBitmap, aFromCache) : aBitmap;
				}
			});
		}

		public static void Load(final ui.VovaImageView aView, final String aUrl, final OnVovaBitmapLoaded aLoaded,
				final View.OnClickListener aClick, Integer aPlaceholder) {
			if (aLoaded != null)
				aLoaded.onTry();
			Start(aView, aUrl, aClick, aPlaceholder, new Posted() {
				@Override
				public Bitmap post(Bitmap aBitmap, boolean aFromCache) {
					if (aBitmap == null) {
						if (aLoaded != null)
							aLoaded.onError();
						return null;
					}
					return aLoaded != null ? aLoaded.post(aView, aBitmap, aFromCache) : aBitmap;
				}
			});
		}

		/** The URL each view waits for (a view reused for another item drops the earlier answer). */
		static final java.util.Map<ImageView, String> WANTED = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<ImageView, String>());

		interface Posted {
			Bitmap post(Bitmap aBitmap, boolean aFromCache);
		}

		static void Start(final ImageView aView, final String aUrl, View.OnClickListener aClick, Integer aPlaceholder,
				final Posted aPosted) {
			if (aClick != null)
				aView.setOnClickListener(aClick);
			WANTED.put(aView, String.valueOf(aUrl));
			Bitmap cached = aUrl == null ? null : URLS.get(aUrl);
			if (cached != null) {
				Bitmap b = aPosted.post(cached, true);
				if (b != null)
					aView.setImageBitmap(b);
				return;
			}
			if (aPlaceholder != null)
				aView.setImageResource(aPlaceholder);
			ThreadTransanction.execute_http("image " + aUrl, new ThreadRunnable<Bitmap>() {
				@Override
				public Bitmap run() {
					return LoadImage(aUrl);
				}

				@Override
				public void result(ThreadStatus aStatus, Bitmap aResult) {
					if (aUrl == null || !aUrl.equals(WANTED.get(aView)))
						return;
					Bitmap b = aPosted.post(aResult, false);
					if (b != null)
						aView.setImageBitmap(b);
				}
			});
		}
	}

	/** The genres (sections) by name, the current genre and item, and their list and content screens. */
	public static class GenresData {
		public interface IViewList {
			void Init(AbstractGenre aGenre, String aName, Boolean aUpdate);

			void Success(AbstractGenre aGenre, BaseAdapter aAdapter, String aName, Boolean aUpdate);

			void NotSuccess(AbstractGenre aGenre, String aName, Boolean aUpdate);

			void AddSuccess(AbstractGenre aGenre, String aName, Boolean aUpdate);
		}

		public interface IViewContentCallback {
			void OnStart();

			void OnExit();
		}

		static final LinkedHashMap<String, AbstractGenre> genres = new LinkedHashMap<String, AbstractGenre>();
		static AbstractGenre current;
		static AbstractData currentData;

		public static void Add(String aName, AbstractGenre aGenre) {
			genres.put(aName, aGenre);
		}

		public static void ClearList() {
			genres.clear();
		}

		public static ArrayList<AbstractGenre> List() {
			return new ArrayList<AbstractGenre>(genres.values());
		}

		public static AbstractGenre GetGenre(String aName) {
			return genres.get(aName);
		}

		public static AbstractGenre GetGenreByID(String aId) {
			for (AbstractGenre g : genres.values())
				if (aId != null && aId.equals(g.GetId()))
					return g;
			return null;
		}

		public static AbstractGenre GetCurrentGenre() {
			return current;
		}

		public static void SetCurrentGenre(AbstractGenre aGenre) {
			current = aGenre;
		}

		public static AbstractData GetCurrentData() {
			return currentData;
		}

		public static void SetCurrentData(AbstractData aData) {
			currentData = aData;
		}

		public static <T extends AbstractData> T GetDataFromArray(List<T> aList, String aId) {
			if (aList != null && aId != null)
				for (T d : aList)
					if (aId.equals(d.getId()))
						return d;
			return null;
		}

		/** Removes from aFrom the items whose id is in aMinus; answers aFrom. */
		public static <T extends AbstractData> ArrayList<T> GetMinusArrays(ArrayList<T> aFrom, ArrayList<T> aMinus) {
			if (aFrom == null || aMinus == null)
				return aFrom;
			for (Iterator<T> i = aFrom.iterator(); i.hasNext();)
				if (GetDataFromArray(aMinus, i.next().getId()) != null)
					i.remove();
			return aFrom;
		}

		/** Shows the current genre in aList: its stored items at once, then (when asked or empty) the server's. */
		public static void ViewList(PullToRefresh aList, Boolean aUpdate, IViewList aView) {
			ViewList(current, aList, aUpdate, aView);
		}

		public static void ViewList(final AbstractGenre aGenre, final PullToRefresh aList, final Boolean aUpdate, final IViewList aView) {
			if (aGenre == null)
				return;
			aView.Init(aGenre, aGenre.GetName(), aUpdate);
			aList.SetAddListener(new Runnable() {
				@Override
				public void run() {
					aView.AddSuccess(aGenre, aGenre.GetName(), aUpdate);
				}
			});
			aGenre.Load(aUpdate, new AbstractGenre.IGetBaseAdapter() {
				@Override
				public void Post(BaseAdapter aAdapter) {
					aList.Done();
					if (aAdapter == null) {
						aView.NotSuccess(aGenre, aGenre.GetName(), aUpdate);
						return;
					}
					if (GetCurrentGenre() != aGenre)
						return;
					aList.setAdapter(aAdapter, aGenre);
					aView.Success(aGenre, aAdapter, aGenre.GetName(), aUpdate);
				}

				@Override
				public void ToUpdate() {
				}
			});
		}

		/** Opens aData of aGenre in the content screen. */
		public static void ViewContent(Activity aActivity, AbstractGenre aGenre, AbstractData aData, IViewContentCallback aCallback) {
			if (aGenre == null || aData == null)
				return;
			current = aGenre;
			currentData = aData;
			ActivityContent.Open(aActivity, aGenre, aData, aCallback);
		}
	}
}
