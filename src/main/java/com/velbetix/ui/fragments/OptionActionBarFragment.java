package com.velbetix.ui.fragments;

import com.velbetix.R;
import com.velbetix.ui.fragments.share.SingleTitleActionBarFragment;

/**
 * The action bar of the option screen: its title and the menu button.
 */
public class OptionActionBarFragment extends SingleTitleActionBarFragment {
	public OptionActionBarFragment() {
		super(R.string.main_menu_item_options);
	}
}
