/*
 * Edits the profile of the user handed in as the "displayuser" extra and shows data fetched for
 * the id in "objectid". onCreate fills the name, email and gender fields, then starts two
 * background queries whose listeners fill the credit line and the list of the user's posts. One
 * onClick serves both buttons: the password button starts a reset task, and the save button posts
 * the changed name and gender, writing the stored user row only when the service answers "1". Both
 * extras must be set before start.
 */
package com.velbetix.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velbetix.R;
import com.velbetix.db.UserProvider;
import com.velbetix.network.client.AsynGetUserActivityTask;
import com.velbetix.network.client.AsynQueryUserIntegralTask;
import com.velbetix.network.client.AsyncRestPasswordTask;
import com.velbetix.network.client.JsonPackager;
import com.velbetix.network.client.VelbetixHttpClient;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.ui.model.User;
import com.velbetix.ui.model.UserActivity;
import com.velbetix.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's profile (extras "displayuser" and "objectid"): display name and gender saved to the
 * service and the stored row, the credits, the user's own posts and a password change.
 */
public class UserInfoEditActivity extends Activity implements View.OnClickListener {
	private User mUser;
	private String mObjectId;
	private EditText mEditName, mEditOldPsw, mEditNewPsw;
	private RadioGroup mGroupGender;
	private TextView mTextCredits;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_userinfo_edit);
		// mUser is read without a null check below, so "displayuser" must be present; the two
		// queries use the separate "objectid" extra, not mUser.objectId.
		mUser = (User) getIntent().getSerializableExtra("displayuser");
		mObjectId = getIntent().getStringExtra("objectid");
		mEditName = (EditText) findViewById(R.id.et_userinfo_name);
		mEditOldPsw = (EditText) findViewById(R.id.et_userinfo_oldpsw);
		mEditNewPsw = (EditText) findViewById(R.id.et_userinfo_newpsw);
		mGroupGender = (RadioGroup) findViewById(R.id.rg_userinfo_gender);
		mTextCredits = (TextView) findViewById(R.id.tv_userinfo_credits);
		findViewById(R.id.btn_userinfo_save).setOnClickListener(this);
		findViewById(R.id.btn_userinfo_psw).setOnClickListener(this);

		((TextView) findViewById(R.id.tv_userinfo_email)).setText(mUser.username);
		mEditName.setText(mUser.displayName);
		// Gender is coded "1" for male and "2" for female; any other value, or null, leaves no
		// button checked.
		if ("1".equals(mUser.gender)) {
			mGroupGender.check(R.id.rb_userinfo_male);
		} else if ("2".equals(mUser.gender)) {
			mGroupGender.check(R.id.rb_userinfo_female);
		}
		// Both queries start at once and each fills its own view when its listener is called, in
		// whatever order they answer.
		new AsynQueryUserIntegralTask(mObjectId, mOnQueryUserIntegralResultListener).execute();
		new AsynGetUserActivityTask(mObjectId, 1, TimeUtil.getCurrentTimeStamp(), mOnGetUserActivityResultListener)
				.execute();
	}

	@Override
	public void onClick(View v) {
		// The password button sends the username with the old and new passwords trimmed as typed,
		// with no checks here; the task's listener reports the outcome by toast.
		if (v.getId() == R.id.btn_userinfo_psw) {
			new AsyncRestPasswordTask(mUser.username, mEditOldPsw.getText().toString().trim(),
					mEditNewPsw.getText().toString().trim(), mOnRestPasswordResultListener).execute();
			return;
		}
		String name = mEditName.getText().toString().trim();
		int checked = mGroupGender.getCheckedRadioButtonId();
		// An unchecked group keeps the current gender, e.g. with gender "2" and nothing checked,
		// gender stays "2".
		String gender = checked == R.id.rb_userinfo_male ? "1" : checked == R.id.rb_userinfo_female ? "2" : mUser.gender;
		// A save needs a non-empty name and a real change: a new name, or a non-null gender that
		// differs from the current one. For example, an unchanged name with female newly checked
		// over "1" sends; a cleared name sends nothing.
		if (name.length() > 0 && (!name.equals(mUser.displayName) || (gender != null && !gender.equals(mUser.gender)))) {
			// The new values go onto mUser before posting because pkgSetProfileData is given
			// mUser; the same object is later written to the stored row.
			mUser.displayName = name;
			mUser.gender = gender;
			new AsyncSetProfileTask().execute(JsonPackager.pkgSetProfileData(mUser));
		}
	}

	/** Posts the profile; "1" means saved, then the stored row follows. */
	class AsyncSetProfileTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			String result = VelbetixHttpClient.postJsonPkg(params[0],
					Configuration.SERVICE_URL + "/UserWebService/SetProfile");
			// Only an answer of exactly "1" after trimming counts as saved; the null from a failed
			// call counts as not saved.
			return result != null && result.trim().equals("1");
		}

		@Override
		protected void onPostExecute(Boolean saved) {
			if (saved) {
				// The stored row is written only after the service has confirmed the save.
				new UserProvider(getApplicationContext()).updateUser(mUser);
			}
			Toast.makeText(UserInfoEditActivity.this, saved ? R.string.toast_profile_saved : R.string.toast_profile_fail,
					Toast.LENGTH_SHORT).show();
		}
	}

	AsynQueryUserIntegralTask.OnQueryUserIntegralResultListener mOnQueryUserIntegralResultListener = new AsynQueryUserIntegralTask.OnQueryUserIntegralResultListener() {
		@Override
		public void onSuccess(int integral) {
			// The count is formatted into the userinfo_credits string, e.g. 120 into its
			// placeholder.
			mTextCredits.setText(getString(R.string.userinfo_credits, integral));
		}

		@Override
		public void onFail() {
			mTextCredits.setText(R.string.userinfo_credits_fail);
		}
	};

	AsynGetUserActivityTask.OnGetUserActivityResultListener mOnGetUserActivityResultListener = new AsynGetUserActivityTask.OnGetUserActivityResultListener() {
		@Override
		public void onSuccess(List<UserActivity> list) {
			// Each post becomes one list entry, its creation time on the first line and its text
			// below; a null list gives an empty list view.
			List<String> contents = new ArrayList<String>();
			if (list != null) {
				for (UserActivity activity : list) {
					contents.add(activity.createdAt + "\n" + activity.activityContent);
				}
			}
			((ListView) findViewById(R.id.lv_userinfo_posts)).setAdapter(new ArrayAdapter<String>(
					UserInfoEditActivity.this, android.R.layout.simple_list_item_1, contents));
		}

		@Override
		public void onFail() {
			// A failed query shows the none label, and the list is left without an adapter.
			findViewById(R.id.tv_userinfo_posts_none).setVisibility(View.VISIBLE);
		}
	};

	AsyncRestPasswordTask.OnRestPasswordResultListener mOnRestPasswordResultListener = new AsyncRestPasswordTask.OnRestPasswordResultListener() {
		@Override
		public void onSuccess() {
			Toast.makeText(UserInfoEditActivity.this, R.string.toast_psw_success, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFail() {
			Toast.makeText(UserInfoEditActivity.this, R.string.toast_psw_fail, Toast.LENGTH_SHORT).show();
		}
	};
}
