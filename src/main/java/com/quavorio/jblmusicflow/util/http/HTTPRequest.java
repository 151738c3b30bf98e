package com.quavorio.jblmusicflow.util.http;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Plain HTTP GET that returns the response as text. Call it off the main thread.
 */
public class HTTPRequest {

	/**
	 * Returns the body of a 2xx response, decoded as UTF-8 unless the server names a charset.
	 * Any other status comes back as the text "HTTP: " + status code + " " + reason, for example
	 * "HTTP: 404 Not Found", which the upgrade screens read as "no index on the server".
	 * Connection failures are thrown.
	 */
	public String httpRequestString(String url) throws Exception {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpget);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() < 200 || status.getStatusCode() >= 300) {
				return "HTTP: " + status.getStatusCode() + " " + status.getReasonPhrase();
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
}
