package com.velbetix.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velbetix.R;
import com.velbetix.db.UserProvider;
import com.velbetix.network.client.AsyncLoadFollowersAndFollowingTask;
import com.velbetix.network.client.FriendShipActionTask;
import com.velbetix.stack.utils.ImageFetcher;
import com.velbetix.ui.LoginDialogActivity;
import com.velbetix.ui.components.ListBaseAdapter;
import com.velbetix.ui.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The users the signed-in user follows; a row goes once the service confirms its unfollow.
 */
public class MyFriendsListFragment extends Fragment {
	private User mUser;
	private List<User> mFriends = new ArrayList<User>();
	private FriendAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageFetcher imageFetcher = new ImageFetcher(getActivity());
		imageFetcher.addImageCache(getActivity());
		ListView listView = new ListView(getActivity());
		mAdapter = new FriendAdapter(getActivity(), mFriends, imageFetcher);
		listView.setAdapter(mAdapter);
		mUser = new UserProvider(getActivity()).getUser();
		if (mUser == null) {
			LoginDialogActivity.luncherLoginDialogActivity(getActivity());
		} else {
			new AsyncLoadFollowersAndFollowingTask(mUser.objectId, null, null, 0, mLoadListener).execute();
		}
		return listView;
	}

	AsyncLoadFollowersAndFollowingTask.LoadFollowersTaskResultListner mLoadListener = new AsyncLoadFollowersAndFollowingTask.LoadFollowersTaskResultListner() {
		@Override
		public void onSuccess(List<User> list) {
			mFriends.addAll(list);
			mAdapter.notifyDataSetChanged();
		}

		// no users followed, or no answer
		@Override
		public void onFail() {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), R.string.friends_none, Toast.LENGTH_SHORT).show();
			}
		}
	};

	FriendShipActionTask.DeleteFriendShipResultListener mUnfollowListener = new FriendShipActionTask.DeleteFriendShipResultListener() {
		@Override
		public void onSuccess(int pos) {
			mFriends.remove(pos);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFail() {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), R.string.friends_unfollow_fail, Toast.LENGTH_SHORT).show();
			}
		}
	};

	class FriendAdapter extends ListBaseAdapter {
		public FriendAdapter(Activity activity, List items, ImageFetcher imageFetcher) {
			super(activity, items, imageFetcher);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.item_friend, null);
			}
			final User friend = (User) getItem(position);
			((TextView) convertView.findViewById(R.id.user_name))
					.setText(friend.displayName != null ? friend.displayName : friend.username);
			mImageFetcher.loadImage(friend.profilePicture, (ImageView) convertView.findViewById(R.id.user_photo),
					R.drawable.left_menu_list2_avatar_bg);
			convertView.findViewById(R.id.btn_unfollow).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new FriendShipActionTask(position, mUser.objectId, friend.objectId, "unfollow", mUnfollowListener)
							.execute();
				}
			});
			return convertView;
		}
	}
}
