package com.velbetix.ui.favorite;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbetix.R;
import com.velbetix.ui.MainActivity;
import com.velbetix.ui.fragments.OnActionBarSelectedListener;
import com.velbetix.ui.helper.TabHelper;

/**
 * The action bar of the game feeds: the menu button and the Games and News tabs.
 */
public class FavoriteActionBarFragment extends Fragment {
	private OnActionBarSelectedListener mCallback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallback = (OnActionBarSelectedListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.favorite_actionbar, container, false);
		final TextView[] tabs = {(TextView) v.findViewById(R.id.textview_favorite_games), (TextView) v.findViewById(R.id.textview_favorite_news)};
		final int[] ids = {MainActivity.ACTIONBAR_GAMES, MainActivity.ACTIONBAR_NEWS};
		for (int i = 0; i < tabs.length; i++) {
			final int id = ids[i];
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View tab) {
					TabHelper.selectTab((TextView) tab, tabs, getActivity());
					mCallback.onActionBarSelected(id);
				}
			});
		}
		TabHelper.selectTab(tabs[0], tabs, getActivity());
		v.findViewById(R.id.imageview_actionbar_back_to_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCallback.onActionBarSelected(MainActivity.ACTIONBAR_BACK);
			}
		});
		return v;
	}
}
