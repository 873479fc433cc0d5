/*
 * Runs the blocking WeiboClient follow call on a background thread and turns its outcome into a
 * boolean, which onPostExecute hands to the listener's onSuccess or onFail on the main thread.
 * Only a WeiboException counts as failure, and the answer text of the call is dropped.
 */
package com.velbetix.network.client;

import android.os.AsyncTask;
import android.util.Log;

import com.weibo.sdk.android.WeiboException;

/**
 * Follows the official Weibo account with the given token, then tells the listener.
 */
public class AsyncWeiboFriendShipCreateTask extends AsyncTask<Void, Void, Boolean> {
	private static final String TAG = AsyncWeiboFriendShipCreateTask.class.getSimpleName();

	private final String mToken;
	private final WeiboClient.OnFriendshipCreateResultListemer mListener;

	public AsyncWeiboFriendShipCreateTask(String token, WeiboClient.OnFriendshipCreateResultListemer listener) {
		mToken = token;
		mListener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			new WeiboClient().createFriendshipWithOfficial(mToken);
			return true;
		} catch (WeiboException e) {
			Log.e(TAG, "follow failed:" + e.getMessage());
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// A null listener is allowed: the follow still happens, and nobody is told of its outcome.
		if (mListener == null) return;
		if (result) {
			mListener.onSuccess();
		} else {
			mListener.onFail();
		}
	}
}
