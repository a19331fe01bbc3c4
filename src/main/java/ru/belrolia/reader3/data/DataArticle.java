/*
 * Carries one feed article. Its annotated fields are filled from the feed's XML through
 * Vova.XMLExtension, and Set and Get move the same data to and from a column map for the local
 * store. Text columns keep null as null through a round trip, because Get writes null as an empty
 * string and Value reads an empty string back as null. Each list field becomes one text column:
 * the string lists go through Vova.Utils.ToString and ToArray, and the enclosures through
 * ObjectToString and StringToObject. The image helpers pick an enclosure with getMain, and the
 * static get turns it into a sized URL.
 */
package ru.belrolia.reader3.data;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.StyleSpan;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import rianvova.AbstractData;
import rianvova.AbstractLoader;
import rianvova.HtmlToSpannedConverter;
import rianvova.Vova;

/**
 * An article of the news server's feeds: its text, dates, categories and media (enclosures). The
 * store keeps it as columns (IDBData), the same keys as DataQuiz.
 */
public class DataArticle extends AbstractData implements AbstractData.IDBData {
	private static final long serialVersionUID = 3005271440190341234L;

	@Vova.XMLExtension.Data
	public String id;
	@Vova.XMLExtension.Data
	public String title;
	@Vova.XMLExtension.Data
	public String description;
	@Vova.XMLExtension.Data
	public String fulltext;
	@Vova.XMLExtension.Data
	public String pub_date;
	@Vova.XMLExtension.Data
	public String updated_ut;
	@Vova.XMLExtension.Data
	public String link;
	@Vova.XMLExtension.Data
	public String url_title;
	@Vova.XMLExtension.Data
	public String type;
	@Vova.XMLExtension.Data
	public String author;
	@Vova.XMLExtension.Data
	public String priority;
	@Vova.XMLExtension.Data
	public String titleexcerpts;
	@Vova.XMLExtension.Data
	public String leadexcerpts;
	@Vova.XMLExtension.DataList
	public ArrayList<String> categories;
	@Vova.XMLExtension.DataList
	public ArrayList<Data_Enclosure> enclosure;
	@Vova.XMLExtension.DataList
	public ArrayList<String> related_articles;
	@Vova.XMLExtension.DataList(name = "quiz")
	public ArrayList<DataQuiz.DataQuestion> questions;
	/** "1" once read, else "0"; kept on the device only. */
	public String read = "0";

	/** A medium of the article: an image (main, body, infographics, cartoon), a video or an audio. */
	public static class Data_Enclosure implements Serializable {
		private static final long serialVersionUID = -2371103931220188413L;

		@Vova.XMLExtension.Data
		public String id;
		@Vova.XMLExtension.Data
		public String uri;
		@Vova.XMLExtension.Data
		public String type;
		@Vova.XMLExtension.Data
		public String role;
		@Vova.XMLExtension.Data
		public String media_id;
		@Vova.XMLExtension.Data
		public String description;
		@Vova.XMLExtension.Data
		public String source;
		@Vova.XMLExtension.Data
		public String copyright;
		@Vova.XMLExtension.Data
		public String iwidth;
		@Vova.XMLExtension.Data
		public String iheight;

		/**
		 * This is a prefix match, so a type of "image/jpeg" passes IsType("image"); a null type
		 * never matches.
		 */
		boolean IsType(String aType) {
			return type != null && type.startsWith(aType);
		}

		public boolean IsImage() {
			return IsType("image");
		}

		public boolean IsVideo() {
			return IsType("video");
		}

		public boolean IsAudio() {
			return IsType("audio");
		}

		/**
		 * The role counts only for images: an enclosure of type video with role main is not main.
		 */
		public boolean IsMain() {
			return IsImage() && "main".equals(role);
		}

		public boolean IsInfographics() {
			return IsImage() && "infographics".equals(role);
		}

		public boolean IsCartoon() {
			return IsImage() && "cartoon".equals(role);
		}
	}

	/** The size (and crop) an image is asked for; q is its JPEG quality (0: the server's). */
	public static class DataImageKey implements Serializable {
		public Integer w;
		public Integer h;
		public int crop;
		public boolean big;
		/**
		 * Appended as q only when above 0; both constructors leave it 0, so it has to be set on
		 * the field after construction.
		 */
		public int q;

