/*
 * Turns TeamFragment into the followed team's page. The followed list is read from the stored
 * "followed_team" Gson text, and the first team's teamID goes into the arguments just before
 * TeamFragment builds its view. Because the id is read on each onCreateView, a changed choice
 * shows the next time the view is built.
 */
package com.velbetix.ui.myteam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetix.Engine;
import com.velbetix.ui.model.Game;
import com.velbetix.ui.model.Team;
import com.velbetix.ui.myteamselection.MyTeamSelectionFragment;
import com.velbetix.ui.team.TeamFragment;

/**
 * TeamFragment for the followed team (the first of the stored list).
 */
public class MyTeamFragment extends TeamFragment {
	public interface OnMatchSelectedListener {
		public void onMatchSelected(Game game);
	}

	/**
	 * The empty Bundle gives onCreateView a place to put "teamId", since getArguments() would
	 * otherwise be null.
	 */
	public MyTeamFragment() {
		setArguments(new Bundle());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Team team = Team.teamsFromGson(Engine.getInstance().getVelbetixConfigurationService()
				.getString(MyTeamSelectionFragment.KEY_FOLLOWED_TEAM, "")).get(0);
		// This requires at least one stored team; it runs before super so TeamFragment finds the
		// id.
		getArguments().putInt("teamId", team.teamID);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
