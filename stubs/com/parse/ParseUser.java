// Stand-in for the Parse Android SDK: only the members this app calls, talking to parse-server's REST API.
package com.parse;

import org.json.JSONObject;

public class ParseUser extends ParseObject {
	/** The process's logged-in user. */
	static volatile ParseUser current;
	String sessionToken;
	private String password; // sent with the sign-up only

	public ParseUser() {
		super("_User");
	}

	public static ParseUser getCurrentUser() {
		return current;
	}

	public static void logOut() {
		current = null;
	}

	public void setUsername(String username) {
		put("username", username);
	}

	public String getUsername() {
		return getString("username");
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void signUpInBackground(SignUpCallback callback) {
		JSONObject body = takeChanges();
		Parse.put(body, "password", password);
		String text = body.toString();
		Parse.inBackground(() -> Parse.request("POST", "users", text, null), (answer, e) -> {
			if (e == null) {
				password = null;
				merge(answer);
				current = this;
			}
			callback.done(e);
		});
	}

	public static void logInInBackground(String username, String password, LogInCallback callback) {
		Parse.inBackground(() -> Parse.request("GET", "login?username=" + Parse.enc(username)
				+ "&password=" + Parse.enc(password), null, null), (answer, e) -> {
			if (e != null) {
				callback.done(null, e);
				return;
			}
			callback.done(becomeCurrent(answer), null);
		});
	}

	/** Makes the user in a login answer (with its sessionToken) the current user. */
	static ParseUser becomeCurrent(JSONObject answer) {
		ParseUser u = new ParseUser();
		u.merge(answer);
		current = u;
		return u;
	}

	@Override
	String session() {
		return sessionToken != null ? sessionToken : super.session();
	}

	@Override
	void merge(JSONObject answer) {
		String token = answer.optString("sessionToken", null);
		if (token != null) sessionToken = token;
		super.merge(answer);
	}
}