		public DataImageKey(Integer aW, Integer aH, int aCrop) {
			this(aW, aH, aCrop, false);
		}

		public DataImageKey(Integer aW, Integer aH, int aCrop, boolean aBig) {
			w = aW;
			h = aH;
			crop = aCrop;
			big = aBig;
		}
	}

	/** The height of an image aW wide (3:2). */
	public static int getH(int aW) {
		// Integer division truncates: 150 gives 100, and 100 gives 66.
		return aW * 2 / 3;
	}

	public static DataImageKey getBigKey() {
		// Width 1024 and no height, so the URL carries only w and crop=0; get does not read the
		// big flag.
		return new DataImageKey(1024, null, 0, true);
	}

	/** The URL of aEnc's image at aKey's size; null without an image. */
	public static String get(DataImageKey aKey, Data_Enclosure aEnc) {
		// aKey must not be null; only a missing enclosure or URI gives null.
		if (aEnc == null || aEnc.uri == null)
			return null;
		// The parameters follow "?", or "&" when the URI already has a query: "a.jpg" with key
		// (150, 100, 1) gives "a.jpg?w=150&h=100&crop=1", and "a.jpg?v=2" gives
		// "a.jpg?v=2&w=150&h=100&crop=1".
		StringBuilder b = new StringBuilder(aEnc.uri).append(aEnc.uri.contains("?") ? "&" : "?");
		if (aKey.w != null)
			b.append("w=").append(aKey.w).append('&');
		if (aKey.h != null)
			b.append("h=").append(aKey.h).append('&');
		// crop is always written, so the "&" left at the end of w or h is always followed by a
		// parameter.
		b.append("crop=").append(aKey.crop);
		if (aKey.q > 0)
			b.append("&q=").append(aKey.q);
		return b.toString();
	}

	/** The URL of the main image at aKey's size. */
	public String get(DataImageKey aKey) {
		return get(aKey, getMain());
	}

	/** The main image, else the first image; null without one. */
	public Data_Enclosure getMain() {
		// One pass: the first enclosure that is a main image is returned at once. Otherwise the
		// first image of any role is kept as the fallback, and non-image enclosures are skipped.
		Data_Enclosure first = null;
		if (enclosure != null)
			for (Data_Enclosure e : enclosure) {
				if (e.IsMain())
					return e;
				if (first == null && e.IsImage())
					first = e;
			}
		return first;
	}

	public boolean isTitleImg() {
		return getMain() != null;
	}

	public String getTitleImg() {
		return get(new DataImageKey(150, 100, 1));
	}

	public String getBodyImg(Data_Enclosure aEnc) {
		return get(new DataImageKey(640, null, 0), aEnc);
	}

	public String getBigImg(Data_Enclosure aEnc) {
		return get(getBigKey(), aEnc);
	}

	public boolean IsQuiz() {
		return "quiz".equals(type);
	}

	public boolean IsPhotos() {
		return "photo".equals(type);
	}

	public boolean IsCartoon() {
		return "cartoon".equals(type);
	}

	public boolean isInfogr() {
		return "infographics".equals(type);
	}

	/** Main image first, then the others in their order. */
	public void SortEnclosures() {
		if (enclosure != null)
			Collections.sort(enclosure, new Comparator<Data_Enclosure>() {
				@Override
				public int compare(Data_Enclosure a, Data_Enclosure b) {
					// When b is main and a is not, this gives 1 and puts a after b, so main images
					// move ahead. Collections.sort is stable, so the other enclosures keep their
					// relative order.
					return (b.IsMain() ? 1 : 0) - (a.IsMain() ? 1 : 0);
				}
			});
	}

	public Date pubDate() {
		Date d = Vova.DateUtil.GetDate(pub_date);
		// A missing or unparsable pub_date (GetDate returning null) becomes the epoch, so callers
		// never get null.
		return d == null ? new Date(0) : d;
	}

	/** The date as the lists show it: the time today, else day and month. */
	public String pubDateAdapterString() {
		Date d = pubDate();
		Date now = new Date();
		// Both dates are formatted as year, month and day in the default time zone and compared as
		// strings. "Today" therefore means the same calendar day, not the last 24 hours.
		boolean today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(d).equals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
		return new SimpleDateFormat(today ? "HH:mm" : "dd.MM HH:mm", Locale.getDefault()).format(d);
	}

