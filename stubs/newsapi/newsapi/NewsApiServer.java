// Stand-in for the news API that com.ApiConfig reads (handshake and the sources it names). A small
// HTTP server on 127.0.0.1 whose answers are computed from the data files in stubs/newsapi/data and
// from what it received (comments, votes, poll answers). Run alone: NewsApiServer.main([port]).
package newsapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Endpoints (paths below getBaseUrl(); the handshake source and its number in brackets; answers are
 * JSON unless said; the account requests: AccountApi; the chat socket, source 220: ChatSocket):
 * <pre>
 * GET  /handshake?family&platform&version&edition  Handshake: data/handshake.json + "sources"
 * GET  /articles?issuer&lists&limit&offset&after   article block             [articles, 40]
 * GET  /search?issuer&(query|id)&limit&offset      article block             [search, 120]
 * GET|POST /like, /dislike?issuer&id&installation_id  {"issuer","id","like","dislike"} [like 10, dislike 20]
 * GET|POST /reactions?issuer&id[&reaction&installation_id]  {"reactions":[...]} [reactions, 150]
 * GET|POST /polls?issuer&id[&answer&installation_id]  {"id","answers":[{"id","text","votes"}]} [polls, 100]
 * GET  /chat/messages?issuer&room_id[&limit&after_datetime&after_id]  CommentsResponse [chats 450 + "/messages"]
 * GET  /chat/messages/top?issuer&room_id&limit     CommentsResponse, most reactions first
 * POST /chat/messages  issuer, room_id, body, [parent_id], token (or "Authorization: Bearer")  Comment
 * DELETE /chat/messages?issuer&room_id&id&token    {"id"}; own comments only
 * POST /chat/messages/report  issuer, room_id, id, token  {"id", "reports"}; signed-in users only
 * GET|POST /chat/reactions?issuer&room_id&message_id[&reaction&installation_id]  {"reactions":[...]} [chatMessageReactions, 210]
 * POST /account/auth/provider  issuer, provider_id, provider_access_token  {"token"} or {"errors":[{"code","title"}]} [account, 340]
 * GET  /podcasts?podcast_id&issuer                 {"playlist":{id,title,description,imageUrl,episodes[{id,title,url,duration,publishedAt,imageUrl}]}} [podcastPlaylist, 360]
 * GET  /radio/schedule                             Broadcasts {"items":[{id,title,programName,startsAtMs,endsAtMs,url,imageUrl}]} [broadcasting, 420]
 * GET  /radio/programs                             Programs {"programs":[{id,title,description,imageUrl,url}]}
 * POST /feedback  form fields, the message in body   201 {"status":"ok"}       [feedback, 110]
 * GET  /images/ANY?w&h                             PNG, w x h (default 320 x 240) [images, 130]
 * GET  /audio/NAME.wav                             one second of silence (WAV) [radio, 60]
 * POST /rest/v3/recs/, /rest/v3/event/; GET /counter, /geo   see SideServices [geo, 140]
 * GET  /html/ID, /pages/NAME                       HTML pages [terms, privacy, cookie, about, commentingRules, privacyFeedbackWeb, gdprSource]
 * POST /auth/get/, /auth/put/, GET /track/..., /ads/...  the ad SDK's ad server: AdServer
 * GET  /reader4/feeds/<feed id>[?since]              the older widget's feed pages: Reader4FeedApi
 * GET  /video/<video id>.mp4                        an article's video: VideoFiles
 * GET/POST /reader4/comments/<article id>[/<id>]    the older comments screen: Reader4CommentsApi
 * </pre>
 * Handshake: issuer, sections [{id, title, isCustomizable, feeds [{id, title, isDefault, isOptional,
 * isWidgetable, isPromotable, blocks [{id, title, contentType, limit, sortBy, sortDir,
 * dataUrlQueryArgs {name: value}}]}]}], extra {privacyPolicyVersion, gdprInfo {version},
 * chatCanAnonymousReactOnMessage, appLifeCycle {isDeprecatedApp, isDiscontinuedApp, announcement} for a
 * version below the limits of data/app_versions.json, appVersionSupport {deprecated, unsupported,
 * loyalty} from that file}, sources {name: URL, gdprSource {privacy, cookie}}.
 * Article block (the text the app hands to the native engine, saveArticlesResult/updateBlock2):
 * {"articles": [article...], "update": URL of newer articles, "nextPage": URL of the next page,
 * absent on the last one}; the engine stores the articles under its data classes' field names.
 * An article: id, issuer, type (ArticleShort.getArticleType: "text", "photobook", "quiz",
 * "podcast"), url, title, announce, publishedAt, modifiedAt (unix seconds), cover (media), lists
 * [{id, title, type: "rubric" | "tag" | "supertag" | "service"}] (ListMember), authors [{name,
 * position}] (Author), isImportant, isBreaking, comments (count), medias, mediaDuration (seconds),
 * photobook + photoBookSize, extra (kept as JSON text: {"isCommentingEnabled", "stats": {"likes",
 * "dislikes", "reactions": [{"reaction", "count"}]}}, the form ReactionsParser.parseStats reads) and
 * body (ArticleFull's content, kept as JSON text: an array of items by "type": headline {title}
 * first -> HeadlineBodyItem; text {html} ->
 * BodyItem 10; media {medias} -> BodyItem 30; quote {quote, author} -> QuoteItem; poll {id, title,
 * articleId, issuer, answers [{id, text, votes}]} -> Poll; quiz {id, title, questions in the
 * QuizQuestionParser form, answers [{id, text, isRight}], totalResults} -> Quiz; tags {tags [{issuer,
 * id, title}]} -> TagsBodyItem; iframe {subtype, url, originUrl, originalId, posterUrl ...} -> the
 * embeds; lead, datetime, incision, event; article {id, issuer, title, url[, photobook]} -> a linked
 * article or photobook; ad -> StubAdsItem, the place of a native ad; then likes {like, dislike}, reactions {reactions}, comments; the forms are in
 * com.BodyItemDeserializer). A media (Media): id, issuer, type (10 image, 30 audio), title,
 * sourceUrl, downloadUrl, posterUrl, posterWidth, posterHeight, etag, for audio podcastId and
 * duration (seconds). Reaction types: like, haha, wow, sad, angry, dislike (units 5 to 50).
 * A comment (Comment): id, isActive, user {id, isActive, nickname, avatar}, body, publishedAt (unix
 * seconds), publishedAtMicroTime ("seconds.micros"), inReplayToMessage (the parent), reactions
 * {"reactions": [...]}. CommentsResponse: {"comments", "isCommentingOpen", "nextPageComment": {issuer,
 * room_id, article_id, after_datetime, after_id}} while older comments remain.
 */
