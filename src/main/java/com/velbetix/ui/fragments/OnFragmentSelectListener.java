package com.velbetix.ui.fragments;

/**
 * Implemented by an activity hosting SignUpFragment; id says which screen to show next.
 */
public interface OnFragmentSelectListener {
	public void onFragmentSelected(int id);
}
