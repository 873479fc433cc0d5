/*
 * Sends a password change (username, old and new password) as JSON to the user web service.
 * onPostExecute reports onSuccess only when the server's reply means success.
 */
package com.velbetix.network.client;

import android.os.AsyncTask;

import com.velbetix.stack.utils.Configuration;

public class AsyncRestPasswordTask extends AsyncTask<String, Void, Integer> {
	
	private String username;
	private String oldPsw;
	private String newPsw;
	private OnRestPasswordResultListener mOnRestPasswordResultListener;

	public AsyncRestPasswordTask(String username, String oldPsw, String newPsw, OnRestPasswordResultListener listener) {
		this.username = username;
		this.oldPsw = oldPsw;
		this.newPsw = newPsw;
		this.mOnRestPasswordResultListener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		String result = VelbetixHttpClient.postJsonPkg(JsonPackager.pkgResetPswData(username, oldPsw, newPsw),
				Configuration.SERVICE_URL + "/UserWebService/ResetPassword");
		// Success needs the trimmed, lower-cased reply to equal "1", so " 1 " gives 1. A null
		// reply or any other text gives 0.
		return result != null && result.toLowerCase().trim().equals("1") ? 1 : 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		switch (result) {
		case 0:
			mOnRestPasswordResultListener.onFail();
			break;
		case 1:
			mOnRestPasswordResultListener.onSuccess();
			break;
		}
	}

	public interface OnRestPasswordResultListener {
		public void onSuccess();

		public void onFail();
	}
}
