/*
 * Fetches a team's data for TeamFragment. loadTeamSchedule gets the games and loadPlayers gets the
 * squad, and both use the team id in the path. Each request passes its list to the view only when
 * the parse succeeds and the fragment still has an activity.
 */
package com.velbetix.ui.team;

import com.velbetix.Engine;
import com.velbetix.network.client.AsyncGetDataTask;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.ui.model.Game;
import com.velbetix.ui.model.UncapitalJsonAdapter;

import java.util.Arrays;

/**
 * Loads a team's schedule and players for TeamFragment.
 */
public class TeamPresenter {
	private TeamFragment mView;

	public TeamPresenter(TeamFragment view) {
		mView = view;
	}

	public void loadTeamSchedule(int teamId) {
		String url = Configuration.SERVICE_URL + "/ScheduleWebService/GetTeamSchedule/" + teamId;
		AsyncGetDataTask.get(url, new AsyncGetDataTask.GetDataListener() {
			@Override
			public void onSuccess(String content) {
				// Games are parsed with capitalized keys, such as "ScheduleID" onto scheduleID.
				Game[] games = UncapitalJsonAdapter.fromJson(content, Game[].class);
				if (games != null && mView.getActivity() != null) {
					mView.showSchedule(Arrays.asList(games));
				}
			}
		});
	}

	public void loadPlayers(int teamId) {
		String url = Configuration.SERVICE_URL + "/TeamWebService/GetTeamPlayers/" + teamId;
		AsyncGetDataTask.get(url, new AsyncGetDataTask.GetDataListener() {
			@Override
			public void onSuccess(String content) {
				// Players use Engine's Gson instead, so their keys follow that instance's naming.
				Player[] players = Engine.getGson().fromJson(content, Player[].class);
				if (players != null && mView.getActivity() != null) {
					mView.showPlayers(Arrays.asList(players));
				}
			}
		});
	}
}
