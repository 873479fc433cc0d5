package com.velbetix.ui.model;

/**
 * One comment on a UserActivity, as JsonPackager.pkgAddCommentData writes it.
 */
public class ActivityComment {
	public String content;
	public String createdAt;
	public String fromUserId;
	public String fromUserName;
	public String fromUserProfilePicture;
}
