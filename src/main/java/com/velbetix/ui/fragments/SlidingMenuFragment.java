/*
 * Drives the side menu: a user header, five navigation buttons, a team search box and a
 * pull-to-refresh area that shows a daily sentence. Header and button clicks go through
 * setSelected to highlight the pressed view, then through switchView to ask MainActivity for the
 * matching screen or to open login or profile editing. Typing in the search box hides the refresh
 * area and hands the text to SearchPresenter, which calls back showSearchResult; clearing or
 * picking a result restores the refresh area. The sentence comes from shared preferences, or from
 * a background thread whose result returns through refreshHandler.
 */
package com.velbetix.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbetix.R;
import com.velbetix.db.UserProvider;
import com.velbetix.network.client.VelbetixHttpClient;
import com.velbetix.stack.utils.ImageFetcher;
import com.velbetix.stack.utils.NetworkUtil;
import com.velbetix.ui.LoginDialogActivity;
import com.velbetix.ui.MainActivity;
import com.velbetix.ui.UserInfoEditActivity;
import com.velbetix.ui.components.ListBaseAdapter;
import com.velbetix.ui.components.ScrollRefreshableView;
import com.velbetix.ui.menu.SearchPresenter;
import com.velbetix.ui.menu.SearchResult;
import com.velbetix.ui.model.CelebritySentence;
import com.velbetix.ui.model.User;
import com.velbetix.util.SharePreferencesUtil;

import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * The lint suppression covers the constructor taking a MainActivity; a fragment built through the
 * no-argument constructor has mMainActivity left null.
 */
@SuppressLint("ValidFragment")
public class SlidingMenuFragment extends RoboFragment implements ScrollRefreshableView.RefreshListener{
	private static String TAG = SlidingMenuFragment.class.getSimpleName();

	/**
	 * Set only by the one-argument constructor; used for navigation calls, the search adapter and
	 * the input method service.
	 */
	private MainActivity mMainActivity;
	
	/**
	 * header part
	 */	
	public RelativeLayout btn_menu_item_user;
	TextView tv_nickname;
	
	/**
	 * Host activity cast in onAttach.
	 */
	OnActionBarSelectedListener mCallback;
	
	/**
	 * menu items
	 */
	public Button btn_gamesfeed, btn_allgames, btn_myteams, btn_friends, btn_options;
	private View mLayoutMain;
	
	private UserProvider mUserProvider;
	/**
	 * Current user as last loaded by checkUser; null means nobody is signed in, which switchView
	 * uses to choose login over profile editing.
	 */
	private User mUser;
	
	/**
	 * show user photo
	 */
	ImageView img_main_menu_avatar;
	/**
	 * show sex
	 */
	ImageView img_main_top_sex;
	
	/**
	 * clear text on search box
	 */
	ImageView search_img_clear;
    /**
	 * input search box
	 */
	EditText ed_sear_input;
	
	/**
	 * to handle the input of search key
	 */
    private SearchPresenter mSearchPresenter;
    
    /**
     * Filled by RoboGuice from the layout returned by onCreateView; hidden until a search returns
     * results.
     */
    @InjectView(R.id.listview_search_result)
    ListView mListViewSearchResult;
    
    
    /**
     * Assigned in onCreateView; the text watcher, click handlers and sentence updates all use it.
     */
    private ScrollRefreshableView mRefreshableView;
    
    /**
     * Reloads the header when a "VELBETIX_CLEARUSER" broadcast arrives. The receiver is registered
     * at the end of onCreateView and unregistered in onDestroyView.
     */
    BroadcastReceiver receiver = new BroadcastReceiver(){
		  @Override
		  public void onReceive(Context context, Intent intent) {
		   if(intent!=null){
			   String action = intent.getAction();
			   if(action.equals("VELBETIX_CLEARUSER")){
				   checkUser();			   
			   }
		   }
		  } 
	}; 
	
