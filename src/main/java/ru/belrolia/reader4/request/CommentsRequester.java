/*
 * Each request runs as its own parallel task; load() builds the path from the article id and
 * optional comment id, sends a form POST when the request carries text and a plain GET otherwise,
 * then turns the JSON into response items. The result, which may be null, always goes to Event16
 * together with the request that produced it, so the screen can match answers to requests.
 */
package ru.belrolia.reader4.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import okio.Okio;

import ru.AppState;
import ru.belrolia.reader4.OldApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.comment.CommentRequest;
import ru.belrolia.reader4.data.comment.CommentTail;
import ru.belrolia.reader4.data.comment.CommentsResponse;
import ru.belrolia.reader4.data.comment.old.Comment;
import ru.belrolia.reader4.event.Event16;
import ru.belrolia.reader4.util.ErrorLogger;
import ru.belrolia.reader4.util.ThreadHelper;

/**
 * Runs the older comments screen's requests on the news API (one comment by its id, a comment
 * posted under the engine's user id, else the newest page) and posts each answer as Event16 with
 * its request: a CommentsResponse (completed when the server refused it, a page's rows headed by a
 * CommentTail), or null when the server can't be reached.
 */
public class CommentsRequester {
    private static final String COMMENTS_PATH = "https://mobileapi.newsreader.example/reader4/comments/";

    public void execute(CommentRequest[] requests) {
        for (final CommentRequest request : requests) {
            ThreadHelper.runParallel("comments " + request.articleId, new ThreadHelper.Task<CommentsResponse>() {
                @Override
                public CommentsResponse run() {
                    return load(request);
                }

                @Override
                public void onResult(ThreadHelper.ThreadStatus status, CommentsResponse result) {
                    Event16.send(result, request);
                }
            });
        }
    }

    static CommentsResponse load(CommentRequest request) {
        try {
            // Ids are URL-encoded so slashes or spaces in them can't change the path; for example
            // article a1 with comment c7 gives .../comments/a1/c7.
            String path = COMMENTS_PATH + URLEncoder.encode(request.articleId, "UTF-8");
            if (request.mId != null) {
                path += "/" + URLEncoder.encode(request.mId, "UTF-8");
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(AppState.apiUrl(path)).openConnection();
            // Setting doOutput and writing the body is what makes this a POST; without text the
            // connection stays a GET.
            if (request.mText != null) {
                String userId = OldApiEngineHelper.getInstance().getUserId(ReaderApp.getAppContext());
                byte[] form = ("user_id=" + URLEncoder.encode(userId, "UTF-8") + "&text="
                        + URLEncoder.encode(request.mText, "UTF-8")).getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form);
                }
            }
            CommentsResponse response = new CommentsResponse();
            // Any status other than 200 yields an empty response marked completed, not null, so it
            // is told apart from the null of a request that failed outright.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                response.completed = true;
                return response;
            }
            JsonObject root;
            try (InputStream in = connection.getInputStream()) {
                root = JsonParser.parseString(Okio.buffer(Okio.source(in)).readUtf8()).getAsJsonObject();
            }
            // Only a page answer has pageInfo; it gets a CommentTail added before the comments so
            // it heads the list, with id "tail:" plus the first item's id, or just "tail:" when
            // the page is empty.
            if (root.has("pageInfo")) {
                response.pageInfo = root.get("pageInfo").getAsString();
                CommentTail tail = new CommentTail();
                JsonElement newest = root.getAsJsonArray("items").size() > 0 ? root.getAsJsonArray("items").get(0) : null;
                tail.setId("tail:" + (newest == null ? "" : newest.getAsJsonObject().get("id").getAsString()));
                response.items.add(tail);
            }
            // Each item must have id, author, text and a numeric date; a missing field or a
            // missing items array throws, and the whole answer becomes null.
            for (JsonElement element : root.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                Comment comment = new Comment();
                comment.setId(item.get("id").getAsString());
                comment.author = item.get("author").getAsString();
                comment.text = item.get("text").getAsString();
                comment.date = item.get("date").getAsLong();
                response.items.add(comment);
            }
            return response;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }
}
