package com.velbetix.ui.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class Team {
	public int teamID;
	public String teamCNName;
	public String teamENName;
	public String teamCNAlias;
	public String teamENAlias;
	public String leagueAlias;
	public String logo;

	/** Reads a team list stored in its Gson form; blank or unreadable text gives an empty list. */
	public static List<Team> teamsFromGson(String json) {
		List<Team> teams = null;
		try {
			teams = new Gson().fromJson(json, new TypeToken<List<Team>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return teams == null ? new ArrayList<Team>() : teams;
	}
}
