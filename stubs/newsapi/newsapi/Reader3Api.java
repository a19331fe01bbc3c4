// Stand-in for the news API: the oldest version's (reader3) handshake, extra parameters and articles.
package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in news server's part for the oldest app version (reader3): its handshake
 * (/app/<platform>/handshake.json: feed groups and feeds from the data's rubrics, the articles
 * source, the banners of Reader3Banners), /extraparams.json, and the articles source
 * (/reader3/articles: by categories, first page, newer than a time, older than a date, by id,
 * search), computed from the data files in the JSON form reader3's parsers read; the banner
 * network's paths go to Reader3Banners.
 */
final class Reader3Api {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT).withZone(ZoneOffset.UTC);
    private final NewsData data;

    Reader3Api(NewsData data) {
        this.data = data;
    }

    /** The JSON answer for a reader3 path, or null when the path is not reader3's. */
    String answer(String path, String rawQuery, String base) {
        List<String[]> q = query(rawQuery);
        if (path.startsWith("/app/") && path.endsWith("/handshake.json")) return handshake(base).toString();
        if (path.equals("/extraparams.json")) {
            JsonObject o = new JsonObject();
            o.addProperty("country", "ru");
            return o.toString();
        }
        if (path.equals("/reader3/articles")) return articles(q, base).toString();
        return new Reader3Banners().answer(path, one(q, "sid"), one(q, "rnd"), base);
    }

    private JsonObject handshake(String base) {
        JsonObject hs = new JsonObject();
        hs.addProperty("datetime", date(data.articles.isEmpty() ? 0 : NewsData.time(data.articles.get(0), "published")));
        JsonArray sources = new JsonArray();
        JsonObject source = new JsonObject();
        source.addProperty("type", "articles");
        source.addProperty("uri", base + "/reader3/articles");
        sources.add(source);
        hs.add("sources", sources);
        JsonArray groups = new JsonArray();
        JsonObject group = new JsonObject();
        group.addProperty("title", "News");
        JsonArray feeds = new JsonArray();
        boolean first = true;
        for (JsonObject list : data.lists.values()) {
            String type = NewsData.str(list, "type");
            if (!"rubric".equals(type) && !"important".equals(NewsData.str(list, "id"))) continue;
            JsonObject feed = new JsonObject();
            feed.addProperty("id", NewsData.str(list, "id"));
            feed.addProperty("title", NewsData.str(list, "title"));
            JsonArray cats = new JsonArray();
            JsonObject cat = new JsonObject();
            cat.addProperty("id", NewsData.str(list, "id"));
            cats.add(cat);
            feed.add("article_categories", cats);
            JsonObject extra = new JsonObject();
            if (first) extra.addProperty("is_default", "true");
            first = false;
            // the feed's style: a dark navigation bar under the app's white feed title
            JsonObject background = new JsonObject();
            background.addProperty("color", "1E4A7A");
            JsonObject navbar = new JsonObject();
            navbar.add("background", background);
            JsonObject style = new JsonObject();
            style.add("navbar", navbar);
            extra.add("style", style);
            feed.add("extra_data", extra);
            feeds.add(feed);
        }
        group.add("feeds", feeds);
        groups.add(group);
        hs.add("feed_groups", groups);
        JsonObject extra = new JsonObject();
        new Reader3Banners().addTo(hs, extra, base);
        hs.add("extra_data", extra);
        return hs;
    }

    private JsonObject articles(List<String[]> q, String base) {
        List<String> categories = all(q, "category[]");
        List<String> ids = all(q, "id[]");
        String mode = one(q, "mode");
        int limit = one(q, "limit") == null ? 10 : Integer.parseInt(one(q, "limit"));
        int offset = one(q, "offset") == null ? 0 : Integer.parseInt(one(q, "offset"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : data.select(null, "search".equals(mode) ? one(q, "q") : null, null, null)) {
            if (!ids.isEmpty() && !ids.contains(NewsData.str(a, "id"))) continue;
            if (!categories.isEmpty() && ids.isEmpty() && !"search".equals(mode) && !inAny(a, categories)) continue;
            String date = date(NewsData.time(a, "published"));
            if ("gethead".equals(mode) && NewsData.time(a, "published") <= Long.parseLong(one(q, "since"))) continue;
            if ("gettail".equals(mode) && date.compareTo(one(q, "tail")) >= 0) continue;
            found.add(a);
        }
        JsonObject o = new JsonObject();
        o.addProperty("has_more_items", String.valueOf(found.size() > offset + limit));
        JsonArray list = new JsonArray();
        for (JsonObject a : found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()))) list.add(article(a, base));
        o.add("articles", list);
        return o;
    }

    private JsonObject article(JsonObject a, String base) {
        String id = NewsData.str(a, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", NewsData.str(a, "title"));
        o.addProperty("description", NewsData.str(a, "announce"));
        o.addProperty("pub_date", date(NewsData.time(a, "published")));
        o.addProperty("updated_ut", String.valueOf(NewsData.time(a, "published")));
        o.addProperty("link", base + "/html/" + id);
        o.addProperty("url_title", id);
        JsonArray lists = a.getAsJsonArray("lists");
        o.add("categories", lists.deepCopy());
        if (lists.contains(new com.google.gson.JsonPrimitive("important"))) o.addProperty("priority", "1");
        if (a.has("authors") && a.getAsJsonArray("authors").size() > 0)
            o.addProperty("author", NewsData.str(a.getAsJsonArray("authors").get(0).getAsJsonObject(), "name"));
        StringBuilder text = new StringBuilder();
        JsonArray enclosure = new JsonArray();
        if (a.has("cover")) enclosure.add(image(a.getAsJsonObject("cover"), "main", base));
        String type = "article";
        JsonArray quiz = null;
        for (JsonElement e : a.getAsJsonArray("body")) {
            JsonObject item = e.getAsJsonObject();
            switch (NewsData.str(item, "type")) {
                case "text" -> text.append(NewsData.str(item, "html").replace("{base}", base));
                case "quote" -> text.append("<blockquote>").append(NewsData.str(item, "quote")).append("</blockquote>");
                case "media" -> {
                    for (JsonElement m : item.getAsJsonArray("medias")) {
                        JsonObject enc = image(m.getAsJsonObject(), "body", base);
                        text.append("<rme:inject media_id=\"").append(NewsData.str(enc, "media_id")).append("\"/>");
                        enclosure.add(enc);
                    }
                }
                case "quiz" -> {
                    type = "quiz";
                    quiz = new JsonArray();
                    for (JsonElement qe : item.getAsJsonArray("questions")) {
                        JsonObject src = qe.getAsJsonObject();
                        JsonObject question = new JsonObject();
                        question.addProperty("id", NewsData.str(src, "id"));
                        question.addProperty("question", NewsData.str(src, "text"));
                        question.addProperty("detailed_answer", NewsData.str(src, "completeAnswer"));
                        JsonArray answers = new JsonArray();
                        for (JsonElement ae : src.getAsJsonArray("answers")) {
                            JsonObject answer = new JsonObject();
                            answer.addProperty("id", NewsData.str(ae.getAsJsonObject(), "id"));
                            answer.addProperty("text", NewsData.str(ae.getAsJsonObject(), "text"));
                            answer.addProperty("is_correct", String.valueOf(ae.getAsJsonObject().get("isRight").getAsBoolean()));
                            answers.add(answer);
                        }
                        question.add("answers_options", answers);
                        quiz.add(question);
                    }
                }
                default -> { }
            }
        }
        if (a.has("podcast")) enclosure.add(media(id, "audio", base + "/audio/" + id + ".wav"));
        if (a.has("video")) enclosure.add(media(NewsData.str(a.getAsJsonObject("video"), "id"), "video", base + "/video/" + NewsData.str(a.getAsJsonObject("video"), "id") + ".mp4"));
        o.addProperty("type", type);
        o.addProperty("fulltext", text.toString());
        o.add("enclosure", enclosure);
        if (quiz != null) o.add("quiz", quiz);
        JsonArray related = new JsonArray();
        for (JsonObject other : data.select(lists.get(0).getAsString(), null, null, null)) {
            if (!id.equals(NewsData.str(other, "id")) && related.size() < 2) related.add(NewsData.str(other, "id"));
        }
        o.add("related_articles", related);
        return o;
    }

    /** An audio or video enclosure of the article, shown after its text (role "body"). */
    private static JsonObject media(String id, String kind, String uri) {
        JsonObject enc = new JsonObject();
        enc.addProperty("id", id);
        enc.addProperty("media_id", String.valueOf(Math.abs(id.hashCode())));
        enc.addProperty("uri", uri);
        enc.addProperty("type", kind + (kind.equals("audio") ? "/wav" : "/mp4"));
        enc.addProperty("role", "body");
        return enc;
    }

    private JsonObject image(JsonObject media, String role, String base) {
        JsonObject enc = new JsonObject();
        enc.addProperty("id", NewsData.str(media, "id"));
        enc.addProperty("media_id", String.valueOf(Math.abs(NewsData.str(media, "id").hashCode())));
        enc.addProperty("uri", base + "/images/" + data.issuer + "/" + NewsData.str(media, "id") + ".png");
        enc.addProperty("type", "image/png");
        enc.addProperty("role", role);
        enc.addProperty("description", NewsData.str(media, "title"));
        enc.addProperty("iwidth", "320");
        enc.addProperty("iheight", "240");
        return enc;
    }

    private static boolean inAny(JsonObject a, List<String> categories) {
        for (JsonElement l : a.getAsJsonArray("lists")) if (categories.contains(l.getAsString())) return true;
        return false;
    }

    private static String date(long seconds) {
        return DATE.format(Instant.ofEpochSecond(seconds));
    }

    private static List<String[]> query(String raw) {
        List<String[]> q = new ArrayList<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            q.add(new String[]{URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8)});
        }
        return q;
    }

    private static List<String> all(List<String[]> q, String key) {
        List<String> r = new ArrayList<>();
        for (String[] p : q) if (p[0].equals(key)) r.add(p[1]);
        return r;
    }

    private static String one(List<String[]> q, String key) {
        for (String[] p : q) if (p[0].equals(key)) return p[1];
        return null;
    }
}
