/*
 * Drives the match timeline and posting on it with Robolectric against StandInServer, using
 * helpers from TimelineCase such as signIn, addPosts, rows, row, waitFor, settle and
 * assertStarted. The tests cover paging from 20 to 24 rows and handing the count back to the match
 * screen, and closing the progress dialog when a like is refused or gets no answer. They also
 * cover posting through PostMessageActivity, after which the timeline reloads. Results between
 * activities are delivered by hand with receiveResult.
 */
package com.velbetix.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velbetix.Engine;
import com.velbetix.R;
import com.velbetix.ui.LoginDialogActivity;
import com.velbetix.ui.MatchTimeLineActivity;
import com.velbetix.ui.PostMessageActivity;
import com.velbetix.ui.match.MatchActivity;
import com.velbetix.ui.model.Game;
import com.velbetix.ui.model.UserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Jobs 5 and 6: the match timeline and posting on it. */
public class MatchTimelineTest extends TimelineCase {

	/**
	 * Opens the timeline straight away for schedule "1001", passing the id as a string extra, with
	 * no match screen in front of it.
	 */
	static MatchTimeLineActivity timeline() {
		Intent intent = new Intent().putExtra(MatchTimeLineActivity.PARAM_SCHEDULEID, "1001");
		return Robolectric.buildActivity(MatchTimeLineActivity.class, intent).setup().get();
	}

	/**
	 * The list has no id of its own; it is the first child of the layout_list container.
	 */
	static ListView list(Activity t) {
		return (ListView) ((ViewGroup) t.findViewById(R.id.layout_list)).getChildAt(0);
	}

	@Test
	public void matchTimelinePagesAndBackReturnsCount() throws Exception {
		// The game is serialized with Engine's Gson into the "game" extra, which is the form
		// MatchActivity is built from here.
		Game game = new Game();
		game.scheduleID = 1001;
		game.statusID = 2;
		game.homeCNAlias = "阿森纳";
		game.visitCNAlias = "切尔西";
		MatchActivity match = Robolectric.buildActivity(MatchActivity.class,
				new Intent().putExtra("game", Engine.getGson().toJson(game))).setup().get();
		settle(500);
		// With 22 added posts plus the 2 the timeline already shows for 1001, the first page holds
		// 20 rows. Selecting the last row loads the remaining 4, for 24 in all.
		addPosts(22, "1001");
		match.findViewById(R.id.linearlayout_match_review_container).performClick();
		// The same intent is used to build the timeline and later to route its result back to the
		// match screen.
		Intent intent = shadowOf(match).getNextStartedActivityForResult().intent;
		MatchTimeLineActivity t = Robolectric.buildActivity(MatchTimeLineActivity.class, intent).setup().get();
		final ListView lv = list(t);
		waitFor(() -> rows(lv) == 20);
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> rows(lv) == 24);

		t.findViewById(R.id.back).performClick();
		assertTrue(t.isFinishing());
		// The result code and intent that the timeline set when back was pressed are handed to the
		// match screen, which must then show 24 in its review count.
		shadowOf(match).receiveResult(intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		assertEquals("24 条评论", ((TextView) match.findViewById(R.id.textview_match_existing_review)).getText().toString());
	}

	@Test
	public void likeRefusedOrUnansweredClosesTheProgress() {
		signIn("u1");
		MatchTimeLineActivity t = timeline();
		final ListView lv = list(t);
		waitFor(() -> rows(lv) == 2);
		// Removing the first row's activity from the store makes the server refuse that like. The
		// progress dialog must close and the failure toast must appear.
		StandInServer.store().activities.remove(((UserActivity) lv.getItemAtPosition(0)).objectId);
		row(lv, 0).findViewById(R.id.isliked).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
		// With the server stopped, the like on row 1 gets no answer. The dialog shows at once and
		// must still close, and the server is started again for the tests that follow.
		StandInServer.stop();
		row(lv, 1).findViewById(R.id.isliked).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		StandInServer.start();
	}

	@Test
	public void postOnMatchReloadsTimeline() {
		// While signed out, the post button opens the login dialog instead of the post screen.
		MatchTimeLineActivity out = timeline();
		out.findViewById(R.id.post).performClick();
		assertStarted(out, LoginDialogActivity.class);

		signIn("u1");
		MatchTimeLineActivity t = timeline();
		final ListView lv = list(t);
		waitFor(() -> rows(lv) == 2);
		t.findViewById(R.id.post).performClick();
		// The post screen is started for a result and finishes with RESULT_OK. Fed back to the
		// timeline, that result reloads the list to 3 rows, with the new post first under the
		// signed-in user's name and stored against match 1001.
		Intent intent = shadowOf(t).getNextStartedActivityForResult().intent;
		PostMessageActivity p = Robolectric.buildActivity(PostMessageActivity.class, intent).setup().get();
		((EditText) p.findViewById(R.id.edit_post)).setText("上半场两球领先");
		p.findViewById(R.id.post).performClick();
		waitFor(() -> p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		shadowOf(t).receiveResult(intent, Activity.RESULT_OK, null);
		waitFor(() -> rows(lv) == 3);
		UserActivity post = (UserActivity) lv.getItemAtPosition(0);
		assertEquals("上半场两球领先", post.activityContent);
		assertEquals("枪手小王", post.fromUserName);
		assertEquals("1001", StandInServer.store().activities.get(post.objectId).activityMatchId);
	}
}
