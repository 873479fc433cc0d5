/*
 * Turns JSON text from the server into the app's model objects: single users, lists of followed
 * users, activity lists, a two-part timeline and activity comments. Most methods copy each known
 * key by hand with org.json, guarded by isValueNotNull or has, so absent keys leave fields at
 * their default or earlier value. Only the comment parser hands the work to Gson. The methods
 * handle failure in different ways: login gives back a partly filled User, the following list
 * drops bad elements, the activity list and timeline become null on any bad item, and comments
 * become null when the outer JSON is malformed. Activity timestamps are trimmed to a "date time"
 * form, except those in the timeline's top-news part.
 */
package com.velbetix.network.client;

import com.google.gson.Gson;
import com.velbetix.ui.model.ActivityComment;
import com.velbetix.ui.model.User;
import com.velbetix.ui.model.UserActivity;
import com.velbetix.ui.model.UserTimeLine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and no fields are kept, so the methods share no state and can be called
 * in any order or from several threads at once.
 */
public class JsonPkgParser {
	/**
	 * 解析登录请求返回的json字符串
	 */
	public static User parseLoginResultPkg(String json) {
		// A User object is always returned, even when parsing fails. If the text is not a JSON
		// object, or a getter throws partway, the fields set so far stay and the rest keep what
		// new User() gave them.
		User mUser = new User();
		try {
			JSONObject jsonObject = new JSONObject(json);

			// Each guard skips keys that are absent or hold JSON null, so those fields are never
			// overwritten with null.
			if (isValueNotNull("CreditsId", jsonObject)) {
				mUser.CreditsId = jsonObject.getString("CreditsId");
			}

			if (isValueNotNull("PowerLevel", jsonObject)) {
				mUser.PowerLevel = jsonObject.getString("PowerLevel");
			}
			if (isValueNotNull("channel", jsonObject)) {
				mUser.channel = jsonObject.getString("channel");
			}

			if (isValueNotNull("createdAt", jsonObject)) {
				mUser.createdAt = jsonObject.getString("createdAt");
			}

			if (isValueNotNull("displayName", jsonObject)) {
				mUser.displayName = jsonObject.getString("displayName");
			}

			if (isValueNotNull("email", jsonObject)) {
				mUser.email = jsonObject.getString("email");
			}

			if (isValueNotNull("PowerLevel", jsonObject)) {
				mUser.PowerLevel = jsonObject.getString("PowerLevel");
			}

			if (isValueNotNull("PowerLevel", jsonObject)) {
				mUser.PowerLevel = jsonObject.getString("PowerLevel");
			}

			if (isValueNotNull("PowerLevel", jsonObject)) {
				mUser.PowerLevel = jsonObject.getString("PowerLevel");
			}

			if (isValueNotNull("PowerLevel", jsonObject)) {
				mUser.PowerLevel = jsonObject.getString("PowerLevel");
			}

			if (isValueNotNull("PowerLevel", jsonObject)) {
				mUser.PowerLevel = jsonObject.getString("PowerLevel");
			}

			// A present but non-numeric facebookId makes getLong throw, and every later field is
			// skipped.
			if (isValueNotNull("facebookId", jsonObject)) {
				mUser.facebookId = jsonObject.getLong("facebookId");
			}

			if (isValueNotNull("facebookToken", jsonObject)) {
				mUser.facebookToken = jsonObject.getString("facebookToken");
			}
			
			if (isValueNotNull("gender", jsonObject)) {
				mUser.gender = jsonObject.getString("gender");
			}
			
			if (isValueNotNull("newsChannel", jsonObject)) {
				mUser.newsChannel = jsonObject.getString("newsChannel");
			}

			if (isValueNotNull("PowerLevel", jsonObject)) {
				mUser.PowerLevel = jsonObject.getString("PowerLevel");
			}

			if (isValueNotNull("objectId", jsonObject)) {
				mUser.objectId = jsonObject.getString("objectId");
			}

			if (isValueNotNull("password", jsonObject)) {
				mUser.password = jsonObject.getString("password");
			}

			if (isValueNotNull("phone", jsonObject)) {
				mUser.phone = jsonObject.getString("phone");
			}

			if (isValueNotNull("profilePicture", jsonObject)) {
				mUser.profilePicture = jsonObject.getString("profilePicture");
			}

			if (isValueNotNull("updatedAt", jsonObject)) {
				mUser.updatedAt = jsonObject.getString("updatedAt");
			}

			if (isValueNotNull("username", jsonObject)) {
				mUser.username = jsonObject.getString("username");
			}

			// weiboId is read with getLong like facebookId, so a non-numeric value here throws and
			// leaves weiboToken unset.
			if (isValueNotNull("weiboId", jsonObject)) {
				mUser.weiboId = jsonObject.getLong("weiboId");
			}

			if (isValueNotNull("weiboToken", jsonObject)) {
				mUser.weiboToken = jsonObject.getString("weiboToken");
			}

		} catch (JSONException e) {
			// The exception is only printed; the caller gets no error and can only tell a failed
			// parse by fields such as objectId still being unset.
			e.printStackTrace();
		}
		
		return mUser;
	}

