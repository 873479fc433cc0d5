/*
 * Holds one user post or comment between two users, with like and comment counts, an optional
 * photo given by photoUrl or loacalPhoto, and links to a match, team or news channel; it is
 * Serializable so it can travel in Intents and bundles.
 */
package com.velbetix.ui.model;

import java.io.Serializable;

public class UserActivity implements Serializable {

	public String objectId;
	
	public String fromUserId;
	
	public String fromUserName;
	
	public String profilePicture;
	
	public String toUserId;
	
	public String toUserName;
	
	/** for comment*/
	public String activityContent;
	
	public String activityComment;
	
	public String type;
	
	public boolean liked;
	
	/** the thumb icon number*/
	public int likeAmount;
	
	/** thumb up person id and name*/
	public String likeUsers;
	
	public String activityMatchId;
	
	public String activityTeamId;
	
	public int commentAmount;
	
	public String newsChannel;

	public boolean withPhoto;
	
	public String photoUrl;
	
	public String loacalPhoto;
	
	public String linkUrl;
	
	public String createdAt;

	public String updatedAt;
	
}
