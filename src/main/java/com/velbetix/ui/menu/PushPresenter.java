/*
 * Registers this device for push notifications by posting a JSON setup request to the push
 * service. It needs a device ID stored in the file cache under "cid"; without one it only logs an
 * error and sends nothing. Two switches from the "push_settings" preferences decide the
 * notification type, and the followed team IDs go with the request. The response is only logged,
 * so callers get no success or failure signal.
 */
package com.velbetix.ui.menu;

import android.os.Build;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.Engine;
import com.velbetix.ui.fragments.OptionFragment;
import com.velbetix.util.SharePreferencesUtil;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class PushPresenter {
	private static final String TAG = PushPresenter.class.getSimpleName();
	OptionFragment mView;
	public PushPresenter(OptionFragment view) {
		mView = view;
	}
	
	public void setupPushNotification() {
		Log.d(TAG, "processing push notification");
		String cid = Engine.getInstance().getFileBasedCacheService().load("cid");
		if (StringUtils.isEmpty(cid)) {
			Log.e(TAG, "no cid found");
		} else {
			// mView must be attached to an Activity at this point, since that Activity is the
			// context for reading both preference switches.
			boolean push_score = SharePreferencesUtil.getBooleanByParam(mView.getActivity(), "PUSH_SCORE", "push_settings");
			boolean push_game = SharePreferencesUtil.getBooleanByParam(mView.getActivity(), "PUSH_GAME", "push_settings");
			
			Log.d(TAG, "cid does exist");
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("AppName", "Velbetix");
				jsonObj.put("AppVersion", "1.0");
				jsonObj.put("Badge", 0);
				jsonObj.put("DeviceModel", "Android");
				jsonObj.put("DeviceToken", cid);
				jsonObj.put("DeviceVersion", android.os.Build.VERSION.RELEASE);
				jsonObj.put("TeamIds", Engine.wsParamFollowedTeamIds());
				// Type packs the two switches: both on gives 3, score only gives 2, game only
				// gives 1, neither gives 0; for example PUSH_SCORE true and PUSH_GAME false sends
				// 2.
				int type = 0;
				if (push_score && push_game) {
					type = 3;
				} else if (push_score) {
					type = 2;
				} else if (push_game) {
					type = 1;
				}
				jsonObj.put("Type", type);
				Log.d(TAG, "push notification type:" + type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			String url = Configuration.PUSH_URL + "/InstallationWebService/Setup";
			StringEntity se;
			try {
				Log.d(TAG, jsonObj.toString());
				se = new StringEntity(jsonObj.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// If the body can't be encoded, the method returns without posting anything.
				return;
			}
			
			Log.d(TAG, "url:" + url);
			se.setContentType(new BasicHeader("Content-Type", "application/json"));
			// The null first argument ties no Android context to the request, and each callback
			// below only logs.
			Engine.getHttpClient().post(null, url, se, "application/json", new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(String response) {
					Log.d(TAG, "response:" + response);
				}

				public void onFailure(String response) {
					Log.e(TAG, "errror:" + response);
				};
				
				@Override
				public void onFinish() {
					Log.d(TAG, "set up push notification done");
				}
				
			});
		}
	}
}
