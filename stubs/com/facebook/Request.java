// Stand-in for the Facebook Android SDK's Request (com.facebook), written from the app's calls: the "me" request
// answers the signed-in user of the session (as it stands when executed), on the main looper; without an open
// session the user is null and the Response has an error.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session mSession;
	private final GraphUserCallback mCallback;

	private Request(Session session, GraphUserCallback callback) {
		mSession = session;
		mCallback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void executeAsync() {
		final JSONObject me = mSession == null ? null : mSession.signedInUser();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mCallback == null) return;
				if (me == null) mCallback.onCompleted(null, new Response("no open session"));
				else mCallback.onCompleted(new GraphUser(me), new Response(null));
			}
		});
	}
}
