/*
 * Builds a settings screen. It wires each row and switch in layout_options to one shared click
 * listener, and keeps four push-notification flags in step between their switch images and
 * SharePreferencesUtil under the push_settings name. From the same screen the user can log in,
 * clear the stored account, follow a Weibo account, check for app updates through Umeng, send
 * feedback, or open the system app-details page. The logout row's text and listener come from
 * whatever UserProvider currently returns, and they are rebuilt after a login result or after
 * clearing. Login and clearing go through a Handler, so a click only posts a message. Following
 * reuses a stored Weibo token while it is still valid and otherwise runs Weibo authorization
 * first.
 */
package com.velbetix.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbetix.R;
import com.velbetix.db.UserProvider;
import com.velbetix.network.client.AsyncWeiboFriendShipCreateTask;
import com.velbetix.network.client.WeiboClient;
import com.velbetix.stack.utils.ProgressUtil;
import com.velbetix.ui.ActivityAbout;
import com.velbetix.ui.LoginDialogActivity;
import com.velbetix.ui.menu.PushPresenter;
import com.velbetix.ui.model.User;
import com.velbetix.util.SharePreferencesUtil;
import com.velbetix.util.TimeUtil;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

public class OptionFragment extends Fragment{
	
	/**
	 * Current on/off state of each push switch; loaded in init and negated on each tap, so it has
	 * to match both the image shown and the stored value.
	 */
	boolean push_score,push_game,push_news,push_usermsg;
	ImageView img_score,img_game,img_news,img_usermsg;
	TextView btn_weibo,btn_facebook,btn_logout;	
	LinearLayout rootLayout;
	RelativeLayout layout_weibo;
	RelativeLayout layout_logout;
	private WeiboClient mWeiboClient;
	private UserProvider mUserProvider;
	/**
	 * Cached stored account, or null when there is none; read in onCreate, refreshed by
	 * initLoginLayout, set to null on clear, and checked by onFollowWeibo for a usable Weibo
	 * token.
	 */
	User mUser;
	private PushPresenter mPresenter;
	private Context context;
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	   	this.context = getActivity();
	   	this.mPresenter =new PushPresenter(this);
	   	mUserProvider = new UserProvider(getActivity().getApplicationContext()); 
	   	mUser = mUserProvider.getUser();
	  }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; init needs rootLayout assigned before it runs.
		rootLayout=(LinearLayout)inflater.inflate(R.layout.layout_options, container,false);
		init();
		return rootLayout;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	 // Only the login request code is handled here: the logout row is rebuilt from storage, so it
	 // turns to the logged-in state if a user was stored; other codes fall through to the default
	 // handling.
	 if(requestCode==LoginDialogActivity.USER_LOGIN_REQCODE){
		 initLoginLayout();
	 }
	 else{
		 super.onActivityResult(requestCode, resultCode, data);
	 }
	}

	/**
	 * Looks up every row and switch under rootLayout and points them all at mOnClickListener,
	 * which tells them apart by view id; then it loads the four push flags, paints the switches
	 * from them and sets up the login row.
	 */
	private void init(){
		RelativeLayout layout_clearcache=(RelativeLayout)rootLayout.findViewById(R.id.layout_clearcache);
		layout_clearcache.setOnClickListener(mOnClickListener);
		RelativeLayout layout_about=(RelativeLayout)rootLayout.findViewById(R.id.layout_about);
		layout_about.setOnClickListener(mOnClickListener);
		RelativeLayout layout_advise=(RelativeLayout)rootLayout.findViewById(R.id.layout_advise);
		layout_advise.setOnClickListener(mOnClickListener);
		RelativeLayout layout_rule=(RelativeLayout)rootLayout.findViewById(R.id.layout_rule);
		layout_rule.setOnClickListener(mOnClickListener);
		RelativeLayout layout_follow=(RelativeLayout)rootLayout.findViewById(R.id.layout_follow);
		layout_follow.setOnClickListener(mOnClickListener);
		RelativeLayout layout_update=(RelativeLayout)rootLayout.findViewById(R.id.layout_update);
		layout_update.setOnClickListener(mOnClickListener);
		btn_weibo=(TextView)rootLayout.findViewById(R.id.btn_weibo);
		btn_facebook=(TextView)rootLayout.findViewById(R.id.btn_facebook);
		img_score=(ImageView)rootLayout.findViewById(R.id.img_score);
		img_score.setOnClickListener(mOnClickListener);
		img_game=(ImageView)rootLayout.findViewById(R.id.img_game);
		img_game.setOnClickListener(mOnClickListener);
		img_news=(ImageView)rootLayout.findViewById(R.id.img_news);
		img_news.setOnClickListener(mOnClickListener);
		img_usermsg=(ImageView)rootLayout.findViewById(R.id.img_usermsg);
		img_usermsg.setOnClickListener(mOnClickListener);
		// These keys must match the ones written in mOnClickListener, or a toggle will not survive
		// recreating the view.
		push_score=SharePreferencesUtil.getBooleanByParam(getActivity(), "PUSH_SCORE", "push_settings");
		push_game=SharePreferencesUtil.getBooleanByParam(getActivity(), "PUSH_GAME", "push_settings");
		push_news=SharePreferencesUtil.getBooleanByParam(getActivity(), "PUSH_NEWS", "push_settings");
		push_usermsg=SharePreferencesUtil.getBooleanByParam(getActivity(), "PUSH_USERMSG", "push_settings");
		updatePushSwitchImage(img_score, push_score);
		updatePushSwitchImage(img_game, push_game);
		updatePushSwitchImage(img_news, push_news); 
		updatePushSwitchImage(img_usermsg, push_usermsg);				
		initLoginLayout();
	}
	
	/**
	 * Creates a fresh UserProvider and re-reads the user instead of trusting mUser, so the row
	 * reflects storage after a login done elsewhere. With no user the row offers login (handler
	 * message 1); otherwise it offers logout (message 0).
	 */
	private void initLoginLayout(){
		layout_logout = (RelativeLayout)rootLayout.findViewById(R.id.layout_logout);			
		btn_logout = (TextView)rootLayout.findViewById(R.id.btn_logout);
		mUserProvider = new UserProvider(getActivity().getApplicationContext()); 
		mUser = mUserProvider.getUser();
		if(mUser==null){ 
			btn_logout.setText(this.getString(R.string.option_unlogin));
			layout_logout.setOnClickListener(loginClickListener);
		}else{
			btn_logout.setText(getString(R.string.option_logout));
			layout_logout.setOnClickListener(clearUserClickListener);
		}			
	}

	/**
	 * Posts message 0 rather than clearing directly; the handler does the work on a later pass of
	 * its looper.
	 */
	View.OnClickListener clearUserClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			handler.sendEmptyMessage(0);			
		}
	};
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment, normally the main thread, which the view and toast calls below need. Message 0
	 * clears the account, 1 opens the login dialog, and any other value is ignored.
	 */
	Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Deletes the stored user, drops the cached copy and broadcasts VELBETIX_CLEARUSER
				// so other receivers can react; then it rebinds the row to the login listener, so
				// the next tap logs in instead of clearing again.
				UserProvider userProvider = new UserProvider(getActivity().getApplicationContext());
				userProvider.deleteUser();
				mUser = null;
				Toast.makeText(getActivity(), "账户信息清除成功..", Toast.LENGTH_LONG).show();
				Intent intentClear = new Intent();
				intentClear.setAction("VELBETIX_CLEARUSER");//发送广播，清除普通用户信息
				getActivity().sendBroadcast(intentClear);
				btn_logout.setText(getString(R.string.option_unlogin));
				layout_logout.setOnClickListener(loginClickListener);				
				break;
			case 1:
				LoginDialogActivity.luncherLoginDialogActivity(getActivity());
				break;
			default:
				break;
			}
		}
		
	};
	
	View.OnClickListener loginClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {	
			 handler.sendEmptyMessage(1);
		}
	};
	
	/**
	 * Shared by the stored-token path and the fresh-authorization path; both outcomes close the
	 * progress bar that was shown before the task started and report the result with a toast.
	 */
	WeiboClient.OnFriendshipCreateResultListemer mOnFriendshipCreateResultListemer = new WeiboClient.OnFriendshipCreateResultListemer(){

    	@Override
        public void onSuccess() {
            ProgressUtil.dismissProgressBar();
            Toast.makeText(getActivity(), "关注成功", Toast.LENGTH_LONG).show();
        
            }
		@Override
		public void onFail() {
			 ProgressUtil.dismissProgressBar();
	            Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_LONG).show();
			}		
    };
	
	/**
	 * One listener serves every row and switch, chosen by view id. Each push case negates its
	 * flag, updates the image, then saves the flag; score and game also call setupPushNotification
	 * on the presenter, while news and user messages only save.
	 */
	View.OnClickListener mOnClickListener	=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			//关注新浪微博
			case R.id.layout_follow:		
				onFollowWeibo();
				break;			
			case R.id.img_score:	
				// Same as plain negation: false becomes true and true becomes false.
				push_score=!push_score?true:false;
				updatePushSwitchImage(img_score, push_score);		
				SharePreferencesUtil.setPushParamValue(getActivity(), "PUSH_SCORE", "push_settings", push_score);
				mPresenter.setupPushNotification();
				break;
			case R.id.img_game:
				push_game=!push_game?true:false;	
				updatePushSwitchImage(img_game, push_game);
				SharePreferencesUtil.setPushParamValue(getActivity(), "PUSH_GAME", "push_settings", push_game);
				mPresenter.setupPushNotification();
				break;
			case R.id.img_news:	
				push_news=!push_news?true:false;	
				updatePushSwitchImage(img_news, push_news);
				SharePreferencesUtil.setPushParamValue(getActivity(), "PUSH_NEWS", "push_settings", push_news);
				break;
			case R.id.img_usermsg:
				push_usermsg=!push_usermsg?true:false;	
				updatePushSwitchImage(img_usermsg, push_usermsg);
				SharePreferencesUtil.setPushParamValue(getActivity(), "PUSH_USERMSG", "push_settings", push_usermsg);
				break;
			case R.id.layout_update:
				updataApp();
				break;
			case R.id.layout_clearcache:
				// Opens the system settings page for the package com.velbetix through the static
				// helper below.
				OptionFragment.showInstalledAppDetails(getActivity(), "com.velbetix");
				break;
			case R.id.layout_about:
				// About and rule both start ActivityAbout and differ only in the action string set
				// on the intent.
				Intent aboutIntent    = new Intent();				
        		aboutIntent.setClass(OptionFragment.this.getActivity(), ActivityAbout.class);                
        		aboutIntent.setAction("about");
        		OptionFragment.this.getActivity().startActivity(aboutIntent);
				break;
			case R.id.layout_advise:
				UMFeedbackService.openUmengFeedbackSDK(getActivity());
				break;
			case R.id.layout_rule:
				Intent ruleIntent= new Intent();				
				ruleIntent.setClass(OptionFragment.this.getActivity(), ActivityAbout.class);                
				ruleIntent.setAction("rule");
        		OptionFragment.this.getActivity().startActivity(ruleIntent);				
				break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Follows with the stored token only when a user exists, the user has a token and a positive
	 * weiboId, and TimeUtil reports the token still valid. TimeUtil gets the creation time, the
	 * lifetime and the current time in milliseconds as a string. Otherwise it starts Weibo
	 * authorization, and WeiboDialogListener runs the same follow task with the new token.
	 */
	private void onFollowWeibo(){
		if(mWeiboClient==null){
			mWeiboClient = new WeiboClient();
		}
		if(mWeiboClient==null)mWeiboClient = new WeiboClient();
		if(mUser!=null && mUser.weiboToken!=null && mUser.weiboId>0 && TimeUtil.isWeiboTokenValid(mUser.weiboTokenCreateTime, mUser.weiboExpireIn, (System.currentTimeMillis()+""))){
			ProgressUtil.showProgressBar(this.getActivity(), this.getString(R.string.title_progress), this.getString(R.string.msg_progress));
			// The progress bar shown above stays up until the listener's onSuccess or onFail
			// dismisses it.
			new AsyncWeiboFriendShipCreateTask(mUser.weiboToken,mOnFriendshipCreateResultListemer).execute();
		}else{			
    		mWeiboClient.authorize(this.getActivity(), new WeiboDialogListener());
		}
	}
	
    
	/**
	 * Maps a flag to the open or closed switch drawable; called when the flags are loaded and
	 * after every toggle.
	 */
	private void updatePushSwitchImage(ImageView view,boolean state){
		if(state){
			view.setImageResource(R.drawable.option_ic_switch_open);
		}else{
			view.setImageResource(R.drawable.option_ic_switch_close);
		}
	}
    
	/**
	 * Asks UmengUpdateAgent for an update check with auto popup turned off. The listener picks the
	 * reaction: status 0 shows the update dialog with the response, 1, 2 and 3 show short toasts,
	 * and any other status does nothing.
	 */
	private void updataApp(){  	
    	UmengUpdateAgent.update(getActivity());
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                switch (updateStatus) {
                case 0:                 
                    UmengUpdateAgent.showUpdateDialog(getActivity(),updateInfo);
                    break;
                case 1:                 
                    Toast.makeText(getActivity(), "没有更新", Toast.LENGTH_SHORT).show();
                    break;
                case 2:                
                    Toast.makeText(getActivity(), "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                    break;
                case 3:                 
                    Toast.makeText(getActivity(), "超时", Toast.LENGTH_SHORT).show();
                    break;
                }

            }
        });
    }
	
	/**
	 * Receives the result of mWeiboClient.authorize, and only onComplete acts on it. With a
	 * non-null bundle carrying access_token it shows progress and starts the follow task. A null
	 * bundle, a missing token, an error, a cancel or an exception leave the screen unchanged and
	 * show no toast.
	 */
	class WeiboDialogListener implements WeiboAuthListener {

	  	@Override
	    public void onComplete(Bundle values) {
	  		if(values==null){
	  			return;
	  		}
	        String token = values.getString("access_token");
	        
	        if(token!=null){
	            ProgressUtil.showProgressBar(OptionFragment.this.getActivity(), OptionFragment.this.getString(R.string.title_progress), OptionFragment.this.getString(R.string.msg_progress));
	        	new AsyncWeiboFriendShipCreateTask(token,mOnFriendshipCreateResultListemer).execute();
			}

	    }
	  	@Override
	    public void onError(WeiboDialogError e) {
	      
	    }
	  	@Override
	    public void onCancel() {
	    
	    }
	  	@Override
	    public void onWeiboException(WeiboException e) {
	    }    
	}
	
	 /**
	  * Explicit settings component and extra keys, used only below API 9, where the standard
	  * details action is not available.
	  */
	 private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
	 private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
	 private static final String SCHEME = "package";	       
	 private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
	 private static final String APP_PKG_NAME_22 = "pkg";
	 
	 /**
	  * Builds an intent for the system app-details screen. From API 9 it uses the standard action
	  * with a package URI, e.g. com.velbetix gives package:com.velbetix. Before that it names the
	  * settings activity directly and passes the package in an extra whose key is pkg on API 8 and
	  * com.android.settings.ApplicationPkgName on older levels.
	  */
	 public static void showInstalledAppDetails(Context context, String packageName) {
	        Intent intent = new Intent();
	        final int apiLevel = Build.VERSION.SDK_INT;
	        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) { // 2.3 and above
	            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	            intent.setData(Uri.fromParts(SCHEME, packageName, null));
	        } else { // below 2.3
	            final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? APP_PKG_NAME_22
	                    : APP_PKG_NAME_21);
	            intent.setAction(Intent.ACTION_VIEW);
	            intent.setClassName(APP_DETAILS_PACKAGE_NAME,
	                    APP_DETAILS_CLASS_NAME);
	            intent.putExtra(appPkgName, packageName);
	        }
	        // No new-task flag is added, so the context must be able to start activities directly;
	        // the caller in this class passes getActivity().
	        context.startActivity(intent);
	    }

	 
}
