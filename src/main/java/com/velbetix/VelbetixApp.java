package com.velbetix;

import com.velbetix.stack.VelbetixApplication;
import com.velbetix.stack.utils.DebugLog;

/**
 * <p>The application class. Use it to keep track of runtime state.</p>
 * <br /> 
 *
 */
public class VelbetixApp extends VelbetixApplication {

	final private static String TAG = VelbetixApp.class.getSimpleName();

	/**
	 * Only logs its construction; all other behaviour is inherited.
	 */
	public VelbetixApp() {
		DebugLog.d(TAG, "VelbetixApp()");
	}
	
}
