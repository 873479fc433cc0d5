package com.velbetix.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velbetix.Engine;
import com.velbetix.R;
import com.velbetix.db.UserProvider;
import com.velbetix.network.client.AsyncGetUserTimelineTask;
import com.velbetix.network.client.VelbetixHttpClient;
import com.velbetix.stack.VelbetixApplication;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.stack.utils.ImageFetcher;
import com.velbetix.ui.ActivityCommentActivity;
import com.velbetix.ui.LoginDialogActivity;
import com.velbetix.ui.components.RefreshableListView;
import com.velbetix.ui.layoutmanager.ListActivityLayoutManager;
import com.velbetix.ui.model.User;
import com.velbetix.ui.model.UserActivity;
import com.velbetix.ui.model.UserTimeLine;
import com.velbetix.util.TimeUtil;

/**
 * The news feed: the signed-in user's timeline (everyone's posts for user "0") with the top
 * news in a carousel above it; page 1 again on a pull, the next page at the end of the list.
 */
public class NewsListContentFragment extends Fragment {
	private ListActivityLayoutManager mListActivityLayoutManager;
	private String mUserObjectId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		User user = new UserProvider(getActivity()).getUser();
		mUserObjectId = user == null ? "0" : user.objectId;
		ImageFetcher imageFetcher = new ImageFetcher(getActivity());
		imageFetcher.addImageCache(getActivity());
		View header = inflater.inflate(R.layout.news_header, null);
		// The manager asks for page 1 from its constructor; the answer arrives after it returns.
		mListActivityLayoutManager = new ListActivityLayoutManager(getActivity(), mCustomOnItemClickListener,
				mOnLikeActivityListener, mOnLoadDataListener, header, imageFetcher);
		RefreshableListView listView = (RefreshableListView) mListActivityLayoutManager.getLayout();
		listView.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView listView) {
				mListActivityLayoutManager.onResume();
			}
		});
		return listView;
	}

	ListActivityLayoutManager.OnLoadDataListener mOnLoadDataListener = new ListActivityLayoutManager.OnLoadDataListener() {
		@Override
		public void onLoadData(int pageIndex) {
			new AsyncGetUserTimelineTask("", Engine.wsParamFollowedTeamIds(), mUserObjectId, pageIndex,
					TimeUtil.getCurrentTimeStamp(), VelbetixApplication.LANGUAGE, pageIndex == 1,
					mGetUserTimelineResultListener).execute();
		}
	};

	AsyncGetUserTimelineTask.GetUserTimelineResultListener mGetUserTimelineResultListener = new AsyncGetUserTimelineTask.GetUserTimelineResultListener() {
		@Override
		public void onSuccess(UserTimeLine userTimeLine, boolean isResfresh) {
			if (getActivity() == null) {
				return;
			}
			if (userTimeLine == null) {
				onFail();
			} else if (isResfresh) {
				mListActivityLayoutManager.refreshData(userTimeLine.listNormalActivity);
				mListActivityLayoutManager.updatePageView(userTimeLine.listTopNews);
			} else if (userTimeLine.listNormalActivity.size() > 0) {
				mListActivityLayoutManager.updateData(userTimeLine.listNormalActivity);
			} else {
				// an empty page leaves the list as it is, so no layout asks for a further page
				mListActivityLayoutManager.onUpdateComplete();
			}
		}

		@Override
		public void onFail() {
			if (getActivity() != null) {
				mListActivityLayoutManager.onUpdateComplete();
				Toast.makeText(getActivity(), R.string.timeline_load_fail, Toast.LENGTH_SHORT).show();
			}
		}
	};

	ListActivityLayoutManager.CustomOnItemClickListener mCustomOnItemClickListener = new ListActivityLayoutManager.CustomOnItemClickListener() {
		@Override
		public void onItemClick(UserActivity item) {
			ActivityCommentActivity.luncheByUseractivity(getActivity(), item);
		}
	};

	ListActivityLayoutManager.OnLikeActivityListener mOnLikeActivityListener = new ListActivityLayoutManager.OnLikeActivityListener() {
		@Override
		public void onLikeActivity(final int position, String objectId) {
			User user = new UserProvider(getActivity()).getUser();
			if (user == null) {
				LoginDialogActivity.luncherLoginDialogActivity(getActivity());
				return;
			}
			final String url = Configuration.SERVICE_URL + "/ActivityWebService/LikeActivity/" + user.objectId + "," + objectId;
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					return VelbetixHttpClient.getDataFromUrl(null, url);
				}

				// The service answers the new like count, or -1 for an unknown post.
				@Override
				protected void onPostExecute(String result) {
					if (result != null && result.trim().matches("\\d+") && getActivity() != null) {
						mListActivityLayoutManager.onItemLikedStateChage(position, Integer.parseInt(result.trim()));
					}
				}
			}.execute();
		}
	};
}
