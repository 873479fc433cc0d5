/*
 * Shows one game's statistics in a list whose header holds a formation strip; tapping the header
 * opens the formation screen for that schedule id. The game arrives as Gson JSON in the fragment
 * arguments and is decoded in onCreate, so onViewCreated can ask a StatsPresenter for the
 * statistics by schedule and home team id and, unless the game has not started, for the formation.
 * showStatistic installs a StatisticAdapter on the list. showFormation appends two rows of forward
 * players to the header, the visiting side first and the home side second.
 */
package com.velbetix.ui.stats;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velbetix.Engine;
import com.velbetix.R;
import com.velbetix.stack.utils.ImageFetcher;
import com.velbetix.ui.helper.FormationHelper;
import com.velbetix.ui.model.Formation;
import com.velbetix.ui.model.Game;
import com.velbetix.ui.model.MatchTeamStats;

import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

@SuppressLint("ValidFragment")
public class StatisticFragment extends RoboFragment implements
		StatsPresenter.LoadFormation {
	private final String TAG = StatisticFragment.class.getSimpleName();
	@InjectView(R.id.listview_stats_statistic)
	ListView mListView;
	LinearLayout mFormationContainer;
	private LinearLayout mLinearLayoutFormation;
	private Game mGame;
	/**
	 * These side codes go to FormationHelper, which styles the shirt-number view for that side.
	 */
	private static final int TYPE_HOME = 0;
	private static final int TYPE_VISIT = 1;
	
	private StatsPresenter mPresenter;

	/**
	 * The game also goes into the fragment arguments, so a fragment the system rebuilds through the
	 * empty constructor gets it back in onCreate.
	 */
	@SuppressLint("ValidFragment")
	public StatisticFragment(Game g) {
		mGame = g;
		Bundle args = new Bundle();
		args.putString("game", Engine.getGson().toJson(g));
		setArguments(args);
	}

	/**
	 * Used when the system rebuilds the fragment; it relies on the arguments set by the other
	 * constructor.
	 */
	public StatisticFragment() {
	}
	ImageFetcher mImageFetcher;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The game is always read back from the arguments, so both construction paths end with the
		// same state.
		mGame = Engine.getGson().fromJson(getArguments().getString("game"), Game.class);
		mImageFetcher = new ImageFetcher(getActivity());
		mImageFetcher.addImageCache(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.stats_statistic_fragment,
				container, false);
	}

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View header = getLayoutInflater(savedInstanceState).inflate(
				R.layout.stats_statistic_row_header, null);
		header.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FormationActivity.class);
				intent.putExtra("scheduleId", mGame.scheduleID);
				// Started through the activity, so the result with request code 1002 goes to the
				// activity's onActivityResult, not to this fragment.
				getActivity().startActivityForResult(intent, 1002);
			}
		});
		mLinearLayoutFormation = (LinearLayout) header.findViewById(R.id.linearlayout_formation);
		mFormationContainer = (LinearLayout)header.findViewById(R.id.linearlayout_formation_container);
		// The header is added before loadStatistic is called, so it is in place before
		// showStatistic sets an adapter.
		mListView.addHeaderView(header);
		
		mPresenter = new StatsPresenter(this);
		mPresenter.loadStatistic(mGame.scheduleID, mGame.homeTeamID);
		
		// For a game that has not started, the formation container is hidden and no formation is
		// requested.
		if(mGame.statusID == Game.STATUS_NOT_START){
			mFormationContainer.setVisibility(View.GONE);
		} else {
			mPresenter.loadFormation(mGame.scheduleID);
		}
	}

	public void showStatistic(List<MatchTeamStats> mStats) {
		mListView.setAdapter(new StatisticAdapter(getActivity(), mStats));
	}

	@Override
	public void showFormation(List<Formation> formationHome,
			List<Formation> formationVisit) {
		Log.d(TAG, "showing formation");
		// Each formation line is a horizontal row 64 dp tall, filled by addPlayers.
		LinearLayout ll = getSingleLineLinearLayout(64);

		ll = addPlayers(ll, Formation.getForwardPlayers(formationVisit),
				TYPE_VISIT);
		mLinearLayoutFormation.addView(ll);

		ll = getSingleLineLinearLayout(64);
		ll = addPlayers(ll, Formation.getForwardPlayers(formationHome),
				TYPE_HOME);
		mLinearLayoutFormation.addView(ll);
	}

	/**
	 * Builds a full-width horizontal row whose height is the given dp value converted to pixels by
	 * Engine.pixelFromDp.
	 */
	private LinearLayout getSingleLineLinearLayout(int dp) {
		LinearLayout ll = new LinearLayout(getActivity());
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) Engine
						.pixelFromDp(getResources(), dp)));
		return ll;
	}

	/**
	 * Adds one cell per formation value to the given row, holding the shirt number styled by side
	 * and the formatted name, and returns that same row.
	 */
	private LinearLayout addPlayers(LinearLayout ll, Formation formation, int type) {
		Log.d(TAG, "players no.:" + formation.values.size());
		for (int j = 0; j < formation.values.size(); j++) {
			Formation.Value value = formation.values.get(j);
			LinearLayout subLinearLayout = FormationHelper
					.getSinglePlayerLinearLayout(getActivity());
			TextView tv = FormationHelper.getSinglePlayerTextView(type,
					getActivity());
			tv.setText(value.playerNumber);
			subLinearLayout.addView(tv);

			TextView playerName = FormationHelper
					.getSinglePlayerTextViewName(getActivity());
			playerName.setText(value.getFormattedName());
			subLinearLayout.addView(playerName);

			ll.addView(subLinearLayout);
		}
		return ll;
	}
}
