// Stand-in for the Sina Weibo Android SDK's WeiboDialogError (com.weibo.sdk.android): the sign-in screen failed.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message) {
		super(message);
	}
}
