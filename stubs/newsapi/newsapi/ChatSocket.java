// Stand-in for the news API's chat socket (handshake source "chatSocketUrl", 220): a WebSocket server
// (OkHttp's MockWebServer) that opens each session with "o", takes the screen's chat_user_join and
// chat_user_left for an article and pushes each new comment of that article to the sessions that
// joined it, as the frame a["..."] holding the comment's chat_message with its quotes escaped.
package newsapi;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

final class ChatSocket {
    private static final Pattern TYPE = Pattern.compile("\"type\":\"(\\w+)\"");
    private static final Pattern ROOM = Pattern.compile("\"obj_id\":\"?([^,\"}]+)");
    /** The port of the first socket of this JVM, kept for the next ones as NewsApiServer's is. */
    private static int lastPort;

    private final MockWebServer server = new MockWebServer();
    /** session -> article id it joined */
    private final Map<WebSocket, String> rooms = new ConcurrentHashMap<>();

    ChatSocket start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new Session());
            }
        });
        server.start(InetAddress.getLoopbackAddress(), lastPort);
        lastPort = server.getPort();
        return this;
    }

    String url() {
        return "ws://127.0.0.1:" + server.getPort() + "/chat/socket";
    }

    void stop() throws IOException {
        for (WebSocket session : rooms.keySet()) session.close(1001, null);
        server.shutdown();
    }

    /** Sends a comment rendered by NewsStore.render to the sessions in its article's room. */
    void push(String room, JsonObject comment) {
        JsonObject user = comment.getAsJsonObject("user");
        String[] time = comment.get("publishedAtMicroTime").getAsString().split("\\.");
        JsonObject date = new JsonObject();
        date.addProperty("sec", Long.parseLong(time[0]));
        date.addProperty("usec", Long.parseLong(time[1]));
        JsonObject m = new JsonObject();
        m.addProperty("type", "chat_message");
        m.addProperty("id", comment.get("id").getAsString());
        m.addProperty("messageId", comment.get("id").getAsString());
        m.addProperty("articleId", room);
        m.addProperty("userId", user.get("id").getAsString());
        m.addProperty("nickname", user.get("nickname").getAsString());
        m.addProperty("avatar", user.get("avatar").getAsString());
        m.addProperty("body", comment.get("body").getAsString());
        m.add("date", date);
        JsonObject parent = comment.getAsJsonObject("inReplayToMessage");
        m.addProperty("parentId", parent == null ? "" : parent.get("id").getAsString());
        if (parent != null) {
            JsonObject parentUser = parent.getAsJsonObject("user");
            JsonObject p = new JsonObject();
            p.addProperty("userId", parentUser.get("id").getAsString());
            p.addProperty("nickname", parentUser.get("nickname").getAsString());
            p.addProperty("avatar", parentUser.get("avatar").getAsString());
            p.addProperty("body", parent.get("body").getAsString());
            m.add("parent", p);
        }
        String frame = "a[\"" + m.toString().replace("\"", "\\\"") + "\"]";
        rooms.forEach((session, joined) -> {
            if (joined.equals(room)) session.send(frame);
        });
    }

    private final class Session extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            webSocket.send("o");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Matcher type = TYPE.matcher(text);
            Matcher room = ROOM.matcher(text);
            if (!type.find() || !room.find()) return;
            if ("chat_user_join".equals(type.group(1))) rooms.put(webSocket, room.group(1));
            else if ("chat_user_left".equals(type.group(1))) rooms.remove(webSocket);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            rooms.remove(webSocket);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            rooms.remove(webSocket);
        }
    }
}
