package com.velbetix.ui.fragments;

/**
 * Implemented by the activity that hosts the action bar fragments; id says which button was hit.
 */
public interface OnActionBarSelectedListener {
	public void onActionBarSelected(int id);
}
