/*
 * Shows the posts tied to one match, whose schedule id arrives in the launching intent, in a paged
 * pull-to-refresh list. ListActivityLayoutManager builds the list and calls back for item taps,
 * likes and further pages. Loads run through AsyncGetMatchRalatedTimelineTask, and its listener
 * either replaces or extends listActivity. Likes go over HTTP on a worker thread and report back
 * through the handler. On leaving, the activity returns the number of loaded posts to its caller.
 */
package com.velbetix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velbetix.stack.utils.Configuration;
import com.velbetix.R;
import com.velbetix.db.UserProvider;
import com.velbetix.network.client.AsyncGetMatchRalatedTimelineTask;
import com.velbetix.network.client.VelbetixHttpClient;
import com.velbetix.stack.utils.ImageFetcher;
import com.velbetix.stack.utils.ProgressUtil;
import com.velbetix.ui.components.RefreshableListView;
import com.velbetix.ui.layoutmanager.ListActivityLayoutManager;
import com.velbetix.ui.model.User;
import com.velbetix.ui.model.UserActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示比赛相关的时间线
 * 
 */
public class MatchTimeLineActivity extends FragmentActivity {
	/**
	 * Request code used by lunchByScheduleId, so the caller can recognise the returned post count.
	 */
	public static final int PARAM_REQUEST_CODE = 10;// 请求码，用于返回时间线的条数
	public static final String PARAM_SCHEDULEID = "scheduleId";// 参数
	public static final String PARAM_RESULT_MSGCOUNT = "msgcount";// 返回参数，资讯条数

	private String mScheduleId;// 比赛编号
	RelativeLayout layout_list;
	private ListView list_activity;
	/**
	 * Mirrors every loaded post so quit can report the total count.
	 */
	private List<UserActivity> listActivity = new ArrayList<UserActivity>();
	private int pageIndex;
	private ImageFetcher mImageFetcher;
	private User mUser;
	/**
	 * Sent to the timeline service as the user id; it is "0" when no user is logged in.
	 */
	String mUserObjectId;
	ListActivityLayoutManager mListActivityLayoutManager;
	
	RefreshableListView.OnRefreshListener mOnRefreshListener=new RefreshableListView.OnRefreshListener() {
		@Override
		public void onRefresh(RefreshableListView listView) {
			//刷新数据
			pageIndex=1;
			loadMatchTimeline(pageIndex,true);
		}
	};
	
	ListActivityLayoutManager.OnLoadDataListener mOnLoadDataListener = new ListActivityLayoutManager.OnLoadDataListener() {
		
		@Override
		public void onLoadData(int pageIndex) {
			ProgressUtil.showProgressBar(MatchTimeLineActivity.this, "",
					getString(R.string.data_loading));
			// The parameter shadows the field, so the field has to be set through the outer class.
			MatchTimeLineActivity.this.pageIndex=pageIndex;
			loadMatchTimeline(pageIndex,false);
		}
	};	
	