	/** The title, bold, then the lead. */
	public SpannedString getSpannedString() {
		SpannableStringBuilder b = new SpannableStringBuilder();
		b.append(HtmlToSpannedConverter.Convert(title));
		// The span is set before the lead is appended and is SPAN_EXCLUSIVE_EXCLUSIVE, so the bold
		// covers exactly the title and does not grow over the text added after it.
		b.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, b.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (description != null && description.length() > 0)
			b.append('\n').append(HtmlToSpannedConverter.Convert(description));
		return new SpannedString(b);
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String aId) {
		id = aId;
	}

	@Override
	public boolean equals(Object o) {
		// Identity is the id alone, so an article with a null id equals nothing, not even itself;
		// hashCode gives it 0.
		return o instanceof DataArticle && id != null && id.equals(((DataArticle) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public static String getStringFromArrayString(ArrayList<String> aList) {
		// Get writes both string-list columns with this, and Set reads them with
		// getArrayStringFromString; both pass 7.
		return Vova.Utils.ToString(aList, 7);
	}

	public static ArrayList<String> getArrayStringFromString(String aString) {
		return Vova.Utils.ToArray(aString, 7);
	}

	public static String getStringFromArrayEnc(ArrayList<Data_Enclosure> aList) {
		return Vova.Utils.ObjectToString(aList);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<Data_Enclosure> getArrayEncFromString(String aString) {
		// The cast checks only that the result is an ArrayList or null; any other object throws
		// ClassCastException here, and the element types are not checked.
		return (ArrayList<Data_Enclosure>) Vova.Utils.StringToObject(aString);
	}

	static String Value(HashMap<String, AbstractLoader.DBValue> aMap, String aKey) {
		AbstractLoader.DBValue v = aMap.get(aKey);
		// A missing key, a null value and an empty string all become null, so the fields never
		// hold "" after Set.
		return v == null || v.value == null || v.value.length() == 0 ? null : v.value;
	}

	@Override
	public void Set(HashMap<String, AbstractLoader.DBValue> aMap) {
		// Only the columns that Get writes are read; id, titleexcerpts, leadexcerpts and questions
		// keep whatever they held before Set.
		categories = getArrayStringFromString(Value(aMap, "categories"));
		enclosure = getArrayEncFromString(Value(aMap, "enclosure"));
		related_articles = getArrayStringFromString(Value(aMap, "related_articles"));
		type = Value(aMap, "type");
		description = Value(aMap, "description");
		pub_date = Value(aMap, "pub_date");
		updated_ut = Value(aMap, "updated_ut");
		link = Value(aMap, "link");
		url_title = Value(aMap, "url_title");
		title = Value(aMap, "title");
		fulltext = Value(aMap, "fulltext");
		author = Value(aMap, "author");
		priority = Value(aMap, "priority");
		// read falls back to "0" when the column is missing or empty, unlike the other fields,
		// which become null.
		read = Value(aMap, "read") == null ? "0" : Value(aMap, "read");
	}

	@Override
	public HashMap<String, AbstractLoader.DBValue> Get() {
		HashMap<String, AbstractLoader.DBValue> map = new HashMap<String, AbstractLoader.DBValue>();
		map.put("categories", new AbstractLoader.DBValue("text", getStringFromArrayString(categories)));
		map.put("enclosure", new AbstractLoader.DBValue("text", getStringFromArrayEnc(enclosure)));
		map.put("related_articles", new AbstractLoader.DBValue("text", getStringFromArrayString(related_articles)));
		// Each pair is a column name and its value. A null value is stored as "" with type "text",
		// like the list columns, and Value turns it back into null on Set.
		String[][] texts = { { "type", type }, { "description", description }, { "pub_date", pub_date },
				{ "updated_ut", updated_ut }, { "link", link }, { "url_title", url_title }, { "title", title },
				{ "fulltext", fulltext }, { "author", author }, { "priority", priority }, { "read", read } };
		for (String[] t : texts)
			map.put(t[0], new AbstractLoader.DBValue("text", t[1] == null ? "" : t[1]));
		return map;
	}
}
