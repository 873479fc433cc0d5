/*
 * Forwards debug messages to Log.d with no filtering of its own.
 */
package com.velbetix.stack.utils;

import android.util.Log;

public class DebugLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
