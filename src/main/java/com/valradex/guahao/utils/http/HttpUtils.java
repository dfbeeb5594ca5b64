/*
 * Sends GET requests and form-encoded POST requests and fetches bitmaps over HttpURLConnection.
 * open builds each connection with the same timeouts, and read drains the response into a UTF-8
 * string. Every exception is caught, logged through IWLog with the method name and full address,
 * and turned into the fallback answer.
 */
package com.valradex.guahao.utils.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valradex.guahao.utils.log.IWLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP calls. A failed request answers "" (getHttpBitmap answers null).
 */
public class HttpUtils {

	public static final String TAG = "HttpUtils";

	/**
	 * Milliseconds, applied to the connect and to each blocking read, so every step may wait up to
	 * 15 seconds.
	 */
	private static final int TIMEOUT = 15000;

	public static String doGet(Context context, String url, String query) {
		try {
			// url and query are joined with no separator, so query has to carry its own leading
			// path or ? part.
			HttpURLConnection conn = open(url + query);
			return read(conn);
		} catch (Exception e) {
			IWLog.i(TAG, "doGet " + url + query + " : " + e);
			return "";
		}
	}

	public static String doPost(Context context, Map<String, String> params, String url, String path) {
		try {
			StringBuilder body = new StringBuilder();
			// Builds key=value pairs joined by &, each part URL-encoded; for example q = "a b" and
			// n = "1" give q=a+b&n=1, in the map's iteration order.
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// String.valueOf turns a null value into the text null, which is then sent instead
				// of throwing.
				body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
			HttpURLConnection conn = open(url + path);
			// getOutputStream throws unless doOutput is set first.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			IWLog.i(TAG, "doPost " + url + path + " : " + e);
			return "";
		}
	}

	public static Bitmap getHttpBitmap(String url) {
		try {
			HttpURLConnection conn = open(url);
			// decodeStream returns null for data it cannot decode, so null can come back here
			// without any exception.
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			IWLog.i(TAG, "getHttpBitmap " + url + " : " + e);
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		// Characters outside ASCII go out percent-encoded.
		HttpURLConnection conn = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Copies 4096-byte chunks until read returns -1 at the end of the stream, so the whole
		// body sits in memory.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		// Decoding only after every byte is collected keeps a multi-byte character that is split
		// across two chunks whole.
		return out.toString("UTF-8");
	}
}
