/*
 * Asks the credit web service for one user's point total and hands the number to the listener. The
 * background step fetches and parses the plain-text reply, and onPostExecute calls onSuccess with
 * the stored total or calls onFail.
 */
package com.velbetix.network.client;

import android.os.AsyncTask;

import com.velbetix.stack.utils.Configuration;
import android.util.Log;

public class AsynQueryUserIntegralTask extends AsyncTask<String, Void, Integer> {
	private String userid;
	private int integral;
	private OnQueryUserIntegralResultListener mOnQueryUserIntegralResultListener;

	public AsynQueryUserIntegralTask(String userid,
			OnQueryUserIntegralResultListener mOnQueryUserIntegralResultListener) {
		this.userid = userid;
		this.mOnQueryUserIntegralResultListener = mOnQueryUserIntegralResultListener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		String url = Configuration.SERVICE_URL + "/CreditWebService/Query/" + userid;
		String result = VelbetixHttpClient.getDataFromUrl(null, url);
		Log.e("AsynQueryUserIntegralTask", "result:" + result);
		// "-2" is the server's failure reply
		if (result == null || result.equals("-2")) {
			return 1;
		} else {
			// Any other reply is parsed as a decimal integer, e.g. "150" gives 150.
			// Integer.valueOf throws NumberFormatException on non-numeric text, and this method
			// does not catch it.
			integral = Integer.valueOf(result);
			return 0;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		switch (result) {
		case 0:
			mOnQueryUserIntegralResultListener.onSuccess(integral);
			break;
		case 1:
			mOnQueryUserIntegralResultListener.onFail();
			break;
		}
	}

	public interface OnQueryUserIntegralResultListener {
		public void onSuccess(int integral);

		public void onFail();
	}
}
