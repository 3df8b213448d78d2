// Stand-in for Twitter sign-in (Twitter can't be reached here): a dialog asks for a screen name and
// made-up tokens are sent to parse-server as authData.twitter; only the members this app calls.
package com.parse;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.parse.twitter.Twitter;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Locale;
import java.util.function.Consumer;

import org.json.JSONObject;

public class ParseTwitterUtils {
	private static String consumerKey;

	/**
	 * consumerSecret is ignored here, whereas the Parse SDK keeps it to sign the OAuth requests it
	 * sends to Twitter.
	 */
	public static void initialize(String consumerKey, String consumerSecret) {
		ParseTwitterUtils.consumerKey = consumerKey;
	}

	/** The current user's Twitter account; its screen name is null when there is none. */
	public static Twitter getTwitter() {
		return new Twitter(consumerKey, twitterData(ParseUser.current));
	}

	public static boolean isLinked(ParseUser user) {
		return twitterData(user) != null;
	}

	private static JSONObject twitterData(ParseUser user) {
		JSONObject auth = user == null ? null : user.getJSONObject("authData");
		return auth == null ? null : auth.optJSONObject("twitter");
	}

	public static void logIn(Context context, LogInCallback callback) {
		ask(context, authData -> {
			String body = Parse.json("authData", authData).toString();
			Parse.inBackground(() -> {
				String token = Parse.request("POST", "users", body, null).getString("sessionToken");
				JSONObject me = Parse.request("GET", "users/me", null, token);
				Parse.put(me, "sessionToken", token);
				return me;
			}, (me, e) -> callback.done(e == null ? ParseUser.becomeCurrent(me) : null, e));
		}, () -> callback.done(null, null));
	}

	public static void link(ParseUser user, Context context, SaveCallback callback) {
		ask(context, authData -> {
			JSONObject old = user.getJSONObject("authData"), merged = new JSONObject();
			if (old != null) for (Iterator<String> it = old.keys(); it.hasNext();) {
				String k = it.next();
				Parse.put(merged, k, old.opt(k));
			}
			Parse.put(merged, "twitter", authData.opt("twitter"));
			user.put("authData", merged);
			user.saveInBackground(e -> {
				if (e != null) { // not linked after all
					if (old == null) user.data.remove("authData");
					else Parse.put(user.data, "authData", old);
				}
				callback.done(e);
			});
		}, () -> callback.done(null));
	}

	/** In place of Twitter's authorization page: asks for a screen name, gives {"twitter": {...}}. */
	private static void ask(Context context, Consumer<JSONObject> signIn, Runnable cancel) {
		EditText name = new EditText(context);
		name.setHint("Twitter screen name");
		name.setSingleLine();
		new AlertDialog.Builder(context).setTitle("Sign in to Twitter").setView(name)
				.setPositiveButton("Sign in", (d, which) -> {
					String screenName = name.getText().toString().trim();
					if (screenName.isEmpty()) cancel.run();
					else signIn.accept(Parse.json("twitter", Parse.json("id", screenName.toLowerCase(Locale.ROOT),
							"screen_name", screenName, "consumer_key", consumerKey,
							"auth_token", random(), "auth_token_secret", random())));
				})
				.setNegativeButton("Cancel", (d, which) -> cancel.run())
				.setOnCancelListener(d -> cancel.run())
				.show();
	}

	private static String random() {
		byte[] b = new byte[16];
		new SecureRandom().nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x));
		return s.toString();
	}
}
