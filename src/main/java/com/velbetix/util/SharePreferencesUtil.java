/*
 * Reads and writes small values in private SharedPreferences. Boolean flags go in the caller-named
 * file and default to false. A single CelebritySentence is kept as Gson text under "sentence" in
 * its own file. Each write uses commit, which finishes before the method returns.
 */
package com.velbetix.util;

import android.content.Context;

import com.google.gson.Gson;
import com.velbetix.ui.model.CelebritySentence;

public class SharePreferencesUtil {

	private static final String SENTENCE_FILE = "celebrity_sentence";

	public static boolean getBooleanByParam(Context ctx, String key, String file) {
		// An absent key reads as false.
		return ctx.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void setPushParamValue(Context ctx, String key, String file, boolean value) {
		// commit writes synchronously, so a read right after sees the value.
		ctx.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static void saveCelebritySentence(Context ctx, CelebritySentence cs) {
		ctx.getSharedPreferences(SENTENCE_FILE, Context.MODE_PRIVATE).edit()
				.putString("sentence", new Gson().toJson(cs)).commit();
	}

	/** Returns null when no sentence is stored. */
	public static CelebritySentence getCelebritySentence(Context ctx) {
		// The null default separates "nothing saved" from a stored sentence.
		String json = ctx.getSharedPreferences(SENTENCE_FILE, Context.MODE_PRIVATE).getString("sentence", null);
		return json == null ? null : new Gson().fromJson(json, CelebritySentence.class);
	}
}
