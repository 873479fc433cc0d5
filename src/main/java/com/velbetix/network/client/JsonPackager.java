/*
 * Builds the JSON request bodies that the network client sends, with each public method returning
 * one serialized object as a String. Most use org.json's JSONStringer, which must be driven in
 * order: object(), then key() and value() pairs, then endObject() before toString(). The profile
 * and activity builders share setNotNullStringParam to drop empty string fields. The comment
 * builder assembles the text by hand and escapes each value through escapeJson.
 */
package com.velbetix.network.client;

import com.velbetix.ui.model.User;
import com.velbetix.ui.model.UserActivity;
import com.velbetix.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonPackager {

	public static String pkgAddCommentData(String content, String createdAt,
			String fromUserId, String fromUserName,
			String fromUserProfilePicture, String activityId) {
		// The body is built as raw text. activityComment is an array holding a single comment
		// object, and activityId sits beside it at the top level, e.g.
		// {"activityComment":[{"content":"hi",...}],"activityId":"7"}. Each value is wrapped in
		// quotes here, so a null argument is sent as the string "null" rather than as JSON null.
		StringBuffer sb = new StringBuffer();
		sb.append("{\"activityComment\":[{");
		sb.append("\"content\":").append("\"").append(escapeJson(content)).append("\",");
		sb.append("\"createdAt\":").append("\"").append(escapeJson(createdAt)).append("\",");
		sb.append("\"fromUserId\":").append("\"").append(escapeJson(fromUserId))
				.append("\",");
		sb.append("\"fromUserName\":").append("\"").append(escapeJson(fromUserName))
				.append("\",");
		sb.append("\"fromUserProfilePicture\":").append("\"")
				.append(escapeJson(fromUserProfilePicture)).append("\"");
		sb.append("}],");
		sb.append("\"activityId\":").append("\"").append(escapeJson(activityId)).append("\"}");

		return sb.toString();
	}

	// Escapes a value for use inside a JSON string literal; null stays "null".
	private static String escapeJson(String value) {
		if (value == null) {
			return "null";
		}
		// quote() returns the escaped value inside double quotes. The substring drops those two
		// quotes because the caller adds its own, e.g. a"b becomes "a\"b" and then a\"b.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	public static String pkgSignUpOrLoginPkg(String username, String password,
			long socialId, int type, String language) {
		JSONStringer js = new JSONStringer();

		try {
			js.object();
			js.key("username").value(username);
			js.key("password").value(password);
			js.key("socialId").value(socialId);
			js.key("type").value(type);
			js.key("language").value(language);
			js.endObject();

			return js.toString();

		} catch (JSONException e) {
			// On a JSONException the stack trace is printed and the method falls through to return
			// null, so callers must handle a null body.
			e.printStackTrace();
		}
		return null;
	}

	public static String pkgWeiboLoginData(String username, long socialId,
			String password, int type, String language) {

		// Writes the same five keys as pkgSignUpOrLoginPkg, only in a different order.
		JSONStringer js = new JSONStringer();

		try {
			js.object();
			js.key("username").value(username);
			js.key("socialId").value(socialId);
			js.key("password").value(password);
			js.key("type").value(type);
			js.key("language").value(language);
			js.endObject();
			return js.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String pkgSetProfileData(User user) {
		JSONStringer js = new JSONStringer();
		try {
			js.object();

			// Each string field passes through setNotNullStringParam, so null, blank or "null"
			// values are left out rather than sent.
			setNotNullStringParam("CreditsId", user.CreditsId, js);
			setNotNullStringParam("PowerLevel", user.PowerLevel, js);
			setNotNullStringParam("channel", user.channel, js);
			setNotNullStringParam("createdAt", user.createdAt, js);
			setNotNullStringParam("displayName", user.displayName, js);
			setNotNullStringParam("email", user.email, js);
			// emailVerified is always written, unlike the string fields.
			js.key("emailVerified").value(user.emailVerified);
			// -1 marks an unset social id, so it leaves the key out. Any other value, including 0,
			// is written.
			if (-1L != user.facebookId)
				js.key("facebookId").value(user.facebookId);
			setNotNullStringParam("facebookToken", user.facebookToken, js);
			setNotNullStringParam("gender", user.gender, js);
			setNotNullStringParam("newsChannel", user.newsChannel, js);
			setNotNullStringParam("objectId", user.objectId, js);
			setNotNullStringParam("password", user.password, js);
			setNotNullStringParam("phone", user.phone, js);
			setNotNullStringParam("profilePicture", user.profilePicture, js);
			setNotNullStringParam("updatedAt", user.updatedAt, js);
			setNotNullStringParam("username", user.username, js);
			if (-1L != user.weiboId)
				js.key("weiboId").value(user.weiboId);
			setNotNullStringParam("weiboToken", user.weiboToken, js);

			js.endObject();
			return js.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static void setNotNullStringParam(String paramName, String param,
			JSONStringer js) {
		// Skips the key when the value is null, empty after trimming, or the text null after
		// trimming, e.g. " null " is dropped. A kept value is written untrimmed. A JSONException
		// is printed and swallowed here, so the caller's object keeps building without that key.
		try {
			if (param != null && !param.trim().equals("")
					&& !param.trim().equals("null")) {
				js.key(paramName).value(param);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String pkgPostActivityData(UserActivity userActivity) {
		JSONStringer js = new JSONStringer();

		try {
			js.object();

			setNotNullStringParam("activityContent", userActivity.activityContent, js);
			setNotNullStringParam("activityMatchId", userActivity.activityMatchId, js);
			setNotNullStringParam("activityTeamId", userActivity.activityTeamId, js);
			// Counts are written only when positive, and liked only when true, so zero counts and
			// a false flag are omitted.
			if(userActivity.commentAmount > 0){
        		js.key("commentAmount").value(userActivity.commentAmount);    			
    		}
			// createdAt always comes from the current time, not from the activity object.
			js.key("createdAt").value(TimeUtil.getCurrentTimeStamp());
			setNotNullStringParam("fromUserId", userActivity.fromUserId, js);
			setNotNullStringParam("fromUserName", userActivity.fromUserName, js);
    		if(userActivity.likeAmount > 0){
        		js.key("likeAmount").value(userActivity.likeAmount);    			
    		}
			setNotNullStringParam("likeUsers", userActivity.likeUsers, js);
    		if(userActivity.liked){
        		js.key("liked").value(userActivity.liked);    			
    		}
			setNotNullStringParam("linkUrl", userActivity.linkUrl, js);
			setNotNullStringParam("newsChannel", userActivity.newsChannel, js);
			setNotNullStringParam("photoUrl", userActivity.photoUrl, js);
			setNotNullStringParam("profilePicture", userActivity.profilePicture, js);
			setNotNullStringParam("toUserId", userActivity.toUserId, js);
			setNotNullStringParam("toUserName", userActivity.toUserName, js);
			setNotNullStringParam("type", userActivity.type, js);
			// withPhoto is always written, and it is true exactly when photoUrl is non-null.
			if(userActivity.photoUrl!=null){
				js.key("withPhoto").value(true);
			}else{
				js.key("withPhoto").value(false);				
			}
			
			js.endObject();
			return js.toString();

		} catch (Exception e) {
			// Any exception, not only JSONException, yields null with nothing logged.
			return null;
		}
	}
	
	public static String pkgResetPswData(String username,String oldpassword, String newpassword) {

		// Writes username, oldpassword and newpassword as three fixed keys, and returns null if
		// JSONStringer throws.
		JSONStringer js = new JSONStringer();

		try {
			js.object();
			js.key("username").value(username);
			js.key("oldpassword").value(oldpassword);
			js.key("newpassword").value(newpassword);
			js.endObject();
			return js.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
