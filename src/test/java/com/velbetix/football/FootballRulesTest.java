/*
 * Checks football rules of the app against its real classes, using Robolectric screens driven
 * through helpers from FootballCase such as follow, main, content, list, row, waitFor, openMatch,
 * text and icon. The rules covered are: parsing followed teams into the parameter from
 * Engine.wsParamFollowedTeamIds, confirming a team selection, sizing statistic bars, filtering
 * half events, showing a match that has not started, and downloading a logo. The download test
 * runs a local HttpServer on a free port and pauses it partway through the body, so the test can
 * look at the target folder in mid-transfer.
 */
package com.velbetix.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.velbetix.Engine;
import com.velbetix.R;
import com.velbetix.network.client.VelbetixHttpClient;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.ui.MainActivity;
import com.velbetix.ui.match.MatchActivity;
import com.velbetix.ui.model.Game;
import com.velbetix.ui.model.LatestEvent;
import com.velbetix.ui.model.MatchTeamStats;
import com.velbetix.ui.myteamselection.MyTeamSelectionFragment;
import com.velbetix.ui.stats.StatisticAdapter;
import com.velbetix.ui.stats.StatsActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

public class FootballRulesTest extends FootballCase {

	@Test
	public void followedTeamIdsJoinWithQuotesAndAnEmptyListFollowsNone() {
		// An empty string, an empty JSON array and text that is not JSON must each leave no team
		// followed and an empty id parameter.
		for (String none : new String[] {"", "[]", "not json"}) {
			follow(none);
			assertFalse(Engine.isFollowedTeamBefore());
			assertEquals("", Engine.wsParamFollowedTeamIds());
		}
		// The three ids 5, 9 and 12 are joined in order with one single quote between each pair
		// and none at either end, giving "5'9'12".
		follow("[{\"teamID\":5},{\"teamID\":9},{\"teamID\":12}]");
		assertTrue(Engine.isFollowedTeamBefore());
		assertEquals("5'9'12", Engine.wsParamFollowedTeamIds());
	}

	@Test
	public void unfollowingEveryTeamKeepsTheSelectionOnConfirm() {
		MainActivity m = main();
		ListView lv = list(content(m).getView().findViewById(R.id.listview_league), 6);
		// Row 2 is clicked twice, so it is toggled on and then off again, and nothing is followed
		// when the confirm icon is tapped.
		row(lv, 2).performClick();
		row(lv, 2).performClick();
		assertFalse(Engine.isFollowedTeamBefore());
		// The current content fragment is kept so the wait below can detect when the confirm tap
		// replaces it; with no team followed, the replacement is still MyTeamSelectionFragment.
		Object before = content(m);
		m.findViewById(R.id.imageview_actionbar_single_title_icon_on_right).performClick();
		waitFor(() -> content(m) != before);
		assertTrue(content(m) instanceof MyTeamSelectionFragment);
	}

	@Test
	public void statisticBarsLeaveZeroSidesEmpty() {
		MainActivity m = main();
		// stats_bar_width_max is the width in pixels that one side's bar takes when that side
		// holds the whole of the row's total.
		int max = (int) m.getResources().getDimension(R.dimen.stats_bar_width_max);
		MatchTeamStats[] rows = {new MatchTeamStats(), new MatchTeamStats()};
		// Row 0 is 0 at home against 5 away, so away gets the full max width and home gets 0. Row
		// 1 is 0 against 0, and both of its bars must stay at width 0.
		rows[0].awayStat = 5;
		StatisticAdapter a = new StatisticAdapter(m, Arrays.asList(rows));
		View one = a.getView(0, null, null), none = a.getView(1, null, null);
		assertEquals(0, one.findViewById(R.id.view_stats_home).getLayoutParams().width);
		assertEquals(max, one.findViewById(R.id.view_stats_away).getLayoutParams().width);
		assertEquals(0, none.findViewById(R.id.view_stats_home).getLayoutParams().width);
		assertEquals(0, none.findViewById(R.id.view_stats_away).getLayoutParams().width);
	}

