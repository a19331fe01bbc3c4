/*
 * Keeps the app's handshake, a server configuration of sections, feeds, blocks, source URLs and
 * extra settings, as static state guarded by lock, and derives every other configuration view from
 * it. fetchHandshake downloads and parses it with Gson, prepareSections stamps derived ids and
 * paging flags on its blocks, and the result is persisted through ApiEngineHelper string and long
 * values and installed with setHandshake, which also refreshes the life cycle flags.
 * loadSavedHandshake restores the stored copy at startup, and scheduleRefreshIfStale starts a
 * delayed background fetch once the stored timestamp is older than a minute. A fresh download
 * replaces the active handshake only when none is loaded or forceRefresh is set; otherwise a
 * differing result is stored under "new_hs". The query methods read the handshake under lock and
 * return feeds and sections rebuilt from their JSON form rather than the shared instances.
 */
package com;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.davidea.flexibleadapter.items.IFlexible;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ru.AppState;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.R;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.general.UrlQueryArgs;
import ru.belrolia.reader4.data.hs.Block;
import ru.belrolia.reader4.data.hs.Feed;
import ru.belrolia.reader4.data.hs.GdprInfo;
import ru.belrolia.reader4.data.hs.Handshake;
import ru.belrolia.reader4.data.hs.RelapInfo;
import ru.belrolia.reader4.data.hs.Section;
import ru.belrolia.reader4.data.hs.Subblock;
import ru.belrolia.reader4.data.menu.MenuInfoBundle;
import ru.belrolia.reader4.util.network.NetworkWrapper;
import ru.belrolia.reader4.util.network.RequestResult;

/**
 * All members are static, so one handshake and one tag feed exist per process, and every reader
 * shares them through lock.
 */
public class ApiConfig {

	/**
	 * Null until a handshake is loaded, fetched or saved, and null again after clearHandshake. It
	 * is written only through setHandshake, which keeps the life cycle flags in step with it.
	 */
	public static Handshake handshake;

	/**
	 * Synthetic feed for a single tag, set by setTagFeed; getTagFeed hands out a rebuilt copy and
	 * never this instance.
	 */
	public static Feed tagFeed;

	/**
	 * The app life cycle flags of the handshake in use, kept in step with it by setHandshake.
	 */
	public volatile static boolean DEPRECATED_APP = false;
	public volatile static boolean DISCONTINUED_APP = false;

	/**
	 * Monitor for handshake, tagFeed, refreshing and forceRefresh. Java monitors are reentrant, so
	 * methods that already hold it may call other methods that lock it again.
	 */
	public final static Object lock = new Object();
	/**
	 * True from the moment a refresh is claimed until fetchHandshake finishes, which clears it on
	 * every return path. scheduleRefreshIfStale checks it so that it never queues a second timer
	 * while one is pending or running.
	 */
	public static boolean refreshing = false;
	/**
	 * When true, the next successful fetchHandshake installs the downloaded handshake even though
	 * one is already loaded. fetchHandshake does not reset it, so it stays in effect until
	 * setForceRefresh(false).
	 */
	public volatile static boolean forceRefresh = false;

	/**
	 * Query parameter names for the handshake request, paired with queryValues by index, so the
	 * order of the two arrays must stay the same.
	 */
	public final static String[] queryKeys = {"family", "platform", "version", "edition"};
	/**
	 * Values pair with queryKeys by index; index 3 is the edition and is overwritten by
	 * fetchHandshake.
	 */
	public final static String[] queryValues = {"rian", "android", FontSizeUtils.getVersionName(ReaderApp.getInstance2()), "ru-ru"};

	/**
	 * The timestamp is written before the lock is taken. If the handshake serializes to an empty
	 * string, nothing is stored, but the handshake is still installed in memory.
	 */
	public static void saveHandshake(Handshake handshake) {
		// key of the last handshake update time
		ApiEngineHelper.getInstance().putLongValue(String.valueOf(746430218), System.currentTimeMillis());
		// Commits the long value separately from the string values, so the timestamp is persisted
		// even if the JSON step that follows stores nothing.
		ApiEngineHelper.getInstance().commitLongDutyValues();
		synchronized (lock) {
			String hs = JsonHelper.toJson(handshake);
			// An empty serialization is not written, so a previously stored handshake survives in
			// that case.
			if (!TextUtils.isEmpty(hs)) {
				// key of the stored handshake
				ApiEngineHelper.getInstance().putStringValue(String.valueOf(-1437692969), hs);
				ApiEngineHelper.getInstance().commitStringDutyValues();
			}
			setHandshake(handshake);
		}
	}

	/**
	 * Analytics preparation and the update event run before the stored value is read, so the event
	 * is posted even when nothing is stored and the method returns early.
	 */
	public static void loadSavedHandshake() {
		AnalyticsHub.INSTANCE.prepare();
		postHandshakeEvent();
		String hs = ApiEngineHelper.getInstance().getStringValue(String.valueOf(-1437692969), "");
		// Nothing stored yet, as on a first start; handshake stays as it is and the flags are not
		// touched.
		if (TextUtils.isEmpty(hs)) {
			return;
		}
		Handshake handshake = null;
		try {
			handshake = JsonHelper.fromJson(hs, Handshake.class);
		} catch (Exception ignored) {
			// A stored value that cannot be parsed is deleted, so later starts do not fail on it
			// again; the in-memory handshake is left unchanged.
			ApiEngineHelper.getInstance().removeStringValue(String.valueOf(-1437692969));
			ApiEngineHelper.getInstance().commitStringDutyValues();
			return;
		}
		synchronized (lock) {
			// If fromJson returns null without throwing, this installs null and both life cycle
			// flags become false.
			setHandshake(handshake);
		}
	}

