/*
 * Adapts league table rows (Rank) to toplist_row views. fillRow writes the seven text columns;
 * TopListFragment also uses it to draw the header. Each row loads the team logo by URL. A tap
 * hands the team id and alias to the hosting activity, which must implement
 * OnTeamSelectedListener.
 */
package com.velbetix.ui.toplist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetix.R;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.stack.utils.ImageFetcher;
import com.velbetix.ui.components.ListBaseAdapter;

import java.util.List;

/**
 * The rows of a league table; a tap on a team calls the activity's onTeamSelected.
 */
public class BillBoardAdapter extends ListBaseAdapter {
	public interface OnTeamSelectedListener {
		public void onTeamSelected(int teamId, String teamName);
	}

	/** One row of the table as the service sends it. */
	public static class Rank {
		/**
		 * These are Gson fields, filled by field name from the service answer.
		 */
		public int rank, teamID, played, won, drawn, lost, points;
		public String teamCNAlias, logo;
	}

	public BillBoardAdapter(Activity activity, List<Rank> ranks, ImageFetcher imageFetcher) {
		super(activity, ranks, imageFetcher);
	}

	/** Fills a toplist_row with the given texts: rank, team, played, won, drawn, lost, points. */
	static View fillRow(View row, Object... texts) {
		// The ids follow the column order, and texts must match it.
		int[] ids = {R.id.textview_toplist_rank, R.id.textview_toplist_team, R.id.textview_toplist_played, R.id.textview_toplist_won,
				R.id.textview_toplist_drawn, R.id.textview_toplist_lost, R.id.textview_toplist_points};
		// At least seven texts are needed, and any extras are ignored. String.valueOf lets ints
		// and strings share one path.
		for (int i = 0; i < ids.length; i++) {
			((TextView) row.findViewById(ids[i])).setText(String.valueOf(texts[i]));
		}
		return row;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.toplist_row, parent, false);
		}
		final Rank r = (Rank) getItem(position);
		// The numbers are passed boxed and written as text; for example, points 42 shows as "42".
		fillRow(convertView, r.rank, r.teamCNAlias, r.played, r.won, r.drawn, r.lost, r.points);
		mImageFetcher.loadImage(Configuration.teamLogoUrl(r.logo), (ImageView) convertView.findViewById(R.id.imageview_toplist_logo));
		// A new listener is set for each row so a recycled view reports its current team. The cast
		// requires mActivity to implement OnTeamSelectedListener.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnTeamSelectedListener) mActivity).onTeamSelected(r.teamID, r.teamCNAlias);
			}
		});
		return convertView;
	}
}
