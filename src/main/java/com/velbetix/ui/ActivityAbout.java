/*
 * Shows one of two texts in a single layout, chosen by the intent action: "rule" picks the rules
 * title and text, and any other action, including none, picks the about ones.
 */
package com.velbetix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.velbetix.R;

/**
 * Shows the about text (action "about") or the rules (action "rule").
 */
public class ActivityAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
		boolean rule = "rule".equals(getIntent().getAction());
		((TextView) findViewById(R.id.tv_about_title)).setText(rule ? R.string.option_rule : R.string.option_about);
		((TextView) findViewById(R.id.tv_about_text)).setText(rule ? R.string.rule_text : R.string.about_text);
	}
}
