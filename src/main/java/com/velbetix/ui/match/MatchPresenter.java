package com.velbetix.ui.match;

import com.velbetix.network.client.AsyncGetDataTask;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.ui.model.Game;
import com.velbetix.ui.model.Match;
import com.velbetix.ui.model.UncapitalJsonAdapter;

/**
 * Loads a game's review and quiz counts and its latest event for MatchActivity.
 */
public class MatchPresenter {
	private MatchActivity mView;

	public MatchPresenter(MatchActivity view) {
		mView = view;
	}

	public void loadMatch(Game game) {
		String url = Configuration.SERVICE_URL + "/ScheduleWebService/GetMatch/" + game.scheduleID;
		AsyncGetDataTask.get(url, new AsyncGetDataTask.GetDataListener() {
			@Override
			public void onSuccess(String content) {
				Match match = UncapitalJsonAdapter.fromJson(content, Match.class);
				// showMatch needs the latest event; the service sends {"EventNumber":0} when there is none
				if (match != null && match.latestEvent != null && !mView.isFinishing()) {
					mView.showMatch(match);
				}
			}
		});
	}
}
