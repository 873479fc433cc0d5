/*
 * Exercises the sliding menu of MainActivity with Robolectric against StandInServer, using helpers
 * from TimelineCase. The tests cover the friends list and unfollowing, team search, the daily
 * sentence in a pull-to-refresh view, releasing the clear-user receiver on destroy, and the
 * screens each menu item opens, ending with the two back presses that exit. After each UI action
 * the test either idles the main looper, so fragment transactions are committed, or waits for
 * async answers before checking the fragments or the server's store.
 */
package com.velbetix.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velbetix.R;
import com.velbetix.ui.LoginDialogActivity;
import com.velbetix.ui.MainActivity;
import com.velbetix.ui.components.ScrollRefreshableView;
import com.velbetix.ui.fragments.MyFriendsActionBarFragment;
import com.velbetix.ui.fragments.MyFriendsListFragment;
import com.velbetix.ui.fragments.OptionActionBarFragment;
import com.velbetix.ui.fragments.OptionFragment;
import com.velbetix.ui.fragments.share.SingleTitleActionBarFragment;
import com.velbetix.ui.myteamselection.MyTeamSelectionFragment;
import com.velbetix.ui.team.TeamFragment;
import com.velbetix.ui.toplist.TopListActionBarFragment;
import com.velbetix.ui.toplist.TopListFragment;
import com.velbetix.util.SharePreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Jobs 7-10: friends, team search, the daily sentence, menu and back. */
public class MenuTest extends TimelineCase {

	/**
	 * Returns the fragment now in the given container. main_content_frame holds the screens and
	 * main_actionbar_frame holds their action bars.
	 */
	static Fragment frame(MainActivity main, int id) {
		return main.getSupportFragmentManager().findFragmentById(id);
	}

	@Test
	public void friendsListAndUnfollow() {
		MainActivity main = main();
		// While signed out, the friends item leads to the login dialog; idling lets the click's
		// work finish before the check.
		main.findViewById(R.id.btn_menu_item_friends).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertStarted(main, LoginDialogActivity.class);

		signIn("u1");
		main.findViewById(R.id.btn_menu_item_friends).performClick();
		shadowOf(main.getMainLooper()).idle();
		final ListView lv = (ListView) content(main);
		waitFor(() -> lv.getCount() == 1);
		// The row is built through the adapter as a detached view, so its unfollow button can be
		// clicked without the list being laid out.
		View lucia = lv.getAdapter().getView(0, null, lv);
		assertEquals("Lucia", text(lucia, R.id.user_name));
		lucia.findViewById(R.id.btn_unfollow).performClick();
		waitFor(() -> lv.getCount() == 0);
		// Unfollowing empties both the list and the user's follow set in the store.
		assertTrue(StandInServer.store().follows.get("u1").isEmpty());
	}

