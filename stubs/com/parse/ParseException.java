// Stand-in for the Parse Android SDK: only the members this app calls, talking to parse-server's REST API.
package com.parse;

public class ParseException extends Exception {
	public static final int OTHER_CAUSE = -1, CONNECTION_FAILED = 100, OBJECT_NOT_FOUND = 101;
	private final int code;

	public ParseException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
