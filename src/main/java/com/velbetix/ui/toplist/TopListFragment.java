/*
 * Shows the league table for the tab the user picks. A header row of column titles is built with
 * BillBoardAdapter.fillRow. TabHelper builds the league tabs, and loadTable requests the table for
 * the chosen league. mLeague lives on the fragment instance, not the view, so a rebuilt view
 * reopens the last league. An answer is shown only if its league is still current.
 */
package com.velbetix.ui.toplist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velbetix.Engine;
import com.velbetix.R;
import com.velbetix.network.client.AsyncGetDataTask;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.stack.utils.ImageFetcher;
import com.velbetix.ui.helper.TabHelper;

import java.util.Arrays;

/**
 * League tabs and the chosen league's table (the default league first); the league stays chosen
 * when the screen comes back from a team.
 */
public class TopListFragment extends Fragment {
	/**
	 * This starts at the default league and is then set by each loadTable call.
	 */
	private String mLeague = Engine.getDefaultLeagueTab();
	private TextView[] mTabs;
	private ListView mListView;
	private ImageFetcher mImageFetcher;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.league_list_layout, container, false);
		mListView = (ListView) v.findViewById(R.id.listview_league);
		// The header is a toplist_row filled with column titles, passed to addHeaderView as not
		// selectable. It is added before any adapter is set.
		mListView.addHeaderView(BillBoardAdapter.fillRow(inflater.inflate(R.layout.toplist_row, mListView, false),
				getString(R.string.toplist_rank), getString(R.string.toplist_team), getString(R.string.toplist_played),
				getString(R.string.toplist_won), getString(R.string.toplist_drawn), getString(R.string.toplist_lost),
				getString(R.string.toplist_points)), null, false);
		mImageFetcher = Engine.getImageFetcher(getActivity());
		mTabs = TabHelper.leagueTabs((LinearLayout) v.findViewById(R.id.linearlayout_league_tabs), mLeague, getActivity(),
				new View.OnClickListener() {
					@Override
					public void onClick(View tab) {
						// The highlight moves at once, while the table follows when its answer
						// lands.
						TabHelper.selectTab((TextView) tab, mTabs, getActivity());
						loadTable((String) tab.getTag());
					}
				});
		loadTable(mLeague);
		return v;
	}

	private void loadTable(final String league) {
		// mLeague is set before the request, so the check below can drop answers for leagues the
		// user has left.
		mLeague = league;
		AsyncGetDataTask.get(Configuration.SERVICE_URL + "/TeamWebService/GetLeagueTable/" + league, new AsyncGetDataTask.GetDataListener() {
			@Override
			public void onSuccess(String content) {
				BillBoardAdapter.Rank[] ranks = Engine.getGson().fromJson(content, BillBoardAdapter.Rank[].class);
				// For example, tapping A then B drops A's answer if it arrives after B was chosen.
				if (ranks != null && league.equals(mLeague) && getActivity() != null) {
					mListView.setAdapter(new BillBoardAdapter(getActivity(), Arrays.asList(ranks), mImageFetcher));
				}
			}
		});
	}
}
