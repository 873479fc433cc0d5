// Stand-in for the Sina Weibo Android SDK's WeiboException (com.weibo.sdk.android): an API call was refused.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
