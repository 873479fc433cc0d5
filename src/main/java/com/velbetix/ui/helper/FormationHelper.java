/*
 * Builds the views that draw one line of a formation. getLine makes a fixed-height horizontal row
 * and, for each value of the line, adds a column from getSinglePlayerLinearLayout holding a number
 * circle from getSinglePlayerTextView above a single-line name from getSinglePlayerTextViewName.
 * The type passed to getLine reaches the circle and picks its background.
 */
package com.velbetix.ui.helper;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetix.Engine;
import com.velbetix.R;
import com.velbetix.ui.model.Formation;

/**
 * Views of a formation on the green pitch: each player a column with the shirt number in a circle
 * (blue home, red visit) over the name.
 */
public class FormationHelper {
	public static final int TYPE_HOME = 0;
	public static final int TYPE_VISIT = 1;

	/** A column sharing the row's width with the others. */
	public static LinearLayout getSinglePlayerLinearLayout(Activity activity) {
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		// Width 0 with weight 1 splits the row equally among the columns, so a line of 4 players
		// gives each column a quarter of the row.
		ll.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return ll;
	}

	public static TextView getSinglePlayerTextView(int type, Activity activity) {
		TextView tv = new TextView(activity);
		// 28dp is converted to pixels so the circle keeps its physical size on any screen density;
		// width and height are equal, giving a square the background draws round.
		int size = (int) Engine.pixelFromDp(activity.getResources(), 28);
		tv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(activity.getResources().getColor(R.color.WHITE));
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		// Any type other than TYPE_HOME, not only TYPE_VISIT, gets the visit background.
		tv.setBackgroundResource(type == TYPE_HOME ? R.drawable.formation_home : R.drawable.formation_visit);
		return tv;
	}

	public static TextView getSinglePlayerTextViewName(Activity activity) {
		TextView tv = new TextView(activity);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setTextSize(12);
		tv.setTextColor(activity.getResources().getColor(R.color.WHITE));
		return tv;
	}

	/** One 64dp row holding the players of a formation line. */
	public static LinearLayout getLine(Activity activity, Formation line, int type) {
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) Engine.pixelFromDp(activity.getResources(), 64)));
		// Columns are added in the order of line.values, so that order is the left-to-right order
		// on the pitch.
		for (Formation.Value value : line.values) {
			LinearLayout column = getSinglePlayerLinearLayout(activity);
			TextView number = getSinglePlayerTextView(type, activity);
			number.setText(value.playerNumber);
			column.addView(number);
			TextView name = getSinglePlayerTextViewName(activity);
			name.setText(value.getFormattedName());
			column.addView(name);
			ll.addView(column);
		}
		return ll;
	}
}
