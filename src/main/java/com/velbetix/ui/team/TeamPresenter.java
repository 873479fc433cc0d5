package com.velbetix.ui.team;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.upyun.api.utils.JsonUtil;
import com.velbetix.Engine;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.ui.model.Game;
import com.velbetix.ui.model.UncapitalJsonAdapter;

import java.util.Arrays;

import org.json.JSONArray;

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
		Engine.getHttpClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Game[] games = UncapitalJsonAdapter.fromJson(content, Game[].class);
				if (games != null && mView.getActivity() != null) {
					mView.showSchedule(Arrays.asList(games));
				}
			}
		});
	}

	public void loadPlayers(int teamId) {
		String url = Configuration.SERVICE_URL + "/TeamWebService/GetTeamPlayers/" + teamId;
		Engine.getHttpClient().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONArray array) {
				if (mView.getActivity() != null) {
					mView.showPlayers(JsonUtil.listFromJsonArray(Player.class, array));
				}
			}
		});
	}
}
