// Stand-in for the Sina Weibo Android SDK's WeiboAuthListener (com.weibo.sdk.android): the outcome of authorize().
// onComplete's Bundle holds "access_token", "expires_in" (seconds) and "uid", all as strings.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
