// Stand-in for the Parse Android SDK: only the members this app calls, talking to parse-server's REST API.
package com.parse;

import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;

public class ParseObject {
	final String className;
	volatile String objectId;
	final JSONObject data = new JSONObject();
	/** Keys set since the last save, and pending increments (a key is in at most one). */
	private final Set<String> dirty = new HashSet<>();
	private final Map<String, Number> incs = new HashMap<>();
	/** The last save called; each save waits for it, so a save after a create updates the created row. */
	private CompletableFuture<Void> lastSave = CompletableFuture.completedFuture(null);

	public ParseObject(String className) {
		this.className = className;
	}

	static ParseObject create(String className) {
		return "_User".equals(className) ? new ParseUser() : new ParseObject(className);
	}

	static String path(String className) {
		return "_User".equals(className) ? "users" : "classes/" + className;
	}

	/**
	 * A null value here removes the key from data instead of being rejected, whereas the Parse SDK
	 * throws IllegalArgumentException for a null value.
	 */
	public void put(String key, Object value) {
		Parse.put(data, key, value);
		dirty.add(key);
		incs.remove(key);
	}

	public void increment(String key, Number amount) {
		Number old = getNumber(key);
		Parse.put(data, key, old == null ? amount : add(old, amount));
		if (!dirty.contains(key)) incs.merge(key, amount, ParseObject::add);
	}

	private static Number add(Number a, Number b) {
		if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float)
			return a.doubleValue() + b.doubleValue();
		long sum = a.longValue() + b.longValue();
		return sum == (int) sum ? (Number) (int) sum : (Number) sum;
	}

	public boolean has(String key) {
		return data.has(key);
	}

	public String getString(String key) {
		Object v = data.opt(key);
		return v instanceof String ? (String) v : null;
	}

	public Number getNumber(String key) {
		Object v = data.opt(key);
		return v instanceof Number ? (Number) v : null;
	}

	public int getInt(String key) {
		Number n = getNumber(key);
		return n == null ? 0 : n.intValue();
	}

	public JSONObject getJSONObject(String key) {
		Object v = data.opt(key);
		return v instanceof JSONObject ? (JSONObject) v : null;
	}

	/**
	 * Here a failure is only logged as a warning; in the Parse SDK this overload returns a Task
	 * that carries the error to the caller.
	 */
	public void saveInBackground() {
		saveInBackground(e -> {
			if (e != null) Log.w("Parse", "saving " + className + " failed: " + e.getCode() + " " + e.getMessage());
		});
	}

	public void saveInBackground(SaveCallback callback) {
		String body = takeChanges().toString(), session = session();
		CompletableFuture<Void> previous = lastSave, saved = new CompletableFuture<>();
		lastSave = saved;
		Parse.inBackground(() -> {
			try {
				previous.join();
				JSONObject answer = objectId == null ? Parse.request("POST", path(className), body, session)
						: Parse.request("PUT", path(className) + "/" + objectId, body, session);
				if (objectId == null) objectId = answer.optString("objectId");
				return answer;
			} finally {
				saved.complete(null);
			}
		}, (answer, e) -> {
			if (e == null) merge(answer);
			if (callback != null) callback.done(e);
		});
	}

	/** The dirty keys and increments as a REST body; they count as sent from now on. */
	JSONObject takeChanges() {
		JSONObject body = new JSONObject();
		for (String k : dirty) Parse.put(body, k, data.opt(k));
		incs.forEach((k, n) -> Parse.put(body, k, Parse.json("__op", "Increment", "amount", n)));
		dirty.clear();
		incs.clear();
		return body;
	}

	/** The session token sent with this object's requests. */
	String session() {
		ParseUser u = ParseUser.current;
		return u == null ? null : u.sessionToken;
	}

	/** Takes the fields of a REST answer or query row. */
	void merge(JSONObject answer) {
		for (Iterator<String> it = answer.keys(); it.hasNext();) {
			String k = it.next();
			if (k.equals("objectId")) objectId = answer.optString(k);
			else if (!k.equals("sessionToken")) Parse.put(data, k, answer.opt(k));
		}
	}
}
