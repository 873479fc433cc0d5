package com.velbetix.ui.toplist;

import com.velbetix.R;
import com.velbetix.ui.fragments.share.SingleTitleActionBarFragment;

/**
 * The action bar of the allgames screen: its title and the menu button.
 */
public class TopListActionBarFragment extends SingleTitleActionBarFragment {
	public TopListActionBarFragment() {
		super(R.string.main_menu_item_allgames);
	}
}
