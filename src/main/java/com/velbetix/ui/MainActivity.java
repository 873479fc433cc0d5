/*
 * Hosts the app's main screen: a sliding side menu beside one content area and one action-bar
 * area, which it swaps through fragment transactions. The menu, team lists and search results call
 * back into it through listener interfaces. The action bars report taps through
 * onActionBarSelected using the int constants declared here. The show* methods each replace both
 * areas, reveal the content and highlight the matching menu button. Activity results are passed on
 * to the options and menu fragments, because they start their own child screens.
 */
package com.velbetix.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.igexin.slavesdk.MessageManager;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.velbetix.Engine;
import com.velbetix.R;
import com.velbetix.ui.favorite.FavoriteActionBarFragment;
import com.velbetix.ui.favorite.FavoriteFragment;
import com.velbetix.ui.fragments.MyFriendsActionBarFragment;
import com.velbetix.ui.fragments.MyFriendsListFragment;
import com.velbetix.ui.fragments.NewsListContentFragment;
import com.velbetix.ui.fragments.OnActionBarSelectedListener;
import com.velbetix.ui.fragments.OptionActionBarFragment;
import com.velbetix.ui.fragments.OptionFragment;
import com.velbetix.ui.fragments.SlidingMenuFragment;
import com.velbetix.ui.fragments.share.SingleTitleActionBarFragment;
import com.velbetix.ui.match.MatchActivity;
import com.velbetix.ui.model.Game;
import com.velbetix.ui.myteam.MyTeamFragment;
import com.velbetix.ui.myteamselection.MyTeamSelectionFragment;
import com.velbetix.ui.team.TeamFragment;
import com.velbetix.ui.toplist.BillBoardAdapter;
import com.velbetix.ui.toplist.TopListActionBarFragment;
import com.velbetix.ui.toplist.TopListFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

import roboguice.inject.InjectResource;

