package com.velbetix.ui.fragments.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetix.R;
import com.velbetix.ui.MainActivity;
import com.velbetix.ui.fragments.OnActionBarSelectedListener;

/**
 * An action bar with a title. (title, id): the left button closes and sends id. (title, id, true):
 * the left button is the menu and sends id. (title, id, icon, true): the right icon sends id and the
 * left menu button sends ACTIONBAR_BACK.
 */
@SuppressLint("ValidFragment")
public class SingleTitleActionBarFragment extends Fragment {

	private String mTitle;
	private int mTitleRes;
	private int mId;
	private Drawable mIcon;
	private boolean mMenu;
	private OnActionBarSelectedListener mCallback;

	/** For the system, which rebuilds the fragment; MainActivity then shows the bar of its screen. */
	public SingleTitleActionBarFragment() {
	}

	public SingleTitleActionBarFragment(String title, int id) {
		this(title, id, null, false);
	}

	public SingleTitleActionBarFragment(String title, int id, boolean menu) {
		this(title, id, null, menu);
	}

	public SingleTitleActionBarFragment(String title, int id, Drawable icon, boolean menu) {
		mTitle = title;
		mId = id;
		mIcon = icon;
		mMenu = menu;
	}

	/** The bar of a menu screen: the title from a string resource; the menu button sends ACTIONBAR_BACK. */
	protected SingleTitleActionBarFragment(int titleRes) {
		this(null, MainActivity.ACTIONBAR_BACK, true);
		mTitleRes = titleRes;
	}

	/** The action bar of a screen of its own: its title and a back button that finishes it. */
	public static void showBack(final Activity activity, int titleRes) {
		((TextView) activity.findViewById(R.id.textview_actionbar_single_title)).setText(titleRes);
		activity.findViewById(R.id.imageview_actionbar_single_title_icon_on_right).setVisibility(View.GONE);
		ImageView back = (ImageView) activity.findViewById(R.id.imageview_actionbar_back_to_home);
		back.setImageResource(R.drawable.actionbar_ic_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallback = (OnActionBarSelectedListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.actionbar_single_title, container, false);
		TextView title = (TextView) v.findViewById(R.id.textview_actionbar_single_title);
		if (mTitleRes != 0) {
			title.setText(mTitleRes);
		} else {
			title.setText(mTitle);
		}
		ImageView left = (ImageView) v.findViewById(R.id.imageview_actionbar_back_to_home);
		ImageView right = (ImageView) v.findViewById(R.id.imageview_actionbar_single_title_icon_on_right);
		left.setImageResource(mMenu ? R.drawable.actionbar_ic_menu : R.drawable.actionbar_ic_close);
		final int leftId = mIcon == null ? mId : MainActivity.ACTIONBAR_BACK;
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCallback.onActionBarSelected(leftId);
			}
		});
		if (mIcon == null) {
			right.setVisibility(View.GONE);
		} else {
			right.setImageDrawable(mIcon);
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mCallback.onActionBarSelected(mId);
				}
			});
		}
		return v;
	}
}
