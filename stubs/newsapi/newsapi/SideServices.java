// Stand-in for the services beside the news API that the app reaches through the same setting:
// the recommendation service (similar articles computed from the data's lists; it takes the events
// about them), the hit counter (counts the hits of each article) and the geo lookup (the server's
// time zone).
package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 * POST /rest/v3/recs/   {limit, advBlocksCount, illustrationType, url}  {"meta":{"rgid"},"recs":[{type:
 *                       "recommendation", title, description, thumbUrl, url, meta {entityId, rid}}]}:
 *                       the articles sharing most lists with the one at url, newest first; no ads
 * POST /rest/v3/event/  {rgid, type, url, rid}        {"status":"ok"}
 * GET  /counter?url&meta[article_id]...             {"status":"ok","hits":N} of that article
 * GET  /geo                                         {"timezone"} of the server
 * </pre>
 * Each article's body ends with a {"type": "recommendations"} item (NewsData.render): the place where
 * the app shows them.
 */
public final class SideServices {
    private final NewsData data;
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    SideServices(NewsData data) {
        this.data = data;
    }

    /** The answer for one of these paths, or null when the path is not theirs. */
    JsonObject answer(String[] seg, Map<String, String> p, String body, String base) {
        JsonObject out = new JsonObject();
        if (seg.length == 3 && "rest".equals(seg[0]) && "recs".equals(seg[2])) {
            return recommendations(JsonParser.parseString(body).getAsJsonObject(), base);
        } else if (seg.length == 3 && "rest".equals(seg[0]) && "event".equals(seg[2])) {
            if (NewsData.str(JsonParser.parseString(body).getAsJsonObject(), "type") == null) {
                throw new IllegalArgumentException("type is required");
            }
            out.addProperty("status", "ok");
        } else if ("counter".equals(seg[0])) {
            String id = p.get("meta[article_id]");
            if (id == null) throw new IllegalArgumentException("meta[article_id] is required");
            out.addProperty("status", "ok");
            out.addProperty("hits", hits.merge(id, 1, Integer::sum));
        } else if ("geo".equals(seg[0])) {
            out.addProperty("timezone", ZoneId.systemDefault().getId());
        } else {
            return null;
        }
        return out;
    }

    /** Hits counted for an article. */
    public int hits(String articleId) {
        return hits.getOrDefault(articleId, 0);
    }

    private JsonObject recommendations(JsonObject request, String base) {
        String url = NewsData.str(request, "url");
        JsonObject article = url == null ? null : data.article(url.substring(url.lastIndexOf('/') + 1));
        if (article == null) throw new IllegalArgumentException("unknown url " + url);
        List<String> lists = new ArrayList<>();
        for (JsonElement l : article.getAsJsonArray("lists")) lists.add(l.getAsString());
        List<JsonObject> similar = new ArrayList<>();
        for (JsonObject a : data.articles) {
            if (a != article && shared(a, lists) > 0) similar.add(a);
        }
        similar.sort(Comparator.comparingInt((JsonObject a) -> -shared(a, lists))
                .thenComparing(a -> -NewsData.time(a, "published")));
        String rgid = Integer.toHexString(url.hashCode());
        JsonArray recs = new JsonArray();
        int limit = request.has("limit") ? request.get("limit").getAsInt() : 5;
        for (JsonObject a : similar.subList(0, Math.min(limit, similar.size()))) {
            String id = NewsData.str(a, "id");
            JsonObject meta = new JsonObject();
            meta.addProperty("entityId", id);
            meta.addProperty("rid", rgid + "-" + id);
            JsonObject rec = new JsonObject();
            rec.addProperty("type", "recommendation");
            rec.addProperty("title", NewsData.str(a, "title"));
            rec.addProperty("description", NewsData.str(a, "announce"));
            if (a.has("cover")) {
                rec.addProperty("thumbUrl", base + "/images/" + data.issuer + "/" + NewsData.str(a.getAsJsonObject("cover"), "id") + ".png");
            }
            rec.addProperty("url", base + "/html/" + id);
            rec.add("meta", meta);
            recs.add(rec);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("rgid", rgid);
        JsonObject out = new JsonObject();
        out.add("meta", meta);
        out.add("recs", recs);
        return out;
    }

    private static int shared(JsonObject a, List<String> lists) {
        int n = 0;
        for (JsonElement l : a.getAsJsonArray("lists")) {
            if (lists.contains(l.getAsString())) n++;
        }
        return n;
    }
}
