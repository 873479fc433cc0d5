/*
 * Shows a game's live events: the Game arrives as JSON in the "game" extra, and its scheduleID
 * names the GetLiveEvents request. The answer is read with capitalized keys and passed through
 * removeHalfEvent. Each remaining event becomes one inflated row, appended to mEvents in the order
 * of that list. Rows are added only inside onSuccess, so the screen stays empty until an answer
 * arrives and parses.
 */
package com.velbetix.ui.live;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetix.Engine;
import com.velbetix.R;
import com.velbetix.ui.fragments.share.SingleTitleActionBarFragment;
import com.velbetix.network.client.AsyncGetDataTask;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.ui.model.Game;
import com.velbetix.ui.model.LatestEvent;
import com.velbetix.ui.model.UncapitalJsonAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The live events of the game (extra "game", the Game as JSON): time, icon, event and player; a
 * substitution names both players. The second half's start and end are left out.
 */
public class LiveActivity extends Activity {
	private LinearLayout mEvents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scroll_titled_layout);
		// Reads the "game" extra without a check, so the caller must always supply it.
		Game game = Engine.getGson().fromJson(getIntent().getStringExtra("game"), Game.class);
		SingleTitleActionBarFragment.showBack(this, R.string.live_title);
		mEvents = (LinearLayout) findViewById(R.id.linearlayout_scroll_content);
		AsyncGetDataTask.get(Configuration.SERVICE_URL + "/ScheduleWebService/GetLiveEvents/" + game.scheduleID, new AsyncGetDataTask.GetDataListener() {
			@Override
			public void onSuccess(String content) {
				LatestEvent[] events = UncapitalJsonAdapter.fromJson(content, LatestEvent[].class);
				// A null parse result, as Gson gives for an empty answer, adds no rows.
				if (events != null) {
					// The fixed-size list from Arrays.asList is copied into an ArrayList before
					// removeHalfEvent receives it.
					showEvents(LatestEvent.removeHalfEvent(new ArrayList<LatestEvent>(Arrays.asList(events))));
				}
			}
		});
	}

	private void showEvents(List<LatestEvent> events) {
		for (LatestEvent e : events) {
			// The row is inflated with mEvents as parent so it keeps its layout params, but it is
			// not attached yet; addView below attaches it.
			View row = LayoutInflater.from(this).inflate(R.layout.live_event_row, mEvents, false);
			// -1 means the event number has no drawable, and such rows fall back to the
			// not-started icon.
			int icon = Engine.liveEventDrawableFromEventNumber(e.eventNumber);
			((ImageView) row.findViewById(R.id.imageview_live_event)).setImageResource(icon == -1 ? R.drawable.mainhome_live_livein_ic_nostart : icon);
			((TextView) row.findViewById(R.id.textview_live_time)).setText(e.getFullTimeString());
			((TextView) row.findViewById(R.id.textview_live_event)).setText(e.eventText);
			((TextView) row.findViewById(R.id.textview_live_player)).setText(e.isReplacePlayer()
					? getString(R.string.live_replace, e.getFormattedPlayerName(), e.getFormattedRelName()) : e.getFormattedPlayerName());
			mEvents.addView(row);
		}
	}
}
