/*
 * Lets tests read and write the backend directly over its REST API with the master key, while the
 * app under test goes through the Parse SDK. reset must run first in each test: it empties the
 * app's classes and reinitializes Parse. login creates a user over REST and then signs in through
 * the SDK. stock, find and user seed and inspect rows. Because SDK callbacks arrive on the main
 * looper, waitFor pumps that looper until a condition becomes true.
 */
package local.stockstalkers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.LogInCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: the running parse-server with its master key, and waits on the main looper. */
class Backend {
	/**
	 * Sends an optional JSON body and always parses the reply as JSON; for status 400 and up it
	 * reads the error stream, so a refused request returns its error object instead of throwing.
	 */
	static JSONObject call(String method, String path, Object body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse" + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("X-Parse-Application-Id", "stockstalkers-app");
		c.setRequestProperty("X-Parse-Master-Key", "stockstalkers-master");
		c.setRequestProperty("Content-Type", "application/json");
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return new JSONObject(out.toString("UTF-8"));
	}

	/** Empties the classes the app uses and logs the app out. */
	static void reset() throws Exception {
		// Purges every row of each class, so rows left by an earlier test cannot match a later
		// test's queries.
		for (String cls : new String[] {"_User", "_Session", "Twitter_Stocks", "Stocks"}) call("DELETE", "/purge/" + cls, null);
		ParseUser.logOut();
		// Reinitializes with the client key, so the app's SDK calls run without master rights.
		Parse.initialize(RuntimeEnvironment.getApplication(), "stockstalkers-app", "stockstalkers-client");
	}

	/** A user with password "pw" and the given fields, logged in through the app. */
	static ParseUser login(String name, String fields) throws Exception {
		// The fields JSON is taken first and the name and password put over it, so any username or
		// password in fields is replaced.
		JSONObject user = new JSONObject(fields).put("username", name).put("password", "pw");
		call("POST", "/users", user);
		// A one-element array lets the callback hand its user out, since the anonymous class can
		// only capture effectively final locals.
		final ParseUser[] current = new ParseUser[1];
		ParseUser.logInInBackground(name, "pw", new LogInCallback() {
			// The error is ignored, so a failed login leaves the slot null and waitFor fails after
			// 15 s.
			public void done(ParseUser u, ParseException e) { current[0] = u; }
		});
		waitFor(() -> current[0] != null);
		return current[0];
	}

	static void stock(String cls, String fields) throws Exception {
		call("POST", "/classes/" + cls, new JSONObject(fields));
	}

	static JSONArray find(String cls, String where) throws Exception {
		// Users are queried at /users rather than /classes/_User; the where clause is URL-encoded
		// JSON.
		return call("GET", (cls.equals("_User") ? "/users" : "/classes/" + cls) + "?where=" + URLEncoder.encode(where, "UTF-8"), null).getJSONArray("results");
	}

	static JSONObject user(String name) throws Exception {
		// With no matching user, getJSONObject(0) throws, which waitFor treats as not yet true.
		return find("_User", "{\"username\":\"" + name + "\"}").getJSONObject(0);
	}

	/** Runs the main looper until the condition holds (an exception counts as not yet), failing after 15 s. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (!holds(condition)) {
			if (System.currentTimeMillis() > deadline) fail("timed out");
			// Idling runs the tasks queued on the main thread, which is where Parse delivers its
			// callbacks; the short sleep gives background work time to finish.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static boolean holds(Callable<Boolean> condition) {
		try {
			return condition.call();
		} catch (Exception e) {
			return false;
		}
	}
}
