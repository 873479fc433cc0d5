package com.velbetix.ui.fragments;

import android.os.Bundle;
import android.widget.TextView;

import com.velbetix.R;
import com.velbetix.ui.MainActivity;
import com.velbetix.ui.fragments.share.SingleTitleActionBarFragment;

/**
 * The action bar of the option screen: its title and the menu button.
 */
public class OptionActionBarFragment extends SingleTitleActionBarFragment {
	public OptionActionBarFragment() {
		super(null, MainActivity.ACTIONBAR_BACK, true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((TextView) getView().findViewById(R.id.textview_actionbar_single_title))
				.setText(R.string.main_menu_item_options);
	}
}
