/*
 * Feeds a ListView one row per MatchTeamStats entry, showing the home and away values around the
 * stat name with a pair of bars whose widths split one fixed maximum width in proportion to the
 * two values. getView inflates a new row for each call, fills its three text views and passes the
 * two bar views to setBarLength, which gives each bar new LinearLayout params.
 */
package com.velbetix.ui.stats;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetix.R;
import com.velbetix.ui.model.MatchTeamStats;

import java.util.List;

public class StatisticAdapter extends BaseAdapter {
	private List<MatchTeamStats> mStats;
	private Activity mActivity;

	public StatisticAdapter(Activity act, List<MatchTeamStats> stats) {
		mActivity = act;
		mStats = stats;
	}

	@Override
	public int getCount() {
		return mStats.size();
	}

	@Override
	public MatchTeamStats getItem(int position) {
		return mStats.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable id; every position reports -1.
		return -1;
	}

	/**
	 * set bar length by value, proportional to the sum of home and away stats
	 * 
	 * @param row
	 * @param view_home
	 * @param view_away
	 */
	private void setBarLength(MatchTeamStats row, View view_home, View view_away) {
		// The sum is a float, so each share below is a fraction: home 3 and away 1 give a sum of
		// 4, and with a maximum of 200 px the bars become 150 and 50 px.
		float sum = row.homeStat + row.awayStat;
		int maxLength = (int) mActivity.getResources().getDimension(
				R.dimen.stats_bar_width_max);

		// A zero-valued side keeps its layout width from the XML, so a 0–0 row never divides by a
		// zero sum.
		if (row.homeStat != 0) {
			setBarLength(view_home,
					(int) ((row.homeStat / sum) * maxLength), true);
		}
		if (row.awayStat != 0) {
			setBarLength(view_away,
					(int) ((row.awayStat / sum) * maxLength), false);
		}
	}

	/**
	 * The height comes from a dimension resource and the bar is centred vertically, so these
	 * params only take effect inside a LinearLayout parent.
	 */
	private void setBarLength(View view, int size, boolean reversed) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size,
				(int) mActivity.getResources().getDimension(
						R.dimen.stats_bar_height));
		lp.gravity = Gravity.CENTER_VERTICAL;
		view.setLayoutParams(lp);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MatchTeamStats row = getItem(position);
		convertView = LayoutInflater.from(mActivity).inflate(
				R.layout.stats_statistic_row_data, null);
		TextView home = (TextView) convertView
				.findViewById(R.id.textview_stats_home);
		TextView away = (TextView) convertView
				.findViewById(R.id.textview_stats_away);
		TextView name = (TextView) convertView
				.findViewById(R.id.textview_stats_name);
		home.setText(String.valueOf(row.homeStat));
		name.setText(row.statsCNName);
		away.setText(String.valueOf(row.awayStat));

		View view_home = convertView.findViewById(R.id.view_stats_home);
		View view_away = convertView.findViewById(R.id.view_stats_away);
		setBarLength(row, view_home, view_away);
		return convertView;
	}
}
