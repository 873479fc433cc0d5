/*
 * Shows one post passed as a serializable extra, loads its comments in a background task and lets
 * a signed-in user add a comment. Both the load and the add report a list through listeners, and
 * showComments copies that list into mComments, the list the adapter reads, then refreshes the
 * view. Sending without a stored user opens the login dialog instead, and the post's objectId ties
 * both tasks to this post.
 */
package com.velbetix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velbetix.R;
import com.velbetix.db.UserProvider;
import com.velbetix.network.client.AsynGetActivityCommentTask;
import com.velbetix.network.client.AsyncAddActivityCommentTask;
import com.velbetix.stack.utils.ImageFetcher;
import com.velbetix.ui.components.ListBaseAdapter;
import com.velbetix.ui.model.ActivityComment;
import com.velbetix.ui.model.User;
import com.velbetix.ui.model.UserActivity;
import com.velbetix.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A post (extra "UserActivity") with its comments; a signed-in user adds one.
 */
public class ActivityCommentActivity extends FragmentActivity {
	public static final String PARAM_USERACTIVITY = "UserActivity";

	private UserActivity mUserActivity;
	private List<ActivityComment> mComments = new ArrayList<ActivityComment>();
	private CommentAdapter mAdapter;
	private EditText mEditComment;

	/**
	 * A context that is not an activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK is
	 * added; without it startActivity throws from such a context.
	 */
	public static void luncheByUseractivity(Context ctx, UserActivity activity) {
		Intent intent = new Intent(ctx, ActivityCommentActivity.class);
		intent.putExtra(PARAM_USERACTIVITY, activity);
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_comment);
		// The extra must be present, since the fields below read mUserActivity without a null
		// check.
		mUserActivity = (UserActivity) getIntent().getSerializableExtra(PARAM_USERACTIVITY);
		ImageFetcher imageFetcher = new ImageFetcher(this);
		// One fetcher with its disk cache folder serves both the post photo and the adapter.
		imageFetcher.addImageCache(this);

		((TextView) findViewById(R.id.user_name)).setText(mUserActivity.fromUserName);
		((TextView) findViewById(R.id.updatetime)).setText(mUserActivity.createdAt);
		((TextView) findViewById(R.id.msg_content)).setText(mUserActivity.activityContent);
		// The photo view is shown only for a post that has a photo and a URL; otherwise it keeps
		// its layout visibility.
		if (mUserActivity.withPhoto && mUserActivity.photoUrl != null) {
			ImageView photo = (ImageView) findViewById(R.id.activity_photo);
			photo.setVisibility(View.VISIBLE);
			imageFetcher.loadImage(mUserActivity.photoUrl, photo);
		}
		// The adapter gets mComments itself, so showComments changes what it shows by editing that
		// list rather than swapping it.
		mAdapter = new CommentAdapter(this, mComments, imageFetcher);
		((ListView) findViewById(R.id.list_comment)).setAdapter(mAdapter);
		mEditComment = (EditText) findViewById(R.id.edit_comment);
		findViewById(R.id.btn_send).setOnClickListener(mOnClickListener);
		findViewById(R.id.back).setOnClickListener(mOnClickListener);

		// Loading starts at once; until the listener answers, the list is empty.
		new AsynGetActivityCommentTask(mGetCommentListener, mUserActivity.objectId).execute();
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.back) {
				finish();
				return;
			}
			// The user is read from the stored row on every click, so signing in through the
			// dialog takes effect on the next press without reopening the screen.
			User user = new UserProvider(ActivityCommentActivity.this).getUser();
			String content = mEditComment.getText().toString().trim();
			// No stored user opens the login dialog; an empty or all-space comment is dropped with
			// no message.
			if (user == null) {
				LoginDialogActivity.luncherLoginDialogActivity(ActivityCommentActivity.this);
			} else if (content.length() > 0) {
				// The author name falls back to username when displayName is null, so a user with
				// no display name is shown by login name.
				new AsyncAddActivityCommentTask(content, TimeUtil.getCurrentTimeStamp(), user.objectId,
						user.displayName != null ? user.displayName : user.username, user.profilePicture,
						mUserActivity.objectId, mAddCommentListener).execute();
			}
		}
	};

	/**
	 * A failed load only shows a toast; the list stays as it was.
	 */
	AsynGetActivityCommentTask.OnGetActivityCommentResultListener mGetCommentListener = new AsynGetActivityCommentTask.OnGetActivityCommentResultListener() {
		@Override
		public void onSuccess(List<ActivityComment> comments) {
			showComments(comments);
		}

		@Override
		public void onFail() {
			Toast.makeText(ActivityCommentActivity.this, R.string.comment_none, Toast.LENGTH_SHORT).show();
		}
	};

	AsyncAddActivityCommentTask.OnAddActivityCommentResultListener mAddCommentListener = new AsyncAddActivityCommentTask.OnAddActivityCommentResultListener() {
		@Override
		public void onSuccess(List<ActivityComment> list) {
			// The box is cleared only on success, so a failed send keeps the text for another try;
			// the returned list replaces the shown one.
			mEditComment.setText("");
			showComments(list);
		}

		@Override
		public void onFail() {
			Toast.makeText(ActivityCommentActivity.this, R.string.comment_fail, Toast.LENGTH_SHORT).show();
		}
	};

	private void showComments(List<ActivityComment> comments) {
		// A null list empties the view rather than keeping the old comments.
		mComments.clear();
		if (comments != null) {
			mComments.addAll(comments);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Rows are text only: commenter name, content and time.
	 */
	class CommentAdapter extends ListBaseAdapter {
		public CommentAdapter(Activity activity, List items, ImageFetcher imageFetcher) {
			super(activity, items, imageFetcher);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused as is, since every field is set again below.
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.item_comment, null);
			}
			ActivityComment comment = (ActivityComment) getItem(position);
			((TextView) convertView.findViewById(R.id.comment_user)).setText(comment.fromUserName);
			((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.content);
			((TextView) convertView.findViewById(R.id.comment_time)).setText(comment.createdAt);
			return convertView;
		}
	}
}
