/*
 * Runs the football screens against StandInServer's data: the followed-game feed, the match,
 * stats, formation, live and team screens, the player card, the league table and the team
 * selection. Each test reads the intent Robolectric recorded and builds the next activity from it.
 * It waits wherever a list or label fills from a server reply.
 */
package com.velbetix.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.velbetix.Engine;
import com.velbetix.R;
import com.velbetix.ui.MainActivity;
import com.velbetix.ui.favorite.FavoriteFragment;
import com.velbetix.ui.live.LiveActivity;
import com.velbetix.ui.match.MatchActivity;
import com.velbetix.ui.model.Game;
import com.velbetix.ui.myteam.MyTeamFragment;
import com.velbetix.ui.myteamselection.MyTeamSelectionFragment;
import com.velbetix.ui.player.PlayerActivity;
import com.velbetix.ui.stats.FormationActivity;
import com.velbetix.ui.stats.PlayerListFragment;
import com.velbetix.ui.stats.StatsActivity;
import com.velbetix.ui.team.Player;
import com.velbetix.ui.team.TeamFragment;
import com.velbetix.ui.toplist.BillBoardAdapter;
import com.velbetix.ui.toplist.TopListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

public class FootballJobsTest extends FootballCase {

	@Test
	public void gameFeedsListFollowedGamesInSectionsAndOpenOne() {
		// With team 1 followed, MainActivity shows FavoriteFragment as its content.
		follow("[{\"teamID\":1}]");
		MainActivity m = main();
		assertTrue(content(m) instanceof FavoriteFragment);
		ListView lv = list(content(m).getView(), 6);
		// The feed is split into sections: row 0 is the "进行中" header and row 4 the "已结束" header,
		// with games in between. Row 3 has no result yet and shows "VS".
		assertEquals("进行中", ((TextView) row(lv, 0)).getText());
		assertEquals("已结束", ((TextView) row(lv, 4)).getText());
		View game = row(lv, 1);
		assertEquals("英超 第17轮", text(game, R.id.textview_schedule_round));
		assertEquals("1 - 0", text(game, R.id.textview_schedule_result));
		assertEquals("VS", text(row(lv, 3), R.id.textview_schedule_result));
		lv.performItemClick(game, 1, 1);
		// The tapped game travels as Gson JSON in the "game" extra; here it is schedule 1001.
		String json = shadowOf(m).getNextStartedActivityForResult().intent.getStringExtra("game");
		assertEquals(1001, Engine.getGson().fromJson(json, Game.class).scheduleID);
	}

