// Stand-in for the Parse Android SDK: only the members this app calls, talking to parse-server's REST API.
package com.parse;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stub keeps its settings in static fields and sends each call straight to the server's REST
 * API over HttpURLConnection, without the SDK's local datastore or query cache.
 */
public class Parse {
	static volatile String appId, clientKey, server = "http://127.0.0.1:1337/parse/";
	private static final ExecutorService EXEC = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "parse-bg");
		t.setDaemon(true);
		return t;
	});

	public static void initialize(Context context, String appId, String clientKey) {
		Parse.appId = appId;
		Parse.clientKey = clientKey;
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			String url = meta == null ? null : meta.getString("com.parse.SERVER_URL");
			if (url != null) server = url.endsWith("/") ? url : url + "/";
		} catch (PackageManager.NameNotFoundException e) {
			// keep the previous server URL
		}
	}

	/** Runs task on a background thread, then done(result, error) on the main thread. */
	static <T> void inBackground(Callable<T> task, BiConsumer<T, ParseException> done) {
		EXEC.execute(() -> {
			T result = null;
			ParseException error = null;
			try {
				result = task.call();
			} catch (ParseException e) {
				error = e;
			} catch (Exception e) {
				error = new ParseException(ParseException.OTHER_CAUSE, e.toString());
			}
			T r = result;
			ParseException err = error;
			new Handler(Looper.getMainLooper()).post(() -> done.accept(r, err));
		});
	}

	/** One REST call; path is relative to the server URL, body is JSON text or null. */
	static JSONObject request(String method, String path, String body, String session)
			throws ParseException, JSONException {
		String text;
		int status;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
			c.setRequestMethod(method);
			c.setRequestProperty("X-Parse-Application-Id", appId);
			c.setRequestProperty("X-Parse-Client-Key", clientKey);
			c.setRequestProperty("Content-Type", "application/json");
			if (session != null) c.setRequestProperty("X-Parse-Session-Token", session);
			if (body != null) {
				c.setDoOutput(true);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			status = c.getResponseCode();
			InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			if (in != null) for (int n; (n = in.read(b)) > 0;) buf.write(b, 0, n);
			text = buf.toString("UTF-8");
		} catch (IOException e) {
			throw new ParseException(ParseException.CONNECTION_FAILED, e.toString());
		}
		JSONObject json = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
		if (status / 100 != 2)
			throw new ParseException(json.optInt("code", ParseException.OTHER_CAUSE),
					json.optString("error", "HTTP " + status + " " + text));
		return json;
	}

	static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** Builds a JSONObject from key, value pairs. */
	static JSONObject json(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
		return o;
	}

	static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
