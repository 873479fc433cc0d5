package com.velbetix.stack;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The engine's background service; the app names its own subclass through
 * VelbetixEngine.getNativeServiceClass().
 */
public class VelbetixNativeService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
