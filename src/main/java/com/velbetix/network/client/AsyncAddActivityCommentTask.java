/*
 * Posts a new comment on an activity and hands back the comment list the server replies with. The
 * constructor captures the text, author details, creation time and target activity. doInBackground
 * packs these into JSON, posts it and parses the reply. onPostExecute then calls the listener on
 * the main thread.
 */
package com.velbetix.network.client;

import android.os.AsyncTask;
import android.util.Log;

import com.velbetix.stack.utils.Configuration;
import com.velbetix.ui.model.ActivityComment;

import java.util.List;

public class AsyncAddActivityCommentTask extends AsyncTask<String, Void, Integer> {
	/**
	 * Set only on the success path, from the server's reply to the post.
	 */
	private List<ActivityComment> listActivityComment;

	private String content;
	/**
	 * 被评论Activity的ID
	 */
	private String activityId;
	/**
	 * 发表评论者的UserID
	 */
	private String fromUserId;
	/**
	 * 发表评论者的昵称
	 */
	private String fromUserName;
	/**
	 * 发表评论着的头像url地址
	 */
	private String fromUserProfilePicture;
	/**
	 * 创建时间
	 */
	private String createdAt;
	private OnAddActivityCommentResultListener listener;

	public AsyncAddActivityCommentTask(String content, String createdAt, String fromUserId, String fromUserName,
			String fromUserProfilePicture, String activityId, OnAddActivityCommentResultListener listener) {
		this.content = content;
		this.createdAt = createdAt;
		this.fromUserId = fromUserId;
		this.fromUserName = fromUserName;
		this.fromUserProfilePicture = fromUserProfilePicture;
		this.activityId = activityId;
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// The JSON body has to be built before the POST, because the endpoint URL carries no
		// comment data.
		String json = JsonPackager.pkgAddCommentData(content, createdAt, fromUserId, fromUserName,
				fromUserProfilePicture, activityId);
		Log.e("AsyncAddActivityCommentTask", "pkg:" + json);
		String url = Configuration.SERVICE_URL + "/ActivityWebService/CommentActivity";
		String result = VelbetixHttpClient.postJsonPkg(json, url);
		Log.e("result", "result:" + result);
		// A null reply or the exact text "[]" counts as failure. Any other reply is parsed as a
		// comment list, with the same parser the comment fetch task uses.
		if (result == null || result.equals("[]")) {
			return 1;
		} else {
			listActivityComment = JsonPkgParser.parseActivityComment(result);
			return 0;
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

	public interface OnAddActivityCommentResultListener {
		public void onSuccess(List<ActivityComment> list);

		public void onFail();
	}
}