public class MainActivity extends SlidingFragmentActivity
		implements OnActionBarSelectedListener, MyTeamFragment.OnMatchSelectedListener, BillBoardAdapter.OnTeamSelectedListener, SlidingMenuFragment.OnSearchResultSelectedListener{
	
	private final static String TAG = MainActivity.class.getSimpleName();
	/**
	 * Field initializers run before the constructor body, so mEngine is already set when the
	 * constructor registers this activity with it.
	 */
	private final Engine mEngine = (Engine) Engine.getInstance();
	
	/**
	 * These ids are compared in onActionBarSelected's switch, so each must differ from the others;
	 * all the values shown are distinct.
	 */
	public static final int LOGIN_FRAGMENT				= 42424303;
	public static final int INFO_EDIT_FRAGMENT			= 42424304;
	public static final int MAIN_ACTIVITY				= 42424305;
	public static final int ACTIONBAR_MYTEAM_SELECTION_CONFIRM	= 42424306;
	public static final int ACTIONBAR_BACK 				= 42424307;
	public static final int ACTIONBAR_MYTEAM_SELECTION	= 42424308;
	
	public static final int MENU_ALLGAMES				= 42424342;
	public static final int ACTIONBAR_FRAGMENT_CLOSE	= 42424309;
	public static final int ACTIONBAR_GAMES				= 42424301;
	public static final int ACTIONBAR_NEWS 				= 42424302;
	
	/**
	 * Kept so showOption can reuse the same instance and onActivityResult can reach it; it stays
	 * null until the options screen is first shown.
	 */
	OptionFragment mOptionFragment;//为了在onActivityResult回调时使用
	
	private SlidingMenuFragment mSlidingMenuFragment;
	
	public static final int MENU_GAMESNEWS = 42424401;
	
	
	private @InjectResource(R.string.myteam_actionbar_title) String mTitleMyTeam;
	private @InjectResource(R.string.team_actionbar_title) String mTitleTeam;
	private @InjectResource(R.string.match_actionbar_title) String mTitleMatch;
	private @InjectResource(R.string.myteamselection_actionbar_title) String mTitleMyTeamSelection;
	private @InjectResource(R.string.main_menu_item_options) String mTitleSetting;

	private @InjectResource(R.drawable.steam_top_ic_submit) Drawable mMyTeamSelectionConfirmIcon;
	private @InjectResource(R.drawable.myteams_ic_option_default) Drawable mMyTeamSelectionIcon;
	
	/**
	 * Pushes a team page for a search hit and adds it to the back stack, so the back key returns
	 * to the earlier screen. Its action bar sends ACTIONBAR_BACK, which toggles the menu instead
	 * of popping.
	 */
	public void onSearchResultSelected(int teamId, String teamName){
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();

		TeamFragment teamFragment = new TeamFragment();
		Bundle args = new Bundle();
		args.putInt("teamId",teamId);
		args.putString("teamName",teamName);
		teamFragment.setArguments(args);
		
		t.addToBackStack(null);
		t.replace(R.id.main_content_frame, teamFragment);
		t.replace(R.id.main_actionbar_frame, new SingleTitleActionBarFragment(teamName,ACTIONBAR_BACK,true));
		t.commit();
		showContent();
	}
	
	/**
	 * Same as onSearchResultSelected, except the action bar sends ACTIONBAR_FRAGMENT_CLOSE, which
	 * pops this page off the back stack.
	 */
	public void onTeamSelected(int teamId, String teamName){
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();

		TeamFragment teamFragment = new TeamFragment();
		Bundle args = new Bundle();
		args.putInt("teamId",teamId);
		args.putString("teamName",teamName);
		teamFragment.setArguments(args);
		
		t.addToBackStack(null);
		t.replace(R.id.main_content_frame, teamFragment);
		t.replace(R.id.main_actionbar_frame, new SingleTitleActionBarFragment(teamName,ACTIONBAR_FRAGMENT_CLOSE));
		t.commit();
		showContent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// onResume can run before onCreate has built the menu fragment only if creation failed, so
		// the null check keeps the forwarding from throwing.
		if (mSlidingMenuFragment != null) {
			mSlidingMenuFragment.onResume();
		}
	}

	public MainActivity() {
		mEngine.setMainActivity(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		// The menu layout holding R.id.main_menu is installed before the commit, so the container
		// exists when the queued transaction runs.
		setBehindContentView(R.layout.main_menu);
		mSlidingMenuFragment = new SlidingMenuFragment(this);
		t.replace(R.id.main_menu, mSlidingMenuFragment);
		t.commit();
		
		Log.d(TAG, "fragment init done, set sliding menu layout");
				
		setSlidingActionBarEnabled(true);  
		
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		// A scale of 0.25 makes the menu move at a quarter of the content's speed while sliding.
		getSlidingMenu().setBehindScrollScale(0.25f);
		
		Log.d(TAG, "sliding menu layout changed done");
		
		MobclickAgent.onError(this);
		
		UMFeedbackService.enableNewReplyNotification(this,NotificationType.NotificationBar);
		
		getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() { 
			@Override 
			public void onClosed() { 
		    Log.d(TAG, "on closed menu now");
			} 
		}); 

		MessageManager.getInstance().initialize(this.getApplicationContext());
		
		Log.d(TAG, "on create done");
	}
	
	/**
	 * Time of the last back press that showed the exit hint. Starting at 0 means the first press
	 * always counts as more than 2000 ms ago.
	 */
	private long exitTime = 0;
	
	/**
	 * Back presses are handled in this order: an open menu closes, a pushed team page pops, and
	 * otherwise the app needs two presses. For example, a press at t=10000 shows the hint, a press
	 * at t=11500 exits (1500 ≤ 2000), and a press at t=12500 would show the hint again.
	 */
	public void onBackPressed() { 
		if (getSlidingMenu().isMenuShowing()) {
			showContent(); 
		} else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			super.onBackPressed(); // back to the screen before the team page
		} else {
			if(System.currentTimeMillis() - exitTime > 2000){
				Toast.makeText(getApplicationContext(), "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			}else {
					super.onBackPressed(); 
			}
		}		
	} 
	
	public void slidingMenu(View view) {
		toggle();
	}

	/**
	 * This method will be invoked when a match in the list is selected.
	 * 
	 * @param game
	 *            The selected match
	 */
	@Override
	public void onMatchSelected(Game game) {
		showMatch(game);		
	}

	@Override
	public void onActionBarSelected(int id) {
		Log.d(TAG, "on action bar select");
		// The transaction is committed only in the games and news branches; the other branches
		// call methods that open their own transactions or don't change fragments.
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		
		switch(id){
			case ACTIONBAR_MYTEAM_SELECTION:
				showMyTeamSelection();
				break;
			case ACTIONBAR_GAMES:
				t.replace(R.id.main_content_frame, new FavoriteFragment()).commit();
				break;
			case ACTIONBAR_NEWS:
				t.replace(R.id.main_content_frame, new NewsListContentFragment()).commit();
				break;
			case ACTIONBAR_BACK:
				toggle();
				break;
			case ACTIONBAR_MYTEAM_SELECTION_CONFIRM:
				showMyTeamSelectionOrMyTeam();
				break;
			case ACTIONBAR_FRAGMENT_CLOSE:
				getSupportFragmentManager().popBackStack();
				break;
		}
	}
	
	/**
	 * The game is passed as a JSON string. The result comes back to onActivityResult under
	 * MatchActivity.ACT_CODE.
	 */
	public void showMatch(Game game){		
		Intent intent = new Intent(this, MatchActivity.class);
		intent.putExtra("game", Engine.getGson().toJson(game));
		startActivityForResult(intent, MatchActivity.ACT_CODE);
	}
	
	/**
	 * Game feeds need at least one followed team. Without one, the user is sent to team selection,
	 * the my-teams menu button is highlighted instead and a hint toast is shown.
	 */
	public void showGameFeeds() {
		Log.d(TAG, "showing game feeds");
		if (Engine.isFollowedTeamBefore()) {// 如果已经选择过球队了
			Log.d(TAG, "yes it already select some before");
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			t.replace(R.id.main_content_frame, new FavoriteFragment());
			t.replace(R.id.main_actionbar_frame, new FavoriteActionBarFragment());
			t.commit();
			showContent();
			mSlidingMenuFragment.setSelected(mSlidingMenuFragment.btn_gamesfeed);
		} else {// 没有选择过
			Log.d(TAG, "no team followed before, select team first");
			
			showMyTeamSelection();
			mSlidingMenuFragment.setSelected(mSlidingMenuFragment.btn_myteams);
			Log.d(TAG, "set my team selected");
			
			Toast.makeText(getApplicationContext(), "请先选择你的球队", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The action bar's icon sends ACTIONBAR_MYTEAM_SELECTION, which reopens team selection.
	 */
	public void showMyTeam() {
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.main_content_frame, new MyTeamFragment());
		t.replace(R.id.main_actionbar_frame, new SingleTitleActionBarFragment(mTitleMyTeam,ACTIONBAR_MYTEAM_SELECTION,mMyTeamSelectionIcon,true));
		t.commit();
		showContent();
		mSlidingMenuFragment.setSelected(mSlidingMenuFragment.btn_myteams);
	}
	
	/**
	 * Used by the selection screen's confirm button: if the user has followed a team, the team
	 * list is shown; otherwise the selection screen stays up.
	 */
	public void showMyTeamSelectionOrMyTeam(){		
		if (Engine.isFollowedTeamBefore()){// 如果已经选择过球队了，显示我的球队
			showMyTeam();
		} else {
			showMyTeamSelection(); 
		}		
	}
	
	public void showMyTeamSelection() {
		Log.d(TAG, "showing my team");
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.main_content_frame, new MyTeamSelectionFragment());
		t.replace(R.id.main_actionbar_frame, new SingleTitleActionBarFragment(mTitleMyTeamSelection, ACTIONBAR_MYTEAM_SELECTION_CONFIRM,mMyTeamSelectionConfirmIcon,true));
		t.commit();
		showContent();
		Log.d(TAG, "showing my team done");
		mSlidingMenuFragment.setSelected(mSlidingMenuFragment.btn_myteams);
	}
	
	public void showMyFriends() {
		Log.d(TAG, "showing my team");
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.main_content_frame, new MyFriendsListFragment());
		t.replace(R.id.main_actionbar_frame, new MyFriendsActionBarFragment());
		t.commit();
		showContent(); 
		mSlidingMenuFragment.setSelected(mSlidingMenuFragment.btn_friends);
	}
	
	public void showTopList() {
		Log.d(TAG, "show top list");
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.main_content_frame, new TopListFragment());
		t.replace(R.id.main_actionbar_frame, new TopListActionBarFragment());
		t.commit();
		showContent();
		Log.d(TAG, "showing my team done"); 
		mSlidingMenuFragment.setSelected(mSlidingMenuFragment.btn_allgames);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Log.e("MainActivity", "onActivityResult:reqCode:"+requestCode);		
		super.onActivityResult(requestCode, resultCode, data);

		if (mOptionFragment != null) {
			mOptionFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (mSlidingMenuFragment != null) {
			mSlidingMenuFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The fragment is created once and reused, so the instance that started a child activity is
	 * the one that receives its result.
	 */
	public void showOption() {
		Log.d(TAG, "showing option");
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		if (mOptionFragment == null) {
			mOptionFragment = new OptionFragment();
		}
		if (!mOptionFragment.isAdded()) {//已显示时再replace会移除它本身
			t.replace(R.id.main_content_frame, mOptionFragment);
		}
		t.replace(R.id.main_actionbar_frame, new OptionActionBarFragment());
		t.commit();
		showContent();
		mSlidingMenuFragment.setSelected(mSlidingMenuFragment.btn_options);
	}
}
