/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): downloads files into a
 * folder of the app's cache, one file per URL.
 */
package rianvova;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.AppState;

public class FileDownloader {
	public static class DataDownload {
		public String url;
		boolean ok;

		public DataDownload(String aUrl) {
			url = aUrl;
		}

		public boolean IsOk() {
			return ok;
		}
	}

	final String folder;

	public FileDownloader(String aFolder) {
		folder = aFolder;
	}

	public String GetPath(DataDownload aData) {
		File dir = new File(ReaderApplication.Self().getCacheDir(), folder);
		dir.mkdirs();
		return new File(dir, Integer.toHexString(aData.url.hashCode()) + "_" + aData.url.replaceAll("^.*/", "").replaceAll("[^A-Za-z0-9._-]", "_")).getPath();
	}

	public boolean IsFileExist(DataDownload aData) {
		return new File(GetPath(aData)).length() > 0;
	}

	/** Downloads aUrl unless it is there already; IsOk() tells whether the file is there. */
	public DataDownload DownloadSync(String aUrl) {
		DataDownload d = new DataDownload(aUrl);
		if (IsFileExist(d)) {
			d.ok = true;
			return d;
		}
		File tmp = new File(GetPath(d) + ".part");
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(AppState.apiUrl(aUrl)).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(15000);
			InputStream in = c.getInputStream();
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				HttpJob.IoUtils.copy(in, out);
			} finally {
				out.close();
				in.close();
				c.disconnect();
			}
			d.ok = tmp.renameTo(new File(GetPath(d)));
		} catch (Exception e) {
			ThreadTransanction.BAssert.log("download " + aUrl + ": " + e);
			tmp.delete();
		}
		return d;
	}
}
