/*
 * Checks that an upgrade from database version 1 to 2 empties the user table yet leaves it working
 * for new rows.
 */
package com.velbetix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velbetix.ui.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseDBHelperTest {

	@Test
	public void upgradeEmptiesTheUserTableAndKeepsItUsable() {
		UserProvider p = new UserProvider(RuntimeEnvironment.getApplication());
		User u = new User();
		u.objectId = "u1";
		p.updateUser(u);
		BaseDBHelper helper = BaseDBHelper.getInstance(RuntimeEnvironment.getApplication());
		// onUpgrade is called directly on the shared helper's writable database, after which the
		// provider finds no user.
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		assertNull(p.getUser());
		p.updateUser(u);
		assertEquals("u1", p.getUser().objectId);
	}
}
