package com.velbetix.ui.myteam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetix.Engine;
import com.velbetix.R;
import com.velbetix.ui.helper.TabHelper;
import com.velbetix.ui.model.Team;
import com.velbetix.ui.myteamselection.MyTeamSelectionFragment;
import com.velbetix.ui.team.TeamFragment;

import java.util.List;

/**
 * TeamFragment for a followed team (argument "index" in the stored list, the first by default);
 * with several followed, a strip of their names switches between them.
 */
public class MyTeamFragment extends TeamFragment {
	public interface OnMatchSelectedListener {
		public void onMatchSelected(com.velbetix.ui.model.Game game);
	}

	public MyTeamFragment() {
		setArguments(new Bundle());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		List<Team> teams = Team.teamsFromGson(Engine.getInstance().getVelbetixConfigurationService()
				.getString(MyTeamSelectionFragment.KEY_FOLLOWED_TEAM, ""));
		int index = Math.min(getArguments().getInt("index"), teams.size() - 1);
		getArguments().putInt("teamId", teams.get(index).teamID);
		View v = super.onCreateView(inflater, container, savedInstanceState);
		if (teams.size() > 1) {
			LinearLayout strip = (LinearLayout) v.findViewById(R.id.linearlayout_myteam_teams);
			((View) strip.getParent()).setVisibility(View.VISIBLE);
			TextView[] tabs = new TextView[teams.size()];
			for (int i = 0; i < tabs.length; i++) {
				final int position = i;
				tabs[i] = (TextView) inflater.inflate(R.layout.myteam_team_tab, strip, false);
				tabs[i].setText(teams.get(i).teamCNAlias);
				tabs[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MyTeamFragment f = new MyTeamFragment();
						f.getArguments().putInt("index", position);
						getFragmentManager().beginTransaction().replace(R.id.main_content_frame, f).commit();
					}
				});
				strip.addView(tabs[i]);
			}
			TabHelper.selectTab(tabs[index], tabs, getActivity());
		}
		return v;
	}
}
