package com.velbetix.stack;

import android.app.Application;
import android.content.Context;

import java.util.Locale;

/**
 * Base application: keeps the application context for the utils and the device language.
 */
public class VelbetixApplication extends Application {

	/** The device language, e.g. "zh" or "en". */
	public static String LANGUAGE = Locale.getDefault().getLanguage();

	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
		LANGUAGE = Locale.getDefault().getLanguage();
	}

	public static Context getContext() {
		return sContext;
	}

	public static boolean isChinese() {
		return "zh".equals(Locale.getDefault().getLanguage());
	}
}
