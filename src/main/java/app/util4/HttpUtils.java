/*
 * Fetches a URL with a GET request and returns the body decoded as UTF-8, closing the stream and
 * disconnecting whether or not reading fails.
 */
package app.util4;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	
	public static String fetchText(String urlPath) throws Exception {
		URL url = new URL(urlPath);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("GET");
		// Only the connect phase is limited to 5 seconds; no read timeout is set here.
		connection.setConnectTimeout(5000);
		try {
			InputStream inStream = connection.getInputStream();
			try {
				byte[] data = StreamUtils.readFully(inStream);
				return new String(data, "utf-8");
			} finally {
				inStream.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
