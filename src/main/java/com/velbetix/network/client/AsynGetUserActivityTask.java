/*
 * Loads one page of a user's activities from the activity web service and returns them through the
 * listener. doInBackground builds the request, fetches and parses it, and leaves the list in a
 * field; onPostExecute passes that field on when the code is 0.
 */
package com.velbetix.network.client;

import android.os.AsyncTask;
import android.util.Log;

import com.velbetix.stack.utils.Configuration;
import com.velbetix.ui.model.UserActivity;

import java.util.List;

public class AsynGetUserActivityTask extends AsyncTask<String, Void, Integer> {
	private String userid;
	private int pageindex;
	private OnGetUserActivityResultListener mOnGetUserActivityResultListener;
	private String timestamp;

	public AsynGetUserActivityTask(String userid, int pageIndex, String timestamp,
			OnGetUserActivityResultListener mOnGetUserActivityResultListener) {
		this.userid = userid;
		this.pageindex = pageIndex;
		this.timestamp = timestamp;
		this.mOnGetUserActivityResultListener = mOnGetUserActivityResultListener;
	}

	private List<UserActivity> list;

	@Override
	protected Integer doInBackground(String... params) {
		// The path carries three comma-joined values in this order, e.g. user "u1", page 2,
		// timestamp "100" gives ".../GetUserActivity/u1,2,100".
		String url = Configuration.SERVICE_URL + "/ActivityWebService/GetUserActivity/" + userid + "," + pageindex + ","
				+ timestamp;
		String result = VelbetixHttpClient.getDataFromUrl(null, url);
		Log.e("AsynGetUserActivityTask", "result:" + result);
		// Only a null reply or the exact text "[]" fails; any other reply goes to the parser, and
		// its result is passed to onSuccess without a check.
		if (result == null || result.equals("[]")) {
			return 1;
		} else {
			list = JsonPkgParser.parseGetUserActivityResult(result);
			return 0;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		switch (result) {
		case 0:
			mOnGetUserActivityResultListener.onSuccess(list);
			break;
		case 1:
			mOnGetUserActivityResultListener.onFail();
			break;
		}
	}

	public interface OnGetUserActivityResultListener {
		public void onSuccess(List<UserActivity> list);

		public void onFail();
	}
}
