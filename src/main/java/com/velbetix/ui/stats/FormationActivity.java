/*
 * Draws both line-ups of one game as rows on a single pitch. One GetFormation request returns both
 * sides. Formation.listFromJson reads each side by its key, and FormationHelper.getLine turns each
 * line into a view. The visiting lines are added first, in list order, and the home lines after
 * them in reverse. A parse error logs and leaves the pitch empty.
 */
package com.velbetix.ui.stats;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetix.R;
import com.velbetix.ui.fragments.share.SingleTitleActionBarFragment;
import com.velbetix.network.client.AsyncGetDataTask;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.ui.helper.FormationHelper;
import com.velbetix.ui.model.Formation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both formations of the game (int extra "scheduleId") on one pitch: the visiting side from its
 * goalkeeper at the top, the home side down to its goalkeeper at the bottom.
 */
public class FormationActivity extends Activity {
	private LinearLayout mPitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scroll_titled_layout);
		SingleTitleActionBarFragment.showBack(this, R.string.stats_formation);
		mPitch = (LinearLayout) findViewById(R.id.linearlayout_scroll_content);
		// The colour is applied to the scroll content, so it sits behind every line that is added.
		mPitch.setBackgroundColor(0xFF388E3C);
		// A missing extra falls back to 0, and the request is still sent for that id.
		int scheduleId = getIntent().getIntExtra("scheduleId", 0);
		AsyncGetDataTask.get(Configuration.SERVICE_URL + "/ScheduleWebService/GetFormation/" + scheduleId, new AsyncGetDataTask.GetDataListener() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					List<Formation> visit = Formation.listFromJson(json, Formation.JSON_KEY_VISIT);
					List<Formation> home = Formation.listFromJson(json, Formation.JSON_KEY_HOME);
					// The visiting lines go top to bottom in list order, so its first entry sits
					// at the top.
					for (Formation line : visit) {
						mPitch.addView(FormationHelper.getLine(FormationActivity.this, line, FormationHelper.TYPE_VISIT));
					}
					// Reversing flips the home side. With home lines [keeper, defence, midfield,
					// attack], the views go attack, midfield, defence, keeper, so its first entry
					// ends at the bottom.
					for (int i = home.size() - 1; i >= 0; i--) {
						mPitch.addView(FormationHelper.getLine(FormationActivity.this, home.get(i), FormationHelper.TYPE_HOME));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
