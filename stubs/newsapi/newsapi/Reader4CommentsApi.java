// Stand-in for the news API: the older version's (reader4) comments of an article.
package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * The stand-in news server's part for the older app version's (reader4) comments screen, on the
 * comments the server keeps for each article (NewsStore):
 * GET /reader4/comments/<article id> answers the newest page of its comments, newest first;
 * GET /reader4/comments/<article id>/<comment id> answers that one comment;
 * POST /reader4/comments/<article id> with user_id and text stores a comment by that reader and
 * answers it (an empty text is a bad request).
 * Answers: {"items": [{"id", "author", "text", "date" (unix seconds)}], "pageInfo": article id}
 * (pageInfo only on pages).
 */
final class Reader4CommentsApi {
    private static final String PATH = "/reader4/comments/";
    private static final int PAGE = 20;
    private final NewsStore store;

    Reader4CommentsApi(NewsStore store) {
        this.store = store;
    }

    /** The JSON answer for a reader4 comments path, or null when the path is not one. */
    String answer(String method, String path, Map<String, String> p, String base) {
        if (!path.startsWith(PATH)) return null;
        String[] seg = path.substring(PATH.length()).split("/");
        String article = seg[0];
        JsonObject out = new JsonObject();
        JsonArray items = new JsonArray();
        out.add("items", items);
        if (seg.length > 1) {
            NewsStore.Comment c = store.comment(article, seg[1]);
            if (c == null) throw new IllegalArgumentException("no comment " + seg[1]);
            items.add(render(c, base));
            return out.toString();
        }
        if ("POST".equals(method)) {
            String text = p.getOrDefault("text", "").trim();
            String user = p.getOrDefault("user_id", "");
            if (text.isEmpty() || user.isEmpty()) throw new IllegalArgumentException("user_id and text are required");
            items.add(render(store.addComment(article, "r4-" + user, text, null), base));
        } else {
            List<NewsStore.Comment> room = store.room(article);
            for (int i = room.size() - 1; i >= Math.max(0, room.size() - PAGE); i--) items.add(render(room.get(i), base));
        }
        out.addProperty("pageInfo", article);
        return out.toString();
    }

    private JsonObject render(NewsStore.Comment c, String base) {
        JsonObject user = store.render(c, base, false).getAsJsonObject("user");
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id());
        o.addProperty("author", user.get("nickname").isJsonNull() ? "Reader" : user.get("nickname").getAsString());
        o.addProperty("text", c.body());
        o.addProperty("date", c.micros() / 1_000_000L);
        return o;
    }
}
