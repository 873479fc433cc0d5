package com.velbetix.ui.favorite;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velbetix.Engine;
import com.velbetix.R;
import com.velbetix.network.client.AsyncGetDataTask;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.stack.utils.ImageFetcher;
import com.velbetix.ui.components.ListBaseAdapter;
import com.velbetix.ui.helper.ScheduleRowHelper;
import com.velbetix.ui.model.Game;
import com.velbetix.ui.myteam.MyTeamFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The followed teams' games in the sections of Game.gamesFromJson (empty sections left out); a tap
 * on a game hands it to the activity's onMatchSelected.
 */
public class FavoriteFragment extends Fragment {
	private ListView mListView;
	private ImageFetcher mImageFetcher;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = new ListView(getActivity());
		mListView.setBackgroundColor(getResources().getColor(R.color.WHITE));
		mImageFetcher = Engine.getImageFetcher(getActivity());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((MyTeamFragment.OnMatchSelectedListener) getActivity()).onMatchSelected((Game) parent.getItemAtPosition(position));
			}
		});
		String url = Configuration.SERVICE_URL + "/ScheduleWebService/GetFollowedSchedule/" + Uri.encode(Engine.wsParamFollowedTeamIds());
		AsyncGetDataTask.get(url, new AsyncGetDataTask.GetDataListener() {
			@Override
			public void onSuccess(String content) {
				List<Pair<String, List<Game>>> sections = Game.gamesFromJson(content);
				if (sections == null || getActivity() == null) {
					return;
				}
				String[] titles = getResources().getStringArray(R.array.favorite_sections);
				List<Object> rows = new ArrayList<Object>();
				for (int i = 0; i < sections.size(); i++) {
					if (!sections.get(i).second.isEmpty()) {
						rows.add(titles[i]);
						rows.addAll(sections.get(i).second);
					}
				}
				mListView.setAdapter(new GameAdapter(rows));
			}
		});
		return mListView;
	}

	/** Rows are section titles (String) and games. */
	private class GameAdapter extends ListBaseAdapter {
		private String mTemplateRound = getString(R.string.myteam_schedule_round);

		public GameAdapter(List<Object> rows) {
			super(getActivity(), rows, FavoriteFragment.this.mImageFetcher);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position) instanceof Game ? 0 : 1;
		}

		@Override
		public boolean isEnabled(int position) {
			return getItem(position) instanceof Game;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (!(getItem(position) instanceof Game)) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.favorite_section_row, parent, false);
				}
				((TextView) convertView).setText((String) getItem(position));
				return convertView;
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.share_schedule_row, parent, false);
				ScheduleRowHelper.ViewHolderSchedule holder = new ScheduleRowHelper.ViewHolderSchedule();
				ScheduleRowHelper.initViewHolder(convertView, holder);
				convertView.setTag(holder);
			}
			ScheduleRowHelper.initRowData((Game) getItem(position), (ScheduleRowHelper.ViewHolderSchedule) convertView.getTag(),
					mImageFetcher, mTemplateRound);
			return convertView;
		}
	}
}
