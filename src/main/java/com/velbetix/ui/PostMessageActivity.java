/*
 * Collects the text of a post on one match and sends it to the service. On click it reads the
 * stored user, builds a UserActivity of type "user" with the text, the match id from the intent
 * and the author's id, name and picture, packages it as JSON and posts it in
 * AsyncPostActivityTask. A quoted answer ends the screen with RESULT_OK for the caller that
 * started it with PARAM_REQUEST_CODE; anything else shows a toast and keeps the screen open.
 */
package com.velbetix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.velbetix.R;
import com.velbetix.db.UserProvider;
import com.velbetix.network.client.JsonPackager;
import com.velbetix.network.client.VelbetixHttpClient;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.ui.model.User;
import com.velbetix.ui.model.UserActivity;

/**
 * Writes a post on a match (extra "scheduleId"); RESULT_OK once the service has stored it.
 */
public class PostMessageActivity extends Activity {
	public static final int PARAM_REQUEST_CODE = 11;
	public static final String PARAM_SCHEDULEID = "scheduleId";

	private EditText mEditPost;

	/**
	 * Started for a result, so the caller gets RESULT_OK under PARAM_REQUEST_CODE once the post is
	 * stored; leaving through back returns RESULT_CANCELED.
	 */
	public static void luncheByaMatchId(Activity ctx, String scheduleId) {
		Intent intent = new Intent(ctx, PostMessageActivity.class);
		intent.putExtra(PARAM_SCHEDULEID, scheduleId);
		ctx.startActivityForResult(intent, PARAM_REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_post_message);
		mEditPost = (EditText) findViewById(R.id.edit_post);
		findViewById(R.id.back).setOnClickListener(mOnClickListener);
		findViewById(R.id.post).setOnClickListener(mOnClickListener);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.back) {
				finish();
				return;
			}
			User user = new UserProvider(PostMessageActivity.this).getUser();
			// Without a stored user the login dialog opens and nothing is sent; the typed text
			// stays in the box.
			if (user == null) {
				LoginDialogActivity.luncherLoginDialogActivity(PostMessageActivity.this);
				return;
			}
			UserActivity post = new UserActivity();
			post.type = "user";
			post.activityContent = mEditPost.getText().toString().trim();
			post.activityMatchId = getIntent().getStringExtra(PARAM_SCHEDULEID);
			post.fromUserId = user.objectId;
			// displayName is preferred; a user without one is shown by username.
			post.fromUserName = user.displayName != null ? user.displayName : user.username;
			post.profilePicture = user.profilePicture;
			new AsyncPostActivityTask().execute(JsonPackager.pkgPostActivityData(post));
		}
	};

	class AsyncPostActivityTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return VelbetixHttpClient.postJsonPkg(params[0], Configuration.SERVICE_URL + "/ActivityWebService/PostActivity");
		}

		// The service answers the new post's quoted objectId, or 0.
		@Override
		protected void onPostExecute(String result) {
			// A quoted objectId starts with a double quote, while the 0 answer, a failed call's
			// null and any other text fall through to the toast.
			if (result != null && result.trim().startsWith("\"")) {
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(PostMessageActivity.this, R.string.post_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
