package com.velbetix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

	/** The current time as the service writes it, e.g. "2026-12-01T10:00:00.000Z". */
	public static String getCurrentTimeStamp() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/**
	 * The token is valid while now (ms) is before its creation time (ms) plus its lifetime
	 * (seconds). Missing or unreadable values make it invalid.
	 */
	public static boolean isWeiboTokenValid(String createTime, String expiresIn, String now) {
		try {
			return Long.parseLong(now.trim()) < Long.parseLong(createTime.trim()) + Long.parseLong(expiresIn.trim()) * 1000;
		} catch (Exception e) {
			return false;
		}
	}
}
