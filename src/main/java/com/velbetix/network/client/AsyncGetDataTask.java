package com.velbetix.network.client;

import android.os.AsyncTask;

/**
 * GETs a URL of the web service in the background and hands the body to the listener; nothing is
 * handed on when the call fails. (Loopj 1.4.4 keeps its callbacks only weakly, so an answer can be
 * lost to the garbage collector; a task is held until it has delivered.)
 */
public class AsyncGetDataTask extends AsyncTask<Void, Void, String> {
	private String mUrl;
	private GetDataListener mListener;

	public interface GetDataListener {
		public void onSuccess(String data);
	}

	public AsyncGetDataTask(String url, GetDataListener listener) {
		mUrl = url;
		mListener = listener;
	}

	public static void get(String url, GetDataListener listener) {
		new AsyncGetDataTask(url, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected String doInBackground(Void... params) {
		return VelbetixHttpClient.getDataFromUrl(null, mUrl);
	}

	@Override
	protected void onPostExecute(String data) {
		if (data != null) {
			mListener.onSuccess(data);
		}
	}
}
