package com.velbetix.football;

import com.google.gson.JsonParser;
import com.velbetix.ui.MainActivity;
import org.junit.Test;
import standin.StandInServer;

public class DebugTmpTest extends FootballCase {
	@Test
	public void a() throws Exception {
		synchronized (StandInServer.store()) {
			StandInServer.store().stats.put(1001, JsonParser.parseString("[[\"射门\",3,1]]").getAsJsonArray());
		}
		follow("[{\"teamID\":1}]");
		MainActivity m = main();
		System.out.println("DBG content " + content(m) + " view " + content(m).getView());
		for (int i = 0; i < 50; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		android.view.View v = ((android.view.ViewGroup) content(m).getView()).getChildAt(0);
		System.out.println("DBG child " + v + " adapter " + ((android.widget.ListView) v).getAdapter());
		System.out.println("DBG http " + com.velbetix.network.client.VelbetixHttpClient.getDataFromUrl(null, com.velbetix.stack.utils.Configuration.SERVICE_URL + "/ScheduleWebService/GetFollowedSchedule/1"));
	}
	static org.robolectric.shadows.ShadowLooper shadowOf(android.os.Looper l) { return org.robolectric.Shadows.shadowOf(l); }
}
