/*
 * Holds the handshake record: a timestamp, lists of sources, feed groups and banners, and optional
 * extra settings, together with lookups over them. Set and Get turn the record to and from a map
 * of named column values. Each list becomes a single text value built by the nested IStringable
 * Get and Set methods of Data_Banner, Data_Source, DataFeedGroup, DataFeed and
 * DataArticleCatigory, and each Get passes the same level number as its matching Set. Most lookups
 * walk feed_groups, then each group's feeds, and return the first match or null. Several helpers,
 * and the nested banner and feed checks, consult the handshake returned by Loader.Self() rather
 * than the instance they sit in. The Data_Style classes form a tree whose setParent methods fill
 * unset values from another tree.
 */
package ru.belrolia.reader3.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import rianvova.AbstractData;
import rianvova.AbstractLoader;
import rianvova.ThreadTransanction;
import rianvova.Vova;

import ru.belrolia.reader3.common.Banner;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.genre.GenreFav;
import ru.belrolia.reader3.genre.GenreSettings;

public class DataHandshake extends AbstractData implements AbstractData.IDBData {
	private static final long serialVersionUID = -7800409802312470843L;

	@Vova.XMLExtension.Data
	public String datetime;
	@Vova.XMLExtension.DataList
	public ArrayList<Data_Source> sources;
	@Vova.XMLExtension.DataList
	public ArrayList<DataFeedGroup> feed_groups;
	@Vova.XMLExtension.DataList
	public ArrayList<Data_Banner> banners;
	@Vova.XMLExtension.Data
	public Data_Extra_HS extra_data;

	/**
	 * Only groups flagged as youreporter are searched, and matching is by DataFeed.getId, so a
	 * feed without an id is matched on its joined category ids.
	 */
	public boolean IsYouReporterFeed(String id) {
		if (feed_groups != null)
			for (DataFeedGroup feedgroup : feed_groups)
				if (feedgroup.isYouRep())
					for (DataFeed feed : feedgroup.feeds)
						if (feed.getId().equals(id))
							return true;

		return false;
	}

	@Override
	public void Set(HashMap<String, AbstractLoader.DBValue> values) {
		// Requires the keys datetime, banners, sources and feed_groups, since each is read through
		// get(...).value without a check; only extra_data may be absent, and then the field keeps
		// its current value.
		datetime = values.get("datetime").value;

		// Each list is rebuilt from its text at level 1, the same level Get writes it with; the
		// getter supplies a fresh element for each entry, which fills itself through its own Set.
		banners = Vova.Utils.ToObjects(values.get("banners").value, 1, new Vova.Utils.IStringableGetter() {

			@Override
			public Vova.Utils.IStringable Get() {
				return new Data_Banner();
			}
		});

		sources = Vova.Utils.ToObjects(values.get("sources").value, 1, new Vova.Utils.IStringableGetter() {

			@Override
			public Vova.Utils.IStringable Get() {
				return new Data_Source();
			}
		});

		feed_groups = Vova.Utils.ToObjects(values.get("feed_groups").value, 1, new Vova.Utils.IStringableGetter() {

			@Override
			public Vova.Utils.IStringable Get() {
				return new DataFeedGroup();
			}
		});

		if (values.containsKey("extra_data"))
			extra_data = (Data_Extra_HS) Vova.Utils.StringToObject(values.get("extra_data").value);
	}

	@Override
	public HashMap<String, AbstractLoader.DBValue> Get() {
		HashMap<String, AbstractLoader.DBValue> result = new HashMap<String, AbstractLoader.DBValue>();

		// Each value carries its column type: datetime as varchar(50), the three lists and
		// extra_data as text.
		result.put("datetime", new AbstractLoader.DBValue("varchar(50)", Vova.Utils.ToString(datetime)));
		result.put("banners", new AbstractLoader.DBValue("text", Vova.Utils.ToStringFromIStringable(banners, 1)));
		result.put("sources", new AbstractLoader.DBValue("text", Vova.Utils.ToStringFromIStringable(sources, 1)));
		result.put("feed_groups", new AbstractLoader.DBValue("text", Vova.Utils.ToStringFromIStringable(feed_groups, 1)));
		// A null extra_data is written as an empty string instead of being passed to
		// ObjectToString.
		result.put("extra_data", new AbstractLoader.DBValue("text", extra_data == null ? "" : Vova.Utils.ObjectToString(extra_data)));

		return result;
	}

	/**
	 * Returns the first feed, in group and list order, whose getId equals id, skipping groups with
	 * null feeds; getId never returns null, so a null id simply yields null.
	 */
	public DataFeed GetFeed(String id) {
		if (feed_groups != null)
			for (DataFeedGroup feedgroup : feed_groups)
				if (feedgroup.feeds != null)
					for (DataFeed feed : feedgroup.feeds)
						if (feed.getId().equals(id))
							return feed;

		return null;
	}