	ListActivityLayoutManager.CustomOnItemClickListener mCustomOnItemClickListener = new ListActivityLayoutManager.CustomOnItemClickListener() {
		
		@Override
		public void onItemClick(UserActivity item) {
			Intent intent = new Intent();
			intent.setClass(MatchTimeLineActivity.this,
					ActivityCommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("UserActivity", item);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	
	ListActivityLayoutManager.OnLikeActivityListener mOnLikeActivityListener = new ListActivityLayoutManager.OnLikeActivityListener() {
		
		@Override
		public void onLikeActivity(int pos, String activityId) {
			// Liking needs a logged-in user; without one the login dialog is opened instead.
			if(mUser==null){
				LoginDialogActivity.luncherLoginDialogActivity(MatchTimeLineActivity.this);
			}else{
				likeActivity(pos,activityId,mUser.objectId);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_match_activity);
		layout_list = (RelativeLayout) this.findViewById(R.id.layout_list);
		// Needs the PARAM_SCHEDULEID extra, which lunchByScheduleId always sets.
		mScheduleId = getIntent().getExtras().getString(PARAM_SCHEDULEID);
		Log.e("scheduleId", "scheduleId:" + mScheduleId);
		mUser = new UserProvider(this).getUser();
		if (mUser == null) {
			mUserObjectId = "0";
		} else {
			mUserObjectId = mUser.objectId;
		}
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the user on every resume, since the user may have logged in through the login
		// dialog while this screen was paused.
		mUser = new UserProvider(this).getUser();
		if (mUser == null) {
			mUserObjectId = "0";
		} else {
			mUserObjectId = mUser.objectId;
		}
	}

	/**
	 * Starts the screen for a result, so the caller receives the post count from quit under
	 * PARAM_REQUEST_CODE.
	 */
	public static void lunchByScheduleId(Activity ctx, String scheduleId) {
		Intent intent = new Intent();
		intent.setClass(ctx, MatchTimeLineActivity.class);
		intent.putExtra(PARAM_SCHEDULEID, scheduleId);
		ctx.startActivityForResult(intent, PARAM_REQUEST_CODE);
	}

	/**
	 * 界面初始化
	 */
	private void init() {
		findViewById(R.id.back).setOnClickListener(mOnClickListener);

		findViewById(R.id.post).setOnClickListener(mOnClickListener);
		
		// The manager builds the refreshable list and raises the item, like and load-more
		// callbacks defined above.
		mListActivityLayoutManager = new ListActivityLayoutManager(
				this, mCustomOnItemClickListener, mOnLikeActivityListener, mOnLoadDataListener, null, mImageFetcher);
		
		RefreshableListView listView=(RefreshableListView)mListActivityLayoutManager.getLayout();
		listView.setOnRefreshListener(mOnRefreshListener);
		
		layout_list.addView(listView);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				quit();
				break;
			case R.id.post://弹出发射消息对话框
				if (mUser == null) {
					LoginDialogActivity.luncherLoginDialogActivity(MatchTimeLineActivity.this);
					finish();
				} else {
					PostMessageActivity.luncheByaMatchId(
							MatchTimeLineActivity.this, mScheduleId);
				}
				break;
			}
		}
	};

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			Intent intent = new Intent();
			intent.setClass(MatchTimeLineActivity.this,
					ActivityCommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("UserActivity", listActivity.get(pos));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back sets the post-count result and finishes, the same as the on-screen back button.
		case KeyEvent.KEYCODE_BACK:
			quit();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 带回帖子条数并退出
	 */
	private void quit() {
		Intent data = new Intent();
		data.putExtra(PARAM_RESULT_MSGCOUNT,
				listActivity == null ? 0 : listActivity.size());
		this.setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any successful child result, for example after a post is sent, reloads page 1 in refresh
		// mode whatever the request code.
		if (resultCode == RESULT_OK) {
			ProgressUtil.showProgressBar(MatchTimeLineActivity.this, "",
					getString(R.string.data_loading));
			loadMatchTimeline(1,true);
		}
	}

	AsyncGetMatchRalatedTimelineTask.GetMatchRalatedTimelineResultListener mGetMatchRalatedTimelineResultListener = new AsyncGetMatchRalatedTimelineTask.GetMatchRalatedTimelineResultListener() {
		@Override
		public void onSuccess(List<UserActivity> list,boolean isRefresh) {
			ProgressUtil.dismissProgressBar();
			// An empty or null page leaves the current list and count unchanged, so an empty
			// load-more doesn't clear what is already shown.
			if (list == null || list.size() == 0) {
				Toast.makeText(MatchTimeLineActivity.this, "暂时还没有帖子，你来发几条啦。。", Toast.LENGTH_LONG).show();
			} else {
				// the back result counts every loaded post, so the pages add up
				if(isRefresh){
					// A copy is stored, so later addAll calls change only listActivity and not the
					// list handed to refreshData.
					listActivity = new ArrayList<UserActivity>(list);
					mListActivityLayoutManager.refreshData(list);
				}else{
					listActivity.addAll(list);
					mListActivityLayoutManager.updateData(list);
				}
			} 
		}

		@Override
		public void onFail() {
			ProgressUtil.dismissProgressBar();
			Toast.makeText(MatchTimeLineActivity.this, "无法获取数据..", Toast.LENGTH_LONG).show();
		}
	};

	private void loadMatchTimeline(int pageIndex,boolean isRefresh) {
		new AsyncGetMatchRalatedTimelineTask(this.mScheduleId,
				mUserObjectId, pageIndex,
				mGetMatchRalatedTimelineResultListener,isRefresh).execute();
	}
	
	private void likeActivity(final int pos, final String activityId, final String userId) {
		ProgressUtil.showProgressBar(this,
				getString(R.string.title_progress),
				getString(R.string.msg_progress));
		new Thread() {
			public void run() {
				Looper.prepare();
				// The service path ends with the user id and activity id joined by a comma.
				String url = Configuration.SERVICE_URL + "/ActivityWebService/LikeActivity/" + userId + "," + activityId;
				String result = VelbetixHttpClient.getDataFromUrl(null, url);
				// Only an optional minus sign followed by digits is parsed; anything else,
				// including null, becomes -1. For example, " 5 " gives 5, which counts as success,
				// while "error" or "-1" gives -1, which counts as failure.
				int intResult = result != null && result.trim().matches("-?\\d+") ? Integer.valueOf(result.trim()) : -1;
				if(intResult>=0){//成功
					// The list position goes in arg1 and the returned like value in obj, so the
					// handler can update that row.
					Message msg=new Message();
					msg.what=-2;
					msg.arg1=pos;
					msg.obj=intResult;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(-3);
				}
			};
		}.start();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so messages from the like
	 * worker thread are handled on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -2:
				ProgressUtil.dismissProgressBar();
				msg.what = -1;
				int position=msg.arg1;
				int likeResult=(Integer)msg.obj;
				// Unboxes the like value the worker stored and passes it with the row position, so
				// the manager redraws that row's like state.
				mListActivityLayoutManager.onItemLikedStateChage(position, likeResult);
				break;
			case -3:
				ProgressUtil.dismissProgressBar();
				Toast.makeText(MatchTimeLineActivity.this, R.string.like_fail, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
