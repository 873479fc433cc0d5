/*
 * Loads one page of a timeline and returns the parsed timeline object with the caller's refresh
 * flag. The user id picks between two endpoints whose paths order their values differently.
 * doInBackground stores the parsed result in a field, and onPostExecute reports it, or onFail when
 * the reply was null or blank.
 */
package com.velbetix.network.client;

import android.os.AsyncTask;
import android.util.Log;

import com.velbetix.stack.utils.Configuration;
import com.velbetix.ui.model.UserTimeLine;

public class AsyncGetUserTimelineTask extends AsyncTask<String, Void, Integer> {
	private String userObjectId;
	private int pageIndex;
	private GetUserTimelineResultListener mGetUserTimelineResultListener;
	private UserTimeLine mUserTimeLine;
	public String timestamp;
	/**
	 * Not sent to the server, only returned with the result in onSuccess.
	 */
	private boolean isResfresh;
	private String leageAlias;
	private String teamIds;
	private String language;

	public AsyncGetUserTimelineTask(String leageAlias, String teamIds, String userObjectId, int pageIndex,
			String timestamp, String language, boolean isResfresh,
			GetUserTimelineResultListener mGetUserTimelineResultListener) {
		this.userObjectId = userObjectId;
		this.pageIndex = pageIndex;
		this.timestamp = timestamp;
		this.isResfresh = isResfresh;
		this.mGetUserTimelineResultListener = mGetUserTimelineResultListener;
		this.leageAlias = leageAlias;
		this.teamIds = teamIds;
		this.language = language;
	}

	@Override
	protected Integer doInBackground(String... params) {
		String url;
		// user id "0" requests the general activity feed
		if ("0".equals(userObjectId)) {
			// The general feed path order is league, teams, user, page, timestamp, language, e.g.
			// ".../GetActivity/a,t,0,1,ts,en".
			url = new StringBuffer(Configuration.SERVICE_URL + "/ActivityWebService/GetActivity/").append(leageAlias)
					.append(",").append(teamIds).append(",").append(userObjectId)
					.append(",").append(pageIndex).append(",").append(timestamp).append(",").append(language).toString();
		} else {
			// The user timeline uses a lower-case service path and the order user, page,
			// timestamp, teams, language, with no league value.
			url = new StringBuffer(Configuration.SERVICE_URL + "/activitywebservice/VelbetixGetUserTimeline/")
					.append(userObjectId).append(",")
					.append(pageIndex).append(",").append(timestamp).append(",").append(teamIds).append(",")
					.append(language).toString();
		}
		Log.e("url", "url:" + url);
		String result = VelbetixHttpClient.getDataFromUrl(null, url);
		// A whitespace-only reply is treated like null and reported as failure.
		if (result == null || result.trim().equals("")) {
			return 1;
		} else {
			mUserTimeLine = JsonPkgParser.parseGetUserTimeLine(result);
			return 0;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		switch (result) {
		case 0:
			mGetUserTimelineResultListener.onSuccess(mUserTimeLine, isResfresh);
			break;

		case 1:
			mGetUserTimelineResultListener.onFail();
			break;
		}
	}

	public interface GetUserTimelineResultListener {
		public void onSuccess(UserTimeLine userTimeLine, boolean isResfresh);

		public void onFail();
	}
}
