package com.velbetix.network.client;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Facebook sign-in for one activity: opens a session asking for PERMISSIONS and reports its states to the callback.
 */
public class MyFaceBookClient {
	public static final List<String> PERMISSIONS = Collections.unmodifiableList(Arrays.asList("user_about_me"));

	private static MyFaceBookClient sInstance;

	private Activity mActivity;
	private Session.StatusCallback mCallback;

	public interface OnGetUserInfoResultListener {
		void onSuccess(GraphUser user);

		void onFail(String errorMsg);
	}

	private MyFaceBookClient(Activity activity, Session.StatusCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	/**
	 * The client for this activity and callback, with its session opening (or, when already open, the callback told so).
	 */
	public static MyFaceBookClient getInstance(Activity activity, Session.StatusCallback callback) {
		if (sInstance == null) {
			sInstance = new MyFaceBookClient(activity, callback);
		} else {
			sInstance.removeCallBack(sInstance.mCallback);
			sInstance.mActivity = activity;
			sInstance.mCallback = callback;
		}
		sInstance.initFaceBookSession();
		return sInstance;
	}

	/** Opens the active session, or a new one when there is none or it is closed. */
	public void initFaceBookSession() {
		Session session = Session.getActiveSession();
		if (session == null || session.isClosed()) {
			session = new Session();
			Session.setActiveSession(session);
		}
		session.openForRead(PERMISSIONS, mCallback);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) session.onActivityResult(mActivity, requestCode, resultCode, data);
	}

	/** Asks for the signed-in user; the answer comes on the main thread. */
	public void getUserInfo(final OnGetUserInfoResultListener listener) {
		Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				if (user != null) {
					listener.onSuccess(user);
				} else {
					listener.onFail(response.getError());
				}
			}
		}).executeAsync();
	}

	public void removeCallBack(Session.StatusCallback callback) {
		Session session = Session.getActiveSession();
		if (session != null) session.removeCallback(callback);
	}

	/** Closes the session and forgets its token; this client's callback is not told, so no new sign-in starts. */
	public void logout() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(mCallback);
			session.closeAndClearTokenInformation();
		}
		Session.setActiveSession(null);
	}
}
