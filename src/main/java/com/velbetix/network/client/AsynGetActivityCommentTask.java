/*
 * Fetches one activity's comments with a GET request on a background thread and reports the
 * outcome to the listener on the main thread. doInBackground stores the parsed list in a field and
 * returns a code that onPostExecute turns into a listener call, so the list is read only after
 * code 0.
 */
package com.velbetix.network.client;

import android.os.AsyncTask;

import com.velbetix.stack.utils.Configuration;
import com.velbetix.ui.model.ActivityComment;

import java.util.List;

public class AsynGetActivityCommentTask extends AsyncTask<String, Void, Integer> {
	private List<ActivityComment> listActivityComment;

	private String activityId;
	private OnGetActivityCommentResultListener listener;

	public AsynGetActivityCommentTask(OnGetActivityCommentResultListener listener, String activityId) {
		this.activityId = activityId;
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		String url = Configuration.SERVICE_URL + "/ActivityWebService/GetActivityComment/" + activityId;
		String result = VelbetixHttpClient.getDataFromUrl(null, url);
		if (result == null) {
			return 1;
		} else {
			listActivityComment = JsonPkgParser.parseActivityComment(result);
			// A null or empty parsed list both count as failure (1), so onSuccess never receives
			// an empty list.
			return listActivityComment == null ? 1 : listActivityComment.size() == 0 ? 1 : 0;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		switch (result) {
		case 0:
			listener.onSuccess(listActivityComment);
			break;
		case 1:
			listener.onFail();
			break;
		}
	}

	public interface OnGetActivityCommentResultListener {
		public void onSuccess(List<ActivityComment> comments);

		public void onFail();
	}
}
