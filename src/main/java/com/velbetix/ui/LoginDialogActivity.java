/*
 * Shows a dialog-styled screen where a user signs up or logs in with email and password, or logs
 * in through Weibo or Facebook, and returns RESULT_OK to the caller once a user is stored. Two
 * tabs switch actionType between sign-up and login, and btn_ok validates the fields before running
 * AsyncSignUpTask or AsyncLoginTask. Social logins put the account id and access token into the
 * shared fields socialId and password. They post these to the server's Login service on a worker
 * thread and report through handler messages 1 or 2, which save the user through UserProvider or
 * show a failure toast.
 */
package com.velbetix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.R;
import com.velbetix.db.UserProvider;
import com.velbetix.network.client.AsyncLoginTask;
import com.velbetix.network.client.JsonPackager;
import com.velbetix.network.client.JsonPkgParser;
import com.velbetix.network.client.MyFaceBookClient;
import com.velbetix.network.client.VelbetixHttpClient;
import com.velbetix.network.client.WeiboClient;
import com.velbetix.stack.VelbetixApplication;
import com.velbetix.stack.utils.NetworkUtil;
import com.velbetix.stack.utils.ProgressUtil;
import com.velbetix.ui.components.AgreementDialog;
import com.velbetix.ui.model.User;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

import java.util.List;

import org.json.JSONObject;

public class LoginDialogActivity extends Activity {
	/**
	 * Request code used by luncherLoginDialogActivity; the caller matches it in its own
	 * onActivityResult to learn whether a login finished with RESULT_OK.
	 */
	public static final int USER_LOGIN_REQCODE = 1001;

	EditText et_sign_name;
	EditText et_sign_pd;

	RelativeLayout layout_agree;
	LinearLayout layout_social;

	Button btn_login;
	Button btn_signup;

	/**
	 * Starts this screen for a result, so the given activity hears of a successful login through
	 * its onActivityResult.
	 */
	public static void luncherLoginDialogActivity(Activity ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, LoginDialogActivity.class);
		ctx.startActivityForResult(intent, USER_LOGIN_REQCODE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, so the no-title flag is set before
		// the layout is inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login_trans);
		init();
	}

	/**
	 * Looks up the views and routes each clickable one to the shared mOnClickListener; the
	 * CheckBox is looked up but gets no listener.
	 */
	private void init() {
		ImageView btn_delete = (ImageView) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(mOnClickListener);

		btn_signup = (Button) findViewById(R.id.btn_signup);
		btn_signup.setOnClickListener(mOnClickListener);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(mOnClickListener);

		et_sign_name = (EditText) findViewById(R.id.et_sign_name);
		et_sign_pd = (EditText) findViewById(R.id.et_sign_pd);

		layout_agree = (RelativeLayout) findViewById(R.id.layout_agree);

		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(mOnClickListener);

		CheckBox box = (CheckBox) findViewById(R.id.btn_sign_agree);

		TextView tv_sign_term = (TextView) findViewById(R.id.tv_sign_term);
		tv_sign_term.setOnClickListener(mOnClickListener);

		ImageView img_weibo = (ImageView) findViewById(R.id.img_weibo);
		img_weibo.setOnClickListener(mOnClickListener);

		ImageView img_facebook = (ImageView) findViewById(R.id.img_facebook);
		img_facebook.setOnClickListener(mOnClickListener);

		layout_social = (LinearLayout) findViewById(R.id.layout_social);

		// start on the sign-up tab
		btn_signup.performClick();
	}

	/**
	 * Values of actionType; onBtnOk picks sign-up or login from them.
	 */
	private static final int ACTION_TYPE_SIGNUP = 0;
	private static final int ACTION_TYPE_LOGIN = 1;

	/**
	 * Set by the tab buttons; it starts as ACTION_TYPE_SIGNUP because init clicks the sign-up tab.
	 */
	private int actionType;