	/**
	 * Only the first group flagged rightbar is consulted: its first feed is returned, or null if
	 * that group has no feeds, even when a later group is also flagged.
	 */
	public DataFeed GetRight() {
		if (feed_groups != null)
			for (DataFeedGroup feedgroup : feed_groups)
				if (feedgroup.isRight())
					return feedgroup.feeds != null && feedgroup.feeds.size() > 0 ? feedgroup.feeds.get(0) : null;

		return null;
	}

	public DataFeed GetDefault() {
		if (feed_groups != null)
			for (DataFeedGroup feedgroup : feed_groups)
				if (feedgroup.feeds != null)
					for (DataFeed feed : feedgroup.feeds)
						if (feed.isDefault())
							return feed;

		return null;
	}

	/**
	 * A commercial feed is chosen when any of its category ids equals any id in
	 * article.categories, and the first hit in scan order wins. Example: a commercial feed with
	 * categories 5 and 7 and an article in 3 and 7 returns that feed.
	 */
	public DataFeed GetCommercialFeed(DataArticle article) {
		if (feed_groups != null)
			for (DataFeedGroup feedgroup : feed_groups)
				if (feedgroup.feeds != null)
					for (DataFeed feed : feedgroup.feeds)
						if (feed.isCommercial())
							for (DataArticleCatigory cat : feed.article_categories)
								for (String cat_id : article.categories)
									if (cat.id.equals(cat_id))
										return feed;

		return null;
	}

	/**
	 * For the GenreFav and GenreSettings names and "Search", the result is a placeholder feed
	 * carrying only a title, so its id is null and it belongs to no group. Other genres are looked
	 * up by the genre's id. If anything in the chain throws, a placeholder titled "null" is
	 * returned, so this never throws, but it can still return null when no feed has the genre's
	 * id.
	 */
	public DataFeed GetCurrentFeed() {
		DataFeed result = null;

		try {
			if (Vova.GenresData.GetCurrentGenre().GetName().equals(GenreFav.NAME))
				result = new DataFeed() {
					{
						title = "Избранное";
					}
				};
			else if (Vova.GenresData.GetCurrentGenre().GetName().equals(GenreSettings.NAME))
				result = new DataFeed() {
					{
						title = "Настройки";
					}
				};
			else if (Vova.GenresData.GetCurrentGenre().GetName().equals("Search"))
				result = new DataFeed() {
					{
						title = "Поиск";
					}
				};
			else
				result = GetFeed(Vova.GenresData.GetCurrentGenre().GetId());
		} catch (Exception e) {
			result = new DataFeed() {
				{
					title = "null";
				}
			};
		}

		return result;
	}

