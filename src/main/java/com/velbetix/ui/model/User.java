/*
 * Holds a user account profile with login details, linked social-account IDs and tokens, and flags
 * for list selection and follow state; it is Serializable so it can be passed through Intents and
 * bundles.
 */
package com.velbetix.ui.model;

import java.io.Serializable;

public class User implements Serializable {
	public String objectId;

	public String displayName;

	public String profilePicture;
	
	public String loacalProfilePicPath;

	public String username;
	
	public int id;

	public String password;

	public String email;

	public String phone;

	public boolean emailVerified;

	public String createdAt;

	public String updatedAt;
	
	public String PowerLevel;
	
	public String CreditsId;
	
	public String gender;

	/** Authentication Data */
	public String authData;

	/**
	 * The three long account IDs start at -1 rather than 0 and keep that value until one is
	 * assigned.
	 */
	public long twitterId = -1l;

	public long facebookId = -1l;
	public String facebook;
	public String facebookToken;
	
	public long weiboId = -1l;
	public String weiboToken;
    public String weiboTokenCreateTime;
    public String weiboExpireIn;
	
	public String qqId;

	/** News channel list ID */
	public String newsChannel;
	public String channel;
	
	public boolean isSelected = false;
	
	/** hava i follow the user yet? */
	public boolean isFollowing = false;
	
	/** is the user follows me?*/
	public boolean isFollowBy = false;
	
}