	/**
	 * One listener for all clickable views, dispatching on view id.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_sign_term:
				showAgreemengDialog();
				break;
			case R.id.btn_ok:
				onBtnOk();
				break;
			case R.id.btn_signup:
				// The sign-up tab hides the social buttons and shows the agreement row, then marks
				// itself as the selected tab.
				layout_social.setVisibility(View.GONE);
				layout_agree.setVisibility(View.VISIBLE);
				btn_signup.setTextColor(getResources().getColor(
						R.color.login_head_itemselected));
				btn_login.setTextColor(getResources().getColor(
						R.color.login_head_default));

				btn_login.setBackgroundDrawable(null);
				btn_signup.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bombbox_tob_on_bg));
				actionType = ACTION_TYPE_SIGNUP;
				break;
			case R.id.btn_delete:
				finish();
				break;
			case R.id.btn_login:

				// The login tab shows the social buttons, hides the agreement row and resets
				// loginType to 0 for plain email login; the Weibo and Facebook buttons later set
				// it to 1 or 2.
				layout_social.setVisibility(View.VISIBLE);

				btn_signup.setBackgroundDrawable(null);
				btn_login.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bombbox_tob_on_bg));

				layout_agree.setVisibility(View.GONE);
				btn_login.setTextColor(getResources().getColor(
						R.color.login_head_itemselected));
				btn_signup.setTextColor(getResources().getColor(
						R.color.login_head_default));
				actionType = ACTION_TYPE_LOGIN;
				loginType = 0;
				break;
			case R.id.img_weibo:
				// loginType is sent to the server with the credentials, so it is set before
				// authorization starts.
				loginType = 1;
				onLoginWeibo();
				break;
			case R.id.img_facebook:
				loginType = 2;
				onLoginFacebook();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Runs the task for the current tab only when onChechInputParam accepts the input.
	 */
	private void onBtnOk() {
		if (onChechInputParam()) {
			switch (actionType) {
			case ACTION_TYPE_SIGNUP:
				onSignUp();
				break;

			case ACTION_TYPE_LOGIN:
				onUserLogin();
				break;
			default:
				break;
			}
		}
	}

	private boolean onChechInputParam() {
		boolean isValidate = false;
		Animation shakeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.shake);

		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		username = et_sign_name.getText().toString().trim();
		password = et_sign_pd.getText().toString().trim();
		boolean isEmailValid = username != null && username.matches(regex);
		if (!isEmailValid) {
			Toast.makeText(LoginDialogActivity.this,
					getString(R.string.toast_login_paswcheck),
					Toast.LENGTH_SHORT).show();
			et_sign_name.startAnimation(shakeAnimation);
		}

		if (password == null || password.length() < 6) {
			Toast.makeText(LoginDialogActivity.this,
					getString(R.string.toast_email_validate),
					Toast.LENGTH_SHORT).show();
			et_sign_pd.startAnimation(shakeAnimation);
		}

