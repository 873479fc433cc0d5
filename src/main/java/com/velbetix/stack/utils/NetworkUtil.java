/*
 * Asks the ConnectivityManager whether an active network is connected; needs VelbetixApplication
 * to have stored its context first.
 */
package com.velbetix.stack.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velbetix.stack.VelbetixApplication;

public class NetworkUtil {

	public static boolean isNetWorkConnected() {
		ConnectivityManager cm = (ConnectivityManager) VelbetixApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, which counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
