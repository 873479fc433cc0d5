/*
 * Base of the account tests. It resets the Weibo and Facebook sign-in state before each test and
 * gives shortcuts to open MainActivity, optionally on its options page. It also seeds or reads the
 * single local user row, clicks a view and runs the main looper, fills the login form, and
 * compares the latest toast.
 */
package com.velbetix.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.Session;
import com.velbetix.AppTestCase;
import com.velbetix.R;
import com.velbetix.db.UserProvider;
import com.velbetix.ui.LoginDialogActivity;
import com.velbetix.ui.MainActivity;
import com.velbetix.ui.model.User;
import com.weibo.sdk.android.Weibo;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the account tests: the screens, the stored row, the latest toast. */
public abstract class AccountCase extends AppTestCase {

	@Before
	public void resetSignIns() {
		Weibo.resetStandIn();
		Session.resetStandIn();
	}

	static UserProvider provider() {
		return new UserProvider(RuntimeEnvironment.getApplication());
	}

	/** Stores seed user u1 as the signed-in user. */
	static User storeFan() {
		User u = new User();
		u.objectId = "u1";
		u.username = u.email = "fan@velbetix.test";
		u.displayName = "枪手小王";
		u.gender = "1";
		// The row goes in through the same provider the app reads, so a MainActivity built
		// afterwards starts signed in as u1.
		provider().insertUser(u);
		return u;
	}

	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static MainActivity options() {
		MainActivity m = main();
		m.findViewById(R.id.btn_menu_item_options).performClick();
		// The click's effects are queued on the main looper, so they are run before the activity
		// is returned.
		idle();
		return m;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Types the email and password and taps OK (the looper not yet run). */
	static void submit(LoginDialogActivity a, String email, String password) {
		((EditText) a.findViewById(R.id.et_sign_name)).setText(email);
		((EditText) a.findViewById(R.id.et_sign_pd)).setText(password);
		// The looper is left alone so a caller can first check synchronous results, such as the
		// toast for a rejected input, and wait for server replies afterwards.
		a.findViewById(R.id.btn_ok).performClick();
	}

	static boolean toastIs(int res) {
		// With no toast shown, the latest toast text is null and the result is false.
		return RuntimeEnvironment.getApplication().getString(res).equals(ShadowToast.getTextOfLatestToast());
	}

	static boolean toastIs(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}
}
