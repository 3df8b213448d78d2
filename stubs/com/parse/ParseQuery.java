// Stand-in for the Parse Android SDK: only the members this app calls, talking to parse-server's REST API.
package com.parse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseQuery<T extends ParseObject> {
	private final String className;
	/**
	 * The stub fills this only with equality and $exists constraints, and also supports only a
	 * descending order and a limit, unlike the SDK's ParseQuery, which offers many more
	 * constraints, skip, include and caching.
	 */
	private final JSONObject where = new JSONObject();
	private String order;
	private int limit = -1;

	public ParseQuery(String className) {
		this.className = className;
	}

	public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
		return new ParseQuery<>(className);
	}

	public ParseQuery<T> whereEqualTo(String key, Object value) {
		Parse.put(where, key, value);
		return this;
	}

	public ParseQuery<T> whereExists(String key) {
		Parse.put(where, key, Parse.json("$exists", true));
		return this;
	}

	public ParseQuery<T> orderByDescending(String key) {
		order = "-" + key;
		return this;
	}

	public ParseQuery<T> setLimit(int limit) {
		this.limit = limit;
		return this;
	}

	public void getFirstInBackground(GetCallback<T> callback) {
		find(1, (rows, e) -> {
			if (e == null && rows.isEmpty())
				e = new ParseException(ParseException.OBJECT_NOT_FOUND, "no results found for query");
			callback.done(e == null ? rows.get(0) : null, e);
		});
	}

	public void findInBackground(FindCallback<T> callback) {
		find(limit, callback::done);
	}

	@SuppressWarnings("unchecked")
	private void find(int limit, java.util.function.BiConsumer<List<T>, ParseException> done) {
		String w = where.toString(), session = ParseUser.current == null ? null : ParseUser.current.sessionToken;
		Parse.inBackground(() -> {
			JSONArray results = Parse.request("GET", ParseObject.path(className) + "?where=" + Parse.enc(w)
					+ (order == null ? "" : "&order=" + Parse.enc(order)) + (limit < 0 ? "" : "&limit=" + limit),
					null, session).getJSONArray("results");
			List<T> rows = new ArrayList<>();
			for (int i = 0; i < results.length(); i++) {
				ParseObject o = ParseObject.create(className);
				o.merge(results.getJSONObject(i));
				rows.add((T) o);
			}
			return rows;
		}, done);
	}
}
