/*
 * Logs a user in by posting credentials to the user web service. On acceptance it stores the
 * returned user locally and then notifies the listener. doInBackground returns -2 when there is no
 * reply, -1 when the server rejects the login and 1 on success. onPostExecute dismisses the
 * progress bar and routes each code to one listener callback. The local store is written on the
 * main thread before onResultLoginSuccess is called.
 */
package com.velbetix.network.client;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.velbetix.stack.utils.Configuration;
import com.velbetix.db.UserProvider;
import com.velbetix.stack.utils.ProgressUtil;
import com.velbetix.ui.model.User;

public class AsyncLoginTask extends AsyncTask<String, Void, Integer> {
	private User loginUser;
	private Context ctx;

	long socialId;
	String username;
	String password;
	int type;
	String lan;

	UserProvider mUserProvider;

	LoginResultListener resultListener;

	public interface LoginResultListener {
		public void onResultLoginSuccess();

		public void onResultLoginFail();

		public void onResultLoginParamError();

		public void onResultServerError();
	}

	public AsyncLoginTask(Context ctx, LoginResultListener resultListener, String username, String password,
			long socialId, int type, String lan) {
		this.ctx = ctx;
		this.resultListener = resultListener;
		this.username = username;
		this.password = password;
		this.socialId = socialId;
		this.lan = lan;
		this.type = type;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// The same packager builds sign-up and login bodies. socialId and type go in alongside
		// username and password.
		String loginPkg = JsonPackager.pkgSignUpOrLoginPkg(username, password, socialId, type,
				lan);
		String url = Configuration.SERVICE_URL + "/UserWebService/Login";
		String result = VelbetixHttpClient.postJsonPkg(loginPkg, url);
		Log.e("login", "result:" + result);
		if (result == null) {
			return -2;
		} else {
			loginUser = JsonPkgParser.parseLoginResultPkg(result);
			// channel "0" marks a rejected login
			if (loginUser != null && (loginUser.channel != null && loginUser.channel.trim().equals("0")))
				return -1;
			else {
				// The password from the form is copied onto the parsed user, because updateUser
				// later stores this object.
				loginUser.password = password;
				// A null, blank or literal "null" display name falls back to the part of the
				// username before "@", e.g. "abc@host" gives "abc". A username without "@" is used
				// as it is.
				if ((loginUser.displayName == null || loginUser.displayName.trim().equals(""))
						|| loginUser.displayName.trim().equals("null")) {
					if (username.contains("@")) {
						loginUser.displayName = username.substring(0, username.indexOf("@"));
					} else{
						loginUser.displayName = username;
					}
				}
				return 1;
			}
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The progress bar is dismissed first, whichever result code arrived.
		ProgressUtil.dismissProgressBar();
		switch (result) {
		case 0:
			onLoginParamError();
			break;
		case 1:
			onLoginSuccess();
			break;
		case -1:
			onLoginFail();
			break;
		case -2:
			onServerError();
			break;
		}
	}

	private void onLoginSuccess() {
		// The UserProvider is created only on first success, using the context passed to the
		// constructor.
		if (mUserProvider==null)
			mUserProvider = new UserProvider(ctx);
		Log.e("loginUser objid", loginUser.objectId);
		// The user is saved before the listener runs, so the callback sees the stored user.
		mUserProvider.updateUser(loginUser);
		resultListener.onResultLoginSuccess();
	}

	private void onLoginFail() {
		resultListener.onResultLoginFail();
	}

	private void onLoginParamError() {
		resultListener.onResultLoginParamError();
	}

	private void onServerError() {
		resultListener.onResultServerError();
	}
}
