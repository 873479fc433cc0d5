package com.velbetix.stack.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time.
 */
public class ProgressUtil {

	private static ProgressDialog sDialog;

	public static void showProgressBar(Context context, String title, String msg) {
		dismissProgressBar();
		sDialog = ProgressDialog.show(context, title, msg, true, true);
	}

	public static void dismissProgressBar() {
		if (sDialog != null) {
			try {
				sDialog.dismiss();
			} catch (Exception e) {
				// the window may already be gone with its activity
			}
			sDialog = null;
		}
	}
}
