// Stand-in for the Umeng update SDK's UmengUpdateAgent (com.umeng.update), written from the app's calls: there is no
// update service, so update() always answers "no update" (status 1), posted to the main looper so that it reaches the
// listener set after update() has returned.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	public static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener sListener;
	private static boolean sAutoPopup = true;

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener listener = sListener;
				if (listener != null) listener.onUpdateReturned(STATUS_NO_UPDATE, null);
			}
		});
	}

	/** Kept only: with no update found there is nothing to pop up. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
		sAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		if (response == null) return;
		new AlertDialog.Builder(context).setTitle(response.version).setMessage(response.updateLog)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
