package com.velbetix.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.slavesdk.MessageManager;
import com.velbetix.Engine;

/**
 * Receives the client id from the push service and keeps it as "cid", the device token PushPresenter registers.
 */
public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = PushReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!MessageManager.ACTION_CLIENT_ID.equals(intent.getAction())) return;
		String cid = intent.getStringExtra(MessageManager.EXTRA_CLIENT_ID);
		if (TextUtils.isEmpty(cid)) return;
		Log.d(TAG, "client id:" + cid);
		Engine.getInstance().getFileBasedCacheService().save("cid", cid);
	}
}
