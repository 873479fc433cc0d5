/*
 * Lists one team's players for a game. The game and team id travel in the arguments, and onCreate
 * reads them back. onCreateView returns a bare ListView and requests GetMatchPlayerStats for the
 * game. The answer holds players of both sides; only those whose teamID matches mTeamId are kept.
 * PlayerAdapter then draws name, goals, cards and portrait for each.
 */
package com.velbetix.ui.stats;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.upyun.api.utils.JsonUtil;
import com.velbetix.Engine;
import com.velbetix.R;
import com.velbetix.network.client.AsyncGetDataTask;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.stack.utils.ImageFetcher;
import com.velbetix.ui.components.ListBaseAdapter;
import com.velbetix.ui.model.Game;
import com.velbetix.ui.model.Player;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One team's players in the game with their goals and cards.
 */
@SuppressLint("ValidFragment")
public class PlayerListFragment extends Fragment {
	private Game mGame;
	private int mTeamId;
	private ListView mListView;
	private ImageFetcher mImageFetcher;

	/** The game and team go into the arguments, which onCreate reads, also after a rebuild. */
	public PlayerListFragment(Game game, int teamId) {
		// The game is stored as Gson text and rebuilt in onCreate, so both constructors lead to
		// the same state.
		Bundle args = new Bundle();
		args.putString("game", Engine.getGson().toJson(game));
		args.putInt("teamId", teamId);
		setArguments(args);
	}

	/**
	 * The framework recreates fragments through this no-argument constructor and restores the
	 * saved arguments.
	 */
	public PlayerListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This reads arguments set by the other constructor; a fragment created here without them
		// has no "game".
		mGame = Engine.getGson().fromJson(getArguments().getString("game"), Game.class);
		mTeamId = getArguments().getInt("teamId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = new ListView(getActivity());
		mImageFetcher = Engine.getImageFetcher(getActivity());
		// The request is sent on every view creation, and the list fills when the answer arrives.
		String url = Configuration.SERVICE_URL + "/ScheduleWebService/GetMatchPlayerStats/" + mGame.scheduleID;
		AsyncGetDataTask.get(url, new AsyncGetDataTask.GetDataListener() {
			@Override
			public void onSuccess(String content) {
				// Starting empty means a JSON error still installs an adapter, with whatever
				// players were collected before the error.
				List<Player> players = new ArrayList<Player>();
				try {
					for (Player player : JsonUtil.listFromJson(Player.class, new JSONObject(content), Player.JSON_KEY)) {
						// The service answers for the whole game; for example, with 22 players, 11
						// per side, only the 11 of mTeamId remain.
						if (player.teamID == mTeamId) {
							players.add(player);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A detached fragment has no activity for the adapter, so the answer is dropped.
				if (getActivity() != null) {
					mListView.setAdapter(new PlayerAdapter(players));
				}
			}
		});
		return mListView;
	}

	private class PlayerAdapter extends ListBaseAdapter {
		public PlayerAdapter(List<Player> players) {
			super(getActivity(), players, PlayerListFragment.this.mImageFetcher);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and each field below is set again for the current player.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.stats_player_row, parent, false);
			}
			Player player = (Player) getItem(position);
			((TextView) convertView.findViewById(R.id.textview_stats_player_name)).setText(player.getNonEmptyFullName());
			((TextView) convertView.findViewById(R.id.textview_stats_player_data)).setText(
					getString(R.string.stats_player_data, player.goals, player.yellowCards, player.redCards));
			mImageFetcher.loadImage(Configuration.playerLogoUrl(player.portrait), (ImageView) convertView.findViewById(R.id.imageview_stats_player_avatar));
			return convertView;
		}
	}
}
