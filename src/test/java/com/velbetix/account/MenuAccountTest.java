/*
 * Tests the account parts of MainActivity's side menu: the header before and after sign-in,
 * UserInfoEditActivity opened from it, and logout from the options page. Robolectric only records
 * started activities. Each test therefore builds the next screen from the recorded intent, and a
 * login result is passed back by hand.
 */
package com.velbetix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velbetix.R;
import com.velbetix.ui.LoginDialogActivity;
import com.velbetix.ui.MainActivity;
import com.velbetix.ui.UserInfoEditActivity;
import com.velbetix.ui.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import standin.StandInServer;

public class MenuAccountTest extends AccountCase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int drawableRes(Activity a, int id) {
		// Gives the resource id the ImageView's drawable was created from, so icons can be
		// compared by resource.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static IntentForResult loginOpened(MainActivity m) {
		// Takes the next activity started for a result, which must be LoginDialogActivity with
		// USER_LOGIN_REQCODE.
		IntentForResult login = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(LoginDialogActivity.USER_LOGIN_REQCODE, login.requestCode);
		assertEquals(LoginDialogActivity.class.getName(), login.intent.getComponent().getClassName());
		return login;
	}

	static UserInfoEditActivity userInfo(Intent intent) {
		assertEquals(UserInfoEditActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(UserInfoEditActivity.class, intent).setup().get();
	}

	@Test
	public void menuHeaderLogsInAndShowsUser() {
		MainActivity m = main();
		assertEquals("未登录", text(m, R.id.tv_main_menu_nickname));
		// With no stored user, the header shows "未登录" and the default avatar, and the user item
		// opens the login dialog for a result.
		assertEquals(R.drawable.left_menu_list2_avatar_bg, drawableRes(m, R.id.img_main_menu_avatar));
		click(m, R.id.btn_menu_item_user);
		IntentForResult login = loginOpened(m);

		// The dialog is built from the very intent MainActivity sent, so it runs as that request.
		LoginDialogActivity dialog = Robolectric.buildActivity(LoginDialogActivity.class, login.intent).setup().get();
		click(dialog, R.id.btn_login);
		submit(dialog, "fan@velbetix.test", "gunner123");
		waitFor(dialog::isFinishing);
		// The dialog's own result code and data are delivered to MainActivity by hand, after which
		// the header shows u1's name and the male sex icon.
		shadowOf(m).receiveResult(login.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

		assertEquals("枪手小王", text(m, R.id.tv_main_menu_nickname));
		assertEquals(View.VISIBLE, m.findViewById(R.id.img_main_top_sex).getVisibility());
		assertEquals(R.drawable.main_menu_top_sex_male, drawableRes(m, R.id.img_main_top_sex));
		// After the result is received, the next started screen is UserInfoEditActivity, carrying
		// u1 as the "displayuser" extra.
		assertEquals("u1", ((User) userInfo(shadowOf(m).getNextStartedActivity()).getIntent()
				.getSerializableExtra("displayuser")).objectId);
	}

	@Test
	public void userInfoEditSavesProfileShowsCreditsPostsAndChangesPassword() {
		// u1 is stored before MainActivity is built, so the user item goes straight to the profile
		// instead of the login dialog.
		storeFan();
		MainActivity m = main();
		click(m, R.id.btn_menu_item_user);
		UserInfoEditActivity a = userInfo(shadowOf(m).getNextStartedActivity());
		assertEquals("枪手小王", text(a, R.id.et_userinfo_name));
		assertTrue(((RadioButton) a.findViewById(R.id.rb_userinfo_male)).isChecked());
		// Credits and posts arrive from the server after the screen opens, so both are waited for;
		// u1 has one post, activity a1.
		waitFor(() -> text(a, R.id.tv_userinfo_credits).equals("积分：120"));
		ListView posts = (ListView) a.findViewById(R.id.lv_userinfo_posts);
		waitFor(() -> posts.getAdapter() != null);
		assertEquals(1, posts.getAdapter().getCount());
		assertTrue(posts.getAdapter().getItem(0).toString().contains(StandInServer.store().activities.get("a1").activityContent));

		((EditText) a.findViewById(R.id.et_userinfo_name)).setText("小王");
		click(a, R.id.rb_userinfo_female);
		click(a, R.id.btn_userinfo_save);
		// Saving updates both the server account and the local row, and female is stored as gender
		// "2".
		waitFor(() -> toastIs(R.string.toast_profile_saved));
		assertEquals("小王", StandInServer.store().users.get("u1").displayName);
		assertEquals("2", StandInServer.store().users.get("u1").gender);
		assertEquals("小王", provider().getUser().displayName);
		assertEquals("2", provider().getUser().gender);

		((EditText) a.findViewById(R.id.et_userinfo_oldpsw)).setText("wrong-old");
		((EditText) a.findViewById(R.id.et_userinfo_newpsw)).setText("newpass1");
		click(a, R.id.btn_userinfo_psw);
		// A wrong old password is refused. Once the right one succeeds, a fresh login with the new
		// password finishes the dialog.
		waitFor(() -> toastIs(R.string.toast_psw_fail));
		((EditText) a.findViewById(R.id.et_userinfo_oldpsw)).setText("gunner123");
		click(a, R.id.btn_userinfo_psw);
		waitFor(() -> toastIs(R.string.toast_psw_success));
		LoginDialogActivity login = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
		click(login, R.id.btn_login);
		submit(login, "fan@velbetix.test", "newpass1");
		waitFor(login::isFinishing);

		User nobody = new User();
		nobody.objectId = "nobody";
		Intent intent = new Intent(m, UserInfoEditActivity.class).putExtra("displayuser", nobody).putExtra("objectid", "nobody");
		UserInfoEditActivity unknown = userInfo(intent);
		// For an objectId the server does not know, the credits query fails and shows "积分查询失败".
		waitFor(() -> text(unknown, R.id.tv_userinfo_credits).equals("积分查询失败"));
	}

	@Test
	public void logoutClearsUserAndHeader() {
		storeFan();
		MainActivity m = options();
		assertEquals("枪手小王", text(m, R.id.tv_main_menu_nickname));
		assertEquals("退出登录", text(m, R.id.btn_logout));
		// On a signed-in page the row reads "退出登录", and a tap clears the local row and resets the
		// header at once. A second tap, now on "登录", opens the login dialog.
		click(m, R.id.layout_logout);
		assertNull(provider().getUser());
		assertEquals("未登录", text(m, R.id.tv_main_menu_nickname));
		assertEquals("登录", text(m, R.id.btn_logout));
		click(m, R.id.layout_logout);
		loginOpened(m);
	}
}
