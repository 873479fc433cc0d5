/*
 * Wraps HttpURLConnection in blocking helpers for the web service at Configuration.SERVICE_URL.
 * getDataFromUrl and postJsonPkg both go through request, which opens the connection with open,
 * may write a UTF-8 JSON body, and reads the whole answer through copy. downLoadImgFile uses the
 * same open and copy to stream into a file. Any exception or non-200 status becomes null, and the
 * connection is disconnected in a finally block.
 */
package com.velbetix.network.client;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.ui.model.CelebritySentence;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls to the web service; call them off the main thread. Each returns null when
 * the call fails.
 */
public class VelbetixHttpClient {

	/**
	 * Cache folders under velbetix/photo on external storage, for use as the dir argument of
	 * downLoadImgFile.
	 */
	public static final String User_PHOTO_CACHE_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/velbetix/photo/user";
	public static final String ACTIVITY_PHOTO_CACHE_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/velbetix/photo/activity";

	public static String getSignUrl() {
		return Configuration.SERVICE_URL + "/UserWebService/SignUp";
	}

	/** GET; the body, or null on an error or a status other than 200. */
	public static String getDataFromUrl(Context context, String url) {
		return request("GET", url, null);
	}

	/** POSTs the JSON package; the body, or null. */
	public static String postJsonPkg(String json, String url) {
		return request("POST", url, json);
	}

	public static CelebritySentence getCelebritySentence() {
		String result = getDataFromUrl(null, Configuration.SERVICE_URL + "/SentenceWebService/GetCelebritySentence");
		try {
			// A parse failure returns null just like a network failure, so callers cannot tell the
			// two apart.
			return result == null ? null : new Gson().fromJson(result, CelebritySentence.class);
		} catch (Exception e) {
			return null;
		}
	}

	/** Saves the file at url as dir/fileName; its path, or null. */
	public static String downLoadImgFile(String url, String fileName, String dir) {
		HttpURLConnection conn = null;
		try {
			File folder = new File(dir);
			// mkdirs returns false when the folder already exists, so its result is not checked; a
			// folder that could not be made shows up as an exception when the temp file is
			// created.
			folder.mkdirs();
			File file = new File(folder, fileName);
			conn = open("GET", url);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			File part = File.createTempFile("img", ".part", folder);// renamed into place once whole: a reader never sees half a file
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
				copy(in, out);
			}
			// When renameTo fails, null is returned and the .part file stays in the folder.
			return part.renameTo(file) ? file.getAbsolutePath() : null;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String request(String method, String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = open(method, url);
			// Only a non-null body switches the connection to output, so a GET sends no body;
			// setDoOutput has to come before getOutputStream.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes("UTF-8"));
				}
			}
			// getResponseCode sends the request if it has not been sent yet; for a POST the body
			// has already been written and closed by this point.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				copy(in, out);
			}
			// The answer is decoded as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String method, String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		// Ten seconds for connecting and for each read, so a stalled server makes the call throw a
		// timeout that request turns into null instead of hanging the background thread.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		int n;
		// read returns -1 at end of stream; each pass writes the n bytes actually read, which can
		// be fewer than the 8192-byte buffer.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
