/*
 * Tests the news feed, likes and comments on MainActivity against StandInServer. Signed out, the
 * news tab shows the general feed with a top-news carousel header; signed in, it shows that user's
 * timeline. Each test starts signed out to see the login prompts, then calls signIn and checks
 * both the rows on screen and the records in the store.
 */
package com.velbetix.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velbetix.Engine;
import com.velbetix.R;
import com.velbetix.ui.ActivityCommentActivity;
import com.velbetix.ui.LoginDialogActivity;
import com.velbetix.ui.MainActivity;
import com.velbetix.ui.model.UserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.taptwo.android.widget.ViewFlow;

import standin.StandInServer;
import standin.Store;

/** Jobs 2-4: the news feed, likes and comments. */
public class NewsTest extends TimelineCase {

	/** The game feeds, following a team whose games have no posts. */
	static MainActivity feeds() {
		// Sets followed_team to team 16 in the configuration service before the screen is built,
		// so the game feeds start from a team whose games have no posts.
		Engine.getInstance().getVelbetixConfigurationService().putString("followed_team", "[{\"teamID\":16}]");
		return main();
	}

	/** Taps the News tab. */
	static ListView news(MainActivity main) {
		// Tapping the tab swaps the content fragment, and idling commits that swap before the list
		// is read.
		main.findViewById(R.id.textview_favorite_news).performClick();
		shadowOf(main.getMainLooper()).idle();
		return (ListView) content(main);
	}

	static String first(ListView lv) {
		// Skips the header views, so the item is the first post and not the carousel header.
		return ((UserActivity) lv.getItemAtPosition(lv.getHeaderViewsCount())).activityContent;
	}

	@Test
	public void newsShowsFeedPagesAndReloads() throws Exception {
		// The 22 posts plus the 2 already stored give 24: 20 on the first page and 4 more once the
		// last row is selected.
		addPosts(22, "2002");
		MainActivity main = feeds();
		final ListView lv = news(main);
		waitFor(() -> rows(lv) == 20);
		assertEquals("今晚必胜！COYG", text(row(lv, 0), R.id.msg_content));
		ViewFlow flow = (ViewFlow) main.findViewById(R.id.viewflow);
		// The carousel's parent is shown, and its selected page is the first top news item.
		assertEquals(View.VISIBLE, ((View) flow.getParent()).getVisibility());
		assertEquals("伦敦德比今晚开打：阿森纳主场迎战切尔西", text(flow.getSelectedView(), R.id.content));

		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> rows(lv) == 24);

		// A newer post is added after paging. Pulling at the top reloads only the first page, so
		// the list drops back to 20 rows with that post first.
		Store.Activity fresh = new Store.Activity();
		fresh.objectId = "fresh";
		fresh.fromUserId = "u3";
		fresh.activityContent = "刚刚进球了";
		fresh.createdAt = "2026-12-17T00:00:00.000Z";
		StandInServer.store().activities.put(fresh.objectId, fresh);
		lv.setSelection(0);
		shadowOf(main.getMainLooper()).idle();
		pull(lv, 300);
		waitFor(() -> rows(lv) == 20 && "刚刚进球了".equals(first(lv)));

		// signed in: that user's timeline (u3 follows u1 only)
		signIn("u3");
		// u3's timeline holds 2 posts, with the newest first.
		final ListView mine = news(main);
		waitFor(() -> rows(mine) == 2);
		assertEquals("刚刚进球了", first(mine));
	}

	@Test
	public void likeShowsCountAndFilledHeart() {
		MainActivity main = feeds();
		final ListView lv = news(main);
		waitFor(() -> rows(lv) == 2);
		// While signed out, tapping the heart opens the login dialog.
		row(lv, 0).findViewById(R.id.isliked).performClick();
		assertStarted(main, LoginDialogActivity.class);

		signIn("u3");
		final ListView mine = news(main);
		// u3's timeline in this test shows one post. Liking it raises the count shown to 2, adds
		// u3 to likedBy in the store and switches the heart to the pressed drawable.
		waitFor(() -> rows(mine) == 1);
		row(mine, 0).findViewById(R.id.isliked).performClick();
		waitFor(() -> "2".equals(text(row(mine, 0), R.id.likeAmount)));
		assertTrue(StandInServer.store().activities.get("a1").likedBy.contains("u3"));
		ImageView heart = (ImageView) row(mine, 0).findViewById(R.id.isliked);
		assertEquals(R.drawable.news_title_ic_love_pressed, shadowOf(heart.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void commentsShowAndAddOne() {
		MainActivity main = feeds();
		final ListView lv = news(main);
		waitFor(() -> rows(lv) == 2);
		// Row 1 has no comments, so the comment screen shows a toast; sending while signed out
		// opens the login dialog.
		row(lv, 1).performClick();
		ActivityCommentActivity none = started(main, ActivityCommentActivity.class);
		waitFor(() -> "还没有评论，来说两句吧".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) none.findViewById(R.id.edit_comment)).setText("沙发");
		none.findViewById(R.id.btn_send).performClick();
		assertStarted(none, LoginDialogActivity.class);

		signIn("u3");
		row(lv, 0).performClick();
		ActivityCommentActivity c = started(main, ActivityCommentActivity.class);
		assertEquals("今晚必胜！COYG", text(c.findViewById(android.R.id.content), R.id.msg_content));
		final ListView comments = (ListView) c.findViewById(R.id.list_comment);
		waitFor(() -> comments.getCount() == 1);
		((EditText) c.findViewById(R.id.edit_comment)).setText("好球 \"COYG\"");
		// Text with a space and double quotes must come back unchanged on screen and in the store,
		// credited to u3 under that user's display name, and the input box is emptied afterwards.
		c.findViewById(R.id.btn_send).performClick();
		waitFor(() -> comments.getCount() == 2);
		View added = comments.getAdapter().getView(1, null, comments);
		assertEquals("好球 \"COYG\"", text(added, R.id.comment_content));
		assertEquals("微博球迷", text(added, R.id.comment_user));
		Store.Comment stored = StandInServer.store().activities.get("a1").comments.get(1);
		assertEquals("好球 \"COYG\"", stored.content);
		assertEquals("u3", stored.fromUserId);
		assertEquals("", ((TextView) c.findViewById(R.id.edit_comment)).getText().toString());
	}
}
