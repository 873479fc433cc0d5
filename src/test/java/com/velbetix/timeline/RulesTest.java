/*
 * Checks the rules beneath the timeline screens without the app's own screens. These are how
 * JsonPkgParser turns answers into objects or null or an empty list, and how
 * ListActivityLayoutManager asks for pages, handles pull-to-refresh and shows its top-news header.
 * The list tests host the manager's layout in a bare FragmentActivity and record page requests
 * through its listener.
 */
package com.velbetix.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.velbetix.R;
import com.velbetix.network.client.JsonPkgParser;
import com.velbetix.stack.utils.ImageFetcher;
import com.velbetix.ui.components.RefreshableListView;
import com.velbetix.ui.layoutmanager.ListActivityLayoutManager;
import com.velbetix.ui.model.UserActivity;
import com.velbetix.ui.model.UserTimeLine;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The parsing and list rules the timeline screens rest on. */
public class RulesTest extends TimelineCase {

	@Test
	public void timelineParsingRules() {
		// In normal activities, createdAt is rewritten from the ISO form into date, a space and
		// the time without milliseconds or zone. Top news keeps createdAt exactly as received.
		UserTimeLine tl = JsonPkgParser.parseGetUserTimeLine("{\"normalActivity\":[{\"objectId\":\"a\","
				+ "\"createdAt\":\"2026-12-01T10:00:00.000Z\",\"liked\":true,\"likeAmount\":3}],"
				+ "\"topNewsActivity\":[{\"objectId\":\"n\",\"createdAt\":\"2026-12-02T08:00:00.000Z\"}]}");
		assertEquals("2026-12-01 10:00:00", tl.listNormalActivity.get(0).createdAt);
		assertTrue(tl.listNormalActivity.get(0).liked);
		assertEquals("2026-12-02T08:00:00.000Z", tl.listTopNews.get(0).createdAt);
		// no top news still gives the posts; one malformed entry gives nothing
		assertEquals(1, JsonPkgParser.parseGetUserTimeLine("{\"normalActivity\":[{}],\"topNewsActivity\":[]}").listNormalActivity.size());
		// A non-object entry next to an empty object makes the whole timeline parse return null.
		assertNull(JsonPkgParser.parseGetUserTimeLine("{\"normalActivity\":[{},3]}"));
		// One entry whose likeAmount is not a number turns the whole array into null, while an
		// empty array gives an empty list. A following answer with an error gives an empty list
		// rather than null; comments need an object with an activityComment array, so a bare array
		// gives null.
		assertNull(JsonPkgParser.parseGetUserActivityResult("[{\"objectId\":\"a\"},{\"likeAmount\":\"many\"}]"));
		assertEquals(0, JsonPkgParser.parseGetUserActivityResult("[]").size());
		assertNull(JsonPkgParser.parseGetUserActivityResult("{\"error\":1}"));
		assertEquals(0, JsonPkgParser.parseGetFollowingResultPkg("{\"error\":1}").size());
		assertEquals(0, JsonPkgParser.parseActivityComment("{\"activityComment\":[]}").size());
		assertNull(JsonPkgParser.parseActivityComment("[]"));
	}

	@Test
	public void listPagesPastTenRowsAndRefreshesOnPullAtTop() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final List<Integer> pages = new ArrayList<Integer>();
		// The listener records each page index the manager asks for, in order.
		ListActivityLayoutManager manager = new ListActivityLayoutManager(activity, null, null,
				new ListActivityLayoutManager.OnLoadDataListener() {
					@Override
					public void onLoadData(int pageIndex) {
						pages.add(pageIndex);
					}
				}, null, new ImageFetcher(activity));
		RefreshableListView lv = (RefreshableListView) manager.getLayout();
		activity.setContentView(lv);
		// With 10 rows, selecting row 9 asks for page 1. After 1 more row, selecting row 10 asks
		// for page 2, and onResume asks for page 1 again.
		manager.refreshData(posts(10));
		lv.setSelection(9);
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("[1]", pages.toString());
		manager.updateData(posts(1));
		lv.setSelection(10);
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("[1, 2]", pages.toString());
		manager.onResume();
		assertEquals("[1, 2, 1]", pages.toString());

		final int[] refreshes = {0};
		lv.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView listView) {
				refreshes[0]++;
			}
		});
		// A pull of 300 while not at the top does nothing. At the top, a pull of 40 is below the
		// threshold, and a pull of 300 fires one refresh and leaves top padding until
		// onUpdateComplete sets it back to 0.
		pull(lv, 300); // not at the top
		lv.setSelection(0);
		shadowOf(activity.getMainLooper()).idle();
		pull(lv, 40); // short of the threshold
		assertEquals(0, refreshes[0]);
		pull(lv, 300);
		assertEquals(1, refreshes[0]);
		assertTrue(lv.getPaddingTop() > 0);
		manager.onUpdateComplete();
		assertEquals(0, lv.getPaddingTop());
	}

	@Test
	public void topNewsHeaderComesBackAfterAnEmptyAnswer() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ListActivityLayoutManager.OnLoadDataListener none = new ListActivityLayoutManager.OnLoadDataListener() {
			@Override
			public void onLoadData(int pageIndex) {
			}
		};
		// The inflated news_header is handed to the manager as the list header.
		View header = activity.getLayoutInflater().inflate(R.layout.news_header, null);
		ListActivityLayoutManager manager = new ListActivityLayoutManager(activity, null, null, none, header,
				new ImageFetcher(activity));
		ListView lv = (ListView) manager.getLayout();
		activity.setContentView(lv);
		// An empty answer takes the header off; the next non-empty answer adds it back, visible.
		manager.updatePageView(new ArrayList<UserActivity>());
		assertEquals(0, lv.getHeaderViewsCount());
		manager.updatePageView(posts(2));
		assertEquals(1, lv.getHeaderViewsCount());
		assertEquals(View.VISIBLE, header.getVisibility());
		// a list built without a header has no carousel to fill
		new ListActivityLayoutManager(activity, null, null, none, null, new ImageFetcher(activity)).updatePageView(posts(2));
	}

	/**
	 * Builds n posts whose only field set is activityContent, "post 0" up to "post n-1".
	 */
	static List<UserActivity> posts(int n) {
		List<UserActivity> list = new ArrayList<UserActivity>();
		for (int i = 0; i < n; i++) {
			UserActivity a = new UserActivity();
			a.activityContent = "post " + i;
			list.add(a);
		}
		return list;
	}
}
