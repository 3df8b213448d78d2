// Stand-in for Twitter sign-in (Twitter can't be reached here): the account in the user's
// authData.twitter; requests get an OAuth header without a real signature.
package com.parse.twitter;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

public class Twitter {
	private final String consumerKey, screenName, authToken;

	/** twitterAuthData is the user's authData.twitter, or null. */
	public Twitter(String consumerKey, JSONObject twitterAuthData) {
		this.consumerKey = consumerKey;
		screenName = twitterAuthData == null ? null : twitterAuthData.optString("screen_name", null);
		authToken = twitterAuthData == null ? null : twitterAuthData.optString("auth_token", null);
	}

	public String getScreenName() {
		return screenName;
	}

	public void signRequest(HttpUriRequest request) {
		request.addHeader("Authorization",
				"OAuth oauth_consumer_key=\"" + consumerKey + "\", oauth_token=\"" + authToken + "\"");
	}
}
