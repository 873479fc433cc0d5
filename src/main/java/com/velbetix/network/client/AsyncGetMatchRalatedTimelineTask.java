/*
 * Fetches one page of timeline activities tied to a match for a given user and returns them
 * through the listener. The refresh flag supplied by the caller is not sent to the server. It is
 * kept and handed back with the results in onSuccess.
 */
package com.velbetix.network.client;

import android.os.AsyncTask;

import com.velbetix.stack.utils.Configuration;
import com.velbetix.ui.model.UserActivity;

import java.util.List;

public class AsyncGetMatchRalatedTimelineTask extends AsyncTask<String, Void, Integer> {
	private int pageIndex;
	private String scheduleId;
	private GetMatchRalatedTimelineResultListener mGetMatchRalatedTimelineResultListener;
	private String userid;
	private List<UserActivity> list;
	/**
	 * Passed back unchanged in onSuccess alongside the list.
	 */
	private boolean isRefresh;

	public AsyncGetMatchRalatedTimelineTask(String scheduleId, String userid, int pageIndex,
			GetMatchRalatedTimelineResultListener mGetMatchRalatedTimelineResultListener, boolean isRefresh) {
		this.scheduleId = scheduleId;
		this.userid = userid;
		this.isRefresh = isRefresh;
		this.pageIndex = pageIndex;
		this.mGetMatchRalatedTimelineResultListener = mGetMatchRalatedTimelineResultListener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// The path order is user, page, schedule, e.g. user "u1", page 0, schedule "s9" gives
		// ".../GetMatchRalatedTimeline/u1,0,s9".
		String url = Configuration.SERVICE_URL + "/ActivityWebService/GetMatchRalatedTimeline/" + userid + ","
				+ pageIndex + "," + scheduleId;
		String result = VelbetixHttpClient.getDataFromUrl(null, url);
		// Only a null or whitespace-only reply fails here. "[]" is not checked, so an empty array
		// takes the success path with whatever the parser returns.
		if (result == null || result.trim().equals("")) {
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
			mGetMatchRalatedTimelineResultListener.onSuccess(list, isRefresh);
			break;
		case 1:
			mGetMatchRalatedTimelineResultListener.onFail();
			break;
		}
	}

	public interface GetMatchRalatedTimelineResultListener {

		public void onSuccess(List<UserActivity> userActivities, boolean isRefresh);

		public void onFail();

	}
}
