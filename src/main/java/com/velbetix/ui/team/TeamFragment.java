/*
 * Shows one team's page with schedule and player tabs sharing a single ListView whose adapter is
 * swapped as data arrives. onCreateView reads the team id from the "teamId" argument, gets the
 * shared image fetcher and asks a TeamPresenter for the schedule, so the schedule is the first
 * content requested. Tab taps restyle the tabs through TabHelper and ask the presenter again.
 * showPlayers and showSchedule install the matching adapter. Player rows open PlayerActivity with
 * the player as JSON, and schedule rows pass their game to the hosting activity, which must
 * implement MyTeamFragment.OnMatchSelectedListener.
 */
package com.velbetix.ui.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velbetix.Engine;
import com.velbetix.R;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.stack.utils.ImageFetcher;
import com.velbetix.ui.components.ListBaseAdapter;
import com.velbetix.ui.helper.ScheduleRowHelper;
import com.velbetix.ui.helper.TabHelper;
import com.velbetix.ui.model.Game;
import com.velbetix.ui.model.Team;
import com.velbetix.ui.myteam.MyTeamFragment;
import com.velbetix.ui.player.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class TeamFragment extends RoboFragment {
	private final static String TAG = TeamFragment.class.getSimpleName();
	/**
	 * Request code used when a player row starts PlayerActivity.
	 */
	public final static int ACT_CODE = 998;
	MyTeamFragment.OnMatchSelectedListener mCallback;
	@InjectResource(R.string.myteam_schedule_round)
	String templateRound;
	@InjectView(R.id.textview_myteam_player)
	TextView tabPlayer;
	@InjectView(R.id.textview_myteam_schedule)
	TextView tabSchedule;
	@InjectView(R.id.listview_myteam)
	ListView mListView;
	private int mTeamId;
	@InjectResource(R.color.PINK)
	int colorPink;
	@InjectResource(R.color.BLACK)
	int colorBlack;
	@InjectResource(R.color.WHITE)
	int colorWhite;
	List<LinearLayout> lls = new ArrayList<LinearLayout>();
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		try {
			// The host activity becomes the match-selection callback; a host of any other type
			// fails at attach time with a message naming it.
			mCallback = (MyTeamFragment.OnMatchSelectedListener) act;
		} catch (ClassCastException e) {
			throw new ClassCastException(act.toString()
					+ " must implement OnMatchSelectedListener");
		}
	}
	
	private List<Team> mTeams;
	private List<ImageView> mSelectTeams = new ArrayList<ImageView>();
	/**
	 * Created together with the fragment object, before any lifecycle call, and bound to this
	 * fragment.
	 */
	private TeamPresenter mPresenter = new TeamPresenter(this);
	ImageFetcher mImageFetcher;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        tabPlayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TabHelper.selectTab(tabPlayer, new TextView[]{tabSchedule, tabPlayer}, getActivity());
				mPresenter.loadPlayers(mTeamId);
			}
		});
        
        tabSchedule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TabHelper.selectTab(tabSchedule, new TextView[]{tabSchedule, tabPlayer}, getActivity());
				mPresenter.loadTeamSchedule(mTeamId);
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Bundle.getInt returns 0 when "teamId" is absent.
		mTeamId = getArguments().getInt("teamId");
		
		View v = inflater.inflate(R.layout.team_layout, container, false);
		mImageFetcher = Engine.getImageFetcher(getActivity());
		// The first schedule request goes out before the view is returned; the tab listeners are
		// wired only later, in onViewCreated.
		mPresenter.loadTeamSchedule(mTeamId);
		return v;
	}

	public void showPlayers(List<Player> players) {
		mListView.setAdapter(new PlayerAdapter(players));
	}

	public void showSchedule(List<Game> schedule) {
		mListView.setAdapter(new ScheduleAdapter(getActivity(), schedule, mImageFetcher));
	}

	private class PlayerAdapter extends BaseAdapter{
		private List<Player> mPlayers;
		private ViewHolderPlayer mHolder;
		public PlayerAdapter(List<Player> players) {
			mPlayers = players;
		}
		
		@Override
		public int getCount() {
			return mPlayers.size();
		}

		@Override
		public Player getItem(int position) {
			return mPlayers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Player player = getItem(position);
			// A row is inflated only when no recycled view is given, and its holder is kept as the
			// view's default tag.
			if(convertView == null){
				mHolder = new ViewHolderPlayer();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.myteam_player_row, null);
				mHolder.name = (TextView) convertView.findViewById(R.id.textview_myteam_player_name);
				mHolder.avatar = (ImageView) convertView.findViewById(R.id.imageview_myteam_player_avatar);
				
				convertView.setTag(mHolder);
			}
			mHolder = (ViewHolderPlayer) convertView.getTag();
			mHolder.name.setText(player.getNonEmptyFullName());
			
			mImageFetcher.loadImage(Configuration.playerLogoUrl(player.portrait), mHolder.avatar);
			// The player is stored under a keyed tag, separate from the holder tag, so the click
			// handler reads the player the row shows at click time even after recycling.
			convertView.setTag(R.id.textview_myteam_player_name, player);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Player player = (Player)v.getTag(R.id.textview_myteam_player_name);
					Intent intent = new Intent(getActivity(), PlayerActivity.class);
					intent.putExtra("player", Engine.getGson().toJson(player));
					// Started through the activity, so the result with ACT_CODE reaches the
					// activity's onActivityResult.
					getActivity().startActivityForResult(intent, TeamFragment.ACT_CODE);				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Caches a player row's two child views so recycled rows skip findViewById.
	 */
	private static class ViewHolderPlayer{
		ImageView avatar;
		TextView name;
	}
	/**
	 * Relies on ListBaseAdapter for the row list and item lookup; this subclass supplies the row
	 * views for games.
	 */
	private class ScheduleAdapter extends ListBaseAdapter{

		public ScheduleAdapter(Activity activity,
				@SuppressWarnings("rawtypes") List rows,
				ImageFetcher imageFetcher) {
			super(activity, rows, imageFetcher);
		}
		private ScheduleRowHelper.ViewHolderSchedule mHolder;
		@Override
		public long getItemId(int position) {
			return -1;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Game g = (Game)getItem(position);
			if(convertView == null){
				convertView = LayoutInflater.from(TeamFragment.this.getActivity()).inflate(R.layout.share_schedule_row, null);
				mHolder = new ScheduleRowHelper.ViewHolderSchedule();
				// ScheduleRowHelper finds and stores the row's child views once per inflated row.
				ScheduleRowHelper.initViewHolder(convertView, mHolder);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ScheduleRowHelper.ViewHolderSchedule) convertView.getTag();
			}
			
			// Fills the row from the game, using the shared image fetcher and the injected round
			// template string.
			ScheduleRowHelper.initRowData(g, mHolder, mImageFetcher, TeamFragment.this.templateRound);
			// The game is kept under a keyed tag, like the player above, so a tap reports the game
			// now shown.
			convertView.setTag(R.id.textview_schedule_result, g);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Game g = (Game) v.getTag(R.id.textview_schedule_result);
					// mCallback was set in onAttach, so the selected game goes to the host
					// activity.
					TeamFragment.this.mCallback.onMatchSelected(g);
				}
			});
			return convertView;
		}
		
	}

}
