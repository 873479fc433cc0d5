/*
 * Asks the user web service to apply a relation action between two users with a GET request. The
 * listener is told the outcome, and on success it gets back the position number the caller
 * supplied.
 */
package com.velbetix.network.client;

import android.os.AsyncTask;

import com.velbetix.stack.utils.Configuration;
import android.util.Log;

public class FriendShipActionTask extends AsyncTask<String, Void, Integer> {
	private DeleteFriendShipResultListener listener;
	private String fromUserId;
	private String toUserId;
	private String aciton;
	/**
	 * Not sent to the server, only echoed to onSuccess.
	 */
	private int pos;

	public FriendShipActionTask(int pos, String fromUserId, String toUserId, String aciton,
			DeleteFriendShipResultListener listener) {
		this.fromUserId = fromUserId;
		this.toUserId = toUserId;
		this.aciton = aciton;
		this.pos = pos;
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// The path order is from-user, to-user, action, e.g. ".../RelationChange/a,b,x".
		String url = Configuration.SERVICE_URL + "/UserWebService/RelationChange/" + fromUserId + "," + toUserId + ","
				+ aciton;
		String result = VelbetixHttpClient.getDataFromUrl(null, url);
		Log.e("DeleteFriendShipActionTask", "result:" + result);
		// Only a trimmed reply of "1" maps to success code 0. A null reply or any other text maps
		// to failure code 1.
		return result == null ? 1 : result.trim().equals("1") ? 0 : 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		switch (result) {
		case 0:
			listener.onSuccess(pos);
			break;
		case 1:
			listener.onFail();
			break;
		}
	}

	public interface DeleteFriendShipResultListener {
		public void onSuccess(int pos);

		public void onFail();
	}
}
