/*
 * Holds one scheduled match as parsed from the schedule service JSON and answers display questions
 * about it. statusID drives the logic: isShowScore and getFormatedScoreResultText choose between
 * the score text and "VS", isValidStatus separates games under way or finished, and
 * getNotValidStatusText gives the label for the rest. gamesFromJson turns a whole schedule
 * response into four named lists. Team names are picked per language through
 * VelbetixApp.isChinese().
 */
package com.velbetix.ui.model;

import android.app.Activity;
import android.util.Log;
import android.util.Pair;

import com.velbetix.R;
import com.velbetix.VelbetixApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Game {	 

	public long id;
	
	public int scheduleID;
	public int statusID;
	public int homeTeamID;
	public int visitTeamID;
	public int homeShootoutGoals;
	public int visitShootoutGoals;
	
	public String matchType;
	public String matchWeek;
	public String homeLogo;
	public String visitLogo;
	public String homeOutcomeScore;
	public String visitOutcomeScore;	
	public String matchGTM8Time;
	public String matchScoreText;
	public String sectionKey;
	public String status;
	public String leagueCNName;
	public String leagueENName;
	public String leagueCNAlias;
	public String leagueENAlias;
	public String homeCNName;
	public String homeENName;
	public String homeCNAlias;
	public String homeENAlias;
	public String visitCNName;
	public String visitENName;
	public String visitCNAlias;
	public String visitENAlias;
	public String statusENName;
	public String matchTypeENName;
	
	public String homeSLogo;
	public String visitSLogo;
	
	/**
	 * The arrays name status constants declared below; these are compile-time constants whose
	 * values are inlined, so the textual order does not matter.
	 */
	public static final int [] NO_SCORE_STATUS = {Game.STATUS_NOT_START, Game.STATUS_DELAY, Game.STATUS_CANCEL, Game.STATUS_FORBIDDEN, Game.STATUS_CANCEL_OTHER};	
	public static final int [] VALID_STATUS = {Game.STATUS_PROCESSING, Game.STATUS_HALFOVER, Game.STATUS_END};
	
	public static final int STATUS_NOT_START = 1; 
	public static final int STATUS_PROCESSING = 2;
	public static final int STATUS_HALFOVER = 3;
	public static final int STATUS_END = 4;
	public static final int STATUS_DELAY = 5;
	public static final int STATUS_CANCEL = 6;
	public static final int STATUS_FORBIDDEN = 8;
	public static final int STATUS_CANCEL_OTHER = 9;
	
	
	
	/**
	 * A status in NO_SCORE_STATUS hides the score unless a shootout goal was recorded, and any
	 * other status shows it, including IDs outside both lists; for example status 1 with shootout
	 * goals 0 and 0 gives false, while status 1 with 0 and 2 gives true.
	 */
	public boolean isShowScore() {		
		for (int i = 0; i < NO_SCORE_STATUS.length; i++) {
			if (NO_SCORE_STATUS[i] == statusID) {			
				return homeShootoutGoals != 0 || visitShootoutGoals != 0; 
			}
		}
		return true;		
	}
	
	public String getFormatedScoreResultText() {		
		if (isShowScore()) {
			return matchScoreText;
		}
		else {
			return "VS";
		}
	}
	
	/**
	 * Only statuses 2, 3 and 4 count as valid; 1, 5, 6, 8, 9 and any ID not defined here do not.
	 */
	public boolean isValidStatus() {		
		for (int i = 0; i < VALID_STATUS.length; i++) {
			if (VALID_STATUS[i] == statusID) {			
				return true;
			}
		}
		
		return false;
	}	
	
	/**
	 * Needs the Activity only for its resources; STATUS_CANCEL_OTHER reuses the cancel text, and
	 * every other ID, including the valid statuses, falls to the unknown text.
	 */
	public String getNotValidStatusText(Activity activity) {		
		String text = null;
		switch (statusID) {
		
		case STATUS_NOT_START:
			text = activity.getResources().getString(R.string.match_status_not_start);
			break;
			
		case STATUS_DELAY:
			text = activity.getResources().getString(R.string.match_status_delay);
			break;
			
		case STATUS_CANCEL:
			text = activity.getResources().getString(R.string.match_status_cancel);
			break;
			
		case STATUS_FORBIDDEN:
			text = activity.getResources().getString(R.string.match_status_forbidden);
			break;
			
		case STATUS_CANCEL_OTHER:
			text = activity.getResources().getString(R.string.match_status_cancel);
			break;
			
		default:
			text = activity.getResources().getString(R.string.match_status_cancel_unknown);
			break;
		}
		return text;
	}
	
	public String getHomeNameWithI18N() {
		// The locale is only logged. The name is chosen by VelbetixApp.isChinese().
		String str = Locale.getDefault().getDisplayLanguage();
		Log.d("come.spoina.model.game", "locale:" + str);
		return VelbetixApp.isChinese() ? homeCNAlias : homeENAlias;
	}
	
	public String getVisitNameWithI18N() {
		return VelbetixApp.isChinese() ? visitCNAlias : visitENAlias;
	}
	
	/**
	 * Returns one Pair per schedule list in the fixed order current, future, other, passed, each
	 * holding that list's key and its games. If any of the four arrays is missing or an entry is
	 * not an object, the whole result is null rather than a partial list.
	 */
	public static List<Pair<String, List<Game>>> gamesFromJson(String json) {
		
		try {
			
			JSONObject all_games = new JSONObject(json);
			
			String [] gamesType = {"currentScheduleList", "futureScheduleList", "otherScheduleList", "passedScheduleList"};

			List<Pair<String, List<Game>>> gameList = new ArrayList<Pair<String, List<Game>>>();
			
			for (int i = 0; i < gamesType.length; i++) {
				
				JSONArray games = all_games.getJSONArray(gamesType[i]);
				List<Game> currentGames = new ArrayList<Game>();
				for (int j = 0; j < games.length(); j++) {
					JSONObject gameJson = games.getJSONObject(j);
					Game game = UncapitalJsonAdapter.fromJson(gameJson.toString(), Game.class);
					currentGames.add(game);
				}				
				gameList.add(new Pair<String, List<Game>>(gamesType[i], currentGames));
			}
			return gameList;
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return null;		
	}
	
}
