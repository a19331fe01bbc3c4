// Stand-in for the news API: the data side of the stub news server (articles, lists, radio,
// podcasts, pages) read from the JSON files in stubs/newsapi/data. The answers are built from these
// files, the request and the votes and comments held by NewsStore.
package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class NewsData {
    final JsonObject handshake;
    final JsonObject pages;
    final String issuer;
    final Map<String, JsonObject> lists = new LinkedHashMap<>();
    /** Newest first. */
    final List<JsonObject> articles = new ArrayList<>();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final JsonArray comments;
    final JsonObject audio;

    NewsData(Path dir) throws IOException {
        handshake = read(dir.resolve("handshake.json"));
        pages = read(dir.resolve("pages.json"));
        audio = read(dir.resolve("audio.json"));
        JsonObject data = read(dir.resolve("articles.json"));
        issuer = handshake.get("issuer").getAsString();
        for (JsonElement e : data.getAsJsonArray("lists")) {
            lists.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("articles")) {
            articles.add(e.getAsJsonObject());
        }
        articles.sort(Comparator.comparingLong((JsonObject a) -> time(a, "published")).reversed()
                .thenComparing(a -> str(a, "id")));
        for (JsonElement e : data.getAsJsonArray("users")) {
            users.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        comments = data.getAsJsonArray("comments");
    }

    private static JsonObject read(Path file) throws IOException {
        JsonObject o = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        o.remove("_comment");
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long time(JsonObject o, String key) {
        return Instant.parse(str(o, key)).getEpochSecond();
    }

    JsonObject article(String id) {
        for (JsonObject a : articles) {
            if (a.get("id").getAsString().equals(id)) return a;
        }
        return null;
    }

    /** The poll body item with this id and the article holding it, or null. */
    JsonObject[] poll(String pollId) {
        for (JsonObject a : articles) {
            for (JsonElement item : a.getAsJsonArray("body")) {
                JsonObject o = item.getAsJsonObject();
                if ("poll".equals(str(o, "type")) && pollId.equals(str(o, "id"))) return new JsonObject[]{o, a};
            }
        }
        return null;
    }

    /**
     * Articles matching the filters, newest first: lists (comma-separated, any of them), query
     * (every word in the title, announce or text), id, after (published later than these unix
     * seconds).
     */
    List<JsonObject> select(String listsParam, String query, String id, String after) {
        List<String> wanted = listsParam == null || listsParam.isEmpty() ? null : List.of(listsParam.split(","));
        String[] words = query == null ? new String[0] : query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        long afterTime = after == null ? Long.MIN_VALUE : Long.parseLong(after);
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject a : articles) {
            if (id != null && !id.equals(str(a, "id"))) continue;
            if (time(a, "published") <= afterTime) continue;
            if (wanted != null && !inLists(a, wanted)) continue;
            if (query != null && !matches(a, words)) continue;
            result.add(a);
        }
        return result;
    }

    private static boolean inLists(JsonObject a, List<String> wanted) {
        for (JsonElement l : a.getAsJsonArray("lists")) {
            if (wanted.contains(l.getAsString())) return true;
        }
        return false;
    }

    private static boolean matches(JsonObject a, String[] words) {
        StringBuilder text = new StringBuilder().append(str(a, "title")).append(' ').append(str(a, "announce"));
        for (JsonElement item : a.getAsJsonArray("body")) {
            String html = str(item.getAsJsonObject(), "html");
            if (html != null) text.append(' ').append(html.replaceAll("<[^>]*>", " "));
        }
        String haystack = text.toString().toLowerCase(Locale.ROOT);
        for (String w : words) {
            if (!haystack.contains(w)) return false;
        }
        return true;
    }

    /** A media object: the data gives id and title, the server the rest; images point back at it. */
    JsonObject media(JsonObject src, int type, String base) {
        JsonObject m = src.deepCopy();
        String id = str(src, "id");
        String image = base + "/images/" + issuer + "/" + id + ".png";
        m.addProperty("issuer", issuer);
        m.addProperty("type", type);
        m.addProperty("sourceUrl", image);
        m.addProperty("downloadUrl", image);
        m.addProperty("posterUrl", image);
        m.addProperty("posterWidth", 320);
        m.addProperty("posterHeight", 240);
        m.addProperty("etag", Integer.toHexString(id.hashCode()));
        return m;
    }

    JsonObject podcast(String id) {
        for (JsonElement p : audio.getAsJsonArray("podcasts")) {
            if (id.equals(str(p.getAsJsonObject(), "id"))) return p.getAsJsonObject();
        }
        return null;
    }

    /** The article as a block item (see the format in NewsApiServer). */
    JsonObject render(JsonObject a, NewsStore store, String base) {
        String id = str(a, "id");
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("issuer", issuer);
        out.addProperty("type", a.has("type") ? str(a, "type") : "text");
        out.addProperty("url", base + "/html/" + id);
        out.addProperty("title", str(a, "title"));
        out.addProperty("announce", str(a, "announce"));
        out.addProperty("publishedAt", time(a, "published"));
        out.addProperty("modifiedAt", time(a, a.has("modified") ? "modified" : "published"));
        if (a.has("cover")) out.add("cover", media(a.getAsJsonObject("cover"), 10, base));
        JsonArray listsOut = new JsonArray();
        JsonArray tags = new JsonArray();
        boolean important = false;
        for (JsonElement l : a.getAsJsonArray("lists")) {
            JsonObject list = lists.get(l.getAsString());
            listsOut.add(list.deepCopy());
            important |= "important".equals(str(list, "id"));
            if (!"service".equals(str(list, "type"))) {
                JsonObject tag = new JsonObject();
                tag.addProperty("issuer", issuer);
                tag.addProperty("id", str(list, "id"));
                tag.addProperty("title", str(list, "title"));
                tags.add(tag);
            }
        }
        out.add("lists", listsOut);
        if (a.has("authors")) out.add("authors", a.get("authors").deepCopy());
        out.addProperty("isImportant", important);
        if (a.has("isBreaking")) out.add("isBreaking", a.get("isBreaking"));
        out.addProperty("comments", store.commentCount(id));
        JsonObject extra = new JsonObject();
        extra.addProperty("isCommentingEnabled", true);
        JsonObject stats = store.votes(id, a);
        stats.add("reactions", store.reactions("a:" + id, a.getAsJsonObject("reactions")));
        extra.add("stats", stats);
        out.add("extra", extra);

        JsonArray body = new JsonArray();
        JsonObject headline = new JsonObject();
        headline.addProperty("type", "headline");
        headline.addProperty("title", str(a, "title"));
        body.add(headline);
        for (JsonElement e : a.getAsJsonArray("body")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            switch (str(item, "type")) {
                case "text" -> item.addProperty("html", str(item, "html").replace("{base}", base));
                case "media" -> {
                    JsonArray medias = new JsonArray();
                    for (JsonElement m : item.getAsJsonArray("medias")) medias.add(media(m.getAsJsonObject(), 10, base));
                    item.add("medias", medias);
                }
                case "poll" -> {
                    item.addProperty("articleId", id);
                    item.addProperty("issuer", issuer);
                    store.pollVotes(item);
                }
                case "incision" -> item.add("cover", media(item.getAsJsonObject("cover"), 10, base));
                case "article" -> {
                    JsonObject linked = article(str(item, "id"));
                    item.addProperty("issuer", issuer);
                    item.addProperty("title", str(linked, "title"));
                    item.addProperty("url", base + "/html/" + str(linked, "id"));
                    if (linked.has("photobook")) {
                        JsonArray photobook = new JsonArray();
                        for (JsonElement m : linked.getAsJsonArray("photobook")) photobook.add(media(m.getAsJsonObject(), 10, base));
                        item.add("photobook", photobook);
                    }
                }
                default -> item = JsonParser.parseString(item.toString().replace("{base}", base)).getAsJsonObject();
            }
            body.add(item);
        }
        if (a.has("photobook")) {
            JsonArray photobook = new JsonArray();
            for (JsonElement m : a.getAsJsonArray("photobook")) photobook.add(media(m.getAsJsonObject(), 10, base));
            out.add("photobook", photobook);
            out.addProperty("photoBookSize", photobook.size());
        }
        if (a.has("podcast")) {
            JsonObject pc = podcast(str(a, "podcast"));
            JsonObject episode = pc.getAsJsonArray("episodes").get(pc.getAsJsonArray("episodes").size() - 1).getAsJsonObject();
            JsonObject m = new JsonObject();
            m.addProperty("id", str(episode, "id"));
            m.addProperty("title", str(episode, "title"));
            m = media(m, 30, base);
            m.addProperty("sourceUrl", base + "/audio/" + str(episode, "id") + ".wav");
            m.addProperty("downloadUrl", base + "/audio/" + str(episode, "id") + ".wav");
            m.addProperty("podcastId", str(pc, "id"));
            m.addProperty("duration", episode.get("seconds").getAsLong());
            JsonArray medias = new JsonArray();
            medias.add(m);
            out.add("medias", medias);
            out.addProperty("mediaDuration", episode.get("seconds").getAsLong());
            JsonObject item = new JsonObject();
            item.addProperty("type", "media");
            item.add("medias", medias.deepCopy());
            body.add(item);
        }
        if (!tags.isEmpty()) {
            JsonObject item = new JsonObject();
            item.addProperty("type", "tags");
            item.add("tags", tags);
            body.add(item);
        }
        // the rows under every article: its likes, its reactions, its popular comments
        JsonObject likes = new JsonObject();
        likes.addProperty("type", "likes");
        likes.add("like", stats.get("likes"));
        likes.add("dislike", stats.get("dislikes"));
        // a row with no votes yet makes the app fetch its state again on every bind
        if (stats.get("likes").getAsInt() + stats.get("dislikes").getAsInt() > 0) body.add(likes);
        JsonObject reactions = new JsonObject();
        reactions.addProperty("type", "reactions");
        reactions.add("reactions", stats.get("reactions").deepCopy());
        body.add(reactions);
        JsonObject comments = new JsonObject();
        comments.addProperty("type", "comments");
        body.add(comments);
        JsonObject recommendations = new JsonObject();
        recommendations.addProperty("type", "recommendations");
        body.add(recommendations);
        out.add("body", body);
        return out;
    }

    /** Broadcasts of today and tomorrow (local time) from the daily schedule. */
    JsonArray schedule(String base) {
        JsonArray items = new JsonArray();
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        for (LocalDate day : List.of(today, today.plusDays(1))) {
            for (JsonElement e : audio.getAsJsonArray("schedule")) {
                JsonObject s = e.getAsJsonObject();
                JsonObject program = program(str(s, "program"));
                long start = day.atTime(LocalTime.parse(str(s, "start"))).atZone(zone).toInstant().toEpochMilli();
                JsonObject b = new JsonObject();
                b.addProperty("id", str(s, "program") + "-" + day + "-" + str(s, "start"));
                b.addProperty("title", str(s, "title"));
                b.addProperty("programName", str(program, "title"));
                b.addProperty("startsAtMs", start);
                b.addProperty("endsAtMs", start + s.get("minutes").getAsLong() * 60000L);
                b.addProperty("url", base + "/audio/radio.wav");
                b.addProperty("imageUrl", base + "/images/" + issuer + "/" + str(program, "id") + ".png");
                items.add(b);
            }
        }
        return items;
    }

    JsonObject program(String id) {
        for (JsonElement p : audio.getAsJsonArray("programs")) {
            if (id.equals(str(p.getAsJsonObject(), "id"))) return p.getAsJsonObject();
        }
        throw new IllegalStateException("no program " + id);
    }
}
