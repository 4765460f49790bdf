/*
 * Stand-in for the deployment platform's Cav.ML.Utility.Connection, which can't be had: only the
 * member this service calls.
 */
package Cav.ML.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Connection {

	/** Sends a GET and returns the body; a refused connection or an error status throws IOException. */
	public static String sendhttpGetrequest(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			connection.disconnect();
		}
	}
}
