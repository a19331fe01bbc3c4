// Stand-in for the banner network of the oldest app version (reader3's LoaderBanner): a plain ad network.
package newsapi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;

/**
 * reader3's banners from data/ads/reader3_banners.json: the handshake's banner list and network,
 * the slot answer (key=value lines naming the slot's banner file and its picture path), the banner
 * files of data/ads, and an empty answer for the network's event and click calls. The pictures are
 * the server's /images.
 */
final class Reader3Banners {
    private final Path dir = Path.of(System.getProperty("newsapi.data", "stubs/newsapi/data")).resolve("ads");

    private JsonObject conf() {
        try {
            return JsonParser.parseString(Files.readString(dir.resolve("reader3_banners.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The handshake's banners and banner network. */
    void addTo(JsonObject handshake, JsonObject extra, String base) {
        JsonObject conf = conf();
        handshake.add("banners", JsonParser.parseString(conf.get("banners").toString().replace("{base}", base)));
        extra.addProperty("banner_network", conf.get("banner_network").getAsString());
    }

    /** The answer for a banner network path, or null when the path is not the network's. */
    String answer(String path, String sid, String rnd, String base) {
        if (path.equals("/adriver/slot")) {
            JsonObject slots = conf().getAsJsonObject("slots");
            if (sid == null || !slots.has(sid)) return "";
            String name = slots.get(sid).getAsString();
            return "ar_sid=" + sid + "\nar_bid=" + Math.abs(name.hashCode()) + "\nar_bt=1\nar_ntype=1\nar_adid=" + sid
                    + "\nar_netid=1\nar_rnd=" + rnd + "\nar_sliceid=1\nar_comppath=" + base + "/adriver/banners/\nar_name=" + name
                    + "\nar_zero_comppath=" + base + "/images/banner/\n";
        }
        if (path.startsWith("/adriver/banners/")) {
            try {
                return Files.readString(dir.resolve(Path.of(path).getFileName().toString()));
            } catch (NoSuchFileException e) {
                return "";
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        if (path.equals("/adriver/click") || path.equals("/cgi-bin/event.cgi")) return "";
        return null;
    }
}