	@Test
	public void matchScreenShowsTeamsScoreCountsAndLatestEvent() {
		MatchActivity a = openMatch(1001);
		assertEquals("阿森纳", text(a.getWindow().getDecorView(), R.id.textview_match_home_name));
		assertEquals("切尔西", text(a.getWindow().getDecorView(), R.id.textview_match_away_name));
		assertEquals("1 - 0", text(a.getWindow().getDecorView(), R.id.textview_match_score));
		// The review count loads after the screen opens, so it is waited for. The quiz count and
		// the latest event, a yellow card with the player's short name and the yellow-card icon,
		// are checked after it.
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.textview_match_existing_review).equals("2 条评论"));
		View v = a.getWindow().getDecorView();
		assertEquals("14 人竞猜", text(v, R.id.match_textview_total_quiz));
		assertEquals("阿森纳 丹·弗罗斯特 黄牌", text(v, R.id.textview_match_latest_event));
		assertEquals("弗罗斯特", text(v, R.id.textview_match_latest_event_player));
		assertEquals(R.drawable.mainhome_live_livein_ic_yellowcard, icon(v, R.id.imageview_match_event_picture));
	}

	@Test
	public void statsShowBarsFormationAndTeamPlayers() {
		synchronized (StandInServer.store()) {
			// Game 1001 gets one stat line, home 3 against away 1, written under the store's lock.
			StandInServer.store().stats.put(1001, JsonParser.parseString("[[\"射门\",3,1]]").getAsJsonArray());
		}
		MatchActivity match = openMatch(1001);
		match.findViewById(R.id.linearlayout_match_result_container).performClick();
		ActivityController<StatsActivity> c = Robolectric.buildActivity(StatsActivity.class,
				shadowOf(match).getNextStartedActivityForResult().intent).setup();
		StatsActivity a = c.get();
		// Row 0 of the stats list is the formation header, and row 1 holds the bars of that stat
		// line.
		ListView lv = list(a.findViewById(R.id.listview_stats_statistic), 2);
		View bars = row(lv, 1);
		int max = (int) a.getResources().getDimension(R.dimen.stats_bar_width_max);
		// Each bar takes its side's share of the maximum width. The total is 3 + 1 = 4, so home
		// gets max * 3 / 4 and away gets max / 4.
		assertEquals(max * 3 / 4, bars.findViewById(R.id.view_stats_home).getLayoutParams().width);
		assertEquals(max / 4, bars.findViewById(R.id.view_stats_away).getLayoutParams().width);

		View header = row(lv, 0);
		// The header holds two formation entries once loaded, and tapping it opens
		// FormationActivity.
		waitFor(() -> ((LinearLayout) header.findViewById(R.id.linearlayout_formation)).getChildCount() == 2);
		header.performClick();
		FormationActivity f = open(FormationActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
		LinearLayout pitch = (LinearLayout) f.findViewById(R.id.linearlayout_scroll_content);
		// The pitch fills to 10 rows, and the first entry of the first row shows number "1".
		waitFor(() -> pitch.getChildCount() == 10);
		LinearLayout keeper = (LinearLayout) ((LinearLayout) pitch.getChildAt(0)).getChildAt(0);
		assertEquals("1", ((TextView) keeper.getChildAt(0)).getText());
		assertEquals("埃利斯", ((TextView) keeper.getChildAt(1)).getText());

		a.findViewById(R.id.imageview_stats_home_logo).performClick();
		// Tapping the home logo swaps the lower fragment for PlayerListFragment, whose rows list
		// each player's goals and cards.
		waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.fragment_stats_content) instanceof PlayerListFragment);
		ListView players = list(a.getSupportFragmentManager().findFragmentById(R.id.fragment_stats_content).getView(), 7);
		int pos = find(players, o -> "杰克·奥德".equals(((com.velbetix.ui.model.Player) o).playerCNName));
		assertEquals("进球 1，黄牌 0，红牌 0", text(row(players, pos), R.id.textview_stats_player_data));

		// turned while the players show: the screen is built again, with its game
		c.recreate();
		// The rebuilt activity still draws the home bar at 3/4, so it recovers its game and stats
		// after recreate.
		assertEquals(max * 3 / 4, row(list(c.get().findViewById(R.id.listview_stats_statistic), 2), 1)
				.findViewById(R.id.view_stats_home).getLayoutParams().width);
	}

	@Test
	public void liveListsEventsWithoutSecondHalfStartAndNamesSubstitutes() {
		MatchActivity match = openMatch(1001);
		match.findViewById(R.id.linearlayout_match_event_container).performClick();
		LiveActivity a = open(LiveActivity.class, shadowOf(match).getNextStartedActivityForResult().intent);
		LinearLayout events = (LinearLayout) a.findViewById(R.id.linearlayout_scroll_content);
		waitFor(() -> events.getChildCount() > 0);
		// Six events are listed. Child 4 is a substitution whose time reads as 58'12'' and whose
		// player line names both players around "换下", and child 2 is a goal.
		assertEquals(6, events.getChildCount());
		View sub = events.getChildAt(4);
		assertEquals("58'12''", text(sub, R.id.textview_live_time));
		assertEquals("尼克·费尔 换下 亚当·斯通", text(sub, R.id.textview_live_player));
		assertEquals(R.drawable.mainhome_live_livein_ic_substitution, icon(sub, R.id.imageview_live_event));
		assertEquals("进球", text(events.getChildAt(2), R.id.textview_live_event));
	}

	@Test
	public void teamScreenFromSearchShowsScheduleAndPlayers() {
		MainActivity m = main();
		((EditText) m.findViewById(R.id.ed_sear_input)).setText("Arsenal");
		row(list(m.findViewById(R.id.listview_search_result), 1), 0).performClick();
		waitFor(() -> content(m) instanceof TeamFragment);
		// The team's schedule lists a played game, "2 - 1", first and an unplayed one, "VS",
		// third; tapping a row opens MatchActivity.
		ListView lv = list(content(m).getView().findViewById(R.id.listview_myteam), 3);
		assertEquals("英超 第15轮", text(row(lv, 0), R.id.textview_schedule_round));
		assertEquals("2 - 1", text(row(lv, 0), R.id.textview_schedule_result));
		assertEquals("VS", text(row(lv, 2), R.id.textview_schedule_result));
		row(lv, 0).performClick();
		open(MatchActivity.class, shadowOf(m).getNextStartedActivityForResult().intent);

		// The players tab refills the same ListView, which must then hold at least seven rows;
		// player "106" opens the player card.
		m.findViewById(R.id.textview_myteam_player).performClick();
		list(lv, 7);
		row(lv, find(lv, o -> "106".equals(((Player) o).playerID))).performClick();
		View card = open(PlayerActivity.class, shadowOf(m).getNextStartedActivityForResult().intent).getWindow().getDecorView();
		assertEquals("杰克·奥德", text(card, R.id.textview_player_name));
		assertEquals("前锋", text(card, R.id.textview_player_position));
		// The card formats the player's data, for example shirt 9 as "9 号".
		assertEquals("9 号", text(card, R.id.textview_player_number));
		assertEquals("进球 1", text(card, R.id.textview_player_goals));
		assertEquals("黄牌 0，红牌 0", text(card, R.id.textview_player_cards));
	}

	@Test
	public void leagueTableOpensTeamAndCloseReturns() {
		MainActivity m = main();
		m.findViewById(R.id.btn_menu_item_allgames).performClick();
		waitFor(() -> content(m) instanceof TopListFragment);
		// The all-games menu item shows TopListFragment, where row 1 holds "曼城" with 3 points.
		ListView lv = list(content(m).getView().findViewById(R.id.listview_league), 7);
		assertEquals("曼城", text(row(lv, 1), R.id.textview_toplist_team));
		assertEquals("3", text(row(lv, 1), R.id.textview_toplist_points));
		// League tabs are found by tag; "LIGA" reloads the same ListView with that league's table.
		content(m).getView().findViewWithTag("LIGA").performClick();
		waitFor(() -> "皇马".equals(((BillBoardAdapter.Rank) lv.getAdapter().getItem(1)).teamCNAlias));
		row(lv, 1).performClick();
		waitFor(() -> content(m) instanceof TeamFragment);
		View bar = m.findViewById(R.id.main_actionbar_frame);
		assertEquals("皇马", text(bar, R.id.textview_actionbar_single_title));
		// The action bar's back control returns to TopListFragment, whose rebuilt list still shows
		// LIGA, so the chosen league survives the round trip.
		bar.findViewById(R.id.imageview_actionbar_back_to_home).performClick();
		waitFor(() -> content(m) instanceof TopListFragment && content(m).getView() != null);
		ListView again = list(content(m).getView().findViewById(R.id.listview_league), 7);
		waitFor(() -> "皇马".equals(((BillBoardAdapter.Rank) again.getAdapter().getItem(1)).teamCNAlias));
	}

	@Test
	public void myTeamsSelectionFollowsConfirmsAndShowsMyTeamThenFeeds() {
		MainActivity m = main();
		// Without a follow call, MainActivity opens on MyTeamSelectionFragment with 22 league tabs
		// and EPL selected.
		assertTrue(content(m) instanceof MyTeamSelectionFragment);
		View v = content(m).getView();
		assertEquals(22, ((LinearLayout) v.findViewById(R.id.linearlayout_league_tabs)).getChildCount());
		assertTrue(v.findViewWithTag("EPL").isSelected());
		ListView lv = list(v.findViewById(R.id.listview_league), 6);
		assertEquals("阿森纳", text(row(lv, 0), R.id.textview_myteamselection_name));
		row(lv, 0).performClick();
		row(lv, 1).performClick();
		// Each tap toggles a row: row 0 ends followed, and row 1, tapped twice, ends unfollowed.
		row(lv, 1).performClick();
		assertEquals(R.drawable.myteamselection_ic_followed, icon(row(lv, 0), R.id.imageview_myteamselection_followed));
		assertEquals(R.drawable.myteamselection_ic_unfollowed, icon(row(lv, 1), R.id.imageview_myteamselection_followed));
		v.findViewWithTag("LIGA").performClick();
		waitFor(() -> "皇马".equals(text(row(lv, 0), R.id.textview_myteamselection_name)));
		row(lv, 0).performClick();
		// Follows are stored at once, and their ids are joined with an apostrophe: the first EPL
		// team and the first LIGA team give "1'11".
		assertEquals("1'11", Engine.wsParamFollowedTeamIds());

		// The right-hand title icon confirms the selection and opens MyTeamFragment, whose
		// schedule starts with game 1002; the games-feed menu item then brings back
		// FavoriteFragment.
		m.findViewById(R.id.imageview_actionbar_single_title_icon_on_right).performClick();
		waitFor(() -> content(m) instanceof MyTeamFragment && content(m).getView() != null);
		ListView schedule = list(content(m).getView().findViewById(R.id.listview_myteam), 3);
		assertEquals(1002, ((Game) schedule.getAdapter().getItem(0)).scheduleID);
		m.findViewById(R.id.btn_menu_item_gamesfeed).performClick();
		waitFor(() -> content(m) instanceof FavoriteFragment);
	}
}
