package com.velbetix.ui.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetix.Engine;
import com.velbetix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs made of TextViews: the selected one in pink, the others in black.
 */
public class TabHelper {

	public static void selectTab(TextView selected, TextView[] tabs, Activity activity) {
		for (TextView tab : tabs) {
			tab.setSelected(tab == selected);
			tab.setTextColor(activity.getResources().getColor(tab == selected ? R.color.PINK : R.color.BLACK));
		}
	}

	/**
	 * Fills strip with one tab for each of Engine.getDefaultLeagues() (each league once), the league
	 * name as its tag, and selects the tab of league.
	 */
	public static TextView[] leagueTabs(LinearLayout strip, String league, Activity activity, View.OnClickListener listener) {
		List<TextView> tabs = new ArrayList<TextView>();
		List<String> names = new ArrayList<String>();
		TextView selected = null;
		for (String name : Engine.getDefaultLeagues()) {
			if (names.contains(name)) {
				continue;
			}
			names.add(name);
			TextView tab = new TextView(activity);
			tab.setText(name);
			tab.setTag(name);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(24, 0, 24, 0);
			tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			tab.setOnClickListener(listener);
			strip.addView(tab);
			tabs.add(tab);
			if (name.equals(league)) {
				selected = tab;
			}
		}
		TextView[] array = tabs.toArray(new TextView[tabs.size()]);
		selectTab(selected, array, activity);
		return array;
	}
}
