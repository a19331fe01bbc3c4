// Stand-in for the news API: the older version's (reader4) feed pages for its widget.
package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in news server's part for the older app version's (reader4) widget:
 * /reader4/feeds/<feed id>[?since=<unix seconds>] answers a page of the feed's articles, newest
 * first (the lists its handshake blocks name, all articles when a block names none, else the
 * list of the feed's id; only those
 * published after since when given), computed from the data files in the JSON form reader4's
 * Articles and Article read.
 */
final class Reader4FeedApi {
    private static final String PATH = "/reader4/feeds/";
    private static final int PAGE = 20;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT).withZone(ZoneOffset.UTC);
    private final NewsData data;

    Reader4FeedApi(NewsData data) {
        this.data = data;
    }

    /** The JSON answer for a reader4 feed path, or null when the path is not one. */
    String answer(String path, String rawQuery, String base) {
        if (!path.startsWith(PATH)) return null;
        String since = rawQuery != null && rawQuery.startsWith("since=") ? rawQuery.substring(6) : null;
        List<JsonObject> found = data.select(lists(path.substring(PATH.length())), null, null, since);
        JsonObject page = new JsonObject();
        long updated = found.isEmpty() ? (since == null ? 0 : Long.parseLong(since)) : NewsData.time(found.get(0), "published");
        page.addProperty("updated", DATE.format(Instant.ofEpochSecond(updated)));
        page.addProperty("updated_ut", String.valueOf(updated));
        page.addProperty("has_more_items", found.size() > PAGE);
        JsonArray articles = new JsonArray();
        for (JsonObject a : found.subList(0, Math.min(PAGE, found.size()))) articles.add(article(a, base));
        page.add("articles", articles);
        return page.toString();
    }

    private String lists(String feedId) {
        StringBuilder lists = new StringBuilder();
        for (JsonElement s : data.handshake.getAsJsonArray("sections")) {
            for (JsonElement f : s.getAsJsonObject().getAsJsonArray("feeds")) {
                if (!feedId.equals(NewsData.str(f.getAsJsonObject(), "id")) || !f.getAsJsonObject().has("blocks")) continue;
                for (JsonElement b : f.getAsJsonObject().getAsJsonArray("blocks")) {
                    JsonObject args = b.getAsJsonObject().getAsJsonObject("dataUrlQueryArgs");
                    if (args == null || !args.has("lists")) return null;
                    lists.append(lists.length() == 0 ? "" : ",").append(args.get("lists").getAsString());
                }
            }
        }
        return lists.length() == 0 ? feedId : lists.toString();
    }

    private JsonObject article(JsonObject a, String base) {
        long published = NewsData.time(a, "published");
        JsonObject o = new JsonObject();
        o.addProperty("id", NewsData.str(a, "id"));
        o.addProperty("title", NewsData.str(a, "title"));
        o.addProperty("lead", NewsData.str(a, "announce"));
        o.addProperty("pub_date", DATE.format(Instant.ofEpochSecond(published)));
        o.addProperty("pub_date_ut", String.valueOf(published));
        o.addProperty("updated_ut", String.valueOf(published));
        JsonArray enclosures = new JsonArray();
        if (a.has("cover")) {
            JsonObject enc = new JsonObject();
            enc.addProperty("id", NewsData.str(a.getAsJsonObject("cover"), "id"));
            enc.addProperty("url", base + "/images/" + data.issuer + "/" + NewsData.str(a.getAsJsonObject("cover"), "id") + ".png");
            enc.addProperty("type", "image");
            enclosures.add(enc);
        }
        o.add("enclosures", enclosures);
        return o;
    }
}
