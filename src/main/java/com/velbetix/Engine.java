/*
 * Extends the base engine with app-wide helpers: a singleton created on first use, a static map
 * from live-match event numbers to drawable IDs, shared HTTP and Gson clients, screen-size and
 * density conversions, and readers of the followed-team setting. The static initializer runs
 * VelbetixEngine.initialize() before anything else in the class is used. The event-icon map is
 * static but filled by the constructor, so it stays empty until an Engine has been constructed,
 * normally through getInstance. Followed teams are read as a string stored under the key
 * followed_team in the configuration service and decoded by Team.teamsFromGson.
 */
package com.velbetix;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.velbetix.stack.VelbetixEngine;
import com.velbetix.stack.VelbetixNativeService;
import com.velbetix.stack.utils.ImageFetcher;
import com.velbetix.ui.model.Team;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class Engine extends VelbetixEngine {
    private static final String TAG = Engine.class.getSimpleName();

    static {
        VelbetixEngine.initialize();
    }

	/**
	 * Keys are event numbers as decimal strings, values are drawable resource IDs; several numbers
	 * share one icon, e.g. 10 and 13 both map to the intermission icon.
	 */
	static HashMap<String, Integer> mapEventIcon = new HashMap<String, Integer>();
	/**
	 * One client and one Gson instance, handed to every caller through getHttpClient and getGson.
	 */
	private static AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	private static Gson gson = new Gson();

	private static final int NOTIF_APP_ID = 42424201;
	private static final int NOTIF_SYS_ID = 42424202;
	private static final int NOTIF_MSG_ID = 42424203;
	private static final String CONTENT_TITLE = "COM_VELBETIX";

	/**
	 * Creates an Engine on the first call, which also fills mapEventIcon, and returns the stored
	 * sInstance on later calls.
	 */
	public static VelbetixEngine getInstance() {
		if (null == sInstance) {
			sInstance = new Engine();
		}
		return sInstance;
	}

	/**
	 * Each construction puts the same eleven entries into the static map; a repeated put
	 * overwrites a key with an equal value, so a second Engine leaves the map unchanged.
	 */
	public Engine() {
		mapEventIcon.put("2", R.drawable.mainhome_live_livein_ic_yellowcard);
		mapEventIcon.put("7", R.drawable.mainhome_live_livein_ic_redcard);
		mapEventIcon.put("10",
				R.drawable.mainhome_live_livein_ic_intermission);
		mapEventIcon.put("11", R.drawable.mainhome_live_livein_ic_goal);
		mapEventIcon.put("13",
				R.drawable.mainhome_live_livein_ic_intermission);
		mapEventIcon.put("14", R.drawable.mainhome_live_livein_ic_injured);
		mapEventIcon.put("17", R.drawable.mainhome_live_livein_ic_penalty);
		mapEventIcon.put("19", R.drawable.mainhome_live_livein_ic_goal2);
		mapEventIcon.put("21",
				R.drawable.mainhome_live_livein_ic_intermissionadd);
		mapEventIcon.put("22", R.drawable.mainhome_live_livein_ic_substitution);
		mapEventIcon.put("28", R.drawable.mainhome_live_livein_ic_goal);
	}

	/*****
	 * ---------------------------------------------------------------------------
	 * OVERRIDES
	 */

	@Override
	public boolean start() {
		return super.start();
	}

	@Override
	public boolean stop() {
		return super.stop();
	}

	/**
	 * Supplies NativeService as the service class for this engine.
	 */
	@Override
	public Class<? extends VelbetixNativeService> getNativeServiceClass() {
		return NativeService.class;
	}

	/*****
	 * ---------------------------------------------------------------------------
	 * UTILS
	 */

	
	public static String wsParamFollowedTeamIds() {
		// Returns an empty string when nothing is stored; otherwise each teamID is joined with a
		// single-quote character and no trailing separator. Example: teams 5, 9 and 12 give
		// 5'9'12, and a single team 5 gives 5.
		String s = getInstance().getVelbetixConfigurationService().getString(
				"followed_team", "");
		if (StringUtils.isBlank(s)) {
			return "";
		} else {
			List<Team> teamList = Team.teamsFromGson(s);
			String str = "";
			for (int i = 0; i < teamList.size(); i++) {
				Team team = teamList.get(i);
				if (i != teamList.size() - 1) {
					str += team.teamID + "'";
				} else {
					str += team.teamID;
				}

			}
			Log.d(TAG, "followed teams:" + str);
			return str;
		}
	}
	
	/**
	 * True only when followed_team is non-blank and decodes to at least one team; a stored but
	 * empty list gives false.
	 */
	public static boolean isFollowedTeamBefore() {
		Log.d(TAG, "followed team before");
		boolean isFollowed = false;
		String s = getInstance().getVelbetixConfigurationService().getString(
				"followed_team", "");
		Log.d(TAG, "str teams:" + s);
		if (StringUtils.isBlank(s)) {
			isFollowed= false;
		} else {
			List<Team> teamList = Team.teamsFromGson(s);
			if (teamList.size() > 0) {
				isFollowed = true;
			}
		}
		return isFollowed;
	}


	/**
	 * Each call returns a fresh array, so a caller that changes it does not affect later calls.
	 */
	public static String[] getDefaultLeagues() {
		return new String[] { "EPL", "LIGA", "SERI", "BUND",
				"FRAN", "HOLL", "MLS", "BRAZ", "JLG", "PORT", "SCOT", "BELG",
				"AUST", "CHLG", "SCOT", "BELG", "PORT", "UEFA", "ENGD1", "AFC",
				"RUSS", "BUND2", "AUT", "ARGE", "SERIEB" };
	}

	/**
	 * Same code as the first entry of getDefaultLeagues.
	 */
	public static String getDefaultLeagueTab() {
		return "EPL";
	}

	/**
	 * Returns -1 for an event number with no icon, and for every number until an Engine has been
	 * constructed. Example: 11 and 28 both give the goal icon, while 3 gives -1.
	 */
	public static int liveEventDrawableFromEventNumber(int eventNumber) {
		if (!mapEventIcon.containsKey(String.valueOf(eventNumber))) {
			return -1;
		}
		return mapEventIcon.get(String.valueOf(eventNumber));
	}

	/**
	 * Converts dp to pixels by the display density; at density 2.0, 16 dp gives 32.0.
	 */
	public static float pixelFromDp(Resources resource, int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, resource.getDisplayMetrics());
	}

	/**
	 * Height of the default display taken from its DisplayMetrics and returned as a float.
	 */
	public static float getScreenHeightPixel(Activity activity) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		return displaymetrics.heightPixels;
	}

    /**
     * Width comes from Display.getSize instead of DisplayMetrics; both read the default display of
     * the activity's window manager.
     */
    public static float getScreenWidthPixel(Activity activity) {
		 Display display = activity.getWindowManager().getDefaultDisplay();
	     Point size = new Point();
	     display.getSize(size);
		return size.x;
	}

	public static AsyncHttpClient getHttpClient() {
		return mAsyncHttpClient;
	}

	public static Gson getGson() {
		return gson;
	}

	/**
	 * Builds a new fetcher on every call and attaches an image cache tied to the given activity,
	 * so fetchers are not shared between calls.
	 */
	public static ImageFetcher getImageFetcher(FragmentActivity activity) {
		ImageFetcher mImageFetcher = new ImageFetcher(activity);
		mImageFetcher.addImageCache(activity);
		return mImageFetcher;
	}


}