	/**
	 * Return contract: null on success, including when the result is only staged under "new_hs";
	 * an empty string when the network gives no response or an empty body; the hs_parse_error text
	 * when no URL can be built; and the hs_parse_error2 text when the body does not parse. Callers
	 * can therefore treat null as success. The request is synchronous, and refreshing is true for
	 * its whole duration.
	 */
	@SuppressLint("ApplySharedPref")
	public static String fetchHandshake() {
		AnalyticsHub.INSTANCE.prepare();
		synchronized (lock) {
			refreshing = true;
		}
		// The handshake is asked for the edition stored by the edition screen, when there is one.
		String edition = LocaleHelper.getSelectedEdition();
		if (edition != null) {
			// This overwrites the shared array, so the selected edition also applies to every
			// later fetchHandshake call. When no edition is selected, the previous value, "ru-ru"
			// at first, is kept.
			queryValues[3] = edition;
		}
		String url;
		url = ApiEngineHelper.getInstance().getPreparedUrl(AppState.apiUrl(AppState.HS_URL_SOURCE), queryKeys, queryValues);
		// refreshing is cleared before each early return; if this were skipped,
		// scheduleRefreshIfStale would never schedule another refresh.
		if (TextUtils.isEmpty(url)) {
			synchronized (lock) {
				refreshing = false;
			}
			return ReaderApp.getInstance2().getResources().getString(R.string.hs_parse_error);
		}
		final RequestResult result = NetworkWrapper.getNetworkResult(url, ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance2()), null);
		// A null result and an empty body are treated the same, and the caller gets an empty
		// string rather than an error text.
		if (result == null || TextUtils.isEmpty(result.result)) {
			synchronized (lock) {
				refreshing = false;
			}
			return "";
		}
		// UrlQueryArgsAdapter is registered so that the query arguments of blocks deserialize into
		// UrlQueryArgs objects.
		Gson gson = new GsonBuilder()
			.setPrettyPrinting()
			.registerTypeAdapter(UrlQueryArgs.class, new UrlQueryArgsAdapter())
			.create();
		Handshake newHandshake = null;
		try {
			newHandshake = gson.fromJson(result.result, Handshake.class);
		} catch (Exception ignored) {}
		if (newHandshake == null) {
			synchronized (lock) {
				refreshing = false;
			}
			return ReaderApp.getInstance2().getResources().getString(R.string.hs_parse_error2);
		}
		// Runs before the handshake is stored or compared, so the derived complex ids, section and
		// feed ids and next-page flags take part in both.
		prepareSections(newHandshake);

