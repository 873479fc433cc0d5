/*
 * Two UserActivity lists: the normal entries and the top news.
 */
package com.velbetix.ui.model;

import java.util.List;

public class UserTimeLine {
	public List<UserActivity> listNormalActivity;
	public List<UserActivity> listTopNews;
}
