/*
 * Drives LoginDialogActivity against StandInServer through sign-up, email login, Weibo and
 * Facebook sign-in, and the terms dialog. A fresh dialog submits as sign-up; tapping btn_login
 * first switches it to login. Success means the activity finishes with RESULT_OK and UserProvider
 * holds the user row; failure shows a toast and keeps the dialog open.
 */
package com.velbetix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.facebook.Session;
import com.velbetix.R;
import com.velbetix.ui.LoginDialogActivity;
import com.velbetix.ui.components.AgreementDialog;
import com.velbetix.ui.model.User;
import com.weibo.sdk.android.Weibo;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

public class LoginTest extends AccountCase {

	static LoginDialogActivity dialog() {
		return Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
	}

	static void finishedOk(LoginDialogActivity a) {
		// Server replies arrive asynchronously, so the result code is read only once the dialog
		// has started finishing.
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void signUpCreatesAccountOnceAndRejectsBadInput() {
		LoginDialogActivity a = dialog();
		submit(a, "newfan@velbetix.test", "secret1");
		finishedOk(a);
		User u = provider().getUser();
		assertEquals("newfan", u.displayName);
		assertEquals("newfan@velbetix.test", StandInServer.store().users.get(u.objectId).email);

		LoginDialogActivity again = dialog();
		submit(again, "newfan@velbetix.test", "secret1");
		waitFor(() -> toastIs(R.string.toast_signup_accountexits));
		assertFalse(again.isFinishing());

		int users = StandInServer.store().users.size();
		LoginDialogActivity bad = dialog();
		submit(bad, "newfan@velbetix", "secret1");
		// Each bad input is rejected at once, without waiting, with its own toast and an animation
		// on the field at fault.
		assertTrue(toastIs(R.string.toast_login_paswcheck));
		assertNotNull(bad.findViewById(R.id.et_sign_name).getAnimation());
		submit(bad, "other@velbetix.test", "12345");
		assertTrue(toastIs(R.string.toast_email_validate));
		assertNotNull(bad.findViewById(R.id.et_sign_pd).getAnimation());
		idle();
		// After the looper has run, the server's user count is unchanged, so neither rejected
		// input reached the server.
		assertEquals(users, StandInServer.store().users.size());
	}

	@Test
	public void emailLoginStoresUserOrShowsFailure() {
		// The store is also read by the server's thread, so the change is made under its lock.
		synchronized (StandInServer.store()) {
			StandInServer.store().users.get("u2").displayName = null;
		}
		LoginDialogActivity a = dialog();
		click(a, R.id.btn_login);
		submit(a, "lucia@velbetix.test", "blanco456");
		finishedOk(a);
		assertEquals("u2", provider().getUser().objectId);
		// With no display name on the server, the stored name falls back to the part of the email
		// before the @.
		assertEquals("lucia", provider().getUser().displayName);

		LoginDialogActivity wrong = dialog();
		click(wrong, R.id.btn_login);
		submit(wrong, "fan@velbetix.test", "not-his");
		waitFor(() -> toastIs(R.string.toast_login_fail));
		assertFalse(wrong.isFinishing());
	}

	@Test
	public void weiboLoginStoresWeiboAccount() {
		LoginDialogActivity a = dialog();
		click(a, R.id.btn_login);
		click(a, R.id.img_weibo);
		// completeAuthorize must return true after the img_weibo tap. Its gender "m" is stored as
		// "1", and its lifetime is stored as the string "7200".
		assertTrue(Weibo.completeAuthorize(4455L, "wb-token", 7200, "微博新球迷", "m"));
		finishedOk(a);
		User u = provider().getUser();
		assertEquals(4455L, u.weiboId);
		assertEquals("wb-token", u.weiboToken);
		assertEquals("7200", u.weiboExpireIn);
		assertEquals("1", u.gender);
		assertEquals("微博新球迷", StandInServer.store().users.get(u.objectId).displayName);
	}

	@Test
	public void facebookLoginStoresFacebookAccount() {
		LoginDialogActivity a = dialog();
		click(a, R.id.btn_login);
		click(a, R.id.img_facebook);
		// For Facebook, "female" is stored as gender "2", and the profile picture URL is built
		// from the Facebook id.
		assertTrue(Session.completeSignIn("100200300", "kim.fb", "female"));
		finishedOk(a);
		User u = provider().getUser();
		assertEquals(100200300L, u.facebookId);
		assertEquals("kim.fb", u.facebook);
		assertEquals("2", u.gender);
		assertEquals("https://graph.facebook.com/100200300/picture", u.profilePicture);
		assertNotNull(u.facebookToken);
		assertEquals(u.facebookToken, StandInServer.store().users.get(u.objectId).facebookToken);
	}

	@Test
	public void termsShowLocalePageAndClose() {
		// The default locale is JVM-wide, so the finally block restores it even when an assertion
		// fails.
		Locale saved = Locale.getDefault();
		try {
			for (String lang : new String[] { "en", "zh" }) {
				Locale.setDefault(new Locale(lang));
				click(dialog(), R.id.tv_sign_term);
				Dialog d = ShadowDialog.getLatestDialog();
				assertTrue(d instanceof AgreementDialog && d.isShowing());
				WebView web = (WebView) d.findViewById(R.id.wb_term_term);
				// The terms page follows the language: en loads term-en.html and zh loads
				// term-zh.html.
				assertEquals("file:///android_asset/term-" + lang + ".html", shadowOf(web).getLastLoadedUrl());
				d.findViewById(R.id.btn_term_close).performClick();
				assertFalse(d.isShowing());
			}
		} finally {
			Locale.setDefault(saved);
		}
	}
}