		// The timestamp advances after any successful parse, even when the result is only staged,
		// so scheduleRefreshIfStale waits another 60 seconds before it treats the data as stale.
		ApiEngineHelper.getInstance().putLongValue(String.valueOf(746430218), System.currentTimeMillis());
		ApiEngineHelper.getInstance().commitLongDutyValues();
		boolean changed = false;
		synchronized (lock) {
			// Installs and persists the result only when no handshake is loaded yet or a forced
			// refresh was requested.
			if (handshake == null || forceRefresh) {
				String hs = JsonHelper.toJson(newHandshake);
				if (!TextUtils.isEmpty(hs)) {
					ApiEngineHelper.getInstance().putStringValue(String.valueOf(-1437692969), hs);
					ApiEngineHelper.getInstance().commitStringDutyValues();
				}
				setHandshake(newHandshake);
			} else {
				// Otherwise the active handshake is kept and only compared through
				// Handshake.equals; the comparison decides whether the new one is staged.
				changed = !newHandshake.equals(handshake);
			}
		}
		if (changed) {
			// The differing handshake is staged under "new_hs" outside the lock, and nothing in
			// this class installs it; clearHandshake is the only method here that removes it.
			ApiEngineHelper.getInstance().putStringValue("new_hs", JsonHelper.toJson(newHandshake));
			ApiEngineHelper.getInstance().commitStringDutyValues();
		}
		synchronized (lock) {
			refreshing = false;
		}
		return null;
	}

	public static Handshake fetchHandshakeForEdition(String edition) {

		// The edition is written into a copy of queryValues, so the shared array and later
		// fetchHandshake calls are left untouched.
		String[] values = queryValues.clone();
		// Only the edition slot, index 3, differs from the values that fetchHandshake would send.
		values[3] = edition;
		String url = ApiEngineHelper.getInstance().getPreparedUrl(AppState.apiUrl(AppState.HS_URL_SOURCE), queryKeys, values);
		if (TextUtils.isEmpty(url)) {
			// Every failure yields null here, unlike the message strings of fetchHandshake. This
			// method also leaves refreshing, the stored values and the active handshake untouched.
			return null;
		}
		final RequestResult result = NetworkWrapper.getNetworkResult(url, ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance2()), null);
		if (result == null || TextUtils.isEmpty(result.result)) {
			return null;
		}
		Gson gson = new GsonBuilder()
			.setPrettyPrinting()
			.registerTypeAdapter(UrlQueryArgs.class, new UrlQueryArgsAdapter())
			.create();
		Handshake newHandshake = null;
		try {
			newHandshake = gson.fromJson(result.result, Handshake.class);
		} catch (Exception ignored) {}
		if (newHandshake == null) {
			return null;
		}
		prepareSections(newHandshake);

		return newHandshake;
	}

	/**
	 * Mutates the handshake in place. Sections that are null, have no feeds, have the id "watch"
	 * (in any case) or lack an id or title are skipped, and so are feeds without an id, a title or
	 * blocks. For every block with an id, the complex id is the plain concatenation of section id,
	 * feed id and block id: section "news", feed "top" and block "b1" give "newstopb1". Only the
	 * last block of a feed whose query arguments have non-empty names and values gets the
	 * next-page flag.
	 */
	public static void prepareSections(Handshake newHandshake) {
		List<Section> sections = newHandshake.getSections();
		if (sections != null) {
			for (Section section : sections) {
				if (section == null
						|| section.getFeeds() == null
						|| "watch".equalsIgnoreCase(section.getId())
						|| TextUtils.isEmpty(section.getId())
						|| TextUtils.isEmpty(section.getTitle())) {
					continue;
				}
				for (Feed feed : section.getFeeds()) {
					if (TextUtils.isEmpty(feed.getId()) || TextUtils.isEmpty(feed.getTitle()) || feed.getBlocks() == null || feed.getBlocks().isEmpty()) {
						continue;
					}
					if ("main".equalsIgnoreCase(feed.getId())) {
						// Runs once per parse. Calling this method again on the same handshake
						// would append a second character.
						feed.setTitle(feed.getTitle() + "\u200b"); // zero-width space
					}
					Block lastByLastArgs = null;
					for (Block block : feed.getBlocks()) {
						if (TextUtils.isEmpty(block.getId())) {
							continue;
						}
						// Section and feed ids are stamped here so that blocks can later be traced
						// back to their feed, as findFeedByBlockComplexId does.
						block.setComplexId(section.getId() + feed.getId() + block.getId());
						block.setSectionId(section.getId());
						block.setFeedId(feed.getId());

						if (block.getSubblocks() != null) {
							for (Subblock subBlock : block.getSubblocks()) {
								// A nested block is stamped only when both the block and its
								// position are present. Its complex id uses the nested block's own
								// id in place of the parent block's id.
								if (subBlock.getBlock() != null && subBlock.getPosition() != null) {
									String type = subBlock.getBlock().getId();
									String complexId = section.getId() + feed.getId() + type;
									subBlock.getBlock().setComplexId(complexId);
									subBlock.getBlock().setSectionId(section.getId());
									subBlock.getBlock().setFeedId(feed.getId());
								}
							}
						}
						// Because this is overwritten on every qualifying block, it ends on the
						// last one: for blocks A and B with query arguments and C without, only B
						// gets the next-page flag.
						if (block.getDataUrlQueryArgs() != null &&
								block.getDataUrlQueryArgs().getNames() != null &&
								block.getDataUrlQueryArgs().getNames().length != 0 &&
								block.getDataUrlQueryArgs().getValues() != null &&
								block.getDataUrlQueryArgs().getValues().length != 0) {
							lastByLastArgs = block;
						}
					}
					if (lastByLastArgs != null) {
						lastByLastArgs.setNextPageAllowed(true);
					}
				}
			}
		}
	}

	/**
	 * Call with lock held.
	 */
	private static void setHandshake(Handshake handshake) {
		// Both flag readers lock again, which reentrancy permits because the caller already holds
		// lock. A null handshake makes both flags false.
		ApiConfig.handshake = handshake;
		DEPRECATED_APP = isDeprecatedApp2();
		DISCONTINUED_APP = isDiscontinuedApp2();
		// Runs after both flags are assigned, so it sees the values of the new handshake.
		DeprecatedAppHelper.updateDeprecatedState();
	}

	public static boolean isHandshakeLoaded() {
		synchronized (lock) {
			return handshake != null;
		}
	}

	/**
	 * Removes the stored handshake, its timestamp and any staged "new_hs" value in one commit.
	 * Without the timestamp, scheduleRefreshIfStale reads 0 and treats the data as stale on its
	 * next call.
	 */
	public static void clearHandshake() {
		ApiEngineHelper.getInstance().removeStringValue(String.valueOf(-1437692969));
		ApiEngineHelper.getInstance().removeLongValue(String.valueOf(746430218));
		ApiEngineHelper.getInstance().removeStringValue("new_hs");
		ApiEngineHelper.getInstance().commitDutyValues();
		synchronized (lock) {
			setHandshake(null);
		}
	}

	public static void postHandshakeEvent() {
		// The event is posted to the handler's queue rather than run here, so it runs after this
		// method returns.
		ReaderApp.getInstance2().getMainHandler().post(new HandshakeUpdatedEvent());
	}

	public static void setForceRefresh(boolean forceRefresh) {
		synchronized (lock) {
			ApiConfig.forceRefresh = forceRefresh;
		}
	}

	/**
	 * A case-sensitive substring test: "xmagick1" matches, "Magick" does not, and null never
	 * matches. Feeds whose id matches are left out of the promo, widget, customizable, article and
	 * default feed lists and out of the menu.
	 */
	public static boolean isMagickId(String id) {
		return id != null && id.contains("magick");
	}

	/**
	 * With a stored stamp of 0 the age is the whole current time, so the check always passes.
	 * Otherwise the data counts as stale only after more than 60000 ms; at 59999 ms the method
	 * returns without doing anything.
	 */
	public static void scheduleRefreshIfStale() {
		long stamp = ApiEngineHelper.getInstance().getLongValue(String.valueOf(746430218), 0);
		boolean timeReached = (System.currentTimeMillis() - stamp > 60000);
		if (!timeReached) {
			return;
		}
		synchronized (lock) {
			// Claiming refreshing inside the same lock as the check ensures that only one caller
			// gets past this point until fetchHandshake clears the flag.
			if (refreshing) {
				return;
			}
			refreshing = true;
		}
		final Timer timer = new Timer();
		// The task runs on the Timer's own background thread 20000 ms after scheduling. It cancels
		// the Timer in finally, even if fetchHandshake throws, so the Timer's thread ends after
		// this one run.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					fetchHandshake();
				} finally {
					timer.cancel();
				}
			}
		};
		synchronized (lock) {
			refreshing = true;
		}
		timer.schedule(task, 20000);
	}

	public static String getIssuer() {
		return handshake.getIssuer();
	}

	/**
	 * A query split on single spaces into exactly three words, with "/id" first in any case, is an
	 * id lookup: "/id ab 42" gives issuer "ab" and id "42". Any other non-empty query becomes a
	 * search by text. It returns null when the query is empty, or on the search path when the
	 * loaded handshake has no issuer.
	 */
	public static Feed buildSearchFeed(String query) {
		if (TextUtils.isEmpty(query)) {
			return null;
		}
		Feed feed = null;
		String[] keys = new String[2];
		String[] values = new String[2];
		String[] idQuery = query.split(" ");
		if (idQuery.length == 3 && "/id".equalsIgnoreCase(idQuery[0])) {
			feed = new Feed();
			keys[0] = "issuer";
			values[0] = idQuery[1];
			keys[1] = "id";
			values[1] = idQuery[2];
		} else {
			// The issuer is taken first from the query string of the search source URL; with
			// "...?issuer=x&page=1" the result is "x".
			String sourceUrl = ApiConfig.getSourceUrl(120);
			URL sourceUrlObj = null;
			try {
				sourceUrlObj = new URL(sourceUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			String query1 = null;
			if (sourceUrlObj != null) {
				query1 = sourceUrlObj.getQuery();
			}
			String queryString = sourceUrlObj == null ||
				TextUtils.isEmpty(query1) ?
				null : query1;
			String issuer = null;
			if (queryString != null) {
				String[] strings = queryString.split("&");
				if (strings.length > 0) {
					for (String item : strings) {
						// Any parameter whose text contains "issuer" is considered, and the last
						// one that splits into exactly two parts on "=" wins.
						if (item.contains("issuer")) {
							String[] keyValue = item.split("=");
							if (keyValue.length == 2) {
								issuer = keyValue[1];
							}
						}
					}
				}
			}
			synchronized (lock) {
				if (handshake != null &&
						!TextUtils.isEmpty(handshake.getIssuer())) {
					feed = new Feed();
					keys[0] = "issuer";
					// Falls back to the handshake's own issuer when the source URL gave none.
					if (TextUtils.isEmpty(issuer)) {
						values[0] = handshake.getIssuer();
					} else {
						values[0] = issuer;
					}
				}
			}
			// These keys and values are filled even when feed is still null, but in that case they
			// are discarded by the null return below.
			keys[1] = "query";
			values[1] = query;

		}
		if (feed == null) {
			return null;
		}
		Block block = new Block();
		// Follows the section, feed and block id pattern of prepareSections, with "search" used
		// for all three parts.
		block.setComplexId("searchsearchsearch");
		block.setFeedId("search");
		block.setSectionId("search");
		block.setId("search");
		block.setContentType("articles");
		block.setNextPageAllowed(true);
		UrlQueryArgs args = new UrlQueryArgs(keys, values);
		block.setDataUrlQueryArgs(args);
		ArrayList<Block> blocks = new ArrayList<>();
		blocks.add(block);
		feed.setBlocks(blocks);
		feed.setId("search");
		return feed;
	}

	public static GdprInfo getGdprInfo() {
		GdprInfo info = null;
		synchronized (lock) {
			// The GDPR data is rebuilt from JSON; any exception, or an empty serialization, makes
			// the method return null.
			if (handshake != null && handshake.getExtra() != null && handshake.getExtra().getGdprInfo() != null) {
				try {
					String infoJson = JsonHelper.toJson(handshake.getExtra().getGdprInfo());
					if (!TextUtils.isEmpty(infoJson)) {
						info = JsonHelper.fromJson(infoJson, GdprInfo.class);
					}
				} catch (Exception ignored) {
				}
			}
		}
		return info;
	}

	public static String getPrivacyPolicyVersion() {
		String version = null;
		synchronized (lock) {
			// Returns null when the handshake, its extra settings or the version is missing.
			if (handshake != null && handshake.getExtra() != null && handshake.getExtra().getPrivacyPolicyVersion() != null) {
				version = handshake.getExtra().getPrivacyPolicyVersion();
			}
		}
		return version;
	}

	public static RelapInfo getRelapInfo() {
		RelapInfo info = null;
		synchronized (lock) {
			if (handshake != null && handshake.getExtra() != null && handshake.getExtra().getRelap() != null) {
				try {
					// Same JSON rebuild as getGdprInfo, but failures are reported to CrashReporter
					// before null is returned.
					String infoJson = JsonHelper.toJson(handshake.getExtra().getRelap());
					if (!TextUtils.isEmpty(infoJson)) {
						info = JsonHelper.fromJson(infoJson, RelapInfo.class);
					}
				} catch (Exception e) {
					CrashReporter.recordException(e);
				}
			}
		}
		return info;
	}

	/**
	 * Builds a one-block feed that queries by issuer and list id. Issuer "ab" with tag "7" gives
	 * the complex id "tagab7", which is also used as the feed id, while the issuer fills the
	 * block's feed id and "tag" its section id.
	 */
	public static void setTagFeed(String issuer, String tagId, String tagTitle) {
		String[] keys = {"issuer", "lists"};
		String[] values = new String[2];
		values[0] = issuer;
		values[1] = tagId;
		Block block = new Block();
		block.setComplexId("tag" + issuer + tagId);
		block.setSectionId("tag");
		block.setFeedId(issuer);
		block.setId(tagId);
		block.setTitle(tagTitle);
		block.setContentType("articles");
		block.setNextPageAllowed(true);
		UrlQueryArgs args = new UrlQueryArgs(keys, values);
		block.setDataUrlQueryArgs(args);
		Feed feed = new Feed();
		ArrayList<Block> blocks = new ArrayList<>();
		blocks.add(block);
		feed.setBlocks(blocks);
		feed.setTitle(tagTitle);
		feed.setId(block.getComplexId());
		synchronized (lock) {
			tagFeed = feed;
		}
	}

	public static Feed getTagFeed() {
		Feed result = null;
		synchronized (lock) {
			// Returns null when no tag feed is set or it has no blocks; otherwise a copy rebuilt
			// from JSON, so callers cannot change tagFeed through it.
			if (tagFeed != null && tagFeed.getBlocks() != null && !tagFeed.getBlocks().isEmpty()) {
				try {
					String feedJson = JsonHelper.toJson(tagFeed);
					if (!TextUtils.isEmpty(feedJson)) {
						Feed feed = JsonHelper.fromJson(feedJson, Feed.class);
						result = feed;
					}
				} catch (Exception e) {
					CrashReporter.recordException(e);
				}
			}
		}
		return result;
	}

	public static String getRecommendationsService() {
		String recommendationsService = null;
		synchronized (lock) {
			// Returns null unless the extra settings, their recommendations entry and its service
			// value are all present.
			if (handshake != null && handshake.getExtra() != null && handshake.getExtra().getRecommendations() != null) {
				if (handshake.getExtra().getRecommendations().getService() != null) {
					recommendationsService = handshake.getExtra().getRecommendations().getService();
				}
			}
		}
		return recommendationsService;
	}

	public static String getEngageyaPubId() {
		String pubId = null;
		synchronized (lock) {
			// Null unless the whole chain through recommendations to the partner entry exists and
			// the value is non-empty; the two getters that follow work the same way for their own
			// fields.
			if (handshake != null && handshake.getExtra() != null && handshake.getExtra().getRecommendations() != null) {
				if (handshake.getExtra().getRecommendations().getEngageya() != null &&
						!TextUtils.isEmpty(handshake.getExtra().getRecommendations().getEngageya().getPubid())) {
					pubId = handshake.getExtra().getRecommendations().getEngageya().getPubid();
				}
			}
		}
		return pubId;
	}

	public static String getEngageyaWebId() {
		String webId = null;
		synchronized (lock) {
			if (handshake != null && handshake.getExtra() != null && handshake.getExtra().getRecommendations() != null) {
				if (handshake.getExtra().getRecommendations().getEngageya() != null &&
						!TextUtils.isEmpty(handshake.getExtra().getRecommendations().getEngageya().getWebid())) {
					webId = handshake.getExtra().getRecommendations().getEngageya().getWebid();
				}
			}
		}
		return webId;
	}

	public static String getEngageyaWid() {
		String wid = null;
		synchronized (lock) {
			if (handshake != null && handshake.getExtra() != null && handshake.getExtra().getRecommendations() != null) {
				if (handshake.getExtra().getRecommendations().getEngageya() != null &&
						!TextUtils.isEmpty(handshake.getExtra().getRecommendations().getEngageya().getWid())) {
					wid = handshake.getExtra().getRecommendations().getEngageya().getWid();
				}
			}
		}
		return wid;
	}

	/**
	 * Maps an integer code to one source URL of the handshake. Codes not listed, as well as a
	 * missing handshake or sources object, give null. The codes 380, 390 and 400 read the nested
	 * GDPR sources and give null when those are absent.
	 */
	public static String getSourceUrl(int type) {
		synchronized (lock) {
			if (handshake == null || handshake.getSources() == null) {
				return null;
			}
			if (type == 10) {
				return handshake.getSources().getLike();
			} else if (type == 20) {
				return handshake.getSources().getDislike();
			} else if (type == 30) {
				return handshake.getSources().getExtra();
			} else if (type == 80) {
				return handshake.getSources().getTerms();
			} else if (type == 90) {
				return handshake.getSources().getPrivacy();
			} else if (type == 430) {
				return handshake.getSources().getCookie();
			} else if (type == 70) {
				return handshake.getSources().getAbout();
			} else if (type == 40) {
				return handshake.getSources().getArticles();
			} else if (type == 50) {
				return handshake.getSources().getComments();
			} else if (type == 100) {
				return handshake.getSources().getPolls();
			} else if (type == 110) {
				return handshake.getSources().getFeedback();
			} else if (type == 60) {
				return handshake.getSources().getRadio();
			} else if (type == 120) {
				return handshake.getSources().getSearch();
			} else if (type == 130) {
				return handshake.getSources().getImages();
			} else if (type == 140) {
				return handshake.getSources().getGeo();
			} else if (type == 150) {
				return handshake.getSources().getReactions();
			} else if (type == 160) {
				return handshake.getSources().getGuess();
			} else if (type == 170) {
				return handshake.getSources().getImpressum();
			} else if (type == 180) {
				return handshake.getSources().getUserProfile();
			} else if (type == 190) {
				return handshake.getSources().getChatMessages();
			} else if (type == 210) {
				return handshake.getSources().getChatMessageReactions();
			} else if (type == 220) {
				return handshake.getSources().getChatSocketUrl();
			} else if (type == 230) {
				return handshake.getSources().getLoginViaEmail();
			} else if (type == 240) {
				return handshake.getSources().getLoginViaFacebook();
			} else if (type == 250) {
				return handshake.getSources().getLoginViaVkontakte();
			} else if (type == 260) {
				return handshake.getSources().getProfileExternalUrl();
			} else if (type == 270) {
				return handshake.getSources().getRegistrationExternalUrl();
			} else if (type == 280) {
				return handshake.getSources().getPasswordRecoveryExternalUrl();
			} else if (type == 290) {
				String oneSignalUrl = handshake.getSources().getOneSignalUrl();
				// Code 290 is the only code with a fallback: an empty value is replaced by a fixed
				// URL passed through AppState.apiUrl.
				if (TextUtils.isEmpty(oneSignalUrl)) {
					oneSignalUrl = AppState.apiUrl("https://onesignal.com");
				}
				return oneSignalUrl;
			} else if (type == 300) {
				return handshake.getSources().getPopularLists();
			} else if (type == 301) {
				return handshake.getSources().getSearchLists();
			} else if (type == 320) {
				return handshake.getSources().getInformer();
			} else if (type == 310) {
				return handshake.getSources().getListSuggestion();
			} else if (type == 340) {
				return handshake.getSources().getAccount();
			} else if (type == 360) {
				return handshake.getSources().getPodcastPlaylist();
			} else if (type == 350) {
				return handshake.getSources().getChat();
			} else if (type == 450) {
				return handshake.getSources().getChats();
			} else if (type == 370) {
				return handshake.getSources().getCommentingRules();
			} else if (type == 410) {
				return handshake.getSources().getLists();
			} else if (type == 420) {
				return handshake.getSources().getBroadcasting();
			} else if (type == 380) {
				if (handshake.getSources().getGdprSource() != null) {
					return handshake.getSources().getGdprSource().getPrivacy();
				}
			} else if (type == 390) {
				if (handshake.getSources().getGdprSource() != null) {
					return handshake.getSources().getGdprSource().getCookie();
				}
			} else if (type == 400) {
				if (handshake.getSources().getGdprSource() != null) {
					return handshake.getSources().getGdprSource().getFeedbackPrivacyPolicy();
				}
			} else if (type == 440) {
				return handshake.getSources().getPrivacyFeedbackWeb();
			}
			return null;
		}
	}

	/**
	 * Collects promotable feeds from every section except "watch" and those without an id,
	 * skipping magick ids and feeds whose banner the user closed (preference
	 * "PROMO_FEED_BANNER_CLOSE_CLICKED" plus the feed id). A feed with a URL is taken as it is;
	 * any other feed needs blocks, an id, a title and at least one "articles" block. Each feed is
	 * added as a copy rebuilt from JSON.
	 */
	public static ArrayList<Feed> getPromoFeeds() {
		ArrayList<Feed> feeds = new ArrayList<>();
		boolean isEngageyaDisabled = ApiEngineHelper.getInstance().getIntValue("settings_ordered_main", 0) == 1;
		synchronized (lock) {
			if (handshake == null || handshake.getSections() == null) {
				return feeds;
			}
			for (Section section : handshake.getSections()) {
				if (section.getFeeds() != null) {
					if ("watch".equalsIgnoreCase(section.getId()) ||
							TextUtils.isEmpty(section.getId())) {
						continue;
					}
					for (Feed feed : section.getFeeds()) {
						if (isMagickId(feed.getId())) {
							continue;
						}
						if (feed.isPromotable()) {
							boolean b = ApiEngineHelper.getInstance().
									getBooleanValue("PROMO_FEED_BANNER_CLOSE_CLICKED" + feed.getId(), false);
							if (b) continue;
							if (!TextUtils.isEmpty(feed.getUrl())) {
								String feedJson = JsonHelper.toJson(feed);
								if (TextUtils.isEmpty(feedJson)) {
									continue;
								}
								Feed feed1 = JsonHelper.fromJson(feedJson, Feed.class);
								feeds.add(feed1);
							} else {
								if (feed.getBlocks() == null || feed.getBlocks().isEmpty() ||
										TextUtils.isEmpty(feed.getId()) || TextUtils.isEmpty(feed.getTitle())) {
									continue;
								}
								boolean validBlock = false;
								for (Block block : feed.getBlocks()) {
									if (!"articles".equalsIgnoreCase(block.getContentType())) {
										continue;
									}
									validBlock = true;
								}
								if (!validBlock) {
									continue;
								}
								String feedJson = JsonHelper.toJson(feed);
								if (TextUtils.isEmpty(feedJson)) {
									continue;
								}
								Feed feed1 = JsonHelper.fromJson(feedJson, Feed.class);
								feeds.add(feed1);
							}
						}
					}
				}
			}
		}

		return feeds;
	}

	/**
	 * False when the handshake, its extra settings or the life cycle entry is missing; otherwise
	 * the server's value.
	 */
	public static boolean isDeprecatedApp2() {
		synchronized (lock) {
			if (handshake != null && handshake.getExtra() != null && handshake.getExtra().getAppLifeCycle() != null) {
				return handshake.getExtra().getAppLifeCycle().isDeprecatedApp();
			}
			return false;
		}
	}

	/**
	 * Same null handling as isDeprecatedApp2, for the discontinued flag.
	 */
	public static boolean isDiscontinuedApp2() {
		synchronized (lock) {
			if (handshake != null && handshake.getExtra() != null && handshake.getExtra().getAppLifeCycle() != null) {
				return handshake.getExtra().getAppLifeCycle().isDiscontinuedApp();
			}
			return false;
		}
	}

	/**
	 * The server announcement wins; an empty or missing one falls back to the
	 * appLifecycleAnnouncement resource, and the result is an empty string if that lookup throws,
	 * so the method never returns null.
	 */
	public static String getDeprecatedApplicationMessage(Context context) {
		String announcement = "";
		synchronized (lock) {
			if (handshake != null && handshake.getExtra() != null && handshake.getExtra().getAppLifeCycle() != null) {
				announcement = handshake.getExtra().getAppLifeCycle().getAnnouncement();
			}
		}
		if (TextUtils.isEmpty(announcement)) {
			announcement = "";
			try {
				announcement = context.getResources().getString(R.string.appLifecycleAnnouncement);
			} catch (Exception ignored) {}
		}
		return announcement;
	}

	public static boolean isChatAnonymousReactEnabled() {
		boolean allowed = false;
		synchronized (lock) {
			if (handshake != null && handshake.getExtra() != null) {
				// Only a true value is copied, so the method returns false whenever the handshake
				// or its extra settings are missing or the flag is false.
				if (handshake.getExtra().getChatCanAnonymousReactOnMessage()) {
					allowed = handshake.getExtra().getChatCanAnonymousReactOnMessage();
				}
			}
		}
		return allowed;
	}

	public static FeedSection findFeedAndSectionById(String id) {
		// No section is excluded, because equalsIgnoreCase(null) is always false.
		return findFeedAndSection(id, null);
	}

	/**
	 * Searches the sections in order and returns the first feed whose id equals id, ignoring case,
	 * together with its section, both rebuilt from JSON. The section whose id matches
	 * excludeSectionId, ignoring case, is skipped. id must not be null, since equalsIgnoreCase is
	 * called on it.
	 */
	public static FeedSection findFeedAndSection(String id, String excludeSectionId) {
		FeedSection feedAndSection = null;
		synchronized (lock) {
			if (handshake == null || handshake.getSections() == null) {
				return feedAndSection;
			}
			for (Section section : handshake.getSections()) {
				if (section.getFeeds() == null) {
					continue;
				}
				if (feedAndSection != null) {
					break;
				}
				if (section.getId() != null && section.getId().equalsIgnoreCase(excludeSectionId)) {
					continue;
				}
				for (Feed feed : section.getFeeds()) {
					if (id.equalsIgnoreCase(feed.getId())) {
						String feedJson = JsonHelper.toJson(feed);
						// A feed that serializes to an empty string is skipped and the search goes
						// on, whereas failures to rebuild the matched feed or its section below
						// end the search with null.
						if (TextUtils.isEmpty(feedJson)) {
							continue;
						}
						Feed feed1 = JsonHelper.fromJson(feedJson, Feed.class);
						if (feed1 == null) {
							return null;
						}

						String sectionJson = JsonHelper.toJson(section);
						if (TextUtils.isEmpty(sectionJson)) {
							return null;
						}
						Section section1 = JsonHelper.fromJson(sectionJson, Section.class);
						if (section1 == null) {
							return null;
						}

						feedAndSection = new FeedSection();
						feedAndSection.feed = feed1;
						feedAndSection.section = section1;
						break;
					}
				}
			}
		}
		return feedAndSection;
	}

	/**
	 * Returns a rebuilt copy of the first feed across all sections whose id matches, ignoring
	 * case, or null. Unlike the menu and feed lists, this does not filter out "watch" sections or
	 * magick ids.
	 */
	public static Feed findFeedById(String feedId) {
		Feed result = null;
		synchronized (lock) {
			if (handshake == null || handshake.getSections() == null) {
				return result;
			}
			for (Section section : handshake.getSections()) {
				if (section.getFeeds() == null) {
					continue;
				}
				if (result != null) {
					break;
				}
				for (Feed feed : section.getFeeds()) {
					if (feedId.equalsIgnoreCase(feed.getId())) {
						String feedJson = JsonHelper.toJson(feed);
						if (TextUtils.isEmpty(feedJson)) {
							continue;
						}
						Feed feed1 = JsonHelper.fromJson(feedJson, Feed.class);
						result = feed1;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Finds the feed that owns a block with the given complex id, ignoring case, and returns a
	 * rebuilt copy of the whole feed. Complex ids are only set by prepareSections, so a handshake
	 * that skipped it matches nothing.
	 */
	public static Feed findFeedByBlockComplexId(String blockId) {
		Feed result = null;
		synchronized (lock) {
			if (handshake == null || handshake.getSections() == null) {
				return result;
			}
			for (Section section : handshake.getSections()) {
				if (section.getFeeds() == null) {
					continue;
				}
				if (result != null) {
					break;
				}
				for (Feed feed : section.getFeeds()) {
					if (feed.getBlocks() != null &&
							!feed.getBlocks().isEmpty()) {
						if (result != null) {
							break;
						}
						for (Block block : feed.getBlocks()) {
							if (blockId.equalsIgnoreCase(block.getComplexId())) {
								String feedJson = JsonHelper.toJson(feed);
								if (TextUtils.isEmpty(feedJson)) {
									continue;
								}
								Feed feed1 = JsonHelper.fromJson(feedJson, Feed.class);
								result = feed1;
								break;
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Eligible feeds sit in sections other than "watch" with an id and title, and themselves have
	 * an id, a title, no magick id and at least one "articles" block. The first eligible feed
	 * flagged as default wins; if none is flagged, the first eligible feed is returned. With
	 * eligible feeds A, B and C where only C is default, the result is C; with no default, it is
	 * A.
	 */
	public static Feed getDefaultFeed() {
		Feed defaultFeed = null;
		Feed firstFeed = null;
		synchronized (lock) {
			if (handshake == null || handshake.getSections() == null) {
				return defaultFeed;
			}
			for (Section section : handshake.getSections()) {
				if (defaultFeed != null) {
					break;
				}
				if (section.getFeeds() == null) {
					continue;
				}
				if ("watch".equalsIgnoreCase(section.getId()) ||
						TextUtils.isEmpty(section.getId()) || TextUtils.isEmpty(section.getTitle())) {
					continue;
				}
				for (Feed feed : section.getFeeds()) {
					if (isMagickId(feed.getId()) || feed.getBlocks() == null || feed.getBlocks().isEmpty() ||
							TextUtils.isEmpty(feed.getId()) || TextUtils.isEmpty(feed.getTitle())) {
						continue;
					}
					boolean validBlock = false;
					for (Block block : feed.getBlocks()) {
						if (validBlock) {
							break;
						}
						if (!"articles".equalsIgnoreCase(block.getContentType())) {
							continue;
						}
						validBlock = true;
					}
					if (!validBlock) {
						continue;
					}
					// The first eligible feed is copied once, as the fallback used when no feed is
					// flagged as default.
					if (firstFeed == null) {
						String feedJson = JsonHelper.toJson(feed);
						if (TextUtils.isEmpty(feedJson)) {
							continue;
						}
						Feed feed1 = JsonHelper.fromJson(feedJson, Feed.class);
						firstFeed = feed1;
					}
					if (feed.isDefault()) {
						String feedJson = JsonHelper.toJson(feed);
						if (TextUtils.isEmpty(feedJson)) {
							continue;
						}
						Feed feed1 = JsonHelper.fromJson(feedJson, Feed.class);
						defaultFeed = feed1;
						break;

					}
				}
			}
		}
		if (defaultFeed == null && firstFeed != null) {
			defaultFeed = firstFeed;
		}
		return defaultFeed;
	}

	/**
	 * Unlike the other lists, this one covers every section, including "watch" sections and those
	 * without an id or title; it filters only on the widget flag, a non-empty id and title, and
	 * magick ids.
	 */
	public static ArrayList<Feed> getWidgetFeeds() {
		ArrayList<Feed> feeds = new ArrayList<>();
		synchronized (lock) {
			if (handshake == null || handshake.getSections() == null) {
				return feeds;
			}
			for (Section section : handshake.getSections()) {
				if (section.getFeeds() == null) {
					continue;
				}
				for (Feed feed : section.getFeeds()) {
					if (isMagickId(feed.getId())) {
						continue;
					}
					if (feed.isWidgetable() &&
							!TextUtils.isEmpty(feed.getId()) && !TextUtils.isEmpty(feed.getTitle())) {
						String feedJson = JsonHelper.toJson(feed);
						if (TextUtils.isEmpty(feedJson)) {
							continue;
						}
						Feed feed1 = JsonHelper.fromJson(feedJson, Feed.class);
						feeds.add(feed1);
					}
				}
			}
		}

		return feeds;
	}

	public static ArrayList<Feed> getCustomizableFeeds() {
		ArrayList<Feed> feeds = new ArrayList<>();
		synchronized (lock) {
			if (handshake == null || handshake.getSections() == null) {
				return feeds;
			}
			for (Section section : handshake.getSections()) {
				if (section.getFeeds() == null) {
					continue;
				}
				// Only sections marked customizable and having both an id and a title contribute
				// feeds.
				if (!section.isCustomizable() ||
						TextUtils.isEmpty(section.getId()) || TextUtils.isEmpty(section.getTitle())) {
					continue;
				}
				for (Feed feed : section.getFeeds()) {
					if (TextUtils.isEmpty(feed.getId()) || TextUtils.isEmpty(feed.getTitle()) || isMagickId(feed.getId())) {
						continue;
					}
					if (feed.getBlocks() == null || feed.getBlocks().isEmpty()) {
						continue;
					}
					boolean validBlock = false;
					for (Block block : feed.getBlocks()) {
						if (!"articles".equalsIgnoreCase(block.getContentType())) {
							continue;
						}
						validBlock = true;
					}
					if (!validBlock) {
						continue;
					}
					String feedJson = JsonHelper.toJson(feed);
					if (TextUtils.isEmpty(feedJson)) {
						continue;
					}
					Feed feed1 = JsonHelper.fromJson(feedJson, Feed.class);
					feeds.add(feed1);
				}
			}
		}

		return feeds;
	}

	/**
	 * The "settings_ordered_main" preference chooses which of two feeds to hide: with value 1 the
	 * "daynews" feed is left out, and with any other value the "main" feed is left out. Otherwise
	 * the filters match getDefaultFeed, and every eligible feed is returned as a JSON-rebuilt
	 * copy.
	 */
	public static ArrayList<Feed> getArticleFeeds() {
		ArrayList<Feed> feeds = new ArrayList<>();
		boolean orderedMain = ApiEngineHelper.getInstance().getIntValue("settings_ordered_main", 0) == 1;
		synchronized (lock) {
			if (handshake == null || handshake.getSections() == null) {
				return feeds;
			}
			for (Section section : handshake.getSections()) {
				if (section.getFeeds() == null) {
					continue;
				}
				if ("watch".equalsIgnoreCase(section.getId()) ||
						TextUtils.isEmpty(section.getId()) || TextUtils.isEmpty(section.getTitle())) {
					continue;
				}
				for (Feed feed : section.getFeeds()) {
					if (isMagickId(feed.getId())) {
						continue;
					}
					// with ordered main the day news feed is hidden, otherwise the main feed
					if (orderedMain && "daynews".equalsIgnoreCase(feed.getId())) {
						continue;
					}
					if (!orderedMain && "main".equalsIgnoreCase(feed.getId())) {
						continue;
					}
					if (feed.getBlocks() == null || feed.getBlocks().isEmpty() ||
							TextUtils.isEmpty(feed.getId()) || TextUtils.isEmpty(feed.getTitle())) {
						continue;
					}
					boolean validBlock = false;
					for (Block block : feed.getBlocks()) {
						if (!"articles".equalsIgnoreCase(block.getContentType())) {
							continue;
						}
						validBlock = true;
					}
					if (!validBlock) {
						continue;
					}
					String feedJson = JsonHelper.toJson(feed);
					if (TextUtils.isEmpty(feedJson)) {
						continue;
					}
					Feed feed1 = JsonHelper.fromJson(feedJson, Feed.class);
					feeds.add(feed1);
				}
			}
		}

		return feeds;
	}

	/**
	 * Builds the navigation menu. A section without a title is handed to addSectionToMenu. Every
	 * other section becomes a header item whose expanded state comes from the preference
	 * "PREFIX_MENU" plus the section id, true by default. Its feeds are converted into menu feeds
	 * built from qualifying blocks. Feeds of the "archive" and "main" sections go to the top level
	 * instead of under a header, and a header is added only when it has sub-items. Sections or
	 * feeds removed by these filters simply do not appear.
	 */
	public static MenuInfoBundle buildMenuInfo() {
		ArrayList<IFlexible> items = new ArrayList<>();
		MenuInfoBundle bundle = new MenuInfoBundle(items);
		boolean isEngageyaDisabled = ApiEngineHelper.getInstance().getIntValue("settings_ordered_main", 0) == 1;
		synchronized (lock) {
			if (handshake == null) {
				return bundle;
			}
			List<Section> sections = handshake.getSections();
			if (sections != null) {
				for (Section section : sections) {
					if (section == null || section.getFeeds() == null) {
						continue;
					}
					if ("watch".equalsIgnoreCase(section.getId()) ||
							TextUtils.isEmpty(section.getId())) {
						continue;
					}
					if (TextUtils.isEmpty(section.getTitle())) {
						addSectionToMenu(items, section);
						continue;
					}
					SectionInfo sectionInfo = new SectionInfo(section.getId(), section.getTitle(), null);
					String expandPref = "PREFIX_MENU" + section.getId();
					String sectionHeaderId = "header_" + section.getId();
					boolean def = ApiEngineHelper.getInstance().getBooleanValue(expandPref, true);
					MenuSectionItem menuSectionItem = new MenuSectionItem(sectionHeaderId, expandPref, def, sectionInfo);
					for (Feed feed : section.getFeeds()) {
						if (TextUtils.isEmpty(feed.getId()) || TextUtils.isEmpty(feed.getTitle()) || isMagickId(feed.getId())) {
							continue;
						}
						if (feed.getBlocks() == null || feed.getBlocks().isEmpty()) {
							continue;
						}
						String feedId = "settings_feed_enabled_" + feed.getId();
						// Per-feed setting: 2 always hides the feed; 0, the default, hides feeds
						// marked optional; any other value, such as 1, shows an optional feed.
						int check = ApiEngineHelper.getInstance().getIntValue(feedId, 0);
						if (2 == check) {
							continue;
						}
						if (feed.isOptional() && check == 0) {
							continue;
						}
						// Same main and daynews choice as getArticleFeeds, driven by the same
						// "settings_ordered_main" preference.
						if (isEngageyaDisabled && ("daynews".equalsIgnoreCase(feed.getId()))) {
							continue;
						}
						boolean isMainFeedDisabled = "main".equalsIgnoreCase(feed.getId());
						if (!isEngageyaDisabled && isMainFeedDisabled) {
							continue;
						}
						ArrayList<ru.belrolia.reader4.data.Block> blocks = new ArrayList<>();
						for (Block block : feed.getBlocks()) {
							if (TextUtils.isEmpty(block.getId())) {
								continue;
							}
							boolean validBlock = true;
							if (!"articles".equalsIgnoreCase(block.getContentType())) {
								validBlock = false;
							}
							// A block without non-empty query argument names and values cannot be
							// loaded, so it is left out together with any block that is not an
							// "articles" block.
							if (block.getDataUrlQueryArgs() == null ||
									block.getDataUrlQueryArgs().getNames() == null ||
									block.getDataUrlQueryArgs().getNames().length == 0 ||
									block.getDataUrlQueryArgs().getValues() == null ||
									block.getDataUrlQueryArgs().getValues().length == 0) {
								validBlock = false;
							}
							if (!validBlock) {
								continue;
							}
							ru.belrolia.reader4.data.Block block1 = null;
							// The limit is passed twice to the menu block; a block marked for
							// next-page loading uses the constructor with the extra true argument.
							if (block.isNextPageAllowed()) {
								block1 = new ru.belrolia.reader4.data.Block(block.getId(), block.getTitle(),
										block.getLimit(), block.getLimit(), block.getSortBy(), true);
							} else {
								block1 = new ru.belrolia.reader4.data.Block(block.getId(), block.getTitle(),
										block.getLimit(), block.getLimit(), block.getSortBy());
							}
							blocks.add(block1);
						}

						// A feed with no qualifying blocks gets no menu entry at all.
						if (blocks.isEmpty()) {
							continue;
						}

						ru.belrolia.reader4.data.Block[] blocksArray = blocks.toArray(new ru.belrolia.reader4.data.Block[blocks.size()]);
						ru.belrolia.reader4.data.Feed nFeed = new ru.belrolia.reader4.data.Feed(feed.getId(), feed.getTitle(), blocksArray);
						FeedSubItem feedSubItem = new FeedSubItem(nFeed);
						if (feed.getStyle() != null && feed.getStyle().getMenu() != null) {
							feedSubItem.setMenu(feed.getStyle().getMenu());
						}
						// These two sections are listed flat at the top level, even though their
						// header item is still built; that header is added only if other feeds
						// were nested under it.
						if ("archive".equalsIgnoreCase(section.getId()) || "main".equalsIgnoreCase(section.getId())) {
							items.add(feedSubItem);
						} else {
							menuSectionItem.addSubItem(feedSubItem);
						}
					}
					if (!menuSectionItem.hasSubItems()) {
						continue;
					}
					items.add(menuSectionItem);
				}
			}
		}
		return bundle;
	}

	/**
	 * Turns an untitled section into at most one top-level link item: the first feed, in order,
	 * with an id, a title, no magick id, content type "url" and a non-empty URL. The URL is stored
	 * as the item's tag. The section's feed list must not be null, which buildMenuInfo ensures
	 * before calling.
	 */
	public static void addSectionToMenu(ArrayList<IFlexible> items, Section section) {
		if (items == null || section == null) {
			return;
		}
		String expandPref = "PREFIX_MENU" + section.getId();
		String sectionHeaderId = section.getId();
		boolean expandAllSection = ApiEngineHelper.getInstance().getBooleanValue(expandPref, true);
		for (Feed feed : section.getFeeds()) {
			if (TextUtils.isEmpty(feed.getId()) || TextUtils.isEmpty(feed.getTitle())) {
				continue;
			}
			if (isMagickId(feed.getId())) {
				continue;
			}
			if (!"url".equalsIgnoreCase(feed.getContentType())) {
				continue;
			}
			if (TextUtils.isEmpty(feed.getUrl())) {
				continue;
			}
			ru.belrolia.reader4.data.Feed nFeed = new ru.belrolia.reader4.data.Feed(feed.getId(), feed.getTitle(), null);
			FeedSubItem menuItem = new FeedSubItem(nFeed);
			if (feed.getStyle() != null && feed.getStyle().getMenu() != null) {
				menuItem.setMenu(feed.getStyle().getMenu());
			}
			menuItem.setTag(feed.getUrl());
			items.add(menuItem);
			// only the first url feed of the section is added
			return;
		}
	}
}
