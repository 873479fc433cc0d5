/*
 * Binds one Game to a schedule row through a view holder. initViewHolder looks up the row's views
 * once and stores them in the holder; initRowData then writes the game's texts into those views
 * and hands both team logos to the ImageFetcher, so a reused row is refilled without repeated
 * lookups.
 */
package com.velbetix.ui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetix.R;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.stack.utils.ImageFetcher;
import com.velbetix.ui.model.Game;

/**
 * Fills a share_schedule_row: the round, both teams with their logos, the score (or VS) and the
 * time with the status.
 */
public class ScheduleRowHelper {
	public static class ViewHolderSchedule {
		TextView round;
		TextView homeName;
		TextView visitName;
		TextView result;
		TextView time;
		ImageView homeLogo;
		ImageView visitLogo;
	}

	/**
	 * Must run before initRowData on the same holder, or its fields are null when initRowData
	 * writes to them.
	 */
	public static void initViewHolder(View v, ViewHolderSchedule holder) {
		holder.round = (TextView) v.findViewById(R.id.textview_schedule_round);
		holder.homeName = (TextView) v.findViewById(R.id.textview_schedule_home_name);
		holder.visitName = (TextView) v.findViewById(R.id.textview_schedule_visit_name);
		holder.result = (TextView) v.findViewById(R.id.textview_schedule_result);
		holder.time = (TextView) v.findViewById(R.id.textview_schedule_time);
		holder.homeLogo = (ImageView) v.findViewById(R.id.imageview_schedule_home_logo);
		holder.visitLogo = (ImageView) v.findViewById(R.id.imageview_schedule_visit_logo);
	}

	/**
	 * templateRound takes the match week, e.g. "第%s轮" and week 17 give "第17轮".
	 */
	public static void initRowData(Game g, ViewHolderSchedule holder, ImageFetcher imageFetcher, String templateRound) {
		// The league alias and the formatted week are joined by a space, so alias "EPL", template
		// "Week %s" and week 17 give "EPL Week 17".
		holder.round.setText(g.leagueCNAlias + " " + String.format(templateRound, g.matchWeek));
		holder.homeName.setText(g.getHomeNameWithI18N());
		holder.visitName.setText(g.getVisitNameWithI18N());
		holder.result.setText(g.getFormatedScoreResultText());
		// The kick-off time comes first, then a space, then the status.
		holder.time.setText(g.matchGTM8Time + " " + g.status);
		// Each logo URL is built from the game's stored logo value, and the fetcher is given the
		// target view to fill.
		imageFetcher.loadImage(Configuration.teamLogoUrl(g.homeLogo), holder.homeLogo);
		imageFetcher.loadImage(Configuration.teamLogoUrl(g.visitLogo), holder.visitLogo);
	}
}
