package com.velbetix.timeline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velbetix.AppTestCase;
import com.velbetix.R;
import com.velbetix.db.UserProvider;
import com.velbetix.ui.MainActivity;
import com.velbetix.ui.model.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.Store;

/** Shared steps of the timeline tests. */
public abstract class TimelineCase extends AppTestCase {

	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Stores the service's user as the signed-in one. */
	static void signIn(String objectId) {
		Store.User su = StandInServer.store().users.get(objectId);
		User u = new User();
		u.objectId = su.objectId;
		u.username = su.username;
		u.displayName = su.displayName;
		new UserProvider(RuntimeEnvironment.getApplication()).insertUser(u);
	}

	/** n posts of u2 on the match, older than the seed's. */
	static void addPosts(int n, String matchId) {
		Store st = StandInServer.store();
		synchronized (st) {
			for (int i = 0; i < n; i++) {
				Store.Activity a = new Store.Activity();
				a.objectId = "p" + i;
				a.fromUserId = "u2";
				a.activityContent = "post " + i;
				a.activityMatchId = matchId;
				a.createdAt = a.updatedAt = String.format("2026-10-01T10:%02d:00.000Z", i);
				st.activities.put(a.objectId, a);
			}
		}
	}

	/** The activity that from started last, built and shown. */
	static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void assertStarted(Activity from, Class<?> type) {
		assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/** The content fragment's own view (support-v4 wraps it). */
	static View content(FragmentActivity a) {
		ViewGroup v = (ViewGroup) a.getSupportFragmentManager().findFragmentById(R.id.main_content_frame).getView();
		return v instanceof ListView ? v : v.getChildAt(0);
	}

	static int rows(ListView lv) {
		return lv.getCount() - lv.getHeaderViewsCount();
	}

	/** Row i as the list binds it. */
	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A finger pulled down by dy pixels from near the top. */
	static void pull(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		float[] ys = {10, 10 + dy / 2, 10 + dy, 10 + dy};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
		}
	}

	/** Runs the main looper for a while (answers that change nothing visible). */
	static void settle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
