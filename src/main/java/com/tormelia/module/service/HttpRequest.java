/*
 * Sends a form POST through HttpURLConnection and returns the response body as UTF-8 text. The
 * body is made by joining keys and values with '=' and '&' without encoding anything, so callers
 * encode values first. The connection is always disconnected in finally, whether the call succeeds
 * or throws.
 */
package com.tormelia.module.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpRequest {
	/**
	 * Form POST to strURL. The values of mapData are already URL-encoded.
	 * 
	 * @return the response body
	 * @throws IOException on a connection error or any status but 200
	 */
	public String post(String strURL, Map<String, String> mapData) throws IOException {
		StringBuilder sbBody = new StringBuilder();
		for (Map.Entry<String, String> entry : mapData.entrySet()) {
			// The separator goes before every pair but the first: {a=1, b=2} gives "a=1&b=2", in
			// the map's iteration order.
			if (sbBody.length() > 0)
				sbBody.append('&');
			sbBody.append(entry.getKey()).append('=').append(entry.getValue());
		}
		// The body is turned into bytes before connecting.
		byte[] body = sbBody.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(strURL).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			// Closing the stream finishes the request body before getResponseCode waits for the
			// reply.
			out.close();

			int status = conn.getResponseCode();
			// Any status but 200 throws, including other 2xx codes.
			if (status != 200)
				throw new IOException("Post failed with error code " + status);

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				baos.write(buf, 0, n);
			in.close();
			// The whole body is decoded at once, so a multi-byte character split across two
			// 4096-byte reads stays intact.
			return baos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
