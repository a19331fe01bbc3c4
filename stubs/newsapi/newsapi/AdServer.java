// Stand-in for the ad server of the app's ad SDK (ru.prinotix.ads: AdRequest, EventsTracker), served
// by NewsApiServer. It answers bid requests from the data files in data/ads, serves the videos' media
// files and records the tracking calls it receives; it runs no auction and keeps no ad statistics.
package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Endpoints:
 * <pre>
 * POST /auth/get/   OpenRTB bid request (JSON). For each impression whose banner.ext or
 *                   video.ext placement_id data/ads/ads.json maps to a VAST file of the slot's
 *                   kind ("banner" or "video"), a bid {impid, adm: that VAST document}; answer
 *                   {"id", "seatbid": [{"bid": [...]}]}, or 204 (no ad) when there is no bid.
 * POST /auth/put/   the SDK's events batch {"urls": [{"ts", "url"}], "direct": [...]}: each url
 *                   is recorded; 200.
 * GET  /track/...   a tracking URL called directly (direct="true" in the VAST): recorded; 200.
 * GET  /ads/NAME     a video's media file, when a video VAST of ads.json names {base}/ads/NAME:
 *                   the data's clip (data/video/clip.mp4) stands for each; any other NAME 404.
 * </pre>
 * In the VAST files, {base} stands for this server's base URL.
 */
public final class AdServer {
    public record Answer(int status, String type, byte[] body) {
    }

    private final Path dir;
    private final JsonObject placements;
    private final List<String> tracked = Collections.synchronizedList(new ArrayList<>());

    AdServer(Path dataDir) throws IOException {
        dir = dataDir.resolve("ads");
        placements = JsonParser.parseString(Files.readString(dir.resolve("ads.json"))).getAsJsonObject();
    }

    /**
     * The tracking URLs received so far, in order.
     */
    public List<String> tracked() {
        synchronized (tracked) {
            return new ArrayList<>(tracked);
        }
    }

    Answer answer(String method, String path, String body, String base) throws IOException {
        if (path.startsWith("/track/")) {
            tracked.add(base + path);
            return new Answer(200, "text/plain", new byte[0]);
        }
        if (path.startsWith("/ads/")) {
            for (String placement : placements.keySet()) {
                JsonObject ad = placements.getAsJsonObject(placement);
                if (ad.has("video") && Files.readString(dir.resolve(ad.get("video").getAsString())).contains(">{base}" + path + "<")) {
                    return new Answer(200, "video/mp4", Files.readAllBytes(dir.resolveSibling("video/clip.mp4")));
                }
            }
            return new Answer(404, "text/plain", new byte[0]);
        }
        if (!"POST".equals(method)) {
            return new Answer(405, "text/plain", new byte[0]);
        }
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        if (path.equals("/auth/put/")) {
            for (String list : new String[] {"urls", "direct"}) {
                if (request.has(list)) {
                    for (JsonElement event : request.getAsJsonArray(list)) {
                        tracked.add(event.getAsJsonObject().get("url").getAsString());
                    }
                }
            }
            return new Answer(200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        }
        if (!path.equals("/auth/get/")) {
            return new Answer(404, "text/plain", new byte[0]);
        }
        JsonArray bids = new JsonArray();
        for (JsonElement element : request.getAsJsonArray("imp")) {
            JsonObject imp = element.getAsJsonObject();
            String kind = imp.has("banner") ? "banner" : imp.has("video") ? "video" : null;
            JsonObject ext = kind == null ? null : imp.getAsJsonObject(kind).getAsJsonObject("ext");
            String placement = ext == null || !ext.has("placement_id") ? null : ext.get("placement_id").getAsString();
            JsonObject ad = placement == null || !placements.has(placement) ? null : placements.getAsJsonObject(placement);
            if (ad != null && ad.has(kind)) {
                JsonObject bid = new JsonObject();
                bid.addProperty("impid", imp.get("id").getAsString());
                bid.addProperty("adm", Files.readString(dir.resolve(ad.get(kind).getAsString())).replace("{base}", base));
                bids.add(bid);
            }
        }
        if (bids.size() == 0) {
            return new Answer(204, "application/json", new byte[0]);
        }
        JsonObject seat = new JsonObject();
        seat.add("bid", bids);
        JsonArray seats = new JsonArray();
        seats.add(seat);
        JsonObject response = new JsonObject();
        response.addProperty("id", request.get("id").getAsString());
        response.add("seatbid", seats);
        return new Answer(200, "application/json", response.toString().getBytes(StandardCharsets.UTF_8));
    }
}
