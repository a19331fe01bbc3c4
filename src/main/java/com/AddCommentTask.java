/*
 * Runs on the task's executor: doInBackground sends the comment fields through post, turns the
 * returned status into an AddCommentResult and posts it, with errorTitle giving the message for
 * any status other than 200. post and errorTitle are static and keep no state, so other code in
 * the package can call them.
 */
package com;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.event.comments.AddCommentResult;
import ru.belrolia.reader4.util.network.WebUtil;

/**
 * Posts a comment (a reply when parentId is set) to the chat messages source (190) as a form;
 * the outcome is posted as AddCommentResult.
 */
public class AddCommentTask extends ExecutorAsyncTask<String, Void, Void> {
    private final String token;
    private final String issuer;
    private final String articleId;
    private final String body;
    private final String parentId;

    public AddCommentTask(String token, String issuer, String articleId, String body, String parentId) {
        this.token = token;
        this.issuer = issuer;
        this.articleId = articleId;
        this.body = body;
        this.parentId = parentId;
    }

    @Override
    protected Void doInBackground(String... params) {
        // Pairs go name then value; a null parentId is sent as an empty parent_id, so a plain
        // comment still carries the field.
        String[] reply = post(ApiConfig.getSourceUrl(190), "issuer", issuer, "room_id", articleId, "body", body,
                "parent_id", parentId != null ? parentId : "", "token", token);
        // post always puts a number in the first slot, -1 on failure, so this parse does not
        // throw.
        int code = Integer.parseInt(reply[0]);
        // Only 200 counts as success; any other code, including 201 or -1, is reported as a
        // failure with its message taken from the answer body.
        new AddCommentResult(code == 200, code, code == 200 ? null : errorTitle(reply[1])).post();
        return null;
    }

    /**
     * POSTs the name/value pairs as a form; returns {status code, answer body}, status -1 when the
     * request failed.
     */
    static String[] post(String url, String... pairs) {
        try {
            StringBuilder form = new StringBuilder();
            // Walks the pairs two at a time; with an odd count the last read goes past the end,
            // and the catch turns that into status -1. Null values are sent as empty values.
            for (int i = 0; i < pairs.length; i += 2) {
                if (i > 0) form.append('&');
                form.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1] != null ? pairs[i + 1] : "", "UTF-8"));
            }
            byte[] data = form.toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent", WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance2())));
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data);
            }
            int code = conn.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream, which may be null
            // and then leaves the answer empty.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) > 0; ) answer.write(buffer, 0, n);
                }
            }
            return new String[]{String.valueOf(code), answer.toString("UTF-8")};
        } catch (Exception e) {
            return new String[]{"-1", ""};
        }
    }

    /** The title of the first error of {"errors": [{"code", "title"}]}, else the answer itself. */
    static String errorTitle(String answer) {
        try {
            JsonObject root = JsonParser.parseString(answer).getAsJsonObject();
            // A missing key, an empty array or an answer that is not JSON throws, and the raw
            // answer is returned instead; for example {"errors":[{"title":"Too long"}]} gives "Too
            // long".
            return root.getAsJsonArray("errors").get(0).getAsJsonObject().get("title").getAsString();
        } catch (Exception e) {
            return answer;
        }
    }
}
