// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics), written from the app's calls:
// there is no analytics service here, so the calls only log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = MobclickAgent.class.getSimpleName();

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void onError(Context context) {
		Log.d(TAG, "error reporting on for " + context.getClass().getSimpleName());
	}
}
