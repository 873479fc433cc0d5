package com.velbetix.network.client;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;

/**
 * Weibo sign-in and the few Weibo API calls the app makes.
 */
public class WeiboClient {
	/** The app's official Weibo account, followed from the options screen. */
	public static final long OFFICIAL_UID = 3230116802L;
	public static final String URL_FRIENDSHIPS_CREATE = "https://api.weibo.com/2/friendships/create.json";

	private final Weibo mWeibo = Weibo.getInstance();

	public interface OnFriendshipCreateResultListemer {
		void onSuccess();

		void onFail();
	}

	/** The listener hears the outcome on the main thread. */
	public void authorize(Activity activity, WeiboAuthListener listener) {
		mWeibo.authorize(activity, listener);
	}

	/** The users/show JSON text of the token's user; blocking, so not on the main thread. */
	public String getWeiboUserName(String method, long uid, String token, String url) throws WeiboException {
		Bundle params = new Bundle();
		params.putString("uid", String.valueOf(uid));
		params.putString("access_token", token);
		return mWeibo.request(url, method, params);
	}

	/** Makes the token's user follow the official account; blocking, so not on the main thread. */
	public String createFriendshipWithOfficial(String token) throws WeiboException {
		Bundle params = new Bundle();
		params.putString("uid", String.valueOf(OFFICIAL_UID));
		params.putString("access_token", token);
		return mWeibo.request(URL_FRIENDSHIPS_CREATE, "POST", params);
	}

	/** Forgets the local sign-in only; the token stays valid. */
	public void logout(Context context) {
		mWeibo.logout(context);
	}
}
