// Stand-in for the Sina Weibo Android SDK's entry point (com.weibo.sdk.android), own design shaped by the app's
// WeiboClient: a sign-in stand-in, not a rebuilt service. authorize() waits until a test calls completeAuthorize(...)
// (or cancelAuthorize()); the stand-in remembers the users and tokens it issued and answers "users/show" and
// "friendships/create" for an issued, unexpired token. logout() forgets only this client's local state.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.velbetix.stack.utils.Configuration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Weibo {

	private static class Grant {
		final long uid;
		final long expiresAt;

		Grant(long uid, long expiresAt) {
			this.uid = uid;
			this.expiresAt = expiresAt;
		}
	}

	private static Weibo sInstance;
	private static WeiboAuthListener sPending;
	private static final Map<Long, JSONObject> sUsers = new HashMap<Long, JSONObject>();
	private static final Map<String, Grant> sGrants = new HashMap<String, Grant>();
	private static final Set<String> sFollows = new HashSet<String>();

	private volatile String mAccessToken;

	public static synchronized Weibo getInstance() {
		if (sInstance == null) sInstance = new Weibo();
		return sInstance;
	}

	/** Starts the sign-in; the listener hears of it on the main looper once a test completes or cancels it. */
	public void authorize(Context context, WeiboAuthListener listener) {
		synchronized (Weibo.class) {
			sPending = listener;
		}
	}

	/**
	 * Calls the API at url ("users/show" GET, "friendships/create" POST with "uid" the user to follow) with
	 * params' "access_token", or else the token of this client's last sign-in. Returns the JSON reply text.
	 */
	public String request(String url, String httpMethod, Bundle params) throws WeiboException {
		String token = params != null && params.getString("access_token") != null ? params.getString("access_token") : mAccessToken;
		synchronized (Weibo.class) {
			Grant grant = token == null ? null : sGrants.get(token);
			if (grant == null) throw new WeiboException("invalid access token");
			if (System.currentTimeMillis() >= grant.expiresAt) throw new WeiboException("access token expired");
			try {
				if (url.contains("users/show") && "GET".equalsIgnoreCase(httpMethod)) {
					return sUsers.get(grant.uid).toString();
				}
				if (url.contains("friendships/create") && "POST".equalsIgnoreCase(httpMethod)) {
					String target = params.getString("uid");
					if (target == null) throw new WeiboException("uid missing");
					sFollows.add(grant.uid + ">" + Long.parseLong(target.trim()));
					return new JSONObject().put("id", Long.parseLong(target.trim())).put("following", true).toString();
				}
			} catch (JSONException e) {
				throw new WeiboException(e.getMessage());
			} catch (NumberFormatException e) {
				throw new WeiboException("bad uid");
			}
		}
		throw new WeiboException("unsupported request: " + httpMethod + " " + url);
	}

	/** Forgets this client's token and any sign-in it is waiting for; issued tokens stay valid. */
	public void logout(Context context) {
		mAccessToken = null;
		synchronized (Weibo.class) {
			sPending = null;
		}
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	// ---- test hooks ----

	/**
	 * Issues a token for the user (gender "m"/"f") that expires expiresIn seconds from now (0 or less: already expired),
	 * without any pending sign-in.
	 */
	public static synchronized void issueToken(long uid, String token, long expiresIn, String name, String gender) {
		try {
			JSONObject user = new JSONObject().put("id", uid).put("idstr", String.valueOf(uid)).put("name", name)
					.put("screen_name", name).put("gender", gender)
					.put("profile_image_url", Configuration.SERVICE_URL + "/Images/Player/weibo" + uid + ".png");
			sUsers.put(uid, user);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		sGrants.put(token, new Grant(uid, System.currentTimeMillis() + expiresIn * 1000));
	}

	/** Issues the token (as issueToken) and completes the pending authorize() with it; false when none is pending. */
	public static boolean completeAuthorize(long uid, String token, long expiresIn, String name, String gender) {
		final WeiboAuthListener listener;
		synchronized (Weibo.class) {
			issueToken(uid, token, expiresIn, name, gender);
			listener = sPending;
			sPending = null;
		}
		if (listener == null) return false;
		getInstance().mAccessToken = token;
		final Bundle values = new Bundle();
		values.putString("access_token", token);
		values.putString("expires_in", String.valueOf(expiresIn));
		values.putString("uid", String.valueOf(uid));
		post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
		return true;
	}

	/** The user cancels the pending authorize(); false when none is pending. */
	public static boolean cancelAuthorize() {
		final WeiboAuthListener listener;
		synchronized (Weibo.class) {
			listener = sPending;
			sPending = null;
		}
		if (listener == null) return false;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
		return true;
	}

	/** Whether uid follows targetUid through friendships/create. */
	public static synchronized boolean isFollowing(long uid, long targetUid) {
		return sFollows.contains(uid + ">" + targetUid);
	}

	/** Forgets all users, tokens, follows and any pending sign-in. */
	public static synchronized void resetStandIn() {
		sPending = null;
		sUsers.clear();
		sGrants.clear();
		sFollows.clear();
		if (sInstance != null) sInstance.mAccessToken = null;
	}
}
