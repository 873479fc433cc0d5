package com.velbetix.football;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.velbetix.R;
import com.velbetix.ui.MainActivity;
import com.velbetix.ui.live.LiveActivity;
import com.velbetix.ui.match.MatchActivity;
import com.velbetix.ui.player.PlayerActivity;
import com.velbetix.ui.stats.FormationActivity;
import com.velbetix.ui.stats.StatsActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TmpScreensShot extends FootballCase {
	static void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
	}
	static void shot(Activity a, String name) throws Exception {
		settle(1500);
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/fb-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}
	@Test
	public void shots() throws Exception {
		MainActivity m = main();
		shot(m, "start");
		ListView lv = list(content(m).getView().findViewById(R.id.listview_league), 6);
		row(lv, 0).performClick(); row(lv, 1).performClick();
		shot(m, "start2");
		m.findViewById(R.id.imageview_actionbar_single_title_icon_on_right).performClick();
		shot(m, "myteam");
		m.findViewById(R.id.textview_myteam_player).performClick();
		shot(m, "myteam-players");
		m.findViewById(R.id.btn_menu_item_gamesfeed).performClick();
		shot(m, "feeds");
		m.findViewById(R.id.btn_menu_item_allgames).performClick();
		shot(m, "toplist");
		MatchActivity match = openMatch(1001);
		shot(match, "match");
		match.findViewById(R.id.linearlayout_match_result_container).performClick();
		StatsActivity s = open(StatsActivity.class, shadowOf(match).getNextStartedActivityForResult().intent);
		shot(s, "stats");
		s.findViewById(R.id.imageview_stats_home_logo).performClick();
		shot(s, "stats-players");
		row(list(s.findViewById(R.id.listview_stats_statistic), 1), 0);
		match.findViewById(R.id.linearlayout_match_event_container).performClick();
		shot(open(LiveActivity.class, shadowOf(match).getNextStartedActivityForResult().intent), "live");
		android.content.Intent fi = new android.content.Intent(m, FormationActivity.class).putExtra("scheduleId", 1001);
		shot(open(FormationActivity.class, fi), "formation");
		android.content.Intent pi = new android.content.Intent(m, PlayerActivity.class).putExtra("player", "{\"playerCNName\":\"杰克·奥德\",\"position\":\"前锋\",\"number\":\"9\",\"goals\":\"1\",\"yellowCards\":\"0\",\"redCards\":\"0\",\"portrait\":\"p106.png\"}");
		shot(open(PlayerActivity.class, pi), "player");
	}
}
