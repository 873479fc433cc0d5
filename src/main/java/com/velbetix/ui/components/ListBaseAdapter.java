package com.velbetix.ui.components;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.velbetix.stack.utils.ImageFetcher;

import java.util.List;

/**
 * Base of the list adapters: holds the rows, the activity and the image fetcher; subclasses
 * build the row views.
 */
public abstract class ListBaseAdapter extends BaseAdapter {

	protected Activity mActivity;
	protected List mItems;
	protected ImageFetcher mImageFetcher;

	public ListBaseAdapter(Activity activity, List items, ImageFetcher imageFetcher) {
		mActivity = activity;
		mItems = items;
		mImageFetcher = imageFetcher;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