	/**
	 * Placeholder feeds from GetCurrentFeed have a null id, so GetFeedGroup finds no group for
	 * them and this returns null; any exception also yields null.
	 */
	public DataFeedGroup GetCurrentFeedGroup() {
		DataFeedGroup result = null;

		try {
			DataFeed f = GetCurrentFeed();
			result = GetFeedGroup(f);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * When the loader call throws, including when Loader.Self() is null, the trace is printed and
	 * an empty DataHandshake with all lists null is returned instead.
	 */
	public static DataHandshake Current() {
		DataHandshake result = null;

		try {
			result = Loader.Self().GetHandshake();
		} catch (Exception e) {
			e.printStackTrace();

			result = new DataHandshake();
		}

		return result;
	}

	/**
	 * Compares each feed's getId with the stored feed.id, not with feed.getId(), so a feed whose
	 * id is null finds no group even though its getId is derived from its categories.
	 */
	public DataFeedGroup GetFeedGroup(DataFeed feed) {
		if (feed == null)
			return null;

		if (feed_groups != null)
			for (DataFeedGroup feedgroup : feed_groups)
				if (feedgroup.feeds != null)
					for (DataFeed f : feedgroup.feeds)
						if (f.getId().equals(feed.id))
							return feedgroup;

		return null;
	}

	/**
	 * Cache for GetFeedsSize; null until the first call.
	 */
	Integer size;

	/**
	 * Counts, once, the feeds in every group that DataFeed.isRight does not report; later calls
	 * reuse the count without rescanning. Each isRight call walks the loader's handshake, not this
	 * instance.
	 */
	public int GetFeedsSize() {
		if (size == null) {
			size = 0;

			if (feed_groups != null)
				for (DataFeedGroup dfg : feed_groups)
					if (dfg.feeds != null)
						for (DataFeed df : dfg.feeds)
							if (!df.isRight())
								size++;
		}

		return size;
	}

	/**
	 * Cache for GetAllFeedsList. The same list object is returned on every call, so a caller that
	 * changes it changes the cache.
	 */
	ArrayList<DataFeed> list_all_feeds;

	public ArrayList<DataFeed> GetAllFeedsList() {
		if (list_all_feeds == null) {
			list_all_feeds = new ArrayList<DataFeed>();

			if (feed_groups != null)
				for (DataFeedGroup dfg : feed_groups)
					if (dfg.feeds != null)
						for (DataFeed df : dfg.feeds)
							if (!df.isRight())
								list_all_feeds.add(df);
		}

		return list_all_feeds;
	}

	/**
	 * Only groups flagged is_geo are searched; a feed matches when its extra_data.geo equals
	 * message exactly.
	 */
	public DataFeed GetGeoFeed(String message) {
		if (feed_groups != null)
			for (DataFeedGroup dfg : feed_groups)
				if (dfg.isGeo() && dfg.feeds != null)
					for (DataFeed df : dfg.feeds)
						if (df.isContainGeo(message))
							return df;

		return null;
	}

	/**
	 * Returns the uri of the first source whose type is "articles", or an empty string when none
	 * has that type.
	 */
	public String feedurl() {
		if (sources != null)
			for (Data_Source source : sources)
				if (source.type.equals("articles")) {
					return source.uri;
				}

		return "";
	}

	/**
	 * Drops the geo feed groups (the local feeds are off).
	 */
	public void removeGeo() {
		// Walks from the end so that removing an index does not shift the positions still to be
		// visited.
		if (feed_groups != null)
			for (int i = feed_groups.size() - 1; i >= 0; i--)
				if (feed_groups.get(i).isGeo())
					feed_groups.remove(i);
	}

	public boolean IsContainGeo() {
		if (feed_groups != null)
			for (DataFeedGroup fg : feed_groups)
				if (fg.isGeo())
					return true;

		return false;
	}

	/**
	 * Reads the handshake-wide banner_network from extra_data; isBannerOff tests the same field
	 * for "off", so at most one of the two is true.
	 */
	public boolean isPrinotix() {
		if (extra_data != null && extra_data.banner_network != null && extra_data.banner_network.equals("prinotix"))
			return true;

		return false;
	}

	public boolean isBannerOff() {
		if (extra_data != null && extra_data.banner_network != null && extra_data.banner_network.equals("off"))
			return true;

		return false;
	}

	/**
	 * Each of these three getters returns the first banner whose Prinotix placement check passes;
	 * those checks require Current() to report the prinotix network, so otherwise they return
	 * null.
	 */
	public Data_Banner getPrinotixPlaceStartBanner() {
		if (banners != null)
			for (Data_Banner b : banners)
				if (b.isPrinotixFullscreen()) {
					return b;
				}

		return null;
	}

	public Data_Banner getPrinotixPlaceSmallBanner() {
		if (banners != null)
			for (Data_Banner b : banners)
				if (b.isPrinotixBottomArticle()) {
					return b;
				}

		return null;
	}

	public Data_Banner getPrinotixPlaceSmallMainBanner() {
		if (banners != null)
			for (Data_Banner b : banners)
				if (b.isPrinotixBottomFeed()) {
					return b;
				}

		return null;
	}

	/**
	 * Geo groups count as customizable through DataFeedGroup.isCustomizable, so this is true
	 * whenever IsContainGeo is.
	 */
	public boolean IsContainCustomizable() {
		if (feed_groups != null)
			for (DataFeedGroup fg : feed_groups)
				if (fg.isCustomizable())
					return true;

		return false;
	}

	/**
	 * Compares extra_data.splashscreen with the shared constant Data_Extra_HS.sbrf2013.
	 */
	public boolean IsSbrf() {
		if (extra_data != null && extra_data.splashscreen != null && extra_data.splashscreen.equals(Data_Extra_HS.sbrf2013)) {
			return true;
		}

		return false;
	}

	/**
	 * These four banner_ helpers read the banner from Banner.GetBottomBanner and fall back to
	 * fixed values when it is null: "10" for hide_after, "false" for is_enabled and empty strings
	 * for the two URIs.
	 */
	public String banner_hide() {
		Data_Banner b = Banner.GetBottomBanner();
		return b != null ? b.hide_after : "10";
	}

	/**
	 * Only the exact string "true" from banner_on counts as on, so any other value, including a
	 * different letter case, counts as off; each call logs the result.
	 */
	public boolean is_banner_on() {
		boolean result = banner_on().equals("true");
		ThreadTransanction.BAssert.log("banner_job is_banner_on() " + result);
		return result;
	}

	public String banner_on() {
		Data_Banner b = Banner.GetBottomBanner();
		return b != null ? b.is_enabled : "false";
	}

	public String banner_click_url() {
		Data_Banner b = Banner.GetBottomBanner();
		return b != null ? b.click_uri : "";
	}

	public String banner_slot_url() {
		Data_Banner b = Banner.GetBottomBanner();
		return b != null ? b.slot_uri : "";
	}

	// 广告
	public static class Data_Banner_Extra implements Serializable {
		private static final long serialVersionUID = -5353761685806158638L;

		@Vova.XMLExtension.DataList
		public ArrayList<String> feed_id;
		@Vova.XMLExtension.Data
		public String network;

		/**
		 * Checks this object's own network, unlike Data_Banner.isPrinotix, which asks the current
		 * handshake.
		 */
		public boolean isPrinotix() {
			return network != null && network.equals("prinotix");
		}

		@Override
		public String toString() {
			// Lists the feed ids followed by the network; with no ids only the network is shown,
			// printed as "null" when absent.
			if (feed_id != null)
				return feed_id.toString() + " " + network;
			else
				return "" + network;
		}
	}

	// 广告
	public static class Data_Banner implements Serializable, Vova.Utils.IStringable {
		private static final long serialVersionUID = -6916088706913202985L;

		@Vova.XMLExtension.Data
		public String placement;
		@Vova.XMLExtension.Data
		public String is_enabled;
		@Vova.XMLExtension.Data
		public String is_dynamic;
		@Vova.XMLExtension.Data
		public String hide_after;
		@Vova.XMLExtension.Data
		public String slot_uri;
		@Vova.XMLExtension.Data
		public String click_uri;
		@Vova.XMLExtension.Data
		public Data_Banner_Extra extra_data;

		/**
		 * Joins the six string fields with no separator, with null fields appearing as "null";
		 * extra_data is left out, so banners differing only there share a key.
		 */
		public String getKey() {
			return placement + is_enabled + is_dynamic + hide_after + slot_uri + click_uri;

		}

		public boolean isDownloaded() {
			return false;
		}

		/**
		 * Uses the banner network of the loader's current handshake, not this banner's
		 * extra_data.network, so every banner gets the same answer at a given moment.
		 */
		boolean isPrinotix() {
			return Current().isPrinotix();
		}

		/**
		 * The plain placement checks exclude the prinotix network and the Prinotix ones require it, so
		 * one banner never satisfies both kinds.
		 */
		public boolean isFullscreen() {
			return placement != null && placement.equals("fullscreen") && !isPrinotix();
		}
		public boolean isSplashscreen() {
			return placement != null && placement.equals("splashscreen") && !isPrinotix();
		}
		// 从广告营销
		public boolean isPrinotixBottomFeed() {
			return placement != null && placement.equals("bottom_feed") && isPrinotix();
		}
		public boolean isPrinotixBottomArticle() {
			return placement != null && placement.equals("bottom_article") && isPrinotix();
		}
		public boolean isPrinotixFullscreen() {
			// Logs the placement and network result on every call before testing them.
			ThreadTransanction.BAssert.log("banner_job " + placement + " " + isPrinotix());

			return placement != null && placement.equals("fullscreen") && isPrinotix();
		}

		/**
		 * Returns null instead of throwing when hide_after is null or not a whole number: "15"
		 * gives 15, while "15s" gives null.
		 */
		public Integer getHideAfter() {
			Integer result = null;

			try {
				result = Integer.parseInt(hide_after);
			} catch (Exception e) {
			}

			return result;
		}

		/**
		 * Only non-prinotix fullscreen banners can be valid. With nothing cached the banner counts
		 * as valid; otherwise the cached copy decides.
		 */
		public boolean isValid() {
			boolean result = false;

			if (isFullscreen()) {
				// 获取你的缓存中的通用广告
				DataBanner banner = Banner.GetBannerFromCashe(this);
				result = true;

				if (banner != null) {
					// 有广告
					result = Banner.IsFullbannerValid(banner, this);
				}
			}

			return result;
		}

		/**
		 * Plain bottom placement, rejected under the prinotix network like the other plain checks.
		 */
		public boolean isBottom() {
			return placement != null && placement.equals("bottom") && !isPrinotix();
		}

		public boolean isEnabled() {
			return is_enabled != null && is_enabled.equals("true");
		}

		@Override
		public boolean equals(Object data) {
			try {
				if (data instanceof Data_Banner) {
					Data_Banner b = (Data_Banner) data;

					if ((placement == b.placement || placement.equals(b.placement)) && (is_enabled == b.is_enabled || is_enabled.equals(b.is_enabled))
							&& (is_dynamic == b.is_dynamic || is_dynamic.equals(b.is_dynamic)) && (hide_after == b.hide_after || hide_after.equals(b.hide_after))
							&& (slot_uri == b.slot_uri || slot_uri.equals(b.slot_uri)) && (click_uri == b.click_uri || click_uri.equals(b.click_uri)))
						return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return super.equals(data);
		}

		@Override
		public String Get() {
			// Writes seven parts at level 2 in a fixed order; Set reads them back by index, so
			// both orders must stay in step.
			ArrayList<String> values = new ArrayList<String>();
			values.add(placement);
			values.add(is_enabled);
			values.add(is_dynamic);
			values.add(hide_after);
			values.add(slot_uri);
			values.add(click_uri);
			values.add(Vova.Utils.ObjectToString(extra_data));

			return Vova.Utils.ToString(values, 2);
		}

		@Override
		public void Set(String string) {
			ArrayList<String> array = Vova.Utils.ToArray(string, 2);

			placement = array.get(0);
			is_enabled = array.get(1);
			is_dynamic = array.get(2);
			hide_after = array.get(3);
			slot_uri = array.get(4);
			click_uri = array.get(5);

			// A string with only six parts leaves extra_data unchanged.
			if (array.size() > 6)
				extra_data = (Data_Banner_Extra) Vova.Utils.StringToObject(array.get(6));
		}
	}

	/**
	 * Every handshake reports the same id, and setId ignores its value, so all instances share the
	 * id "setting".
	 */
	@Override
	public String getId() {
		return "setting";
	}

	@Override
	public void setId(String value) {
	}

	public static class DataFeed implements Serializable, Vova.Utils.IStringable {
		private static final long serialVersionUID = 3322993753087845678L;

		@Vova.XMLExtension.DataList
		public ArrayList<DataArticleCatigory> article_categories;
		@Vova.XMLExtension.Data
		public String title = "";
		@Vova.XMLExtension.Data
		public Data_Extra extra_data;
		@Vova.XMLExtension.Data
		public String id;

		/**
		 * The result is never null. Example: a null id with categories 12 and 34 gives "1234"; a
		 * null id with no categories gives an empty string.
		 */
		public String getId() {
			String result = "";

			if (id != null) {
				result = id;
			} else {
				StringBuilder sb = new StringBuilder();

				if (article_categories != null && article_categories.size() > 0)
					for (DataArticleCatigory cat : article_categories)
						sb.append(cat.id);

				result = sb.toString();
			}

			return result;
		}

		/**
		 * Returns null rather than an empty list when there are no categories.
		 */
		public ArrayList<AbstractData.Tag> getTags() {
			ArrayList<AbstractData.Tag> tags = null;

			if (article_categories != null && article_categories.size() > 0) {
				tags = new ArrayList<AbstractData.Tag>();

				for (DataArticleCatigory cat : article_categories)
					tags.add(new AbstractData.Tag(cat.id));
			}

			return tags;
		}

		/**
		 * Builds one category[] pair per category, with & between pairs and none after the last,
		 * since i counts from 1 up to the size. Ids "a" and "b" give "category[]=a&category[]=b",
		 * and a null or empty list gives an empty string.
		 */
		public String getCategories() {
			String result = "";

			if (article_categories != null) {
				int i = 1;
				int some = article_categories.size();

				for (DataArticleCatigory category : article_categories) {
					result += "category[]=" + category.id;
					if (i != some)
						result += "&";
					i++;
				}
			}

			return result;
		}

		public boolean isMain() {
			return extra_data != null && extra_data.is_main != null && extra_data.is_main.equals("true");
		}

		public boolean isCommercial() {
			return extra_data != null && extra_data.is_commercial != null && extra_data.is_commercial.equals("true");
		}

		public boolean isDefault() {
			return extra_data != null && extra_data.is_default != null && extra_data.is_default.equals("true");
		}

		public boolean isContainGeo(String message) {
			return extra_data != null && extra_data.geo != null && extra_data.geo.equals(message);
		}

		/**
		 * Looks the feed up in the loader's current handshake, not in the one holding it, and
		 * matches on the stored id. Any exception, such as a null id on a listed feed, a rightbar
		 * group with null feeds or null feed_groups, is printed and answered with false.
		 */
		public boolean isRight() {
			try {
				if (Loader.Self() != null && Loader.Self().GetHandshake() != null) {
					for (DataFeedGroup dfg : Loader.Self().GetHandshake().feed_groups) {
						if (dfg.isRight())
							for (DataFeed f : dfg.feeds) {
								if (f.id.equals(id))
									return true;
							}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		public String Get() {
			// Writes four parts at level 4: title, the categories at level 5, extra_data and
			// getId(). Because the derived id is written, a feed without an id gets its
			// category-based id stored after a round trip through Set.
			ArrayList<String> strings = new ArrayList<String>();

			strings.add(title);
			strings.add(Vova.Utils.ToStringFromIStringable(article_categories, 5));
			strings.add(Vova.Utils.ObjectToString(extra_data));
			strings.add(getId());

			return Vova.Utils.ToString(strings, 4);
		}

		@Override
		public void Set(String string) {
			ArrayList<String> values = Vova.Utils.ToArray(string, 4);

			title = values.get(0);
			article_categories = Vova.Utils.ToObjects(values.get(1), 5, new Vova.Utils.IStringableGetter() {

				@Override
				public Vova.Utils.IStringable Get() {
					return new DataArticleCatigory();
				}
			});
			extra_data = (Data_Extra) Vova.Utils.StringToObject(values.get(2));

			// With fewer than four parts get(3) throws; the exception is swallowed and id keeps
			// its previous value.
			try {
				id = values.get(3);
			} catch (Exception e) {
			}
		}

		@Override
		public boolean equals(Object data) {
			try {
				if (data instanceof DataFeed) {
					DataFeed f = (DataFeed) data;

					if (title.equals(f.title) && article_categories.equals(f.article_categories)) {
						if (extra_data == f.extra_data || extra_data.equals(f.extra_data))
							return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return super.equals(data);
		}
	}

	/**
	 * Each flag needs a non-null extra_data whose field is exactly "true"; a null extra_data
	 * leaves every flag false.
	 */
	public static class DataFeedGroup implements Serializable, Vova.Utils.IStringable {
		private static final long serialVersionUID = 4153201686030054055L;

		@Vova.XMLExtension.Data
		public String title;
		@Vova.XMLExtension.DataList
		public ArrayList<DataFeed> feeds;
		@Vova.XMLExtension.Data
		public Data_Extra extra_data;

		public boolean isRight() {
			return extra_data != null && extra_data.is_rightbar != null && extra_data.is_rightbar.equals("true");
		}

		public boolean isYouRep() {
			return extra_data != null && extra_data.is_youreporter != null && extra_data.is_youreporter.equals("true");
		}

		public boolean isCustomizable() {
			// Geo groups are customizable whether or not is_customizable is set, since && binds
			// before ||.
			return isGeo() || extra_data != null && extra_data.is_customizable != null && extra_data.is_customizable.equals("true");
		}

		public boolean isGeo() {
			return extra_data != null && extra_data.is_geo != null && extra_data.is_geo.equals("true");
		}

		@Override
		public String Get() {
			// Writes title, the feeds at level 3 and extra_data, all at level 2; Set reads the
			// same three indices back.
			ArrayList<String> values = new ArrayList<String>();
			values.add(title);
			values.add(Vova.Utils.ToStringFromIStringable(feeds, 3));
			values.add(Vova.Utils.ObjectToString(extra_data));

			return Vova.Utils.ToString(values, 2);
		}

		@Override
		public void Set(String string) {
			ArrayList<String> values = Vova.Utils.ToArray(string, 2);
			title = values.get(0);
			feeds = Vova.Utils.ToObjects(values.get(1), 3, new Vova.Utils.IStringableGetter() {

				@Override
				public Vova.Utils.IStringable Get() {
					return new DataFeed();
				}
			});
			extra_data = (Data_Extra) Vova.Utils.StringToObject(values.get(2));

		}

		@Override
		public boolean equals(Object data) {
			try {
				if (data instanceof DataFeedGroup) {
					DataFeedGroup fg = (DataFeedGroup) data;

					// A null title, extra_data or feeds list on this side can throw; the exception
					// is printed and identity decides.
					if (title.equals(fg.title) && (extra_data == fg.extra_data || extra_data.equals(fg.extra_data)) && feeds.equals(fg.feeds))
						return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return super.equals(data);
		}
	}

	public static class DataArticleCatigory implements Serializable, Vova.Utils.IStringable {
		private static final long serialVersionUID = 3568713457926108450L;

		@Vova.XMLExtension.Data
		public String id;
		@Vova.XMLExtension.Data
		public String extra_data;

		@Override
		public boolean equals(Object data) {
			try {
				if (data instanceof DataArticleCatigory) {
					DataArticleCatigory b = (DataArticleCatigory) data;
					// A null id here throws inside the try, and the result falls back to identity.
					if (id.equals(b.id) && (extra_data == b.extra_data || extra_data.equals(b.extra_data)))
						return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return super.equals(data);
		}

		@Override
		public String Get() {
			// Levels rise by one at each nesting step: the handshake's lists use 1, a group's
			// parts 2, its feed list 3, a feed's parts 4, its category list 5 and a category's
			// parts 6.
			ArrayList<String> array = new ArrayList<String>();
			array.add(id);
			array.add(extra_data);

			return Vova.Utils.ToString(array, 6);
		}

		@Override
		public void Set(String string) {
			ArrayList<String> array = Vova.Utils.ToArray(string, 6);

			id = array.get(0);
			extra_data = array.get(1);
		}

	}

	public static class Data_HArticle implements Serializable {
		private static final long serialVersionUID = 8903718688214147130L;

		@Vova.XMLExtension.Data
		public String id;
		@Vova.XMLExtension.Data
		public String title;
		/**
		 * Annotated with the name update_method rather than the field name; defaults to an empty
		 * string.
		 */
		@Vova.XMLExtension.Data(name = "update_method")
		public String method = "";
	}

	public static class Data_Tab implements Serializable {
		private static final long serialVersionUID = 8791939608594561715L;

		/**
		 * Annotated with the name article_categories while the field is called categories.
		 */
		@Vova.XMLExtension.DataList(name = "article_categories")
		public ArrayList<Data_HArticle> categories;
		@Vova.XMLExtension.Data
		public String title;
		@Vova.XMLExtension.Data
		public String icon;
	}

	public static class Data_Style_Item implements Serializable {
		private static final long serialVersionUID = -644616087058455731L;

		@Vova.XMLExtension.Data
		public String family;
		@Vova.XMLExtension.Data
		public String size;
		@Vova.XMLExtension.Data
		public String style;
		@Vova.XMLExtension.Data
		public String image_med;
		@Vova.XMLExtension.Data
		public String image;
		@Vova.XMLExtension.Data
		public String color;
		@Vova.XMLExtension.Data
		public String highlight;
		@Vova.XMLExtension.Data
		public String image_big;

		/**
		 * True when image and image_med are set but image_big is not; getImage then chooses only
		 * between those two.
		 */
		public boolean isTwoImagesBack() {
			return image_med != null && image != null && image_big == null;
		}

		/**
		 * In the two-image case a phone gets image, while any other device gets image_med in
		 * portrait and image in landscape. Otherwise a phone gets image in portrait and image_med
		 * in landscape, and any other device gets image_med in portrait and image_big in
		 * landscape. The chosen field may be null.
		 */
		public String getImage() {
			String result = image_med;

			if (isTwoImagesBack()) {
				if (Loader.IsPhone()) {
					result = image;
				} else {
					if (Loader.IsPortrait()) {
						result = image_med;
					} else {
						result = image;
					}
				}
			} else {
				if (Loader.IsPhone()) {
					if (Loader.IsPortrait()) {
						result = image;
					} else {
						result = image_med;
					}
				} else {
					if (Loader.IsPortrait()) {
						result = image_med;
					} else {
						result = image_big;
					}
				}
			}

			return result;
		}

		/**
		 * Fills each field that is still null from parent and keeps set ones; a null parent
		 * changes nothing. Example: color null and size "12" here, with parent color "c1" and size
		 * "10", leaves color "c1" and size "12".
		 */
		public void setParent(Data_Style_Item parent) {
			if (parent != null) {
				if (color == null)
					color = parent.color;
				if (image == null)
					image = parent.image;
				if (image_big == null)
					image_big = parent.image_big;
				if (image_med == null)
					image_med = parent.image_med;
				if (style == null)
					style = parent.style;
				if (size == null)
					size = parent.size;
				if (family == null)
					family = parent.family;
				if (highlight == null)
					highlight = parent.highlight;
			}
		}

		/**
		 * The first argument is filled and returned, and item supplies the missing values. With
		 * only item present, a new object is created and copies all of item's fields; with the
		 * first present it is completed in place; with neither, the result is null.
		 */
		public static Data_Style_Item get(Data_Style_Item parent, Data_Style_Item item) {
			Data_Style_Item result;

			if (parent == null && item == null) {
				result = null;
			} else {
				if (parent == null && item != null)
					result = new Data_Style_Item();
				else
					result = parent;

				result.setParent(item);
			}

			return result;
		}

	}

	public static class Data_Style_Bar implements Serializable {
		private static final long serialVersionUID = -785297848029965530L;

		@Vova.XMLExtension.Data
		public Data_Style_Item top;
		@Vova.XMLExtension.Data
		public Data_Style_Item bottom;

		/**
		 * Each end of the bar is completed from the parent's matching end through
		 * Data_Style_Item.get, which creates it when only the parent has one.
		 */
		public void setParent(Data_Style_Bar parent) {
			if (parent != null) {
				top = Data_Style_Item.get(top, parent.top);
				bottom = Data_Style_Item.get(bottom, parent.bottom);
			}
		}

		/**
		 * Same rule as Data_Style_Item.get: the first argument is completed from item, or created
		 * when only item exists.
		 */
		public static Data_Style_Bar get(Data_Style_Bar parent, Data_Style_Bar item) {
			Data_Style_Bar result;

			if (parent == null && item == null) {
				result = null;
			} else {
				if (parent == null && item != null)
					result = new Data_Style_Bar();
				else
					result = parent;

				result.setParent(item);
			}

			return result;
		}
	}

	public static class Data_Style_State implements Serializable {
		private static final long serialVersionUID = -645326087058455731L;

		@Vova.XMLExtension.Data
		public Data_Style_Item related;
		@Vova.XMLExtension.Data
		public Data_Style_Item breakingnews;
		@Vova.XMLExtension.Data
		public Data_Style_Item body;
		@Vova.XMLExtension.Data
		public Data_Style_Item unreadbar;
		@Vova.XMLExtension.Data
		public String highlight;
		@Vova.XMLExtension.Data
		public Data_Style_Item font;
		@Vova.XMLExtension.Data
		public Data_Style_Item title;
		@Vova.XMLExtension.Data
		public Data_Style_Item pubdate;
		@Vova.XMLExtension.Data
		public Data_Style_State navbar;
		@Vova.XMLExtension.Data
		public Data_Style_Item lead;
		@Vova.XMLExtension.Data
		public Data_Style_Bar bottombar;
		@Vova.XMLExtension.Data
		public Data_Style_Item background;
		@Vova.XMLExtension.Data
		public String icon;

		/**
		 * Completes each nested item from the parent's item of the same name and recurses into
		 * navbar through Data_Style_State.get; icon is copied only when it is unset here.
		 */
		public void setParent(Data_Style_State parent) {
			if (parent != null) {
				background = Data_Style_Item.get(background, parent.background);
				font = Data_Style_Item.get(font, parent.font);
				title = Data_Style_Item.get(title, parent.title);
				lead = Data_Style_Item.get(lead, parent.lead);
				unreadbar = Data_Style_Item.get(unreadbar, parent.unreadbar);
				breakingnews = Data_Style_Item.get(breakingnews, parent.breakingnews);
				pubdate = Data_Style_Item.get(pubdate, parent.pubdate);
				body = Data_Style_Item.get(body, parent.body);
				related = Data_Style_Item.get(related, parent.related);
				bottombar = Data_Style_Bar.get(bottombar, parent.bottombar);
				navbar = Data_Style_State.get(navbar, parent.navbar);

				if (icon == null)
					icon = parent.icon;
			}
		}

		public static Data_Style_State get(Data_Style_State parent, Data_Style_State item) {
			Data_Style_State result;

			if (parent == null && item == null) {
				result = null;
			} else {
				if (parent == null && item != null)
					result = new Data_Style_State();
				else
					result = parent;

				result.setParent(item);
			}

			return result;
		}
	}

	public static class Data_Style_Ui implements Serializable {
		private static final long serialVersionUID = -645326035058455731L;

		@Vova.XMLExtension.Data
		public Data_Style_State highlight;
		@Vova.XMLExtension.Data
		public Data_Style_State active;
		@Vova.XMLExtension.Data
		public Data_Style_State normal;

		/**
		 * Completes the normal, highlight and active states, each from the parent's state of the
		 * same name, creating any state that only the parent has.
		 */
		public void setParent(Data_Style_Ui parent) {
			if (parent != null) {
				normal = Data_Style_State.get(normal, parent.normal);
				highlight = Data_Style_State.get(highlight, parent.highlight);
				active = Data_Style_State.get(active, parent.active);
			}
		}

		public static Data_Style_Ui get(Data_Style_Ui parent, Data_Style_Ui item) {
			Data_Style_Ui result;

			if (parent == null && item == null) {
				result = null;
			} else {
				if (parent == null && item != null)
					result = new Data_Style_Ui();
				else
					result = parent;

				result.setParent(item);
			}

			return result;
		}
	}

	public static class Data_Style implements Serializable {
		private static final long serialVersionUID = 8083007718933864336L;

		@Vova.XMLExtension.Data
		public Data_Style_Ui menu;
		@Vova.XMLExtension.Data
		public Data_Style_Ui cell;
		@Vova.XMLExtension.Data
		public Data_Style feed;
		@Vova.XMLExtension.Data
		public Data_Style_State navbar;
		@Vova.XMLExtension.Data
		public Data_Style_State article;
		@Vova.XMLExtension.Data
		public Data_Style_Item background;

		/**
		 * Completes menu, navbar, cell, article and background from the parent's; the feed field
		 * is not touched.
		 */
		public void setParent(Data_Style parent) {
			if (parent != null) {
				menu = Data_Style_Ui.get(menu, parent.menu);
				navbar = Data_Style_State.get(navbar, parent.navbar);
				cell = Data_Style_Ui.get(cell, parent.cell);
				article = Data_Style_State.get(article, parent.article);
				background = Data_Style_Item.get(background, parent.background);
			}
		}
	}

	/**
	 * Flags are kept as strings, and the checks on feeds and groups treat only the exact value
	 * "true" as set.
	 */
	public static class Data_Extra implements Serializable {
		private static final long serialVersionUID = 8072357718933864336L;
		@Vova.XMLExtension.Data
		public String is_main;
		@Vova.XMLExtension.Data
		public String is_rightbar;
		@Vova.XMLExtension.Data
		public String is_geo;
		@Vova.XMLExtension.Data
		public String is_youreporter;
		@Vova.XMLExtension.Data
		public String geo;
		@Vova.XMLExtension.Data
		public String is_commercial;
		@Vova.XMLExtension.Data
		public String is_customizable;
		@Vova.XMLExtension.Data
		public String is_default;

		@Vova.XMLExtension.Data
		public Data_Style style;
	}

	public static class Data_Extra_HS implements Serializable {
		private static final long serialVersionUID = 8072355348933864336L;

		@Vova.XMLExtension.Data
		public String banner_network;

		/**
		 * Static, so it is shared by all instances and is not part of the serialized form; IsSbrf
		 * compares splashscreen against it.
		 */
		public static String sbrf2013 = "sbrf-2013";

		@Vova.XMLExtension.Data
		public String splashscreen;
	}

	public static class Data_Source implements Serializable, Vova.Utils.IStringable {
		private static final long serialVersionUID = 6689636703730029831L;

		@Vova.XMLExtension.Data
		public String uri;
		@Vova.XMLExtension.Data
		public String type;

		@Override
		public boolean equals(Object data) {
			try {
				if (data instanceof Data_Source) {
					Data_Source source = (Data_Source) data;

					if ((uri == source.uri || uri.equals(source.uri)) && (type == source.type || type.equals(source.type))) {
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return super.equals(data);
		}

		@Override
		public String Get() {
			// Writes type before uri at level 2; Set reads them back in that same order.
			ArrayList<String> array = new ArrayList<String>();
			array.add(type);
			array.add(uri);

			return Vova.Utils.ToString(array, 2);
		}

		@Override
		public void Set(String string) {
			ArrayList<String> array = Vova.Utils.ToArray(string, 2);

			type = array.get(0);
			uri = array.get(1);
		}
	}
}
