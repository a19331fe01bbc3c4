// Stand-in for the news API's account service (handshake sources "account" 340, "loginViaEmail" 230,
// "userProfile" 180): signs the users of data/articles.json in by e-mail and password, answers the
// signed-in user's profile and signs the token out. Tokens are kept by NewsStore, so the comments
// take them.
package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * <pre>
 * POST /account/auth/email  issuer, email, password  {"token", "user": profile}; a wrong pair: 401
 *                                                    {"errors":[{"status","code":"unauthorized","title"}]}
 * GET  /account/profile     token ("Authorization: Bearer" or token)  profile: {id, email, firstName,
 *                           lastName, displayName, nickname, avatarUrl, isEmailVerified}
 * GET  /account/user        the same as {"user": profile}
 * POST /account/auth/logout token                    {} ; 401 when the token is not signed in
 * </pre>
 */
final class AccountApi {
    private final NewsData data;
    private final NewsStore store;

    AccountApi(NewsData data, NewsStore store) {
        this.data = data;
        this.store = store;
    }

    NewsApiServer.Reply route(String method, String[] seg, Map<String, String> p, String token, String base) {
        String what = String.join("/", seg).substring("account".length());
        if ("POST".equals(method) && "/auth/email".equals(what)) {
            if (!data.issuer.equals(p.get("issuer"))) return error(400, "unprocessable-entity", "unknown issuer");
            for (JsonObject u : data.users.values()) {
                if (u.has("email") && u.get("email").getAsString().equalsIgnoreCase(p.getOrDefault("email", "").trim())
                        && u.get("password").getAsString().equals(p.get("password"))) {
                    JsonObject out = new JsonObject();
                    out.addProperty("token", store.signIn(NewsData.str(u, "id")));
                    out.add("user", profile(u, base));
                    return reply(200, out);
                }
            }
            return error(401, "unauthorized", "Wrong e-mail or password");
        }
        String userId = store.userOf(token);
        JsonObject user = userId == null ? null : data.users.get(userId);
        if ("POST".equals(method) && "/auth/logout".equals(what)) {
            return store.signOut(token) ? reply(200, new JsonObject()) : error(401, "unauthorized", "not signed in");
        }
        if ("GET".equals(method) && ("/profile".equals(what) || "/user".equals(what))) {
            if (user == null) return error(401, "unauthorized", "not signed in");
            if ("/profile".equals(what)) return reply(200, profile(user, base));
            JsonObject out = new JsonObject();
            out.add("user", profile(user, base));
            return reply(200, out);
        }
        return error(404, "not-found", "/account" + what);
    }

    private JsonObject profile(JsonObject u, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", NewsData.str(u, "id"));
        o.addProperty("email", NewsData.str(u, "email"));
        o.addProperty("firstName", NewsData.str(u, "firstName"));
        o.addProperty("lastName", NewsData.str(u, "lastName"));
        o.addProperty("displayName", NewsData.str(u, "firstName") + " " + NewsData.str(u, "lastName"));
        o.addProperty("nickname", NewsData.str(u, "nickname"));
        o.addProperty("avatarUrl", base + "/images/avatars/" + NewsData.str(u, "id") + ".png");
        o.addProperty("isEmailVerified", true);
        return o;
    }

    private static NewsApiServer.Reply error(int status, String code, String title) {
        JsonObject e = new JsonObject();
        e.addProperty("status", String.valueOf(status));
        e.addProperty("code", code);
        e.addProperty("title", title);
        JsonArray errors = new JsonArray();
        errors.add(e);
        JsonObject out = new JsonObject();
        out.add("errors", errors);
        return reply(status, out);
    }

    private static NewsApiServer.Reply reply(int status, JsonObject body) {
        return new NewsApiServer.Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
