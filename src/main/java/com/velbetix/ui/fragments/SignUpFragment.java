/*
 * Shows a sign-up form, checks the email and password on the device, then posts them on a
 * background AsyncTask and maps the server's plain-text reply to one of four outcomes. The entered
 * name and password sit in fields shared with the task, which also writes userObjectId for
 * onSignSuccess to store in a new User through UserProvider. Navigation goes through the host
 * activity, which must implement OnFragmentSelectListener: one button asks it to show another
 * fragment, and a successful sign-up does the same. A layout listener tracks how much of the
 * window is hidden, so a tap on the select button while the keyboard is open only hides the
 * keyboard.
 */
package com.velbetix.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbetix.R;
import com.velbetix.db.UserProvider;
import com.velbetix.network.client.JsonPackager;
import com.velbetix.network.client.VelbetixHttpClient;
import com.velbetix.stack.VelbetixApplication;
import com.velbetix.stack.utils.NetworkUtil;
import com.velbetix.stack.utils.ProgressUtil;
import com.velbetix.ui.model.User;

public class SignUpFragment extends Fragment {	
	View v;
	OnFragmentSelectListener mCallback;
	UserProvider mUserProvider;
	ImageView img_shadow;
	/**
	 * Root view height minus visible frame height in pixels, refreshed on every global layout; a
	 * value above 100 is taken to mean the soft keyboard is open.
	 */
	int heightDiff = 0;
	String name;
	String password;
	String userObjectId;
	/**
	 * socialId and type are never changed in this class, so every request is sent with 0 for both.
	 */
	long socialId = 0l;
	int type = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {		 
		
		 v= inflater.inflate(R.layout.signup, container, false);	
	     img_shadow =(ImageView)v.findViewById(R.id.imageView1);    
	     final Button select_btn =(Button)v.findViewById(R.id.btn_login_select);
	     v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	          @Override
	          public void onGlobalLayout() {
	               Rect r = new Rect();
	               v.getWindowVisibleDisplayFrame(r);
	               // For example, a 1920 px root with a visible frame from 75 to 1100 gives 1920 −
	               // 1025 = 895, so the keyboard counts as open; with no keyboard and a frame from
	               // 75 to 1920 it gives 75.
	               heightDiff = v.getRootView().getHeight() - (r.bottom - r.top);
	          }
	     });
	     select_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {					
					// While the keyboard is up, a tap only hides it; the switch happens on a later
					// tap once heightDiff has dropped.
					if(heightDiff>100){
						InputMethodManager imm= (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
						imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS) ;
					}else{
						mCallback.onFragmentSelected(42424204);
						// Removing the listener makes the switch fire at most once, so repeated
						// taps during the transition cannot call the host again.
						select_btn.setOnClickListener(null);
					}
				}
	        });		
	    
	     ImageView btn_signup = (ImageView)v.findViewById(R.id.btn_sign_login);
	    		 btn_signup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {						
					Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
					
					// Both values go into fields because the background task and onSignSuccess
					// read them after this click returns.
					name = ((EditText) v.findViewById(R.id.et_sign_name)).getText().toString().trim();
					password = ((EditText) v.findViewById(R.id.et_sign_pd)).getText().toString().trim();
				
					// Checks run in order: at least 6 characters for both fields, then the email
					// pattern, then connectivity; each failure returns before any request is sent.
					if (name.length() < 6 || password.length() < 6) {
						RelativeLayout re_sign_input = (RelativeLayout) v.findViewById(R.id.re_sign_input);
						Toast.makeText(getActivity(), "邮箱或密码位数至少5位以上喔！",
								Toast.LENGTH_SHORT).show();
						re_sign_input.startAnimation(shakeAnimation);
						return;
					}
					 if (!name.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")){
							RelativeLayout re_sign_input = (RelativeLayout) v.findViewById(R.id.re_sign_input);
							Toast.makeText(getActivity(), "邮箱长度必须在6-18位字符，请检查格式！",
									Toast.LENGTH_SHORT).show();
							re_sign_input.startAnimation(shakeAnimation);
							return;
					 }
					if(!NetworkUtil.isNetWorkConnected()){
						Toast.makeText(getActivity(), R.string.toast_network_disconnect, Toast.LENGTH_SHORT).show();
						return;
					}
									
					handler.sendEmptyMessage(0);  
				}
	        });   
	     
	     TextView tv_term = (TextView)v.findViewById(R.id.tv_sign_term); 
	     tv_term.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				 
				 // Removes any term dialog already shown under dialog_term before showing a new
				 // one, and adds the transaction to the back stack so Back closes the dialog.
				 FragmentTransaction ft =getActivity().getSupportFragmentManager().beginTransaction();
				 Fragment prev = getFragmentManager().findFragmentByTag("dialog_term");
			        if (prev != null) {
			            ft.remove(prev);
			        }
			         ft.addToBackStack(null); 
			        // Create and show the dialog.   
			         TermFragment newFragment = new TermFragment();
			         newFragment.show(ft, "dialog_term");
			}
		});
	     

	     return v;
	}
	
	/**
	 * Message 0 shows progress and starts a new AsyncSignUpTask; the progress bar is closed again
	 * in onPostExecute.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:	
				ProgressUtil.showProgressBar(SignUpFragment.this.getActivity(), SignUpFragment.this.getString(R.string.title_progress), SignUpFragment.this.getString(R.string.msg_progress));
				new AsyncSignUpTask().execute();				
				break;
			case 1:
				mCallback.onFragmentSelected(42424202);
			default:
				break;
			}
		}

	};
	
	private void onSignSuccess(){
		User user=new User();
		user.email=name;
		user.password=password;
		user.objectId=userObjectId;
		user.username=name;
		if(name.contains("@")){
			user.displayName=name.substring(0,name.indexOf("@"));
		}else{
			user.displayName=name;
		}
		
		mUserProvider =new UserProvider(SignUpFragment.this.getActivity().getApplicationContext());
		mUserProvider.insertUser(user);		
		mCallback.onFragmentSelected(42424202);
	}
	
	private void onSignUserExits(){
		ProgressUtil.dismissProgressBar();		
		Toast.makeText(getActivity(), getString(R.string.toast_signup_accountexits), Toast.LENGTH_LONG).show();		
	}
	
	private void onSignParamError(){
		Toast.makeText(getActivity(), getString(R.string.toast_signup_paramerror), Toast.LENGTH_LONG).show();	
	}
	
	class AsyncSignUpTask extends AsyncTask<String, Void, Integer> {
		
		
		public AsyncSignUpTask() {
			super();
		}

		@Override
		protected Integer doInBackground(String... params) {
			int result=1;

			// Runs off the main thread: it reads the name and password set by the click and writes
			// userObjectId, which onPostExecute can read because AsyncTask makes background writes
			// visible to the main thread.
			String signUpPkg = JsonPackager.pkgSignUpOrLoginPkg(name,
					password, socialId, type,
					VelbetixApplication.LANGUAGE);
			String resultData = VelbetixHttpClient.postJsonPkg(signUpPkg,
					VelbetixHttpClient.getSignUrl());
			Log.e("result","result:"+resultData);

			if (resultData == null) {
				result = -2;
			} else {
				// Quotes are stripped first, so a JSON string reply such as "abc123" is compared
				// and stored as abc123. 0 and -1 map to themselves, null or blank replies to -2,
				// and anything else is kept as the new object id with result 1.
				resultData = resultData.replaceAll("\"", "");
				if (resultData.trim().equals("0")) {
					result = 0;
				} else if (resultData.trim().equals("-1")) {
					result = -1;
				} else if (resultData.trim().equals("")) {
					result = -2;
				} else {
					userObjectId = resultData;
					result = 1;
				}
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Dismisses the progress bar before the isAdded check so it closes even after the
			// fragment is detached; the early return avoids calling getActivity and getString on a
			// detached fragment.
			ProgressUtil.dismissProgressBar();
			if (!isAdded()) {
				return;
			}
			switch (result) {
			case -2:
				ProgressUtil.dismissProgressBar();
				Toast.makeText(getActivity(), getString(R.string.toast_signup_unknowerror),Toast.LENGTH_LONG).show();
				break;
			case -1: //用户已存在				
				ProgressUtil.dismissProgressBar();
				onSignUserExits();
				break;
			case 0: //参数错误				
				ProgressUtil.dismissProgressBar();
				onSignParamError();
				break;
			case 1: //注册成功
				
				ProgressUtil.dismissProgressBar();
				onSignSuccess();
				
				break;
			}
		}

	}
	
	@Override
	public void onAttach(Activity activity) {		
		super.onAttach(activity);
		try {            
			mCallback = (OnFragmentSelectListener) activity;
        } catch (ClassCastException e) {            
            throw new ClassCastException(activity.toString()+ " must implement OnHeadlineSelectedListener");
        }
	}	
	@Override
	public void onPause() {
		// img_shadow is set only in onCreateView, so the null check covers a pause or resume
		// before the view exists; the shadow is hidden while paused and shown again on resume.
		if(img_shadow!=null)img_shadow.setVisibility(View.GONE);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		if((img_shadow!=null))
		{
			img_shadow.setVisibility(View.VISIBLE);
		}		
	}
}
