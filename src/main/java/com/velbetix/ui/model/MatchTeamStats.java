package com.velbetix.ui.model;

/**
 * One statistic of a game for both sides, e.g. shots: home 12, away 4.
 */
public class MatchTeamStats {
	public int homeStat;
	public int awayStat;
	public String statsCNName;
}
