/*
 * Posts parameters to the backend as one form field, para, which is encoded in two layers, and
 * returns the whole reply as text. Each value is Base64-encoded on its own, the values go into a
 * JSON object, and that object is Base64-encoded again with the caller's mode. Any failure along
 * the way returns null.
 */
package com.albetia.utils.tools;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Requests to the backend. Each call posts one form field, para: the Base64 (mode) of a JSON object
 * whose values are Base64 (mode 1) of the parameters.
 */
public class GetPostUtils {
	private static final String tag = GetPostUtils.class.getName();

	/**
	 * @return the reply body, or null when the server could not be reached
	 */
	public static String getDataByPostEnstry(String url, Map<String, String> params, int mode) {
		JSONObject json = new JSONObject();
		try {
			// A null map throws here, lands in the catch below and gives null.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				json.put(entry.getKey(), Base64Utils.encode(entry.getValue(), 1));
			}
			// URL-encoding keeps the '+', '/' and '=' of Base64 from being changed by form
			// decoding on the server.
			String body = "para=" + URLEncoder.encode(Base64Utils.encode(json.toString(), mode), "UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Timeouts are in milliseconds: 10 s to connect and 20 s for each read.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// HttpURLConnection throws here for error statuses such as 404 or 500, so those also
			// end in the catch and return null.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// The whole reply is buffered and read as UTF-8.
			String result = bytes.toString("UTF-8");
			// Logs the URL together with the whole reply.
			LoggerUtils.i(tag, url + "==" + result);
			return result;
		} catch (Exception e) {
			LoggerUtils.i(tag, url + " failed: " + e);
			return null;
		}
	}
}
