/*
 * Tests the options page of the side menu. Four push switches persist their state and register the
 * device with StandInServer under the cached "cid". Other rows follow the official Weibo account,
 * check for updates, and open the app's system settings, the about and rules text, and feedback.
 */
package com.velbetix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velbetix.Engine;
import com.velbetix.R;
import com.velbetix.network.client.WeiboClient;
import com.velbetix.ui.ActivityAbout;
import com.velbetix.ui.MainActivity;
import com.velbetix.ui.model.User;
import com.umeng.fb.FeedbackActivity;
import com.weibo.sdk.android.Weibo;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

public class OptionsTest extends AccountCase {

	static boolean switchOn(MainActivity m, int id) {
		return shadowOf(((ImageView) m.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.option_ic_switch_open;
	}

	static JsonObject installation(String cid) {
		// The server thread writes the installations, so the map is read under the store's lock.
		synchronized (StandInServer.store()) {
			return StandInServer.store().installations.get(cid);
		}
	}

	@Test
	public void pushSwitchesPersistAndRegisterDevice() throws Exception {
		// Teams 5 and 9 are followed before the page opens, and they reach the server as "5'9".
		Engine.getInstance().getVelbetixConfigurationService().putString("followed_team", "[{\"teamID\":5},{\"teamID\":9}]");
		MainActivity m = options();
		String cid = Engine.getInstance().getFileBasedCacheService().load("cid");
		// Opening the options page leaves a non-empty cid in the file cache; the last part of this
		// test shows that nothing registers once it is emptied.
		assertFalse(cid.isEmpty());
		int[] ids = { R.id.img_score, R.id.img_game, R.id.img_news, R.id.img_usermsg };
		for (int id : ids) {
			assertFalse(switchOn(m, id));
			click(m, id);
			assertTrue(switchOn(m, id));
			// Every switch starts off and turns on with one tap. After the first tap the
			// installation appears with Type 2, and with all four on it reaches Type 3.
			if (id == R.id.img_score) waitFor(() -> installation(cid) != null && installation(cid).get("Type").getAsInt() == 2);
		}
		waitFor(() -> installation(cid).get("Type").getAsInt() == 3);
		assertEquals("5'9", installation(cid).get("TeamIds").getAsString());
		click(m, R.id.img_news);
		// A second MainActivity reads the switch states back: three are on, and news is off after
		// its second tap.
		MainActivity again = options();
		assertTrue(switchOn(again, R.id.img_score) && switchOn(again, R.id.img_game) && switchOn(again, R.id.img_usermsg));
		assertFalse(switchOn(again, R.id.img_news));

		Engine.getInstance().getFileBasedCacheService().save("cid", "");
		StandInServer.reset();
		click(again, R.id.img_game);
		// With the cid emptied and the server reset, a switch tap must register nothing. The 300
		// ms sleep gives any request sent off the main thread time to arrive before the check.
		Thread.sleep(300);
		idle();
		assertTrue(StandInServer.store().installations.isEmpty());
	}

	@Test
	public void followWeiboWithStoredTokenOrAfterSignInOrFails() {
		// The token is issued on the Weibo side and stored locally with a creation time of now and
		// a 3600-second lifetime, so it is still valid when the follow runs.
		Weibo.issueToken(701L, "valid-token", 3600, "老球迷", "m");
		User u = storeFan();
		u.weiboId = 701L;
		u.weiboToken = "valid-token";
		u.weiboExpireIn = "3600";
		u.weiboTokenCreateTime = String.valueOf(System.currentTimeMillis());
		provider().updateUser(u);
		MainActivity m = options();
		click(m, R.id.layout_follow);
		waitFor(() -> toastIs("关注成功"));
		assertTrue(Weibo.isFollowing(701L, WeiboClient.OFFICIAL_UID));

		click(m, R.id.layout_logout); // 退出登录 on the same screen: the next follow asks for a sign-in
		click(m, R.id.layout_follow);
		// completeAuthorize must return true for the sign-in that the follow tap asked for, and
		// account 702 then follows the official uid.
		assertTrue(Weibo.completeAuthorize(702L, "new-token", 3600, "新球迷", "f"));
		waitFor(() -> Weibo.isFollowing(702L, WeiboClient.OFFICIAL_UID) && toastIs("关注成功"));

		// The local row gets a token that issueToken never issued, and the follow then ends with
		// "关注失败".
		u.weiboToken = "revoked-token";
		provider().updateUser(u);
		click(options(), R.id.layout_follow);
		waitFor(() -> toastIs("关注失败"));
	}

	@Test
	public void checkForUpdateSaysNone() {
		click(options(), R.id.layout_update);
		// The toast is checked without waiting, so the update check completes within the click and
		// one looper run.
		assertTrue(toastIs("没有更新"));
	}

	@Test
	public void clearCacheOpensAppDetails() {
		MainActivity m = options();
		click(m, R.id.layout_clearcache);
		Intent i = shadowOf(m).getNextStartedActivity();
		// Clearing the cache opens the system's app-details screen for package com.velbetix.
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
		assertEquals(Uri.parse("package:com.velbetix"), i.getData());
	}

	@Test
	public void aboutAndRulesShowTheirText() {
		MainActivity m = options();
		// Each pair holds an options row and the string that ActivityAbout must show when opened
		// from that row.
		int[][] rows = { { R.id.layout_about, R.string.about_text }, { R.id.layout_rule, R.string.rule_text } };
		for (int[] row : rows) {
			click(m, row[0]);
			Intent i = shadowOf(m).getNextStartedActivity();
			assertEquals(ActivityAbout.class.getName(), i.getComponent().getClassName());
			ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, i).setup().get();
			assertEquals(m.getString(row[1]), ((TextView) about.findViewById(R.id.tv_about_text)).getText().toString());
		}
	}

	@Test
	public void feedbackOpensFeedbackScreen() {
		MainActivity m = options();
		click(m, R.id.layout_advise);
		assertEquals(FeedbackActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}
}
