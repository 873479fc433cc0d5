/*
 * Fetches the users that a given user follows and returns them through the listener. Unlike most
 * tasks here, result code 1 means success and 0 means failure, so onPostExecute maps them the
 * other way round.
 */
package com.velbetix.network.client;

import android.os.AsyncTask;
import android.util.Log;

import com.velbetix.stack.utils.Configuration;
import com.velbetix.ui.model.User;

import java.util.ArrayList;
import java.util.List;

public class AsyncLoadFollowersAndFollowingTask extends AsyncTask<String, Void, Integer> {
	private String userObjectid;
	/**
	 * Starts as an empty list, so a failed, blank or "[]" reply leaves size 0 and reports failure
	 * without calling the parser.
	 */
	List<User> list = new ArrayList<User>();
	private LoadFollowersTaskResultListner listener;
	private int section;
	private String leagealias;
	private String teamids;

	public AsyncLoadFollowersAndFollowingTask(String userObjectid, String leagealias, String teamids, int section,
			LoadFollowersTaskResultListner listener) {
		this.userObjectid = userObjectid;
		this.listener = listener;
		this.section = section;
		this.leagealias = leagealias;
		this.teamids = teamids;
	}

	@Override
	protected Integer doInBackground(String... params) {
		String url = Configuration.SERVICE_URL + "/UserWebService/GetFollowingUsers/" + userObjectid;
		String result = VelbetixHttpClient.getDataFromUrl(null, url);
		Log.e("AsyncLoadFollowersAndFollowingTask", "result:" + result);
		// The reply reaches the parser only when it is non-null, non-blank and not "[]" after
		// trimming.
		if (result != null && !result.trim().equals("[]") && !result.trim().equals("")) {
			list = JsonPkgParser.parseGetFollowingResultPkg(result);
		}
		// A null or empty parsed list gives 0 (failure), and any non-empty list gives 1 (success).
		return list == null ? 0 : list.size() == 0 ? 0 : 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		switch (result) {
		case 0:
			listener.onFail();
			break;
		case 1:
			listener.onSuccess(list);
			break;
		}
	}

	public interface LoadFollowersTaskResultListner {
		public void onSuccess(List<User> list);

		public void onFail();
	}
}
