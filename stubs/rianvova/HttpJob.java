/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): stream helpers of its HTTP
 * jobs.
 */
package rianvova;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpJob {
	public static class IoUtils {
		public static void copy(InputStream aIn, OutputStream aOut) throws IOException {
			byte[] b = new byte[8192];
			int n;
			while ((n = aIn.read(b)) > 0)
				aOut.write(b, 0, n);
		}
	}

	public static class StringUtils {
		/** Reads the stream whole as UTF-8 and closes it. */
		public static String inputStreamToString(InputStream aIn) throws IOException {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				IoUtils.copy(aIn, out);
				return out.toString("UTF-8");
			} finally {
				aIn.close();
			}
		}
	}
}