	/**
	 * Parses a JSON array of users into a list that is never null: a body that is not an array
	 * gives an empty list. Each element has its own try, so a failing element is dropped silently
	 * while the others are kept; for example, an array of three whose second entry has facebookId
	 * "abc" yields a list of two.
	 */
	public static List<User> parseGetFollowingResultPkg(String json) {
		JSONArray jsonArray = null;

		List<User> mListUser = new ArrayList<User>();

		try {
			jsonArray = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return mListUser;
		}

		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				// getJSONObject throws for an element that is not an object, which drops just that
				// element.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				User mUser = new User();

				if (isValueNotNull("CreditsId", jsonObject)) {
					mUser.CreditsId = jsonObject.getString("CreditsId");
				}

				if (isValueNotNull("PowerLevel", jsonObject)) {
					mUser.PowerLevel = jsonObject.getString("PowerLevel");
				}
				if (isValueNotNull("channel", jsonObject)) {
					mUser.channel = jsonObject.getString("channel");
				}

				if (isValueNotNull("PowerLevel", jsonObject)) {
					mUser.PowerLevel = jsonObject.getString("PowerLevel");
				}

				if (isValueNotNull("createdAt", jsonObject)) {
					mUser.createdAt = jsonObject.getString("createdAt");
				}

				if (isValueNotNull("displayName", jsonObject)) {
					mUser.displayName = jsonObject.getString("displayName");
				}

				if (isValueNotNull("email", jsonObject)) {
					mUser.email = jsonObject.getString("email");
				}

				// Unlike the other keys, this one is tested with has alone, so an explicit JSON
				// null makes getBoolean throw and the whole user is dropped from the list.
				if (jsonObject.has("emailVerified")) {
					mUser.emailVerified = jsonObject
							.getBoolean("emailVerified");
				}

				if (isValueNotNull("facebookId", jsonObject)) {
					mUser.facebookId = jsonObject.getLong("facebookId");
				}

				if (isValueNotNull("facebookToken", jsonObject)) {
					mUser.facebookToken = jsonObject.getString("facebookToken");
				}

				if (isValueNotNull("gender", jsonObject)) {
					mUser.gender = jsonObject.getString("gender");
				}
				
				if (isValueNotNull("newsChannel", jsonObject)) {
					mUser.newsChannel = jsonObject.getString("newsChannel");
				}
				

				if (isValueNotNull("objectId", jsonObject)) {
					mUser.objectId = jsonObject.getString("objectId");
				}

				if (isValueNotNull("password", jsonObject)) {
					mUser.password = jsonObject.getString("password");
				}

				if (isValueNotNull("phone", jsonObject)) {
					mUser.phone = jsonObject.getString("phone");
				}

				if (isValueNotNull("profilePicture", jsonObject)) {
					mUser.profilePicture = jsonObject
							.getString("profilePicture");
				}

				if (isValueNotNull("updatedAt", jsonObject)) {
					mUser.updatedAt = jsonObject.getString("updatedAt");
				}

				if (isValueNotNull("username", jsonObject)) {
					mUser.username = jsonObject.getString("username");
				}

				if (isValueNotNull("weiboId", jsonObject)) {
					mUser.weiboId = jsonObject.getLong("weiboId");
				}

				if (isValueNotNull("weiboToken", jsonObject)) {
					mUser.weiboToken = jsonObject.getString("weiboToken");
				}

				if (isValueNotNull("profilePicture", jsonObject)) {
					mUser.profilePicture = jsonObject.getString("profilePicture");
				}

				// The cached photo is looked up by objectId in the user photo cache folder; for
				// objectId abc the path is that folder, a separator, then abc.jpg.
				File localProfilePic = new File(
						VelbetixHttpClient.User_PHOTO_CACHE_PATH + File.separator
								+ mUser.objectId + ".jpg");
				// loacalProfilePicPath is set only when that file already exists on disk; nothing
				// is downloaded or written here.
				if (localProfilePic.exists()) {
					mUser.loacalProfilePicPath = localProfilePic
							.getAbsolutePath();
				}

				// Every user that parses from this response is flagged as followed before being
				// added, in array order.
				mUser.isFollowing = true;
				
				mListUser.add(mUser);
			} catch (Exception e) {
			}
		}

		return mListUser;
	}

	/**
	 * All or nothing: one bad element, or a body that is not an array, makes the whole result
	 * null, while an empty array gives an empty list. The photo cache folder is created first, whether or not parsing succeeds.
	 */
	public static List<UserActivity> parseGetUserActivityResult(String json) {
		// mkdirs creates any missing parent folders too; its result is not checked, so parsing
		// goes on even if the folder cannot be made.
		File photoFold = new File(VelbetixHttpClient.ACTIVITY_PHOTO_CACHE_PATH);
		if (!photoFold.exists()) {
			photoFold.mkdirs();
		}

		JSONArray jsonArray = null;

		List<UserActivity> mListUserActivity = new ArrayList<UserActivity>();

		try {
			jsonArray = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		// Unlike the following-list parser, the try sits inside the loop but its catch ends the
		// loop and discards every item already added.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				UserActivity mUserActivity = new UserActivity();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (jsonObject.has("activityComment")) {
					mUserActivity.activityComment = jsonObject
							.getString("activityComment");
				}
				if (jsonObject.has("activityContent")) {
					mUserActivity.activityContent = jsonObject
							.getString("activityContent");
				}
				if (jsonObject.has("activityMatchId")) {
					mUserActivity.activityMatchId = jsonObject
							.getString("activityMatchId");
				}
				if (jsonObject.has("activityTeamId")) {
					mUserActivity.activityTeamId = jsonObject
							.getString("activityTeamId");
				}
				if (jsonObject.has("commentAmount")) {
					mUserActivity.commentAmount = jsonObject
							.getInt("commentAmount");
				}
				if (jsonObject.has("createdAt")) {
					mUserActivity.createdAt = jsonObject.getString("createdAt");
					// Timestamps holding both "T" and "." are cut to date and time; for example
					// "dayT10:20:30.123Z" becomes "day 10:20:30". Values lacking either character
					// are kept exactly as sent.
					if (mUserActivity.createdAt != null
							&& mUserActivity.createdAt.contains(".")
							&& mUserActivity.createdAt.contains("T")) {
						// replace turns every "T" into a space without changing the length, so the
						// index of the last dot, taken from the unchanged string, still marks
						// where to cut.
						mUserActivity.createdAt = mUserActivity.createdAt
								.replace("T", " ").substring(0,
										mUserActivity.createdAt
												.lastIndexOf("."));
					}
				}
				if (jsonObject.has("fromUserId")) {
					mUserActivity.fromUserId = jsonObject
							.getString("fromUserId");
				}
				if (jsonObject.has("fromUserName")) {
					mUserActivity.fromUserName = jsonObject
							.getString("fromUserName");
				}
				if (jsonObject.has("likeAmount")) {
					// getInt throws on a value that is not a number, and under the all-or-nothing
					// rule that empties the whole result to null.
					mUserActivity.likeAmount = jsonObject.getInt("likeAmount");
				}
				if (jsonObject.has("likeUsers")) {
					mUserActivity.likeUsers = jsonObject.getString("likeUsers");
				}
				if (jsonObject.has("liked")) {
					mUserActivity.liked = jsonObject.getBoolean("liked");
				}
				if (jsonObject.has("linkUrl")) {
					mUserActivity.linkUrl = jsonObject.getString("linkUrl");
				}
				if (jsonObject.has("newsChannel")) {
					mUserActivity.newsChannel = jsonObject
							.getString("newsChannel");
				}
				if (jsonObject.has("objectId")) {
					mUserActivity.objectId = jsonObject.getString("objectId");
				}
				if (jsonObject.has("photoUrl")) {
					mUserActivity.photoUrl = jsonObject.getString("photoUrl");
				}
				if (jsonObject.has("profilePicture")) {
					mUserActivity.profilePicture = jsonObject
							.getString("profilePicture");
				}
				if (jsonObject.has("toUserId")) {
					mUserActivity.toUserId = jsonObject.getString("toUserId");
				}
				if (jsonObject.has("toUserName")) {
					mUserActivity.toUserName = jsonObject
							.getString("toUserName");
				}
				if (jsonObject.has("type")) {
					mUserActivity.type = jsonObject.getString("type");
				}
				if (jsonObject.has("updatedAt")) {
					mUserActivity.updatedAt = jsonObject.getString("updatedAt");
					if (mUserActivity.updatedAt != null
							&& mUserActivity.updatedAt.contains(".")
							&& mUserActivity.updatedAt.contains("T")) {
						mUserActivity.updatedAt = mUserActivity.updatedAt
								.replace("T", " ").substring(0,
										mUserActivity.updatedAt
												.lastIndexOf("."));
					}

				}
				if (jsonObject.has("withPhoto")) {
					mUserActivity.withPhoto = jsonObject.getBoolean("withPhoto");
				}

				// Items are added in array order, so the list keeps the server's ordering.
				mListUserActivity.add(mUserActivity);
			} catch (Exception e) {
				// any malformed item invalidates the whole result
				mListUserActivity = null;
				break;
			}
		}

		return mListUserActivity;

	}

	/**
	 * Builds a timeline from an object with two optional arrays, normalActivity and
	 * topNewsActivity. Both lists start empty, so a missing key leaves an empty list rather than
	 * null. Any exception, including a bad element in either array, makes the whole result null.
	 */
	public static UserTimeLine parseGetUserTimeLine(String json) {
		UserTimeLine mTimeLine = new UserTimeLine();
		mTimeLine.listNormalActivity = new ArrayList<UserActivity>();
		mTimeLine.listTopNews = new ArrayList<UserActivity>();

		try {
			JSONObject jsonObject = new JSONObject(json);

			// 正常内容
			if (jsonObject.has("normalActivity")) {
				JSONArray jsarray = jsonObject
						.getJSONArray("normalActivity");
				for (int i = 0; i < jsarray.length(); i++) {
					// The cast throws ClassCastException for an element that is not an object; the
					// catch for Exception at the end turns that into a null timeline.
					JSONObject item = (JSONObject) jsarray.get(i);
					UserActivity itemNormalActivity = new UserActivity();
					if (item.has("activityComment")) {
						itemNormalActivity.activityComment = item
								.getString("activityComment");
					}
					if (item.has("activityContent")) {
						itemNormalActivity.activityContent = item
								.getString("activityContent");
					}
					if (item.has("activityMatchId")) {
						itemNormalActivity.activityMatchId = item
								.getString("activityMatchId");
					}
					if (item.has("activityTeamId")) {
						itemNormalActivity.activityTeamId = item
								.getString("activityTeamId");
					}
					if (item.has("commentAmount")) {
						itemNormalActivity.commentAmount = item
								.getInt("commentAmount");
					}
					if (item.has("createdAt")) {
						itemNormalActivity.createdAt = item
								.getString("createdAt");
						// Normal activities get the same timestamp trim as the activity-list
						// parser, for example "dayT10:20:30.123Z" to "day 10:20:30".
						if (itemNormalActivity.createdAt != null
								&& itemNormalActivity.createdAt.contains(".")
								&& itemNormalActivity.createdAt.contains("T")) {
							itemNormalActivity.createdAt = itemNormalActivity.createdAt
									.replace("T", " ").substring(
											0,
											itemNormalActivity.createdAt
													.lastIndexOf("."));
						}
					}
					if (item.has("fromUserId")) {
						itemNormalActivity.fromUserId = item
								.getString("fromUserId");
					}
					if (item.has("fromUserName")) {
						itemNormalActivity.fromUserName = item
								.getString("fromUserName");
					}
					if (item.has("likeAmount")) {
						itemNormalActivity.likeAmount = item
								.getInt("likeAmount");
					}
					if (item.has("likeUsers")) {
						itemNormalActivity.likeUsers = item
								.getString("likeUsers");
					}
					if (item.has("liked")) {
						itemNormalActivity.liked = item.getBoolean("liked");
					}
					if (item.has("linkUrl")) {
						itemNormalActivity.linkUrl = item
								.getString("linkUrl");
					}
					if (item.has("newsChannel")) {
						itemNormalActivity.newsChannel = item
								.getString("newsChannel");
					}
					if (item.has("objectId")) {
						itemNormalActivity.objectId = item
								.getString("objectId");
					}
					if (item.has("photoUrl")) {
						itemNormalActivity.photoUrl = item
								.getString("photoUrl");
					}
					if (item.has("profilePicture")) {
						itemNormalActivity.profilePicture = item
								.getString("profilePicture");
					}
					if (item.has("toUserId")) {
						itemNormalActivity.toUserId = item
								.getString("toUserId");
					}
					if (item.has("toUserName")) {
						itemNormalActivity.toUserName = item
								.getString("toUserName");
					}
					if (item.has("type")) {
						itemNormalActivity.type = item.getString("type");
					}
					if (item.has("updatedAt")) {
						itemNormalActivity.updatedAt = item
								.getString("updatedAt");
						if (itemNormalActivity.updatedAt != null
								&& itemNormalActivity.updatedAt.contains(".")
								&& itemNormalActivity.updatedAt.contains("T")) {
							itemNormalActivity.updatedAt = itemNormalActivity.updatedAt
									.replace("T", " ").substring(
											0,
											itemNormalActivity.updatedAt
													.lastIndexOf("."));
						}
					}
					if (item.has("withPhoto")) {
						itemNormalActivity.withPhoto = item
								.getBoolean("withPhoto");
					}
					mTimeLine.listNormalActivity.add(itemNormalActivity);
				}
			}
			// 热门与新闻内容
			if (jsonObject.has("topNewsActivity")) {
				JSONArray jtopNewsActivity = jsonObject
						.getJSONArray("topNewsActivity");
				// An empty top-news array returns the timeline built so far, which still holds the
				// parsed normal activities and an empty top-news list.
				if (jtopNewsActivity == null
						|| jtopNewsActivity.length() == 0) {
					return mTimeLine;
				}
				for (int i = 0; i < jtopNewsActivity.length(); i++) {
					JSONObject item = (JSONObject) jtopNewsActivity.get(i);
					UserActivity itemActivity = new UserActivity();
					if (item.has("activityComment")) {
						itemActivity.activityComment = item
								.getString("activityComment");
					}
					if (item.has("activityContent")) {
						itemActivity.activityContent = item
								.getString("activityContent");
					}
					if (item.has("activityMatchId")) {
						itemActivity.activityMatchId = item
								.getString("activityMatchId");
					}
					if (item.has("activityTeamId")) {
						itemActivity.activityTeamId = item
								.getString("activityTeamId");
					}
					if (item.has("commentAmount")) {
						itemActivity.commentAmount = item
								.getInt("commentAmount");
					}
					// Top-news timestamps are stored exactly as sent, with no "T" or fraction
					// trimming, unlike normal activities.
					if (item.has("createdAt")) {
						itemActivity.createdAt = item.getString("createdAt");
					}
					if (item.has("fromUserId")) {
						itemActivity.fromUserId = item
								.getString("fromUserId");
					}
					if (item.has("fromUserName")) {
						itemActivity.fromUserName = item
								.getString("fromUserName");
					}
					if (item.has("likeAmount")) {
						itemActivity.likeAmount = item.getInt("likeAmount");
					}
					if (item.has("likeUsers")) {
						itemActivity.likeUsers = item.getString("likeUsers");
					}
					if (item.has("liked")) {
						itemActivity.liked = item.getBoolean("liked");
					}
					if (item.has("linkUrl")) {
						itemActivity.linkUrl = item.getString("linkUrl");
					}
					if (item.has("newsChannel")) {
						itemActivity.newsChannel = item
								.getString("newsChannel");
					}
					if (item.has("objectId")) {
						itemActivity.objectId = item.getString("objectId");
					}
					if (item.has("photoUrl")) {
						itemActivity.photoUrl = item.getString("photoUrl");
					}
					if (item.has("profilePicture")) {
						itemActivity.profilePicture = item
								.getString("profilePicture");
					}
					if (item.has("toUserId")) {
						itemActivity.toUserId = item.getString("toUserId");
					}
					if (item.has("toUserName")) {
						itemActivity.toUserName = item
								.getString("toUserName");
					}
					if (item.has("type")) {
						itemActivity.type = item.getString("type");
					}
					// updatedAt is likewise kept in its raw server form here.
					if (item.has("updatedAt")) {
						itemActivity.updatedAt = item
								.getString("updatedAt");
					}
					if (item.has("withPhoto")) {
						itemActivity.withPhoto = item.getBoolean("withPhoto");
					}
					// Top-news items are kept in array order in their own list, apart from normal
					// activities.
					mTimeLine.listTopNews.add(itemActivity);
				}

			}
		} catch (Exception e) {
			// Discards lists already filled, so callers must check for null rather than for empty
			// lists.
			mTimeLine = null;
		}

		return mTimeLine;
	}

	/**
	 * Fills the caller's User in place instead of returning a new one. Keys that are absent or
	 * JSON null keep the user's existing values, so this can merge a social-login reply into a
	 * user built earlier. The user must not be null when any guarded key is present, since the
	 * catch below handles only JSONException. On a failure, fields set before the failing key are
	 * already changed.
	 */
	public static void parseSocialLoginResult(String json, User user) {

		try {
			JSONObject jsonObject = new JSONObject(json);

			if (isValueNotNull("CreditsId", jsonObject)) {
				user.CreditsId = jsonObject.getString("CreditsId");
			}

			if (isValueNotNull("PowerLevel", jsonObject)) {
				user.PowerLevel = jsonObject.getString("PowerLevel");
			}
			if (isValueNotNull("channel", jsonObject)) {
				user.channel = jsonObject.getString("channel");
			}

			if (isValueNotNull("createdAt", jsonObject)) {
				user.createdAt = jsonObject.getString("createdAt");
			}

			if (isValueNotNull("displayName", jsonObject)) {
				user.displayName = jsonObject.getString("displayName");
			}

			if (isValueNotNull("email", jsonObject)) {
				user.email = jsonObject.getString("email");
			}

			// Here too the key is tested with has alone, so a JSON null value throws and every
			// later field keeps its previous value.
			if (jsonObject.has("emailVerified")) {
				user.emailVerified = jsonObject.getBoolean("emailVerified");
			}

			// A non-numeric facebookId makes getLong throw, and every field after it keeps its
			// previous value.
			if (isValueNotNull("facebookId", jsonObject)) {
				user.facebookId = jsonObject.getLong("facebookId");
			}

			if (isValueNotNull("facebookToken", jsonObject)) {
				user.facebookToken = jsonObject.getString("facebookToken");
			}

			if (isValueNotNull("gender", jsonObject)) {
				user.gender = jsonObject.getString("gender");
			}
			
			if (isValueNotNull("newsChannel", jsonObject)) {
				user.newsChannel = jsonObject.getString("newsChannel");
			}
			

			if (isValueNotNull("objectId", jsonObject)) {
				user.objectId = jsonObject.getString("objectId");
			}

			if (isValueNotNull("password", jsonObject)) {
				user.password = jsonObject.getString("password");
			}

			if (isValueNotNull("phone", jsonObject)) {
				user.phone = jsonObject.getString("phone");
			}

			if (isValueNotNull("profilePicture", jsonObject)) {
				user.profilePicture = jsonObject.getString("profilePicture");
			}

			if (isValueNotNull("updatedAt", jsonObject)) {
				user.updatedAt = jsonObject.getString("updatedAt");
			}

			if (isValueNotNull("username", jsonObject)) {
				user.username = jsonObject.getString("username");
			}

			// The same rule applies to weiboId: a non-numeric value stops parsing before
			// weiboToken.
			if (isValueNotNull("weiboId", jsonObject)) {
				user.weiboId = jsonObject.getLong("weiboId");
			}

			if (isValueNotNull("weiboToken", jsonObject)) {
				user.weiboToken = jsonObject.getString("weiboToken");
			}

		} catch (JSONException e) {
			// Failures are only printed; the method returns nothing, so the caller sees a partly
			// updated user and no error.
			e.printStackTrace();
		}
	}

	/**
	 * True only when the key is present and its value is not JSON null.
	 */
	private static boolean isValueNotNull(String param, JSONObject jsonObject)
			throws JSONException {
		// has alone is true for a key holding JSON null; isNull also catches that case, so
		// getString never returns the literal text for null into a field.
		if (jsonObject.has(param) && !jsonObject.isNull(param)) {
			return true;
		}
		return false;
	}

	/**
	 * 解析评论的json格式
	 */
	public static List<ActivityComment> parseActivityComment(String json){
		// Returns an empty list when the activityComment key is missing or its array is empty. It
		// returns null when the text is not a JSON object or the key does not hold an array. Gson
		// errors are not JSONExceptions, so a malformed element propagates to the caller instead
		// of giving null.
		List<ActivityComment> listActivityComment = new ArrayList<ActivityComment>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject.has("activityComment")){
				// The array is turned back into text so Gson can bind each element to
				// ActivityComment by matching JSON keys to field names; keys with no matching
				// field are ignored.
				ActivityComment[] comments = new Gson().fromJson(jsonObject.getJSONArray("activityComment").toString(), ActivityComment[].class);
				// Comments are copied in array order, so the list keeps the server's ordering.
				if(comments != null && comments.length>0){
					for(int i=0;i<comments.length;i++){
						listActivityComment.add(comments[i]);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Null here, rather than an empty list, lets the caller tell a malformed reply apart
			// from an activity that has no comments.
			listActivityComment = null;
		}
		
		return listActivityComment;
	}
	
}
