// Stand-in for the news API: the video files of the articles' videos.
package newsapi;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * GET /video/<video id>.mp4 answers the clip of an article whose "video" entry in the data has that
 * id: the data holds one short clip (data/video/clip.mp4, a second of a plain blue picture), which
 * stands for each of them. Any other id is not found (null).
 */
final class VideoFiles {
    private final NewsData data;
    private final Path clip;

    VideoFiles(NewsData data, Path dir) {
        this.data = data;
        this.clip = dir.resolve("video/clip.mp4");
    }

    byte[] answer(String[] seg) throws IOException {
        if (seg.length != 2 || !seg[1].endsWith(".mp4")) return null;
        String id = seg[1].substring(0, seg[1].length() - 4);
        for (JsonObject a : data.articles) {
            JsonObject video = a.getAsJsonObject("video");
            if (video != null && id.equals(NewsData.str(video, "id"))) return Files.readAllBytes(clip);
        }
        return null;
    }
}
