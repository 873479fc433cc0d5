/*
 * Holds one player's identity and match statistics, with goals and cards as ints and the other
 * statistics kept as strings.
 */
package com.velbetix.ui.model;

import org.apache.commons.lang3.StringUtils;

public class Player {
	
	public int playerID;
	public int teamID;
	public int goals;
	public int redCards;
	public int yellowCards;
	public String leagueENAlias;
	public String portrait;
	public String sPortrait;
	public String playerCNAlias;
	public String playerCNName;
	public String lastName;
	public String firstName;
		
	public String isHome;
	
	public String possession;
	public String shots;
	public String shotsOnGoal;
	public String crosses;
	public String interceptions;
	public String foulsCommitted;
	public String offsides;
	public String cornerKicks;
	public String shotSuccPossession;
	public String passes;
	public String blocks;
	public String assists;
	
	public String headerGoals;
	public String leftFootGoals;
	public String rightFootGoals;
	public String penaltyKickGoals;	
	
	public static final String JSON_KEY = "PlayerDatas";
	
	/**
	 * Returns playerCNName when it is non-null and non-empty; otherwise joins first and last name
	 * with a space, so a missing part prints as "null", e.g. firstName null and lastName "X" gives
	 * "null X".
	 */
	public String getNonEmptyFullName() {
		if (!StringUtils.isEmpty(playerCNName)) {
			return playerCNName;
		}
		return firstName + " " + lastName;
	}
	
}
