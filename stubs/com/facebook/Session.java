// Stand-in for the Facebook Android SDK's Session (com.facebook), written from the app's calls: a sign-in stand-in,
// not a rebuilt service. Opening a session only leaves it OPENING; nobody signs in by themselves. A test completes
// the pending sign-in with completeSignIn(...) (or ends it with failSignIn()): the session turns OPENED with a token
// and permissions including "user_about_me", and the callbacks run on the main looper, as every state change's do.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Session {
	private static final long TOKEN_LIFETIME_MS = 60L * 24 * 3600 * 1000;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final Activity mActivity;
		final List<String> mPermissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			mActivity = activity;
			mPermissions = permissions;
		}
	}

	private static Session sActive;
	private static Session sPending;

	private final List<StatusCallback> mCallbacks = new CopyOnWriteArrayList<StatusCallback>();
	private SessionState mState = SessionState.CREATED;
	private List<String> mRequested = new ArrayList<String>();
	private List<String> mPermissions = new ArrayList<String>();
	private String mAccessToken;
	private Date mExpirationDate;
	private JSONObject mUser;

	public static synchronized Session getActiveSession() {
		return sActive;
	}

	public static synchronized void setActiveSession(Session session) {
		sActive = session;
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !mCallbacks.contains(callback)) mCallbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		mCallbacks.remove(callback);
	}

	/**
	 * Starts the sign-in asking for the permissions: a new session turns OPENING and waits for completeSignIn; a
	 * session already past CREATED just tells the callback its state.
	 */
	public synchronized void openForRead(List<String> permissions, StatusCallback callback) {
		addCallback(callback);
		if (mState != SessionState.CREATED) {
			notify(callback, mState);
			return;
		}
		if (permissions != null) mRequested = new ArrayList<String>(permissions);
		synchronized (Session.class) {
			sPending = this;
		}
		setState(SessionState.OPENING);
	}

	/** The stand-in shows no sign-in screen, so no activity result is its. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public synchronized void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (!isOpened()) throw new UnsupportedOperationException("session is not open");
		for (String p : request.mPermissions) {
			if (!mPermissions.contains(p)) mPermissions.add(p);
		}
		setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	public synchronized void closeAndClearTokenInformation() {
		if (mState.isClosed()) return;
		synchronized (Session.class) {
			if (sPending == this) sPending = null;
		}
		mAccessToken = null;
		mExpirationDate = null;
		mPermissions = new ArrayList<String>();
		mUser = null;
		setState(SessionState.CLOSED);
	}

	public synchronized SessionState getState() {
		return mState;
	}

	public synchronized boolean isOpened() {
		return mState.isOpened();
	}

	public synchronized boolean isClosed() {
		return mState.isClosed();
	}

	public synchronized String getAccessToken() {
		return mAccessToken;
	}

	public synchronized Date getExpirationDate() {
		return mExpirationDate;
	}

	public synchronized List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(mPermissions));
	}

	/** The signed-in user's graph object while open, else null; read by Request. */
	synchronized JSONObject signedInUser() {
		return isOpened() ? mUser : null;
	}

	private void setState(SessionState state) {
		mState = state;
		for (StatusCallback callback : mCallbacks) notify(callback, state);
	}

	// Runs on the main looper, and only if the callback is still registered then.
	private void notify(final StatusCallback callback, final SessionState state) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mCallbacks.contains(callback)) callback.call(Session.this, state, null);
			}
		});
	}

	// ---- test hooks ----

	/** Signs the pending session in as this user (gender "male"/"female"); false when no sign-in is pending. */
	public static boolean completeSignIn(String id, String username, String gender) {
		JSONObject user = new JSONObject();
		try {
			user.put("id", id);
			user.put("username", username);
			user.put("name", username);
			if (gender != null) user.put("gender", gender);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return completeSignIn(user);
	}

	/** Signs the pending session in as the user described by this graph object (at least "id" and "username"). */
	public static boolean completeSignIn(JSONObject user) {
		Session session = takePending();
		if (session == null) return false;
		synchronized (session) {
			if (session.mState != SessionState.OPENING) return false;
			session.mUser = user;
			session.mAccessToken = "fb" + UUID.randomUUID().toString().replace("-", "");
			session.mExpirationDate = new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS);
			session.mPermissions = new ArrayList<String>(session.mRequested);
			if (!session.mPermissions.contains("user_about_me")) session.mPermissions.add("user_about_me");
			session.setState(SessionState.OPENED);
		}
		return true;
	}

	/** Ends the pending sign-in as failed (CLOSED_LOGIN_FAILED); false when none is pending. */
	public static boolean failSignIn() {
		Session session = takePending();
		if (session == null) return false;
		synchronized (session) {
			if (session.mState != SessionState.OPENING) return false;
			session.setState(SessionState.CLOSED_LOGIN_FAILED);
		}
		return true;
	}

	private static synchronized Session takePending() {
		Session session = sPending;
		sPending = null;
		return session;
	}

	/** Forgets the active and the pending session. */
	public static synchronized void resetStandIn() {
		sActive = null;
		sPending = null;
	}
}
