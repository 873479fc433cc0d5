// Stand-in for the Facebook Android SDK's Response (com.facebook): the outcome of a Request; getError() is null on success.
package com.facebook;

public class Response {
	private final String mError;

	Response(String error) {
		mError = error;
	}

	public String getError() {
		return mError;
	}
}