public final class NewsApiServer {
    private final int port;
    private final NewsData data;
    private final NewsStore store;
    private final AdServer ads;
    private final SideServices sideServices;
    private final Gson gson = new Gson();
    private final AccountApi account;
    private final VideoFiles videos;
    private ChatSocket chat;
    private HttpServer server;
    private ExecutorService executor;

    record Reply(int status, String type, byte[] body) {
    }

    /** Data from the folder named by the system property newsapi.data, else stubs/newsapi/data. */
    public NewsApiServer(int port) {
        this.port = port;
        try {
            data = new NewsData(Path.of(System.getProperty("newsapi.data", "stubs/newsapi/data")));
            ads = new AdServer(Path.of(System.getProperty("newsapi.data", "stubs/newsapi/data")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        store = new NewsStore(data);
        account = new AccountApi(data, store);
        sideServices = new SideServices(data);
        videos = new VideoFiles(data, Path.of(System.getProperty("newsapi.data", "stubs/newsapi/data")));
    }

    public NewsApiServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "newsapi");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        chat = new ChatSocket().start();
        return this;
    }

    /** The recommendation service, hit counter and geo lookup (SideServices). */
    public SideServices sideServices() {
        return sideServices;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The ad server's part: its data and the tracking calls received. */
    public AdServer ads() {
        return ads;
    }

    /** The feedback forms received (POST /feedback, as sent), oldest first. */
    public List<String> feedback() {
        return store.feedback();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try {
            chat.stop();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        NewsApiServer s = new NewsApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println(s.getBaseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> p = parse(ex.getRequestURI().getRawQuery(), new LinkedHashMap<>());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) parse(body, p);
            String r3 = new Reader3Api(data).answer(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(), getBaseUrl());
            if (r3 == null) r3 = new Reader4FeedApi(data).answer(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(), getBaseUrl());
            if (r3 == null) r3 = new Reader4CommentsApi(store).answer(ex.getRequestMethod(), ex.getRequestURI().getPath(), p, getBaseUrl());
            r = r3 != null ? new Reply(200, "application/json; charset=utf-8", r3.getBytes(StandardCharsets.UTF_8))
                    : route(ex.getRequestMethod(), ex.getRequestURI().getPath(), p, ex.getRequestHeaders(), body);
        } catch (IllegalArgumentException e) {
            r = error(400, "bad_request", e.getMessage());
        } catch (RuntimeException e) {
            r = error(500, "server_error", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        ex.getResponseBody().write(r.body);
        ex.close();
    }

    private Reply route(String method, String path, Map<String, String> p, Headers headers, String body) throws IOException {
        String base = getBaseUrl();
        String[] seg = path.substring(1).split("/");
        boolean post = "POST".equals(method);
        JsonObject side = sideServices.answer(seg, p, body, base);
        if (side != null) return json(side);
        switch (seg[0]) {
            case "handshake":
                return handshake(p, base);
            case "images":
                return new Reply(200, "image/png", png(size(p.get("w"), 320), size(p.get("h"), 240), path.hashCode()));
            case "audio":
                return new Reply(200, "audio/wav", wav());
            case "video":
                byte[] video = videos.answer(seg);
                return video == null ? error(404, "not_found", path) : new Reply(200, "video/mp4", video);
            case "html":
                JsonObject a = seg.length > 1 ? data.article(seg[1]) : null;
                return a == null ? error(404, "not_found", path) : html(NewsData.str(a, "title"), NewsData.str(a, "announce"));
            case "pages":
                JsonObject page = seg.length > 1 ? data.pages.getAsJsonObject(seg[1]) : null;
                return page == null ? error(404, "not_found", path) : html(NewsData.str(page, "title"), NewsData.str(page, "text"));
            case "radio":
                return radio(seg.length > 1 ? seg[1] : "", base);
            case "podcasts":
                return podcast(p.get("podcast_id"), base);
            case "feedback":
                if (!post || body.isBlank()) return error(400, "empty", "nothing to send");
                store.addFeedback(body);
                return new Reply(201, "application/json; charset=utf-8", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
            case "auth":
            case "track":
            case "ads":
                AdServer.Answer ad = ads.answer(method, path, body, base);
                return new Reply(ad.status(), ad.type(), ad.body());
            case "account":
                return seg.length == 3 && "auth".equals(seg[1]) && "provider".equals(seg[2]) && post
                        ? login(p) : account.route(method, seg, p, token(p, headers), base);
            default:
                break;
        }
        // the rest answers for one issuer only
        if (!List.of("articles", "search", "like", "dislike", "reactions", "polls", "chat").contains(seg[0])) {
            return error(404, "not_found", path);
        }
        if (!data.issuer.equals(p.get("issuer"))) return error(404, "unknown_issuer", "unknown issuer " + p.get("issuer"));
        switch (seg[0]) {
            case "articles":
                return block(path, p, base, null);
            case "search":
                if (p.get("query") == null && p.get("id") == null) return error(400, "no_query", "query or id is required");
                return block(path, p, base, p.get("query"));
            case "like":
            case "dislike":
                return like(post, "like".equals(seg[0]), p);
            case "reactions":
                return reactions(post, p);
            case "polls":
                return poll(post, p);
            default:
                return chat(method, seg, p, headers, base);
        }
    }

    private Reply handshake(Map<String, String> p, String base) {
        if (p.get("family") == null || p.get("platform") == null) return error(400, "bad_request", "family and platform are required");
        JsonObject hs = data.handshake.deepCopy();
        AppVersions.apply(hs, p.get("version"));
        JsonObject s = new JsonObject();
        s.addProperty("articles", base + "/articles");
        s.addProperty("search", base + "/search");
        s.addProperty("like", base + "/like");
        s.addProperty("dislike", base + "/dislike");
        s.addProperty("reactions", base + "/reactions");
        s.addProperty("polls", base + "/polls");
        s.addProperty("chats", base + "/chat");
        s.addProperty("chatMessages", base + "/chat/messages");
        s.addProperty("comments", base + "/chat/messages");
        s.addProperty("chatMessageReactions", base + "/chat/reactions");
        s.addProperty("images", base + "/images");
        s.addProperty("account", base + "/account");
        s.addProperty("loginViaEmail", base + "/account/auth/email");
        s.addProperty("userProfile", base + "/account/profile");
        s.addProperty("chatSocketUrl", chat.url());
        s.addProperty("podcastPlaylist", base + "/podcasts");
        s.addProperty("broadcasting", base + "/radio");
        s.addProperty("radio", base + "/audio/radio.wav");
        s.addProperty("feedback", base + "/feedback");
        s.addProperty("geo", base + "/geo");
        for (String name : data.pages.keySet()) s.addProperty(name, base + "/pages/" + name);
        JsonObject gdpr = new JsonObject();
        if (data.pages.has("privacy")) gdpr.addProperty("privacy", base + "/pages/privacy");
        if (data.pages.has("cookie")) gdpr.addProperty("cookie", base + "/pages/cookie");
        s.add("gdprSource", gdpr);
        hs.add("sources", s);
        return json(hs);
    }

    /** A page of articles newest first, with the URLs of the next page and of newer articles. */
    private Reply block(String path, Map<String, String> p, String base, String query) {
        int limit = Math.max(1, Math.min(50, Integer.parseInt(p.getOrDefault("limit", "10"))));
        int offset = Math.max(0, Integer.parseInt(p.getOrDefault("offset", "0")));
        List<JsonObject> found = data.select(p.get("lists"), query, p.get("id"), p.get("after"));
        JsonArray articles = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            articles.add(data.render(found.get(i), store, base));
        }
        JsonObject out = new JsonObject();
        out.add("articles", articles);
        String newest = found.isEmpty() ? p.get("after") : String.valueOf(NewsData.time(found.get(0), "published"));
        if (newest != null) {
            Map<String, String> update = new LinkedHashMap<>(p);
            update.remove("offset");
            update.put("after", newest);
            out.addProperty("update", url(base + path, update));
        }
        if (offset + limit < found.size()) {
            Map<String, String> next = new LinkedHashMap<>(p);
            next.put("offset", String.valueOf(offset + limit));
            out.addProperty("nextPage", url(base + path, next));
        }
        return json(out);
    }

    private Reply like(boolean post, boolean like, Map<String, String> p) {
        JsonObject a = data.article(p.getOrDefault("id", ""));
        if (a == null) return error(404, "not_found", "no article " + p.get("id"));
        if (post) store.vote(p.get("id"), voter(p), like);
        JsonObject votes = store.votes(p.get("id"), a);
        JsonObject out = new JsonObject();
        out.addProperty("issuer", data.issuer);
        out.addProperty("id", p.get("id"));
        out.add("like", votes.get("likes"));
        out.add("dislike", votes.get("dislikes"));
        return json(out);
    }

    private Reply reactions(boolean post, Map<String, String> p) {
        JsonObject a = data.article(p.getOrDefault("id", ""));
        if (a == null) return error(404, "not_found", "no article " + p.get("id"));
        if (post) store.react("a:" + p.get("id"), voter(p), reaction(p));
        JsonObject out = new JsonObject();
        out.add("reactions", store.reactions("a:" + p.get("id"), a.getAsJsonObject("reactions")));
        return json(out);
    }

    private Reply poll(boolean post, Map<String, String> p) {
        JsonObject[] found = data.poll(p.getOrDefault("id", ""));
        if (found == null) return error(404, "not_found", "no poll " + p.get("id"));
        JsonObject poll = found[0].deepCopy();
        if (post) {
            boolean known = false;
            for (JsonElement e : poll.getAsJsonArray("answers")) {
                known |= NewsData.str(e.getAsJsonObject(), "id").equals(p.get("answer"));
            }
            if (!known) return error(400, "bad_answer", "no answer " + p.get("answer"));
            store.answerPoll(p.get("id"), voter(p), p.get("answer"));
        }
        store.pollVotes(poll);
        JsonArray answers = new JsonArray();
        for (JsonElement e : poll.getAsJsonArray("answers")) {
            JsonObject answer = e.getAsJsonObject();
            answer.remove("isSelected");
            answers.add(answer);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", p.get("id"));
        out.add("answers", answers);
        return json(out);
    }

    private Reply chat(String method, String[] seg, Map<String, String> p, Headers headers, String base) {
        String room = p.getOrDefault("room_id", "");
        if (data.article(room) == null) return error(404, "not_found", "no room " + room);
        String what = seg.length > 1 ? seg[1] : "";
        if ("reactions".equals(what)) {
            NewsStore.Comment c = store.comment(room, p.getOrDefault("message_id", ""));
            if (c == null) return error(404, "not_found", "no message " + p.get("message_id"));
            if ("POST".equals(method)) store.react("c:" + c.id(), voter(p), reaction(p));
            JsonObject out = new JsonObject();
            out.add("reactions", store.reactions("c:" + c.id(), null));
            return json(out);
        }
        if (!"messages".equals(what)) return error(404, "not_found", String.join("/", seg));
        if (seg.length > 2 && "report".equals(seg[2])) {
            String user = store.userOf(token(p, headers));
            if (user == null) return error(401, "unauthorized", "sign in to report");
            NewsStore.Comment c = store.comment(room, p.getOrDefault("id", ""));
            if (c == null) return error(404, "not_found", "no message " + p.get("id"));
            JsonObject out = new JsonObject();
            out.addProperty("id", c.id());
            out.addProperty("reports", store.report(c, user));
            return json(out);
        }
        if (seg.length > 2 && "top".equals(seg[2])) {
            return json(comments(store.top(room, Integer.parseInt(p.getOrDefault("limit", "3"))), base, null));
        }
        switch (method) {
            case "GET": {
                List<NewsStore.Comment> all = store.room(room);
                int end = all.size();
                if (p.get("after_datetime") != null && p.get("after_id") != null) {
                    long micros = NewsStore.parseMicroTime(p.get("after_datetime"));
                    end = 0;
                    for (NewsStore.Comment c : all) {
                        if (c.micros() < micros || c.micros() == micros && c.id().compareTo(p.get("after_id")) < 0) end++;
                    }
                }
                int start = Math.max(0, end - Integer.parseInt(p.getOrDefault("limit", "20")));
                JsonObject next = null;
                if (start > 0) {
                    next = new JsonObject();
                    next.addProperty("issuer", data.issuer);
                    next.addProperty("room_id", room);
                    next.addProperty("article_id", room);
                    next.addProperty("after_datetime", NewsStore.microTime(all.get(start).micros()));
                    next.addProperty("after_id", all.get(start).id());
                }
                return json(comments(all.subList(start, end), base, next));
            }
            case "POST": {
                String user = store.userOf(token(p, headers));
                if (user == null) return error(401, "unauthorized", "sign in to comment");
                String text = p.getOrDefault("body", "").trim();
                if (text.isEmpty()) return error(400, "empty", "the comment is empty");
                String parent = p.get("parent_id");
                if (parent != null && !parent.isEmpty() && store.comment(room, parent) == null) {
                    return error(400, "bad_parent", "no message " + parent);
                }
                JsonObject comment = store.render(store.addComment(room, user, text, parent == null || parent.isEmpty() ? null : parent), base, true);
                chat.push(room, comment);
                return json(comment);
            }
            case "DELETE": {
                String user = store.userOf(token(p, headers));
                NewsStore.Comment c = store.comment(room, p.getOrDefault("id", ""));
                if (c == null) return error(404, "not_found", "no message " + p.get("id"));
                if (!c.userId().equals(user)) return error(403, "forbidden", "not your comment");
                store.deleteComment(c);
                JsonObject out = new JsonObject();
                out.addProperty("id", c.id());
                return json(out);
            }
            default:
                return error(405, "method", method);
        }
    }

    private JsonObject comments(List<NewsStore.Comment> list, String base, JsonObject next) {
        JsonArray array = new JsonArray();
        for (NewsStore.Comment c : list) array.add(store.render(c, base, true));
        JsonObject out = new JsonObject();
        out.add("comments", array);
        out.addProperty("isCommentingOpen", true);
        if (next != null) out.add("nextPageComment", next);
        return out;
    }

    private Reply login(Map<String, String> p) {
        if (!data.issuer.equals(p.get("issuer"))) return error(400, "issuer", "unknown issuer");
        String provider = p.getOrDefault("provider_id", "");
        String providerToken = p.getOrDefault("provider_access_token", "");
        if (provider.isEmpty() || providerToken.isEmpty()) return error(400, "provider", "provider and token are required");
        JsonObject out = new JsonObject();
        out.addProperty("token", store.login(provider, providerToken));
        return json(out);
    }

    private Reply podcast(String id, String base) {
        JsonObject pc = id == null ? null : data.podcast(id);
        if (pc == null) return error(404, "not_found", "no podcast " + id);
        JsonArray episodes = new JsonArray();
        JsonArray sources = pc.getAsJsonArray("episodes");
        for (int i = sources.size() - 1; i >= 0; i--) {
            JsonObject src = sources.get(i).getAsJsonObject();
            JsonObject ep = new JsonObject();
            ep.addProperty("id", NewsData.str(src, "id"));
            ep.addProperty("title", NewsData.str(src, "title"));
            ep.addProperty("url", base + "/audio/" + NewsData.str(src, "id") + ".wav");
            ep.addProperty("duration", src.get("seconds").getAsLong());
            ep.addProperty("publishedAt", NewsData.time(src, "published"));
            ep.addProperty("imageUrl", base + "/images/" + data.issuer + "/" + NewsData.str(src, "id") + ".png");
            episodes.add(ep);
        }
        JsonObject playlist = new JsonObject();
        playlist.addProperty("id", id);
        playlist.addProperty("title", NewsData.str(pc, "title"));
        playlist.addProperty("description", NewsData.str(pc, "description"));
        playlist.addProperty("imageUrl", base + "/images/" + data.issuer + "/" + id + ".png");
        playlist.add("episodes", episodes);
        JsonObject out = new JsonObject();
        out.add("playlist", playlist);
        return json(out);
    }

    private Reply radio(String what, String base) {
        JsonObject out = new JsonObject();
        if ("schedule".equals(what)) {
            out.add("items", data.schedule(base));
        } else if ("programs".equals(what)) {
            JsonArray programs = new JsonArray();
            for (JsonElement e : data.audio.getAsJsonArray("programs")) {
                JsonObject program = e.getAsJsonObject().deepCopy();
                program.addProperty("imageUrl", base + "/images/" + data.issuer + "/" + NewsData.str(program, "id") + ".png");
                program.addProperty("url", base + "/audio/radio.wav");
                programs.add(program);
            }
            out.add("programs", programs);
        } else {
            return error(404, "not_found", "/radio/" + what);
        }
        return json(out);
    }

    // --- helpers

    private static String voter(Map<String, String> p) {
        String voter = p.get("installation_id");
        if (voter == null || voter.isEmpty()) throw new IllegalArgumentException("installation_id is required");
        return voter;
    }

    private static String reaction(Map<String, String> p) {
        String reaction = p.get("reaction");
        if (!Arrays.asList(NewsStore.REACTIONS).contains(reaction)) throw new IllegalArgumentException("unknown reaction " + reaction);
        return reaction;
    }

    private static String token(Map<String, String> p, Headers headers) {
        String auth = headers.getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : p.get("token");
    }

    private Reply json(JsonElement e) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    /** {"errors":[{"code","title"}]}, the form the sign-in reads. */
    private Reply error(int status, String code, String title) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("title", title);
        JsonArray errors = new JsonArray();
        errors.add(e);
        JsonObject out = new JsonObject();
        out.add("errors", errors);
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String title, String text) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return into;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            into.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return into;
    }

    private static String url(String start, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(start);
        char sep = '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
            sep = '&';
        }
        return sb.toString();
    }

    private static int size(String value, int fallback) {
        return value == null ? fallback : Math.max(1, Math.min(1024, Integer.parseInt(value)));
    }

    /** A w x h PNG of one colour picked from seed. */
    static byte[] png(int w, int h, int seed) throws IOException {
        byte[] row = new byte[1 + 3 * w];
        for (int x = 0; x < w; x++) {
            row[1 + 3 * x] = (byte) (64 + (seed & 0x7f));
            row[2 + 3 * x] = (byte) (64 + (seed >> 8 & 0x7f));
            row[3 + 3 * x] = (byte) (64 + (seed >> 16 & 0x7f));
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(content);
        out.writeBytes(ByteBuffer.allocate(4).putInt(content.length).array());
        out.writeBytes(name);
        out.writeBytes(content);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** One second of silence: 8 kHz, 8 bit, mono. */
    static byte[] wav() {
        int n = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(n).putInt(n).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        while (b.hasRemaining()) b.put((byte) 128);
        return b.array();
    }
}
