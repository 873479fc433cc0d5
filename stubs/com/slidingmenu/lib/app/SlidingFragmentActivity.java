// Stand-in for the SlidingMenu library's SlidingFragmentActivity (com.slidingmenu.lib.app), here on RoboGuice's
// RoboFragmentActivity as the app needs: the window holds one SlidingMenu; setContentView fills its content frame,
// setBehindContentView its menu frame, so both layouts are in the window's hierarchy. The menu starts hidden.
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.slidingmenu.lib.SlidingMenu;

import roboguice.activity.RoboFragmentActivity;

public class SlidingFragmentActivity extends RoboFragmentActivity {
	private static final String KEY_MENU_SHOWING = "slidingmenu_showing";

	private SlidingMenu mSlidingMenu;
	private boolean mAttached;
	private boolean mSlidingActionBarEnabled = true;

	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) mSlidingMenu = new SlidingMenu(this);
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		FrameLayout frame = getSlidingMenu().getContentFrame();
		frame.removeAllViews();
		getLayoutInflater().inflate(layoutResID, frame, true);
		attach();
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		FrameLayout frame = getSlidingMenu().getContentFrame();
		frame.removeAllViews();
		frame.addView(view, params);
		attach();
	}

	public void setBehindContentView(int layoutResID) {
		FrameLayout frame = getSlidingMenu().getBehindFrame();
		frame.removeAllViews();
		getLayoutInflater().inflate(layoutResID, frame, true);
		attach();
	}

	// The app draws its own action bar inside its content, so the flag is only kept.
	public void setSlidingActionBarEnabled(boolean enabled) {
		mSlidingActionBarEnabled = enabled;
	}

	public void showContent() {
		getSlidingMenu().showContent();
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	// The SlidingMenu becomes the window's content on the first call; later calls only report the change.
	private void attach() {
		if (mAttached) {
			onContentChanged();
			return;
		}
		mAttached = true;
		super.setContentView(getSlidingMenu(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_MENU_SHOWING)) getSlidingMenu().showMenu();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_MENU_SHOWING, getSlidingMenu().isMenuShowing());
	}
}
