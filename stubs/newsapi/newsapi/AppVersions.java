// Stand-in for the news API: the app's life cycle in the handshake (extra.appLifeCycle), worked out
// from the version the app sends and the limits in data/app_versions.json, and the older handshake's
// app version support from the same file (extra.appVersionSupport: version codes, read by reader4's Hs).
package newsapi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

final class AppVersions {
    private AppVersions() {
    }

    /**
     * Adds the older app version support, and marks the handshake's app deprecated or discontinued
     * when the version is below the limits.
     */
    static void apply(JsonObject handshake, String version) {
        JsonObject limits;
        try {
            limits = JsonParser.parseString(Files.readString(Path.of(System.getProperty("newsapi.data", "stubs/newsapi/data"))
                    .resolve("app_versions.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!handshake.has("extra")) handshake.add("extra", new JsonObject());
        handshake.getAsJsonObject("extra").add("appVersionSupport", limits.get("appVersionSupport"));
        boolean discontinued = below(version, limits.get("discontinuedBelow").getAsString());
        boolean deprecated = discontinued || below(version, limits.get("deprecatedBelow").getAsString());
        if (!deprecated) return;
        JsonObject lifeCycle = new JsonObject();
        lifeCycle.addProperty("isDeprecatedApp", deprecated);
        lifeCycle.addProperty("isDiscontinuedApp", discontinued);
        lifeCycle.addProperty("announcement", limits.get("announcement").getAsString());
        handshake.getAsJsonObject("extra").add("appLifeCycle", lifeCycle);
    }

    /** Compares dotted numbers part by part; a version that is missing or not numeric is not below. */
    static boolean below(String version, String limit) {
        if (version == null) return false;
        String[] v = version.split("\\.");
        String[] l = limit.split("\\.");
        try {
            for (int i = 0; i < Math.max(v.length, l.length); i++) {
                int a = i < v.length ? Integer.parseInt(v[i].replaceAll("\\D.*", "")) : 0;
                int b = i < l.length ? Integer.parseInt(l[i]) : 0;
                if (a != b) return a < b;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }
}
