/*
 * Runs as an ExecutorAsyncTask. doInBackground turns the URL into a cache file name and returns
 * that file at once when it is not empty. Otherwise it streams the download into a temp file and
 * renames the temp file into place. onPostExecute then gives the callback either the path or the
 * URL.
 */
package com;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a GIF into the cache folder (once per URL) and hands the file to the callback on the
 * main thread.
 */
public class GifDownloadTask extends ExecutorAsyncTask<String, Void, String> {
    private final Context context;
    private final GifLoadCallback callback;
    private final String url;

    public GifDownloadTask(Context context, GifLoadCallback callback, String url) {
        this.context = context;
        this.callback = callback;
        this.url = url;
    }

    @Override
    protected String doInBackground(String... params) {
        // The file name is the URL's hashCode in hex. A hash of 255 gives gif_ff.gif, and two URLs
        // with the same hash share one file.
        File file = new File(context.getCacheDir(), "gif_" + Integer.toHexString(url.hashCode()) + ".gif");
        // length() is 0 both for a missing file and for an empty one, so either case leads to a
        // download.
        if (file.length() > 0) {
            return file.getAbsolutePath();
        }
        File tmp = null;
        try {
            // Writing to a temp file first keeps a half-written download from sitting under the
            // final name, where the length check would take it as complete.
            tmp = File.createTempFile("gif_", ".tmp", context.getCacheDir());
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, and the > 0 test also ends the loop on
                // a read of 0.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("Could not move downloaded GIF into cache");
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure, the rename included, deletes the partial temp file and gives null.
            if (tmp != null) {
                tmp.delete();
            }
            return null;
        }
    }

    @Override
    protected void onPostExecute(String filePath) {
        if (filePath != null) {
            callback.onLoaded(filePath);
        } else {
            // On failure the callback gets the URL, passed in through the parameter named
            // filePath.
            callback.onLoadError(url);
        }
    }
}
