package com.velbetix.stack.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.velbetix.network.client.VelbetixHttpClient;

import java.io.File;

/**
 * Loads images in the background, keeps them in memory and in a cache folder, and sets them on
 * the view.
 */
public class ImageFetcher {

	private static final LruCache<String, Bitmap> sMemoryCache = new LruCache<String, Bitmap>(64);

	private Context mContext;
	private File mCacheDir;

	public ImageFetcher(Context context) {
		mContext = context;
	}

	public void addImageCache(FragmentActivity activity) {
		mCacheDir = new File(activity.getCacheDir(), "images");
		mCacheDir.mkdirs();
	}

	public void loadImage(String url, ImageView imageView) {
		loadImage(url, imageView, 0);
	}

	public void loadImage(final String url, final ImageView imageView, int placeholderRes) {
		if (placeholderRes != 0) {
			imageView.setImageResource(placeholderRes);
		}
		if (url == null || url.trim().length() == 0) {
			return;
		}
		Bitmap cached = sMemoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setTag(url);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				File dir = mCacheDir != null ? mCacheDir : new File(mContext.getCacheDir(), "images");
				return VelbetixHttpClient.downLoadImgFile(url, String.valueOf(url.hashCode()), dir.getPath());
			}

			@Override
			protected void onPostExecute(String path) {
				// decoded here: the images are small, and the graphics library starts on the main thread
				Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
				if (bitmap != null) {
					sMemoryCache.put(url, bitmap);
					// a recycled row may show another image by now
					if (url.equals(imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
