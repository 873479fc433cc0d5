/*
 * Checks the first screen after a plain start: the side-menu entries and the team selection of the
 * first league are present, a second-league team is not, and the menu is closed.
 */
package com.velbetix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbetix.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartTest extends AppTestCase {

	@Test
	public void startShowsTheMenuAndTheTeamSelectionOfTheFirstLeague() {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for "阿森纳", whose row exists only once the league's teams have loaded.
		waitFor(() -> texts(activity.getWindow().getDecorView()).contains("阿森纳"));
		List<String> texts = texts(activity.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("未登录", "搜索球队", "比赛动态", "全部比赛", "我的球队",
				"好友", "设置", "选择球队", "EPL", "LIGA", "阿森纳", "热刺")));
		assertFalse(texts.contains("皇马"));
		assertFalse(activity.getSlidingMenu().isMenuShowing());
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// The text is taken when it is non-empty or when there is no hint; otherwise the hint
			// is collected instead. Unlike StartApp.print, hidden views are collected too.
			texts.add(tv.getText().length() > 0 || tv.getHint() == null ? tv.getText().toString() : tv.getHint().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
