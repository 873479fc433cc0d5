/*
 * Covers rules below the screens. TimeUtil decides when a Weibo token expires, and UserProvider
 * keeps a single user row across an insert and a partial update. JsonPkgParser turns login and
 * social-login replies into User objects.
 */
package com.velbetix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velbetix.db.UserProvider;
import com.velbetix.network.client.JsonPkgParser;
import com.velbetix.ui.model.User;
import com.velbetix.util.TimeUtil;

import org.junit.Test;

public class AccountRulesTest extends AccountCase {

	@Test
	public void weiboTokenValidUntilCreationPlusLifetime() {
		// The arguments are the creation time in ms, the lifetime in seconds and the current time
		// in ms. The token ends at 1000 + 60 * 1000 = 61000, so 60999 is still valid and 61000 is
		// not. Surrounding spaces are ignored, and a null or non-numeric part gives false.
		assertTrue(TimeUtil.isWeiboTokenValid("1000", "60", "60999"));
		assertFalse(TimeUtil.isWeiboTokenValid("1000", "60", "61000"));
		assertTrue(TimeUtil.isWeiboTokenValid(" 1000 ", " 60", "1000 "));
		assertFalse(TimeUtil.isWeiboTokenValid(null, "60", "1000"));
		assertFalse(TimeUtil.isWeiboTokenValid("1000", "soon", "1000"));
	}

	@Test
	public void updateUserInsertsThenUpdatesTheOneRow() {
		UserProvider p = provider();
		assertNull(p.getUser());
		User u = new User();
		u.objectId = "u9";
		u.email = "nine@velbetix.test";
		u.weiboId = 99L;
		u.emailVerified = true;
		// With no row yet this call inserts one and returns its id; the next call must return the
		// same id.
		int row = p.updateUser(u);
		assertTrue(p.getUser().emailVerified);
		User change = new User();
		change.displayName = "Nine";
		// A User with only displayName set updates that same row. The assertions below expect the
		// other stored fields to stay, and the never-set facebookId to read back as -1.
		assertEquals(row, p.updateUser(change));
		User stored = p.getUser();
		assertEquals(row, stored.id);
		assertEquals("Nine", stored.displayName);
		assertEquals("nine@velbetix.test", stored.email);
		assertEquals(99L, stored.weiboId);
		assertEquals(-1L, stored.facebookId);
		p.deleteUser();
		assertFalse(p.isUserExits());
	}

	@Test
	public void loginRepliesParse() {
		User ok = JsonPkgParser.parseLoginResultPkg("{\"objectId\":\"u1\",\"displayName\":\"Fan\",\"gender\":\"1\","
				+ "\"channel\":\"1\",\"facebookId\":-1,\"weiboId\":42,\"weiboToken\":\"t\"}");
		assertEquals("u1", ok.objectId);
		assertEquals("Fan", ok.displayName);
		assertEquals(42L, ok.weiboId);
		assertEquals("t", ok.weiboToken);
		// A reply without objectId still gives a User, with channel set and objectId null;
		// malformed text gives a non-null User rather than an exception.
		User refused = JsonPkgParser.parseLoginResultPkg("{\"channel\":\"0\"}");
		assertEquals("0", refused.channel);
		assertNull(refused.objectId);
		assertNotNull(JsonPkgParser.parseLoginResultPkg("not json"));
		// JSON null is no value: the fields after it are still read
		User nulls = JsonPkgParser.parseLoginResultPkg("{\"facebookId\":null,\"objectId\":\"u2\",\"profilePicture\":null}");
		assertEquals("u2", nulls.objectId);
		assertNull(nulls.profilePicture);

		User social = new User();
		social.gender = "m";
		// Parsing into an existing User leaves untouched any field the reply lacks, here gender
		// "m".
		JsonPkgParser.parseSocialLoginResult("{\"objectId\":\"u7\",\"facebookId\":-1,\"weiboId\":7,\"weiboToken\":\"w\"}", social);
		assertEquals("u7", social.objectId);
		assertEquals("m", social.gender);
		assertEquals(7L, social.weiboId);
		User weibo = new User();
		JsonPkgParser.parseSocialLoginResult("{\"objectId\":\"u8\",\"username\":\"w8\",\"weiboId\":8}", weibo);
		assertEquals("u8", weibo.objectId);
		assertEquals("w8", weibo.username);
		assertEquals(8L, weibo.weiboId);
	}
}
