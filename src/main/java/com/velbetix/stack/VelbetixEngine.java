/*
 * Base of the app engine. initialize builds two shared services, a SharedPreferences settings
 * store and a per-key file cache, which the getters then return. start and stop launch or end the
 * service class a subclass names through getNativeServiceClass, using the application context
 * VelbetixApplication keeps. initialize must run before the getters are used, and both services
 * need VelbetixApplication.onCreate to have stored its context.
 */
package com.velbetix.stack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Engine base: holds the single instance, the settings and the file cache, and starts the native
 * service.
 */
public abstract class VelbetixEngine {

	protected static VelbetixEngine sInstance;

	private static ConfigurationService sConfigurationService;
	private static FileBasedCacheService sFileBasedCacheService;

	private Activity mMainActivity;

	/**
	 * Calling it again replaces both services with fresh objects; they hold no fields of their
	 * own, so stored values stay in preferences and files.
	 */
	public static void initialize() {
		sConfigurationService = new ConfigurationService();
		sFileBasedCacheService = new FileBasedCacheService();
	}

	public boolean start() {
		Context context = VelbetixApplication.getContext();
		// startService returns the service's component name, or null when it cannot be found; a
		// missing context also gives false.
		return context != null && context.startService(new Intent(context, getNativeServiceClass())) != null;
	}

	public boolean stop() {
		Context context = VelbetixApplication.getContext();
		// stopService is true only when a running service was stopped.
		return context != null && context.stopService(new Intent(context, getNativeServiceClass()));
	}

	public abstract Class<? extends VelbetixNativeService> getNativeServiceClass();

	public ConfigurationService getVelbetixConfigurationService() {
		return sConfigurationService;
	}

	public FileBasedCacheService getFileBasedCacheService() {
		return sFileBasedCacheService;
	}

	public void setMainActivity(Activity activity) {
		mMainActivity = activity;
	}

	/** Settings kept in the app's SharedPreferences. */
	public static class ConfigurationService {
		private SharedPreferences prefs() {
			return VelbetixApplication.getContext().getSharedPreferences("velbetix_configuration", Context.MODE_PRIVATE);
		}

		public String getString(String key, String def) {
			return prefs().getString(key, def);
		}

		public void putString(String key, String value) {
			// commit writes to disk before returning, so the value is saved by the time putString
			// ends.
			prefs().edit().putString(key, value).commit();
		}
	}

	/** One file per key in the app's cache folder. */
	public static class FileBasedCacheService {
		/**
		 * The key is the file name, e.g. "cid" is kept at cacheDir/cid.
		 */
		private File file(String key) {
			return new File(VelbetixApplication.getContext().getCacheDir(), key);
		}

		public String load(String key) {
			File f = file(key);
			// A missing file and a read error both give null, the same as a key never saved.
			if (!f.exists()) {
				return null;
			}
			try (FileInputStream in = new FileInputStream(f)) {
				return new String(in.readAllBytes(), "UTF-8");
			} catch (IOException e) {
				return null;
			}
		}

		public void save(String key, String value) {
			// Each save overwrites the whole file; a write error is only printed, so the caller is
			// not told.
			try (FileOutputStream out = new FileOutputStream(file(key))) {
				out.write(value.getBytes("UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