	@Test
	public void removeHalfEventDropsOnlyTheSecondHalfStartAndEnd() {
		List<LatestEvent> events = new ArrayList<LatestEvent>();
		// Each pair is an event number and then a half. Only 21 and 13 in half 2 are expected to
		// be dropped; 21 and 13 in half 1, 10, and 22 in half 2 are kept, in input order.
		int[][] numberAndHalf = {{21, 1}, {21, 2}, {13, 2}, {10, 1}, {13, 1}, {22, 2}};
		for (int[] nh : numberAndHalf) {
			LatestEvent e = new LatestEvent();
			e.eventNumber = nh[0];
			e.halfID = nh[1];
			events.add(e);
		}
		StringBuilder kept = new StringBuilder();
		for (LatestEvent e : LatestEvent.removeHalfEvent(events)) {
			kept.append(e.eventNumber).append('/').append(e.halfID).append(' ');
		}
		assertEquals("21/1 10/1 13/1 22/2 ", kept.toString());
	}

	@Test
	public void notStartedGameShowsVsTheNoStartIconAndNoFormation() {
		// A game with STATUS_NOT_START keeps its matchScoreText as the formatted score, even when
		// shootout goals are set.
		Game shootout = new Game();
		shootout.statusID = Game.STATUS_NOT_START;
		shootout.matchScoreText = "1 - 1";
		shootout.visitShootoutGoals = 4;
		assertEquals("1 - 1", shootout.getFormatedScoreResultText());

		// For a match that has not started, the score reads VS and the quiz count arrives
		// asynchronously, hence the wait. The event picture is the no-start icon, the latest-event
		// text is hidden and the not-start label is shown.
		MatchActivity a = openMatch(1005);
		View v = a.getWindow().getDecorView();
		assertEquals("VS", text(v, R.id.textview_match_score));
		waitFor(() -> text(v, R.id.match_textview_total_quiz).equals("3 人竞猜"));
		assertEquals(R.drawable.mainhome_live_livein_ic_nostart, icon(v, R.id.imageview_match_event_picture));
		assertEquals(View.GONE, v.findViewById(R.id.textview_match_latest_event).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.textview_match_not_start).getVisibility());

		// The result container starts StatsActivity for a result, and the test builds that
		// activity from the captured intent. In its header row the formation container is hidden.
		a.findViewById(R.id.linearlayout_match_result_container).performClick();
		StatsActivity s = open(StatsActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
		View header = row(list(s.findViewById(R.id.listview_stats_statistic), 1), 0);
		assertEquals(View.GONE, header.findViewById(R.id.linearlayout_formation_container).getVisibility());
	}

	@Test
	public void logoDownloadShowsNoHalfWrittenFile() throws Exception {
		// The latch holds the handler between the two 1024-byte halves of the 2048-byte body it
		// declared, so the client is caught in the middle of the download.
		CountDownLatch rest = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which is read back through getAddress to build
		// the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(Configuration.SERVICE_HOST, 0), 0);
		server.createContext("/logo.png", x -> {
			x.sendResponseHeaders(200, 2048);
			OutputStream out = x.getResponseBody();
			out.write(new byte[1024]);
			out.flush();
			try {
				rest.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			out.write(new byte[1024]);
			out.close();
		});
		server.start();
		File dir = Files.createTempDirectory("logos").toFile(), logo = new File(dir, "logo");
		String url = "http://" + Configuration.SERVICE_HOST + ":" + server.getAddress().getPort() + "/logo.png";
		FutureTask<String> download = new FutureTask<String>(() -> VelbetixHttpClient.downLoadImgFile(url, "logo", dir.getPath()));
		new Thread(download).start();
		try {
			// Midway, the folder holds exactly one file of 1024 bytes, yet the final name logo
			// does not exist, so a partly written file is never visible under that name.
			waitFor(() -> dir.listFiles().length == 1 && dir.listFiles()[0].length() == 1024);
			assertFalse(logo.exists());
			rest.countDown();
			// Once released, the call returns the final path, the file has all 2048 bytes, and no
			// other file is left beside it.
			assertEquals(logo.getAbsolutePath(), download.get());
			assertEquals(2048, logo.length());
			assertEquals(1, dir.list().length);
		} finally {
			// Counting down again in finally frees the handler if an assertion failed before the
			// first release, so its thread is not left waiting forever.
			rest.countDown();
			server.stop(0);
		}
	}
}
