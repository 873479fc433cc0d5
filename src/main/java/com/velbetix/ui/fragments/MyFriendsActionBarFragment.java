package com.velbetix.ui.fragments;

import com.velbetix.R;
import com.velbetix.ui.fragments.share.SingleTitleActionBarFragment;

/**
 * The action bar of the friends screen: its title and the menu button.
 */
public class MyFriendsActionBarFragment extends SingleTitleActionBarFragment {
	public MyFriendsActionBarFragment() {
		super(R.string.main_menu_item_friends);
	}
}
