package com.velbetix.ui.menu;

import android.net.Uri;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.Engine;
import com.velbetix.ui.fragments.SlidingMenuFragment;
import com.upyun.api.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;

public class SearchPresenter {

	private static final String TAG = SearchPresenter.class.getSimpleName();
	
	public SlidingMenuFragment mView;
	
	/** loopj keeps a handler only weakly once its answer is in, so the presenter holds the last one. */
	private JsonHttpResponseHandler mHandler;
	
	public SearchPresenter(SlidingMenuFragment view) {
		mView = view;
	}
	
	/**
	 * Results reach the view only when the response is a JSON array. Any other outcome just ends
	 * in onFinish.
	 */
	public void searchTeam(String q) {
		// the query is a path segment, so it is percent-encoded
		String url = Configuration.SERVICE_URL + "/TeamWebService/VelbetixSearchTeam/" + Uri.encode(q);
		Log.d(TAG, url);
		Log.d(TAG, "searching the team");

		Engine.getHttpClient().get(url, mHandler = new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONArray jsonArray) {
				List<SearchResult> results = JsonUtil.listFromJsonArray(SearchResult.class, jsonArray);
				mView.showSearchResult(results);
			}
			
			@Override
			public void onFinish() {
				Log.d(TAG, "done");
			}
		});		
	}		
}
