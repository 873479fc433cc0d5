// Stand-in for the Getui push SDK's MessageManager (com.igexin.slavesdk), written from the app's calls: initialize()
// hands the app its client id as a push service does, in an explicit broadcast to the app's own package
// (ACTION_CLIENT_ID with the id in EXTRA_CLIENT_ID). The id is made once per install and kept in this stand-in's
// own SharedPreferences. No messages are ever pushed.
package com.igexin.slavesdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class MessageManager {
	public static final String ACTION_CLIENT_ID = "com.igexin.slavesdk.action.CLIENT_ID";
	public static final String EXTRA_CLIENT_ID = "clientid";
	private static final String PREFS = "igexin_standin";
	private static final String KEY_CLIENT_ID = "clientid";

	private static MessageManager sInstance;

	public static synchronized MessageManager getInstance() {
		if (sInstance == null) sInstance = new MessageManager();
		return sInstance;
	}

	public void initialize(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String cid = prefs.getString(KEY_CLIENT_ID, null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_CLIENT_ID, cid).commit();
		}
		Intent intent = new Intent(ACTION_CLIENT_ID);
		intent.setPackage(app.getPackageName());
		intent.putExtra(EXTRA_CLIENT_ID, cid);
		app.sendBroadcast(intent);
	}
}
