// Stand-in for the Parse Android SDK: only the members this app calls, talking to parse-server's REST API.
package com.parse;

public interface LogInCallback {
	void done(ParseUser user, ParseException e);
}