	/**
	 * to monitor soft keyboard states
	 */
    TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the search action hides the keyboard, but returning true marks every action as
			// handled.
			switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				InputMethodManager imm = 
						 (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
				 imm.hideSoftInputFromWindow(ed_sear_input.getWindowToken(), 0);
				break;
			}
			
			return true;
		}
	};
	
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			// Resets the search UI to idle. setText("") fires the TextWatcher, which hides the
			// refresh area and searches the empty string, so the visibility lines must come after
			// it to leave the refresh area shown.
			case R.id.search_img_clear:
				ed_sear_input.setText("");
				mListViewSearchResult.setVisibility(View.GONE);
				mRefreshableView.setVisibility(View.VISIBLE);
				search_img_clear.setVisibility(View.GONE);
				
				InputMethodManager imm = 
   					 (InputMethodManager) mMainActivity.getSystemService(mMainActivity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ed_sear_input.getWindowToken(), 0);
				break;
			}
		}
		
	};
    
    
	/**
	 * Shared by the user header and the five buttons: highlight first, then navigate.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {  
				setSelected(v);
				switchView(v);
        }
	};
	
	/**
	 * Implemented by the activity the search adapter is built with; a chosen row passes its team
	 * id and name.
	 */
	public interface OnSearchResultSelectedListener {
		public void onSearchResultSelected(int teamId, String teamName);
	}
	
	/**
	 * Written by the fetch thread and read by refreshHandler after message 2 arrives.
	 */
	CelebritySentence celebritySentence;
	
	/**
	 * Created with the fragment, so messages from the fetch thread are handled on that thread.
	 * Message 0 means the fetch returned nothing; message 2 means a sentence arrived, which is
	 * saved and then shown, unless the fragment is no longer attached to an activity.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				Log.d("refreshHandler", "no celebritySentence");
				break;
			case 2:
				if (celebritySentence != null && getActivity() != null) {
					SharePreferencesUtil.saveCelebritySentence(getActivity(), celebritySentence);
					updateCelebritySentence();
				} 
				break;
			}
		}
	};
	
	/**
	 * Kept so fetchCelebritySentence can tell whether a fetch is still running.
	 */
	Thread getCelebritySentenceThread = null;
	
	
	public SlidingMenuFragment(MainActivity activity) {
		mMainActivity = activity;
	}
	
	public SlidingMenuFragment() {
		
	}
	
	
	/**
	 * Fails with ClassCastException when the host does not implement OnActionBarSelectedListener.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (OnActionBarSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() 
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	
	/**
	 * Reloads the header on every resume, so a sign-in or profile change made in another activity
	 * shows on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		checkUser();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayoutMain = inflater.inflate(R.layout.main_menu_view, container, false);
		btn_menu_item_user = (RelativeLayout)mLayoutMain.findViewById(R.id.btn_menu_item_user);
		btn_menu_item_user.setOnClickListener(clickListener);

		tv_nickname = (TextView) mLayoutMain.findViewById(R.id.tv_main_menu_nickname);
		
		btn_gamesfeed = (Button) mLayoutMain.findViewById(R.id.btn_menu_item_gamesfeed);
		btn_allgames = (Button) mLayoutMain.findViewById(R.id.btn_menu_item_allgames);
		btn_myteams = (Button) mLayoutMain.findViewById(R.id.btn_menu_item_myteams);
		btn_friends = (Button) mLayoutMain.findViewById(R.id.btn_menu_item_friends);
		btn_options = (Button) mLayoutMain.findViewById(R.id.btn_menu_item_options);
		
		btn_gamesfeed.setOnClickListener(clickListener);
		btn_allgames.setOnClickListener(clickListener);
		btn_myteams.setOnClickListener(clickListener);
		btn_friends.setOnClickListener(clickListener);
		btn_options.setOnClickListener(clickListener);
		
		
		
		search_img_clear = (ImageView) mLayoutMain.findViewById(R.id.search_img_clear);  
		search_img_clear.setOnClickListener(mOnClickListener);
		
		ed_sear_input = (EditText) mLayoutMain.findViewById(R.id.ed_sear_input);
		ed_sear_input.setImeOptions(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		ed_sear_input.setOnEditorActionListener(mOnEditorActionListener);

		// Built before the watcher is added, so every text change has a presenter to go to.
		mSearchPresenter = new SearchPresenter(this);
		
	    ed_sear_input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.d(TAG, "text changed on edit box");
				// Any change, including clearing the box, hides the refresh area and searches the
				// full current text.
				mRefreshableView.setVisibility(View.GONE);
				mSearchPresenter.searchTeam(ed_sear_input.getText().toString());
			}			
		});
	    
    	// Opens the game feed as the first screen when the fragment was given its activity.
    	if(mMainActivity!=null){
    		mMainActivity.showGameFeeds();
    	}
		
    	mRefreshableView = (ScrollRefreshableView)mLayoutMain.findViewById(R.id.refresh_root);
    	mRefreshableView.setRefreshListener(this);
    	mUserProvider = new UserProvider(getActivity());
    	
        img_main_menu_avatar = (ImageView)mLayoutMain.findViewById(R.id.img_main_menu_avatar);
        
		img_main_top_sex = (ImageView)mLayoutMain.findViewById(R.id.img_main_top_sex);
		// One cached fetcher serves the avatar and every search adapter.
		mImageFetcher =  new ImageFetcher(getActivity());
	    mImageFetcher.addImageCache(getActivity());		
		
		// get today's celebrity sentence when new menu created
		checkCelebritySentence();
		
		getActivity().registerReceiver(receiver, new IntentFilter("VELBETIX_CLEARUSER"));
		return mLayoutMain;
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		getActivity().unregisterReceiver(receiver);  
	}
	
	
	
	
	/**
	 * Callback from SearchPresenter. A new adapter is built for each result list; the refresh area
	 * stays hidden from the text watcher.
	 */
	public void showSearchResult(List<SearchResult> searchResult) {
		Log.d(TAG, "searching result, size:" + searchResult.size());
		mListViewSearchResult.setVisibility(View.VISIBLE);
		mListViewSearchResult.setAdapter(new SearchResultAdapter(mMainActivity, 
			searchResult, mImageFetcher));
		search_img_clear.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * A sentence already saved in preferences is shown at once; otherwise a fetch starts, and
	 * refreshHandler shows the result once it arrives.
	 */
	private void checkCelebritySentence() {
		CelebritySentence cs = SharePreferencesUtil
				.getCelebritySentence(getActivity());
	
		if (cs == null) {
			fetchCelebritySentence();
		} else {
			updateCelebritySentence();
		}
		
	}
	
	/**
	 * Re-reads the stored user into mUser. The display name is preferred, falling back to the
	 * username; with no user the header shows the default avatar and the unsigned text, and hides
	 * the sex icon.
	 */
	private void checkUser() {
		mUserProvider = new UserProvider(getActivity().getApplicationContext());
		mUser = mUserProvider.getUser();
		if (mUser != null) {
			if (mUser.displayName != null) {
				setNickname(mUser.displayName);
			} else {
				setNickname(mUser.username);
			}
			
			
			showUserPicture();
		} else {			
			img_main_menu_avatar.setImageResource(R.drawable.left_menu_list2_avatar_bg);
			setNickname(getString(R.string.text_user_unsign));
			setSexIcon(null);
		}
	}
			
	
	/**
	 * Forwards to the View overload so image buttons share the same highlight logic.
	 */
	public void setSelected(ImageView imageButton) {
		 setSelected((View) imageButton);
    }
	
	/**
	 * The header opens login when nobody is signed in, otherwise profile editing; the five buttons
	 * each delegate to MainActivity, and any other id does nothing.
	 */
	public void switchView(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_item_user:
			if(mUser==null){
				LoginDialogActivity.luncherLoginDialogActivity(getActivity());
			}
			else{			
			switchToUserEditActivity();
			}
			break;
		case R.id.btn_menu_item_gamesfeed:
			Log.d(TAG, "menu click, show game feeds");
			mMainActivity.showGameFeeds();
			break;
		case R.id.btn_menu_item_allgames:
			Log.d(TAG, "select the top list");
			mMainActivity.showTopList();
			break;
		case R.id.btn_menu_item_myteams:
			Log.d(TAG, "menu click, show my team");
			mMainActivity.showMyTeamSelectionOrMyTeam();
			break;
		case R.id.btn_menu_item_friends:
			mMainActivity.showMyFriends();
			break;
		case R.id.btn_menu_item_options:					
			mMainActivity.showOption();
			break;
		}
		
	}
	
	/**
	 * After a successful login, checkUser runs first so mUser holds the new user before
	 * switchToUserEditActivity reads it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("onActivityResult","onActivityResult");
		if (requestCode == LoginDialogActivity.USER_LOGIN_REQCODE) {
			if (resultCode == Activity.RESULT_OK) {
				checkUser();
				switchToUserEditActivity();
			}
		}
	}
	
	/**
	 * Passes the whole user as the serializable "displayuser" extra and its objectId as
	 * "objectid"; mUser must be non-null here.
	 */
	private void switchToUserEditActivity() {
		
		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("displayuser", mUser);
		mIntent.putExtra("objectid", mUser.objectId);
		mIntent.setClass(getActivity(), UserInfoEditActivity.class);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}
	
	/**
	 * Resets all six items to the normal background and unselected, then marks v. The reset has to
	 * come first, because v is one of the six and would otherwise lose its pressed state.
	 */
	public void setSelected(View v) {
		btn_menu_item_user.setBackgroundResource(R.drawable.ic_btn_main_list_item);
		
		btn_gamesfeed.setBackgroundResource(R.drawable.ic_btn_main_list_item);
		btn_allgames.setBackgroundResource(R.drawable.ic_btn_main_list_item);
		
		btn_myteams.setBackgroundResource(R.drawable.ic_btn_main_list_item);
		btn_friends.setBackgroundResource(R.drawable.ic_btn_main_list_item);
		
		btn_options.setBackgroundResource(R.drawable.ic_btn_main_list_item);
		v.setBackgroundResource(R.drawable.ic_bg_main_list_item_pressed);
		btn_menu_item_user.setSelected(false);
		
		btn_gamesfeed.setSelected(false);
		btn_allgames.setSelected(false);
		
		btn_myteams.setSelected(false);
		btn_friends.setSelected(false);
		
		btn_options.setSelected(false);
		v.setSelected(true);
	}
	
	public void setNickname(String name) {
		tv_nickname.setText(name);
	}
	
	private ImageFetcher mImageFetcher;
	
	/**
	 * The avatar loads only when profilePicture is not blank and not the text "null" in any case;
	 * " NULL " trims and lowercases to "null" and is skipped. The default avatar is the
	 * placeholder, and the gender icon changes only when gender is non-null.
	 */
	public void showUserPicture() {
		
		if(mUser.profilePicture!=null && !"".equals(mUser.profilePicture.trim())&& !mUser.profilePicture.trim().toLowerCase().equals("null")){
			mImageFetcher.loadImage(mUser.profilePicture, img_main_menu_avatar, 
								R.drawable.left_menu_list2_avatar_bg);
		}
		
		if(mUser.gender!=null)
			setSexIcon(mUser.gender);
	}

	/**
	 * After trimming, "1" shows the male icon and "2" the female one, so " 2 " shows female. Null,
	 * "null" or any other value makes the icon INVISIBLE, which keeps its layout space.
	 */
	private void setSexIcon(String gender) {
		if(gender!=null && !gender.trim().equals("null")){
			img_main_top_sex.setVisibility(View.VISIBLE);
			if(gender.trim().equals("1")){
				img_main_top_sex.setImageResource(R.drawable.main_menu_top_sex_male);
			}
			else if(gender.trim().equals("2")){
				img_main_top_sex.setImageResource(R.drawable.main_menu_top_sex_female);
			}
			else{
				img_main_top_sex.setVisibility(View.INVISIBLE);
			}
		}
		else{
			img_main_top_sex.setVisibility(View.INVISIBLE);
		}
	}

    /**
     * Each getView call inflates a fresh row without reusing convertView. The row keeps its
     * SearchResult as the default tag and its position under the text view id key.
     */
    class SearchResultAdapter extends ListBaseAdapter {

    	private int mSelectedPosition = -1;
    	private View mSelectedRowView = null;
    	
        public SearchResultAdapter(Activity activity, List items, ImageFetcher imageFetcher) {
        	super(activity, items, imageFetcher);
        }
        
        @Override
        public long getItemId(int id) {
        	return 0;
        }
        
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchResult searchResult = (SearchResult)getItem(position);
			final View rowView = LayoutInflater.from(mActivity).inflate(R.layout.search_row, null);
			
			TextView textViewResult = 
				(TextView) rowView.findViewById(R.id.textview_search_team_name);
			// Alias A in league L shows as A「L」.
			textViewResult.setText(searchResult.teamCNAlias + "「" + searchResult.leagueAlias + "」");
			rowView.setTag(searchResult);

			rowView.setBackgroundResource(R.drawable.left_menu_search_list_but_default);
			rowView.setTag(R.id.textview_search_team_name, Integer.valueOf(position));
			
			rowView.setOnClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View view) {
					// Reads the result back from the row tag set above, resets the search UI as
					// the clear icon does, then reports the team to the activity, which must
					// implement OnSearchResultSelectedListener.
					SearchResult sr =  (SearchResult)view.getTag();
					ed_sear_input.setText("");
					mListViewSearchResult.setVisibility(View.GONE);
					mRefreshableView.setVisibility(View.VISIBLE);
					search_img_clear.setVisibility(View.GONE);
					
					InputMethodManager imm = 
	      					 (InputMethodManager) mMainActivity.getSystemService(mMainActivity.INPUT_METHOD_SERVICE);
	                   imm.hideSoftInputFromWindow(ed_sear_input.getWindowToken(), 0);
	                   
					((OnSearchResultSelectedListener)mActivity).onSearchResultSelected(sr.teamID, sr.teamCNName);
				}
			});
				  
		    return rowView;
		}
    }

	/**
	 * Pull-to-refresh starts a fetch only while the network is connected; otherwise nothing is
	 * fetched.
	 */
	@Override
	public void onRefresh(ScrollRefreshableView view) {
		if(NetworkUtil.isNetWorkConnected()){
			fetchCelebritySentence();
		}
	}
	
	private void updateCelebritySentence() {
		mRefreshableView.updateSentence();
	}
	
	/**
	 * A new thread starts only when none exists or the last one has finished, so refreshes during
	 * a running fetch are dropped. The thread writes celebritySentence and then posts message 2 or
	 * 0, leaving all UI work to refreshHandler.
	 */
	private void fetchCelebritySentence() {

		if (getCelebritySentenceThread == null || getCelebritySentenceThread.isAlive() != true) {
			getCelebritySentenceThread = new Thread() {
				@Override
				public void run() {
					celebritySentence = VelbetixHttpClient.getCelebritySentence();
				
					if (celebritySentence != null) {
						refreshHandler.sendEmptyMessage(2);
					} else {
						refreshHandler.sendEmptyMessage(0);
					}
				}
			};		
			getCelebritySentenceThread.start();
		}
		
	}
	
}
