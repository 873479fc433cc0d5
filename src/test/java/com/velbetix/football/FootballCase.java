package com.velbetix.football;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velbetix.AppTestCase;
import com.velbetix.Engine;
import com.velbetix.R;
import com.velbetix.ui.MainActivity;
import com.velbetix.ui.match.MatchActivity;
import com.velbetix.ui.model.Game;

import org.robolectric.Robolectric;

/** Helpers of the football tests: the screens, their lists and rows. */
public abstract class FootballCase extends AppTestCase {

	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Follows the teams as the selection screen stores them. */
	static void follow(String teamsJson) {
		Engine.getInstance().getVelbetixConfigurationService().putString("followed_team", teamsJson);
	}

	static Fragment content(MainActivity m) {
		return m.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
	}

	/** The list (v, or the list a fragment's view wraps) once its adapter holds at least n rows. */
	static ListView list(View v, final int n) {
		final ListView lv = (ListView) (v instanceof ListView ? v : ((ViewGroup) v).getChildAt(0));
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= n);
		return lv;
	}

	static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	/** Position of the first row whose item satisfies p. */
	static int find(ListView lv, java.util.function.Predicate<Object> p) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (p.test(a.getItem(i))) {
				return i;
			}
		}
		throw new AssertionError("no such row");
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int icon(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Game feeds with Arsenal followed, the game tapped: its match screen. */
	static MatchActivity openMatch(int scheduleId) {
		follow("[{\"teamID\":1}]");
		MainActivity m = main();
		ListView lv = list(content(m).getView(), 2);
		int pos = find(lv, o -> o instanceof Game && ((Game) o).scheduleID == scheduleId);
		lv.performItemClick(row(lv, pos), pos, pos);
		return open(MatchActivity.class, shadowOf(m).getNextStartedActivityForResult().intent);
	}
}
