// Stand-in for the news API: what the stub news server keeps in memory while it runs: comments,
// likes and dislikes, reactions, poll answers, sign-ins, reports and feedback. Counts are the seed counts of
// the data files plus the votes received, one vote per installation (or user).
package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class NewsStore {
    /** The reaction types, in the order of the app's reaction units 5, 10, 20, 30, 40, 50. */
    static final String[] REACTIONS = {"like", "haha", "wow", "sad", "angry", "dislike"};

    record Comment(String id, String article, String userId, String body, long micros, String parentId) {
    }

    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, String> nicknames = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** article key -> voter -> true for a like, false for a dislike */
    private final Map<String, Map<String, Boolean>> likes = new HashMap<>();
    /** "a:" article id or "c:" comment id -> voter -> reaction */
    private final Map<String, Map<String, String>> reactions = new HashMap<>();
    private final Map<String, JsonObject> seedReactions = new HashMap<>();
    /** poll id -> voter -> answer id */
    private final Map<String, Map<String, String>> pollAnswers = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    /** comment id -> the users who reported it */
    private final Map<String, Set<String>> reports = new HashMap<>();
    private int counter;

    NewsStore(NewsData data) {
        data.users.forEach((id, u) -> nicknames.put(id, NewsData.str(u, "nickname")));
        for (JsonElement e : data.comments) {
            JsonObject c = e.getAsJsonObject();
            comments.add(new Comment(NewsData.str(c, "id"), NewsData.str(c, "article"), NewsData.str(c, "user"),
                    NewsData.str(c, "body"), NewsData.time(c, "published") * 1_000_000L, NewsData.str(c, "parent")));
            if (c.has("reactions")) seedReactions.put("c:" + NewsData.str(c, "id"), c.getAsJsonObject("reactions"));
        }
    }

    // --- likes and dislikes

    /** Toggles: the same vote again cancels it, the other vote replaces it. */
    synchronized void vote(String articleId, String voter, boolean like) {
        Map<String, Boolean> votes = likes.computeIfAbsent(articleId, k -> new HashMap<>());
        if (Boolean.valueOf(like).equals(votes.get(voter))) votes.remove(voter);
        else votes.put(voter, like);
    }

    /** {"likes": n, "dislikes": n} */
    synchronized JsonObject votes(String articleId, JsonObject article) {
        int like = article.has("likes") ? article.get("likes").getAsInt() : 0;
        int dislike = article.has("dislikes") ? article.get("dislikes").getAsInt() : 0;
        for (Boolean v : likes.getOrDefault(articleId, Map.of()).values()) {
            if (v) like++;
            else dislike++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("likes", like);
        o.addProperty("dislikes", dislike);
        return o;
    }

    // --- reactions of articles and comments

    synchronized void react(String key, String voter, String reaction) {
        Map<String, String> votes = reactions.computeIfAbsent(key, k -> new HashMap<>());
        if (reaction.equals(votes.get(voter))) votes.remove(voter);
        else votes.put(voter, reaction);
    }

    /** [{"reaction": "like", "count": n}, ...] for all six types. */
    synchronized JsonArray reactions(String key, JsonObject seed) {
        if (seed == null) seed = seedReactions.get(key);
        JsonArray out = new JsonArray();
        for (String type : REACTIONS) {
            int count = seed != null && seed.has(type) ? seed.get(type).getAsInt() : 0;
            for (String r : reactions.getOrDefault(key, Map.of()).values()) {
                if (r.equals(type)) count++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("reaction", type);
            o.addProperty("count", count);
            out.add(o);
        }
        return out;
    }

    private int reactionTotal(String key) {
        int total = 0;
        for (JsonElement e : reactions(key, null)) total += e.getAsJsonObject().get("count").getAsInt();
        return total;
    }

    // --- polls

    synchronized void answerPoll(String pollId, String voter, String answerId) {
        pollAnswers.computeIfAbsent(pollId, k -> new HashMap<>()).put(voter, answerId);
    }

    /** Adds the answers received to the seed votes of the poll item, in place. */
    synchronized void pollVotes(JsonObject poll) {
        Map<String, String> answers = pollAnswers.getOrDefault(NewsData.str(poll, "id"), Map.of());
        for (JsonElement e : poll.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject();
            int votes = a.has("votes") ? a.get("votes").getAsInt() : 0;
            for (String chosen : answers.values()) {
                if (chosen.equals(NewsData.str(a, "id"))) votes++;
            }
            a.addProperty("votes", votes);
        }
    }

    synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    synchronized void addFeedback(String text) {
        feedback.add(text);
    }

    // --- accounts

    synchronized String login(String providerId, String providerToken) {
        String userId = "u-" + providerId + "-" + Integer.toHexString(providerToken.hashCode());
        nicknames.putIfAbsent(userId, "Reader " + (nicknames.size() + 1));
        return signIn(userId);
    }

    /** A new token for the user. */
    synchronized String signIn(String userId) {
        String token = "t" + (++counter) + Long.toHexString(System.nanoTime());
        tokens.put(token, userId);
        return token;
    }

    /** False when the token was not signed in. */
    synchronized boolean signOut(String token) {
        return token != null && tokens.remove(token) != null;
    }

    synchronized String userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    // --- comments

    synchronized int commentCount(String articleId) {
        int n = 0;
        for (Comment c : comments) {
            if (c.article.equals(articleId)) n++;
        }
        return n;
    }

    synchronized Comment comment(String articleId, String id) {
        for (Comment c : comments) {
            if (c.article.equals(articleId) && c.id.equals(id)) return c;
        }
        return null;
    }

    synchronized Comment addComment(String articleId, String userId, String body, String parentId) {
        Instant now = Instant.now();
        Comment c = new Comment("m" + (++counter), articleId, userId, body,
                now.getEpochSecond() * 1_000_000L + now.getNano() / 1000, parentId);
        comments.add(c);
        return c;
    }

    /** Counts one report per user; returns the comment's reports. */
    synchronized int report(Comment c, String userId) {
        Set<String> by = reports.computeIfAbsent(c.id, k -> new HashSet<>());
        by.add(userId);
        return by.size();
    }

    synchronized void deleteComment(Comment c) {
        comments.remove(c);
    }

    /** The comments of an article, oldest first. */
    synchronized List<Comment> room(String articleId) {
        List<Comment> room = new ArrayList<>();
        for (Comment c : comments) {
            if (c.article.equals(articleId)) room.add(c);
        }
        room.sort(Comparator.comparingLong(Comment::micros).thenComparing(Comment::id));
        return room;
    }

    /** The comments with the most reactions, best first. */
    synchronized List<Comment> top(String articleId, int limit) {
        List<Comment> room = room(articleId);
        room.sort(Comparator.comparingInt((Comment c) -> reactionTotal("c:" + c.id)).reversed());
        return room.subList(0, Math.min(limit, room.size()));
    }

    /** A comment as the app's Comment class reads it (see NewsApiServer). */
    synchronized JsonObject render(Comment c, String base, boolean withParent) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("isActive", true);
        JsonObject user = new JsonObject();
        user.addProperty("id", c.userId);
        user.addProperty("isActive", true);
        user.addProperty("nickname", nicknames.get(c.userId));
        user.addProperty("avatar", base + "/images/avatars/" + c.userId + ".png");
        o.add("user", user);
        o.addProperty("body", c.body);
        o.addProperty("publishedAt", c.micros / 1_000_000L);
        o.addProperty("publishedAtMicroTime", microTime(c.micros));
        Comment parent = c.parentId == null ? null : comment(c.article, c.parentId);
        if (withParent && parent != null) o.add("inReplayToMessage", render(parent, base, false));
        JsonObject r = new JsonObject();
        r.add("reactions", reactions("c:" + c.id, null));
        o.add("reactions", r);
        return o;
    }

    static String microTime(long micros) {
        return String.format("%d.%06d", micros / 1_000_000L, micros % 1_000_000L);
    }

    /** Parses "seconds.micros" (as written by microTime) back to micros. */
    static long parseMicroTime(String s) {
        String[] parts = s.split("\\.");
        long micros = parts.length > 1 ? Long.parseLong((parts[1] + "000000").substring(0, 6)) : 0;
        return Long.parseLong(parts[0]) * 1_000_000L + micros;
    }
}
