/*
 * Fetches a game's data for StatisticFragment. loadStatistic reads the team statistics with
 * capitalized keys. loadFormation reads both line-ups from one JSON object. Each callback first
 * checks that the fragment still has an activity, so answers arriving after it detaches are
 * dropped.
 */
package com.velbetix.ui.stats;

import com.velbetix.network.client.AsyncGetDataTask;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.ui.model.Formation;
import com.velbetix.ui.model.MatchTeamStats;
import com.velbetix.ui.model.UncapitalJsonAdapter;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a game's team statistics and both formations for StatisticFragment.
 */
public class StatsPresenter {
	/**
	 * This is a callback shape with home before visit, matching the order showFormation receives
	 * here.
	 */
	public interface LoadFormation {
		public void showFormation(List<Formation> formationHome, List<Formation> formationVisit);
	}

	private StatisticFragment mView;

	public StatsPresenter(StatisticFragment view) {
		mView = view;
	}

	public void loadStatistic(int scheduleId, int homeTeamId) {
		// The path carries both ids joined by a comma, for example ".../GetMatchStats/1234,56" for
		// schedule 1234 and home team 56.
		String url = Configuration.SERVICE_URL + "/ScheduleWebService/GetMatchStats/" + scheduleId + "," + homeTeamId;
		AsyncGetDataTask.get(url, new AsyncGetDataTask.GetDataListener() {
			@Override
			public void onSuccess(String content) {
				MatchTeamStats[] stats = UncapitalJsonAdapter.fromJson(content, MatchTeamStats[].class);
				// A null parse result or a detached fragment shows nothing.
				if (stats != null && mView.getActivity() != null) {
					mView.showStatistic(Arrays.asList(stats));
				}
			}
		});
	}

	/**
	 * Shows nothing when either side has no formation (the view reads each side's forwards).
	 */
	public void loadFormation(int scheduleId) {
		String url = Configuration.SERVICE_URL + "/ScheduleWebService/GetFormation/" + scheduleId;
		AsyncGetDataTask.get(url, new AsyncGetDataTask.GetDataListener() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					List<Formation> home = Formation.listFromJson(json, Formation.JSON_KEY_HOME);
					List<Formation> visit = Formation.listFromJson(json, Formation.JSON_KEY_VISIT);
					// Both sides must have lines; if one side is empty, neither formation is
					// shown.
					if (!home.isEmpty() && !visit.isEmpty() && mView.getActivity() != null) {
						mView.showFormation(home, visit);
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged, and the view is left as it was.
					e.printStackTrace();
				}
			}
		});
	}
}
