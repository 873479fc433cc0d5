// Stand-in for the Facebook Android SDK's GraphUser (com.facebook.model): a user graph object ("id", "username", "gender", ...).
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser {
	private final JSONObject mObject;

	public GraphUser(JSONObject object) {
		mObject = object;
	}

	public String getId() {
		return mObject.optString("id", null);
	}

	public String getUsername() {
		return mObject.optString("username", null);
	}

	public JSONObject getInnerJSONObject() {
		return mObject;
	}
}
