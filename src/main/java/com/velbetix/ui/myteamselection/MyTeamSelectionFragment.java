/*
 * Lets the user pick teams to follow. League tabs come from TabHelper, and a tap loads that
 * league's teams into the list through GetLeagueTeams. The followed list is loaded once per view
 * from the configuration store and kept in mFollowed. A tap on a row toggles the team there,
 * rewrites the whole list under KEY_FOLLOWED_TEAM and redraws the rows. MyTeamFragment reads the
 * same key.
 */
package com.velbetix.ui.myteamselection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velbetix.Engine;
import com.velbetix.R;
import com.velbetix.network.client.AsyncGetDataTask;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.stack.utils.ImageFetcher;
import com.velbetix.ui.components.ListBaseAdapter;
import com.velbetix.ui.helper.TabHelper;
import com.velbetix.ui.model.Team;

import java.util.Arrays;
import java.util.List;

/**
 * League tabs and the chosen league's teams; a tap on a team follows or unfollows it, and the
 * followed list is stored at once as Gson under "followed_team".
 */
public class MyTeamSelectionFragment extends Fragment {
	public static final String KEY_FOLLOWED_TEAM = "followed_team";

	/**
	 * This is set once per fragment instance and updated by loadTeams, so a rebuilt view reopens
	 * the last chosen league.
	 */
	private String mLeague = Engine.getDefaultLeagueTab();
	private TextView[] mTabs;
	private ListView mListView;
	/**
	 * Teams are compared here by teamID, so entries parsed from the store match teams parsed from
	 * a later league answer.
	 */
	private List<Team> mFollowed;
	private ImageFetcher mImageFetcher;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.league_list_layout, container, false);
		mListView = (ListView) v.findViewById(R.id.listview_league);
		mImageFetcher = Engine.getImageFetcher(getActivity());
		mFollowed = Team.teamsFromGson(Engine.getInstance().getVelbetixConfigurationService().getString(KEY_FOLLOWED_TEAM, ""));
		mTabs = TabHelper.leagueTabs((LinearLayout) v.findViewById(R.id.linearlayout_league_tabs), mLeague, getActivity(),
				new View.OnClickListener() {
					@Override
					public void onClick(View tab) {
						// The tab is highlighted at once, while the list changes only when the
						// answer for its tag arrives.
						TabHelper.selectTab((TextView) tab, mTabs, getActivity());
						loadTeams((String) tab.getTag());
					}
				});
		loadTeams(mLeague);
		return v;
	}

	private void loadTeams(final String league) {
		// mLeague is set before the request, so the check in onSuccess drops answers for earlier
		// taps. For example, tapping league A then B drops A's late answer.
		mLeague = league;
		AsyncGetDataTask.get(Configuration.SERVICE_URL + "/TeamWebService/GetLeagueTeams/" + league, new AsyncGetDataTask.GetDataListener() {
			@Override
			public void onSuccess(String content) {
				Team[] teams = Engine.getGson().fromJson(content, Team[].class);
				// an answer for a league left meanwhile is dropped
				if (teams != null && league.equals(mLeague) && getActivity() != null) {
					mListView.setAdapter(new TeamAdapter(Arrays.asList(teams)));
				}
			}
		});
	}

	/**
	 * This returns the stored entry with the same teamID, or null. toggle needs that stored entry
	 * because the list's remove uses equals, and parsed copies are different objects.
	 */
	private Team followed(int teamId) {
		for (Team team : mFollowed) {
			if (team.teamID == teamId) {
				return team;
			}
		}
		return null;
	}

	private void toggle(Team team) {
		Team old = followed(team.teamID);
		if (old != null) {
			mFollowed.remove(old);
		} else {
			mFollowed.add(team);
		}
		// The whole list is written on every toggle, so the store always matches mFollowed, even
		// when the list is empty ("[]").
		Engine.getInstance().getVelbetixConfigurationService().putString(KEY_FOLLOWED_TEAM, Engine.getGson().toJson(mFollowed));
	}

	private class TeamAdapter extends ListBaseAdapter {
		public TeamAdapter(List<Team> teams) {
			super(getActivity(), teams, MyTeamSelectionFragment.this.mImageFetcher);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused, so every field and the listener below are set again
				// for the current team.
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.myteamselection_row, parent, false);
			}
			final Team team = (Team) getItem(position);
			((TextView) convertView.findViewById(R.id.textview_myteamselection_name)).setText(team.teamCNAlias);
			mImageFetcher.loadImage(Configuration.teamLogoUrl(team.logo), (ImageView) convertView.findViewById(R.id.imageview_myteamselection_logo));
			((ImageView) convertView.findViewById(R.id.imageview_myteamselection_followed)).setImageResource(
					followed(team.teamID) != null ? R.drawable.myteamselection_ic_followed : R.drawable.myteamselection_ic_unfollowed);
			// A fresh listener captures this position's team; keeping an old one would toggle the
			// team the recycled row showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(team);
					// This redraws the visible rows so the followed icon reflects the toggle.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