	@Test
	public void teamSearchListsOpensAndClears() throws Exception {
		MainActivity main = main();
		main.toggle();
		EditText box = (EditText) main.findViewById(R.id.ed_sear_input);
		final ListView results = (ListView) main.findViewById(R.id.listview_search_result);
		// The partial query matches one team, whose row shows the team name followed by its league
		// in corner brackets.
		box.setText("切尔");
		waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
		View row = results.getAdapter().getView(0, null, results);
		assertEquals("切尔西「EPL」", text(row, R.id.textview_search_team_name));
		// Opening a result puts TeamFragment in the content frame and the club's full name in the
		// bar, closes the menu and hides the results.
		row.performClick();
		settle(300);
		assertTrue(frame(main, R.id.main_content_frame) instanceof TeamFragment);
		assertEquals("切尔西足球俱乐部", text(main.findViewById(R.id.main_actionbar_frame), R.id.textview_actionbar_single_title));
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertEquals(View.GONE, results.getVisibility());
		// back leaves the team page, not the app
		main.onBackPressed();
		shadowOf(main.getMainLooper()).idle();
		assertFalse(frame(main, R.id.main_content_frame) instanceof TeamFragment);
		assertFalse(main.isFinishing());

		// a second search after a tapped result: its rows are laid out in the menu, not only held by the adapter
		main.toggle();
		box.setText("Real");
		// This counts children that are laid out, not the adapter's count, so both rows must
		// really be attached after the earlier tap hid the list.
		waitFor(() -> results.getChildCount() == 2);

		// A query with no match keeps the results visible but empty. Clearing then hides the
		// results and the clear icon and shows refresh_root again.
		box.setText("zzz");
		waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 0);
		main.findViewById(R.id.search_img_clear).performClick();
		settle(300);
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.search_img_clear).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.refresh_root).getVisibility());
	}

	@Test
	public void dailySentenceFetchedStoredAndPulled() {
		MainActivity main = main();
		main.toggle();
		final ScrollRefreshableView view = (ScrollRefreshableView) main.findViewById(R.id.refresh_root);
		// The sentence arrives asynchronously, and the view's first child becomes a plain TextView
		// once it is shown. The sentence is also saved with its author through
		// SharePreferencesUtil.
		waitFor(() -> view.getChildAt(0).getClass() == TextView.class);
		assertTrue(((TextView) view.getChildAt(0)).getText().toString().startsWith("足球是圆的，一切皆有可能。"));
		assertEquals("球迷谚语", SharePreferencesUtil.getCelebritySentence(RuntimeEnvironment.getApplication()).author);

		// A 300-pixel pull asks the service for another sentence, and the second one replaces the
		// first.
		pull(view, 300);
		waitFor(() -> ((TextView) view.getChildAt(0)).getText().toString().startsWith("比赛不到最后一分钟"));

		// stored: shown without asking the service
		ScrollRefreshableView stored = (ScrollRefreshableView) main().findViewById(R.id.refresh_root);
		assertTrue(((TextView) stored.getChildAt(0)).getText().toString().startsWith("比赛不到最后一分钟"));
		// The new screen reads the stored sentence, and sentenceTurn is still 2, so the new screen
		// made no further request.
		assertEquals(2, StandInServer.store().sentenceTurn);
	}

	@Test
	public void menuGoneReleasesItsReceiverAndDropsALateSentence() throws Exception {
		Intent clearUser = new Intent("VELBETIX_CLEARUSER");
		// Setup registers one receiver for the clear-user intent, and destroy must unregister it.
		synchronized (StandInServer.store()) { // the service answers once the screen is gone
			ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
			assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(clearUser).size());
			c.pause().stop().destroy();
		}
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(clearUser).size());
		// Once the monitor is released, the pending sentence request is answered. settle gives
		// that late answer time to reach the destroyed screen, which must take it without failing.
		waitFor(() -> StandInServer.store().sentenceTurn == 1);
		settle(300);
	}

	@Test
	public void menuItemsOpenScreensAndBackLeaves() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.recreate(); // turned: the screen is built again, and its menu still leads everywhere
		MainActivity main = c.get();
		// The three arrays run in parallel: item i must open screens[i] in the content frame and
		// bars[i] in the bar frame. The games feed and my-teams items both lead to
		// MyTeamSelectionFragment with a single-title bar.
		int[] items = {R.id.btn_menu_item_gamesfeed, R.id.btn_menu_item_allgames, R.id.btn_menu_item_myteams,
				R.id.btn_menu_item_friends, R.id.btn_menu_item_options};
		Class<?>[] screens = {MyTeamSelectionFragment.class, TopListFragment.class, MyTeamSelectionFragment.class,
				MyFriendsListFragment.class, OptionFragment.class};
		Class<?>[] bars = {SingleTitleActionBarFragment.class, TopListActionBarFragment.class,
				SingleTitleActionBarFragment.class, MyFriendsActionBarFragment.class, OptionActionBarFragment.class};
		for (int i = 0; i < items.length; i++) {
			main.toggle();
			assertTrue(main.getSlidingMenu().isMenuShowing());
			main.findViewById(items[i]).performClick();
			shadowOf(main.getMainLooper()).idle();
			assertFalse(main.getSlidingMenu().isMenuShowing());
			assertEquals(screens[i], frame(main, R.id.main_content_frame).getClass());
			assertEquals(bars[i], frame(main, R.id.main_actionbar_frame).getClass());
			// The back-to-home icon reopens the menu, and back then only closes it.
			main.findViewById(R.id.imageview_actionbar_back_to_home).performClick();
			assertTrue(main.getSlidingMenu().isMenuShowing());
			main.onBackPressed();
			assertFalse(main.getSlidingMenu().isMenuShowing());
		}
		// 设置 while it shows, and 设置 after another screen: the options list each time
		for (int item : new int[] {R.id.btn_menu_item_options, R.id.btn_menu_item_allgames, R.id.btn_menu_item_options}) {
			// The options item is tapped while it is already shown and again after all games; the
			// logout row must be visible at the end.
			main.findViewById(item).performClick();
			shadowOf(main.getMainLooper()).idle();
		}
		assertTrue(main.findViewById(R.id.main_content_frame).findViewById(R.id.layout_logout).isShown());
		main.onBackPressed();
		// The first back press only shows the exit toast and the activity stays open; a second
		// press finishes it.
		assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		c.pause().stop().destroy();
	}
}
