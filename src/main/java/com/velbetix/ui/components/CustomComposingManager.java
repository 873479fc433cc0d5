package com.velbetix.ui.components;

import android.content.Context;
import android.widget.TextView;

/**
 * Puts a post's content on its text view.
 */
public class CustomComposingManager {
	private TextView mTextView;

	public CustomComposingManager(TextView textView, Context context) {
		mTextView = textView;
	}

	public void setData(String content) {
		mTextView.setText(content);
	}
}
