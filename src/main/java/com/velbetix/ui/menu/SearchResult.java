/*
 * Holds one team search result: the team's name and alias variants, a league alias, two logo
 * addresses and its numeric ID.
 */
package com.velbetix.ui.menu;

public class SearchResult {
	public String teamCNAlias;
	public String teamENAlias;
	public String teamCNName;
	public String teamENName;
	public String leagueAlias;
	public String logoUrl;
	public String sLogoUrl;
	public int teamID;
}