		else if (isEmailValid) {
			if (NetworkUtil.isNetWorkConnected()) {
				isValidate = true;
			} else {
				Toast.makeText(LoginDialogActivity.this,
						R.string.toast_network_disconnect, Toast.LENGTH_SHORT)
						.show();
			}
		}
		return isValidate;
	}

	/**
	 * Created lazily when a user is to be saved, and cleared in onClose.
	 */
	UserProvider mUserProvider;

	/**
	 * Holds the typed email and password in the email flows; the social flows overwrite them with
	 * the account name and the access token, and that token is what gets sent as the password.
	 */
	private String username;
	private String password;
	/**
	 * Weibo uid or Facebook id parsed as a number; it stays 0 in the email flows.
	 */
	private long socialId;
	/**
	 * Login type sent with sign-up requests; nothing here assigns it, so it stays 0.
	 */
	private int type = 0;
	/**
	 * Object id returned by the server on sign-up, which onSignSuccess stores into the new user.
	 */
	private String userObjectId;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session.getActiveSession();
		if (mMyFaceBookClient != null)
			mMyFaceBookClient.onActivityResult(requestCode, resultCode, data);
	}

	private void showAgreemengDialog() {

		new AgreementDialog(this).show();
	}

	MyFaceBookClient mMyFaceBookClient;

	private WeiboClient mWeiboClient;

	/**
	 * Creates the Facebook client once and registers initCallBack for session changes; while
	 * mMyFaceBookClient exists, a click does nothing more.
	 */
	private void onLoginFacebook() {
		if (mMyFaceBookClient == null) {
			mMyFaceBookClient = MyFaceBookClient.getInstance(this,
					initCallBack);
		}
	}

	/**
	 * 0 for email login, 1 for Weibo, 2 for Facebook, as set by the click listener.
	 */
	private int loginType;

	/**
	 * Reuses one WeiboClient and opens its authorization; WeiboDialogListener receives the token
	 * and uid.
	 */
	private void onLoginWeibo() {
		if (mWeiboClient == null) {
			mWeiboClient = new WeiboClient();
		}
		mWeiboClient.authorize(LoginDialogActivity.this,
				new WeiboDialogListener());
	}

	/**
	 * Worker shared by every social login; a new one starts only when none is running, so a
	 * request that arrives during a login is dropped.
	 */
	Thread socialLoginThread;

	/**
	 * Token lifetime from the Weibo authorization, copied into the stored user.
	 */
	String weiboExpireIn;
	private String gender;

	/**
	 * Runs after Weibo authorization on a worker thread. It fetches the profile with the stored
	 * uid and token and builds loginUser from its name, gender and picture. It then posts the
	 * login and signals handler with 1 when the server's channel is not "0", or 2 otherwise. The
	 * finally block logs the Weibo client out on every exit path.
	 */
	private void onGetWeiboDisPlayName() {
		if (socialLoginThread == null || !socialLoginThread.isAlive()) {

			socialLoginThread = new Thread() {
				public void run() {
					Looper.prepare();
					try {
						String url = "https://api.weibo.com/2/users/show.json";
						String weiboAccountInfo = mWeiboClient
								.getWeiboUserName("GET", socialId, password,
										url);

						// Time the token was received, in milliseconds since the epoch, as text.
						String weiboTokenCreateTime = System
								.currentTimeMillis() + "";
						// This local gender hides the field; at success it maps "m" to "1" and any
						// other value to "2", so the fallback "1" ends as "2".
						String gender = "1";
						try {
							JSONObject jsonObject = new JSONObject(
									weiboAccountInfo);
							Log.e("jsonObject", "jsonObject:"
									+ jsonObject.toString());
							username = jsonObject.getString("name");

							loginUser = new User();
							gender = jsonObject.getString("gender");
							loginUser.gender = gender;

							loginUser.weiboId = socialId;
							loginUser.weiboExpireIn = weiboExpireIn;
							loginUser.weiboTokenCreateTime = weiboTokenCreateTime;

							if (jsonObject.has("profile_image_url")) {
								loginUser.profilePicture = jsonObject
										.getString("profile_image_url");
							}

						} catch (Exception e) {
							// fall back to the Weibo uid as user name
							username = socialId + "";
							// When the profile can't be read or parsed, the uid text becomes the
							// user name and the user gets no picture.
							loginUser = new User();
							gender = "1";
							loginUser.weiboId = socialId;
							loginUser.weiboExpireIn = weiboExpireIn;
							loginUser.weiboTokenCreateTime = weiboTokenCreateTime;
						}

						String result = onLoginUser(username, socialId,
								password, loginType, VelbetixApplication.LANGUAGE);
						Log.e("result", "result:" + result);

						// A null result counts as a failed request, and a parsed channel of "0"
						// counts as a refused login.
						if (result != null) {
							JsonPkgParser
									.parseSocialLoginResult(result, loginUser);
							// On success the token is stored both as password and as weiboToken
							// before message 1 saves the user.
							if (!loginUser.channel.trim().equals("0")) {
								gender = gender.trim().equals("m") ? "1" : "2";
								loginUser.gender = gender;
								loginUser.password = password;
								loginUser.weiboToken = password;
								handler.sendEmptyMessage(1);
								return;
							} else
								handler.sendEmptyMessage(2);
						}
						handler.sendEmptyMessage(2);
					} catch (Exception e) {
						// Any exception, such as a failed request, ends in message 2; the finally
						// block then logs out again.
						mWeiboClient.logout(LoginDialogActivity.this);
						handler.sendEmptyMessage(2);
						return;
					} finally {
						mWeiboClient.logout(LoginDialogActivity.this);
					}

				};
			};
			socialLoginThread.start();
		}
	}

	/**
	 * Packs the name, social id, token, login type and language and posts them to the Login
	 * service under Configuration.SERVICE_URL; callers treat a null reply as failure.
	 */
	private String onLoginUser(String username, long socialId, String password,
			int loginType, String lan) {
		String pkg = JsonPackager.pkgWeiboLoginData(username, socialId,
				password, loginType, lan);
		String result = VelbetixHttpClient.postJsonPkg(pkg,
				Configuration.SERVICE_URL + "/UserWebService/Login");
		Log.e("result", "result:" + result);
		return result;
	}

	/**
	 * Built by the social flows on worker threads and read by handler message 1 on the main
	 * thread.
	 */
	private User loginUser;
	// 0: load the Weibo profile, 1: social login succeeded, 2: login failed
	Handler handler = new Handler() {
		// Created with the activity on the main thread, so worker threads use it to reach the UI.
		// Message 1 saves loginUser locally and finishes with RESULT_OK; message 2 only closes the
		// progress bar and shows a toast, leaving the screen open.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ProgressUtil.showProgressBar(LoginDialogActivity.this,
						getString(R.string.title_progress),
						getString(R.string.msg_progress));
				onGetWeiboDisPlayName();
				break;
			case 1:
				if (mUserProvider == null) {
					mUserProvider = new UserProvider(getApplicationContext());
				}
				mUserProvider.insertUser(loginUser);
				ProgressUtil.dismissProgressBar();
				Toast.makeText(LoginDialogActivity.this, "登录成功",
						Toast.LENGTH_LONG).show();
				finishWithLoginSuccess();
				break;
			case 2:
				ProgressUtil.dismissProgressBar();
				Toast.makeText(LoginDialogActivity.this,
						getString(R.string.toast_login_fail),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Once the session is open or opening, keeps its access token as password and requests the
	 * user's profile, which graphUserCallback receives.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			// Compares the state's name so that the OPENING state also triggers the profile
			// request.
			if (session.isOpened() || (state.toString()).equals("OPENING")) {
				password = session.getAccessToken();
				session.getExpirationDate();
				ProgressUtil.showProgressBar(LoginDialogActivity.this,
						getString(R.string.title_progress),
						getString(R.string.msg_progress));
				Request.newMeRequest(session,
						graphUserCallback).executeAsync();

			}
		}
	}

	private SessionStatusCallback statusCallback = new SessionStatusCallback();

	Request.GraphUserCallback graphUserCallback = new Request.GraphUserCallback() {
		@Override
		public void onCompleted(GraphUser user, Response response) {
			if (user != null) {
				try {
					socialId = Long.parseLong(user.getId());
					username = user.getUsername();
					if (username.contains("@")) {
						displayName = username.substring(0,
								username.indexOf("@"));
					} else {
						displayName = username;
					}

					JSONObject jsObj = user.getInnerJSONObject();
					if (jsObj.has("gender")) {
						if (jsObj.getString("gender").trim().equals("male")) {
							gender = "1";
						}
						if (jsObj.getString("gender").trim().equals("female")) {
							gender = "2";
						}
					}

					if (socialLoginThread == null
							|| !socialLoginThread.isAlive()) {

						socialLoginThread = new Thread() {
							public void run() {
								String result = onLoginUser(username, socialId,
										password, loginType,
										VelbetixApplication.LANGUAGE);
								if (result != null) {
									loginUser = new User();
									JsonPkgParser.parseSocialLoginResult(result,
											loginUser);
									if (!loginUser.channel.trim().equals("0")) {
										loginUser.facebookId = socialId;
										loginUser.facebook = username;
										loginUser.facebookToken = password;
										loginUser.password = password;
										loginUser.gender = gender;
										loginUser.displayName = displayName;
										loginUser.profilePicture = "https://graph.facebook.com/"
												+ socialId + "/" + "picture";
										handler.sendEmptyMessage(1);
										return;
									} else
										handler.sendEmptyMessage(2);
								}
								handler.sendEmptyMessage(2);
							};
						};
						socialLoginThread.start();
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}
			}
			// A response error only closes the progress bar and logs; no failure toast is shown.
			if (response.getError() != null) {
				ProgressUtil.dismissProgressBar();
				Log.e("getError", "getError:" + response.getError());
			}
		}
	};

	/**
	 * An open or token-loaded session that already grants user_about_me keeps its token as
	 * password and asks the client for user info; otherwise more permissions are requested. An
	 * opening session is made active, and a closed or failed one is reset through logout and a new
	 * session.
	 */
	Session.StatusCallback initCallBack = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (session.getState()
					.equals(SessionState.CREATED_TOKEN_LOADED)
					|| session.getState().equals(
							SessionState.OPENED_TOKEN_UPDATED)
					|| session.getState().equals(SessionState.OPENED)) {

				Session.setActiveSession(session);
				List<String> list = session.getPermissions();
				if (list != null && list.contains("user_about_me")) {
					Session.setActiveSession(session);

					ProgressUtil.showProgressBar(LoginDialogActivity.this,
							getString(R.string.title_progress),
							getString(R.string.msg_progress));

					password = session.getAccessToken();
					mMyFaceBookClient.getUserInfo(mOnGetUserInfoResultListener);
				} else
					session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
							LoginDialogActivity.this,
							MyFaceBookClient.PERMISSIONS));
			} else if (session.getState().equals(SessionState.OPENING)) {
				Session.setActiveSession(session);
			} else if (session.getState().equals(SessionState.CLOSED_LOGIN_FAILED)
					|| session.getState().equals(SessionState.CLOSED)) {
				mMyFaceBookClient.logout();
				mMyFaceBookClient.initFaceBookSession();
			}

		}
	};

	private String displayName;

	/**
	 * Runs the same login as graphUserCallback, except that displayName is the full user name; the
	 * finally block detaches initCallBack and logs the client out whatever the outcome.
	 */
	MyFaceBookClient.OnGetUserInfoResultListener mOnGetUserInfoResultListener = new MyFaceBookClient.OnGetUserInfoResultListener() {

		@Override
		public void onSuccess(GraphUser user) {
			try {
				if (user != null) {
					try {
						socialId = Long.parseLong(user.getId());
						username = user.getUsername();
						displayName = username;

						JSONObject jsObj = user.getInnerJSONObject();
						if (jsObj.has("gender")) {
							if (jsObj.getString("gender").trim()
									.equals("male")) {
								gender = "1";
							}
							if (jsObj.getString("gender").trim()
									.equals("female")) {
								gender = "2";
							}
						}
						jsObj = null;
						Log.e("graphUserCallback", "jsObj:" + jsObj);

						if (socialLoginThread == null
								|| !socialLoginThread.isAlive()) {

							socialLoginThread = new Thread() {
								public void run() {
									String result = onLoginUser(username, socialId,
											password, loginType,
											VelbetixApplication.LANGUAGE);
									if (result != null) {
										loginUser = new User();
										JsonPkgParser.parseSocialLoginResult(
												result, loginUser);
										if (!loginUser.channel.trim().equals("0")) {
											loginUser.facebookId = socialId;
											loginUser.facebook = username;
											loginUser.facebookToken = password;
											loginUser.password = password;
											loginUser.gender = gender;
											loginUser.displayName = displayName;
											loginUser.profilePicture = "https://graph.facebook.com/"
													+ socialId + "/" + "picture";
											handler.sendEmptyMessage(1);
											return;
										} else
											handler.sendEmptyMessage(2);
									}
									handler.sendEmptyMessage(2);
								};
							};
							socialLoginThread.start();
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(2);
					}
				}
			} finally {
				mMyFaceBookClient.removeCallBack(initCallBack);
				mMyFaceBookClient.logout();
			}

		}

		@Override
		public void onFail(String errorMsg) {
			mMyFaceBookClient.removeCallBack(initCallBack);
			mMyFaceBookClient.logout();
			Log.e("getError", "getError:" + errorMsg);

		}
	};

	/**
	 * Stores the Weibo token as password, plus the expiry and the numeric uid, then posts message
	 * 0, which shows progress and starts onGetWeiboDisPlayName. A non-numeric uid makes
	 * Long.parseLong throw before the message is sent.
	 */
	class WeiboDialogListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			weiboExpireIn = values.getString("expires_in");
			String uid = values.getString("uid");
			socialId = Long.parseLong(uid);
			password = token;
			handler.sendEmptyMessage(0);
		}

		/**
		 * Errors, cancels and exceptions from the dialog are ignored, so the screen stays open.
		 */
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
	 * Email login: AsyncLoginTask gets the checked username and password with socialId, loginType
	 * and language, and reports through mLoginResultListener.
	 */
	private void onUserLogin() {
		ProgressUtil.showProgressBar(this, getString(R.string.title_progress),
				getString(R.string.msg_progress));
		new AsyncLoginTask(LoginDialogActivity.this, mLoginResultListener,
				username, password, socialId, loginType,
				VelbetixApplication.LANGUAGE).execute(new String[0]);
	}

	private void onSignUp() {
		ProgressUtil.showProgressBar(this, getString(R.string.title_progress),
				getString(R.string.msg_progress));
		new AsyncSignUpTask().execute(new String[0]);

	}

	/**
	 * Posts the sign-up data and maps the reply to a status: null or empty gives -2, "0" gives 0,
	 * "-1" gives -1, and any other text is kept as userObjectId with 1. onPostExecute acts on the
	 * status on the main thread.
	 */
	class AsyncSignUpTask extends AsyncTask<String, Void, Integer> {

		// -2: unknown error, -1: account exists, 0: parameter error,
		// 1: success (the response holds the new object id)
		@Override
		protected Integer doInBackground(String... params) {
			String signUpPkg = JsonPackager.pkgSignUpOrLoginPkg(username,
					password, socialId, type, VelbetixApplication.LANGUAGE);
			String result = VelbetixHttpClient.postJsonPkg(signUpPkg,
					VelbetixHttpClient.getSignUrl());
			if (result == null) {
				return -2;
			} else {
				// Strips every double quote, so a quoted "-1" still maps to -1; the trimmed text
				// is compared, but the untrimmed text becomes userObjectId.
				result = result.replaceAll("\"", "");
				if (result.trim().equals("0"))
					return 0;
				else if (result.trim().equals("-1")) {
					return -1;
				} else if (result.trim().equals("")) {
					return -2;
				}
			}

			userObjectId = result;
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// For -1 the progress bar is closed inside onSignUserExits, and for 1 inside
			// onSignSuccess.
			switch (result) {
			case 0:
				ProgressUtil.dismissProgressBar();
				onSignParamError();
				break;
			case -1:
				onSignUserExits();
				break;
			case -2:
				ProgressUtil.dismissProgressBar();
				Toast.makeText(LoginDialogActivity.this,
						getString(R.string.toast_signup_unknowerror), Toast.LENGTH_LONG).show();
				break;
			case 1:
				onSignSuccess();
				break;
			}

		}
	}

	/**
	 * Results of AsyncLoginTask: only success closes the screen, and the other outcomes leave it
	 * open with a toast. A server error shows the same text as a parameter error.
	 */
	AsyncLoginTask.LoginResultListener mLoginResultListener = new AsyncLoginTask.LoginResultListener() {

		@Override
		public void onResultLoginFail() {
			ProgressUtil.dismissProgressBar();

			Toast.makeText(LoginDialogActivity.this,
					getString(R.string.toast_login_fail), Toast.LENGTH_LONG)
					.show();

		}

		@Override
		public void onResultLoginSuccess() {
			ProgressUtil.dismissProgressBar();
			finishWithLoginSuccess();

		}

		@Override
		public void onResultLoginParamError() {
			ProgressUtil.dismissProgressBar();
			Toast.makeText(LoginDialogActivity.this,
					getString(R.string.toast_signup_paramerror),
					Toast.LENGTH_LONG).show();

		}

		@Override
		public void onResultServerError() {
			ProgressUtil.dismissProgressBar();
			Toast.makeText(LoginDialogActivity.this,
					getString(R.string.toast_signup_paramerror),
					Toast.LENGTH_LONG).show();
		}
	};

	private void onSignSuccess() {
		User user = new User();
		user.username = username;
		user.email = username;
		user.password = password;
		user.objectId = userObjectId;
		user.displayName = username.substring(0, username.indexOf("@"));
		mUserProvider = new UserProvider(getApplicationContext());
		mUserProvider.insertUser(user);
		ProgressUtil.dismissProgressBar();
		finishWithLoginSuccess();

	}

	/**
	 * Sets RESULT_OK with an empty intent so the launching activity sees the login, then closes.
	 */
	private void finishWithLoginSuccess() {
		setResult(RESULT_OK, new Intent());
		onClose();
	}

	/**
	 * Logs out of whichever social clients were created, keeping only the locally stored user,
	 * then finishes.
	 */
	private void onClose() {
		mUserProvider = null;
		if (mWeiboClient != null) {
			mWeiboClient.logout(LoginDialogActivity.this);
		}
		if(mMyFaceBookClient!=null){
			mMyFaceBookClient.logout();
		}
		mUserProvider = null;
		finish();
	}

	/**
	 * The progress bar is dismissed here because onPostExecute does not dismiss it for -1.
	 */
	private void onSignUserExits() {
		ProgressUtil.dismissProgressBar();
		Toast.makeText(this, getString(R.string.toast_signup_accountexits),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Only shows a toast; onPostExecute dismisses the progress bar first.
	 */
	private void onSignParamError() {

		Toast.makeText(this, getString(R.string.toast_signup_paramerror),
				Toast.LENGTH_LONG).show();


	}

}
