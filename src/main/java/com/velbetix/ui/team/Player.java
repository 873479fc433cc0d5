/*
 * Holds one player's profile fields as strings; getNonEmptyFullName returns playerCNName when
 * non-empty, otherwise firstName and lastName joined by a space, so "A" and "B" give "A B".
 */
package com.velbetix.ui.team;

import org.apache.commons.lang3.StringUtils;

public class Player {
	public String playerID;
	public String playerCNName;
	public String playerCNAlias;
	public String firstName;
	public String lastName;
	public String position;
	public String positionENName;
	public String number;
	public String portrait;
	public String sPortrait;
	public String injuryStatus;
	public String goals;
	public String redCards;
	public String yellowCards;

	
	public String getNonEmptyFullName(){
		return !StringUtils.isEmpty(playerCNName) ? playerCNName : firstName + " " + lastName;
	}
}
