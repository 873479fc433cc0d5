/*
 * Models one line of a team's lineup, a position key plus the players in it, parsed from the JSON
 * arrays under "HPlayer" or "VPlayer". listFromJson builds the list, and the static helpers then
 * count the entries whose key is in VALID_KEYS and pick the line to treat as forwards.
 */
package com.velbetix.ui.model;

import com.upyun.api.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Formation {

	/**
	 * One player in a line; IDs, shirt number and the home and starter markers are all kept as
	 * strings.
	 */
	public class Value {
		public String firstName;
		public String lastName;
		public String playerCNName;
		public String playerCNAlias;
		
		public String playerID;
		public String playerNumber;
		public String isHome;
		public String starter;
		public String formation;
		
		public String teamID;	
		
		/**
		 * A name shorter than 6 characters is used as is; a null name or one of 6 or more
		 * characters falls back to the alias.
		 */
		public String getFormattedName() {
			if (playerCNName != null &&  playerCNName.length() < 6) {
				return playerCNName;
			}			
			return playerCNAlias;
		}
	}	
	
	public static final String JSON_KEY_HOME = "HPlayer";
	public static final String JSON_KEY_VISIT = "VPlayer";
	
	public static final String [] VALID_KEYS = {"GoalKeeper", "First0", "First1", "First2", "First3"};
	
	public String key;
	public List<Value> values;
		
	public boolean isGoalKeeper() {
		return key.equals("GoalKeeper");
	}
	
	public static boolean isValidKey(String k) {
		for (int i = 0; i < VALID_KEYS.length; i++) {
			if (VALID_KEYS[i].equals(k)) {
				return true;
			}
		}
		return false;
	}
	
	public static List<Formation> listFromJson(JSONObject jsonObject, String key) {
		List<Formation> list = new ArrayList<Formation>();
		
		try {			
			JSONArray jArray = jsonObject.getJSONArray(key);
			for (int i = 0; i < jArray.length(); i++) {				
				// The adapter fills the formation's own fields, but the nested "Value" array is
				// read separately with JsonUtil into Value objects.
				Formation formation = UncapitalJsonAdapter.fromJson(jArray.getJSONObject(i).toString(), Formation.class);				
				formation.values = JsonUtil.listFromJson(Value.class, jArray.getJSONObject(i), "Value");				
				list.add(formation);
			}
			
		} catch (JSONException e) {
			// A JSON error stops the loop and the formations parsed so far are returned, possibly
			// none.
			e.printStackTrace();
		}
				
		return list;
	}
	
	public static int formationSize(List<Formation> list) {
		int size = 0;
		for (Formation f : list) {
			if (isValidKey(f.key)) {
				size++;
			}
		}		
		return size;
	}
	
	/**
	 * Prefers the "First3" line, then "First2", and otherwise returns the first entry; the list
	 * must be non-empty and every key it checks non-null, or this throws.
	 */
	public static Formation getForwardPlayers(List<Formation> list) {
		for (Formation formation:list) {
			if (formation.key.equals("First3")) {
				return formation;
			}
		}
		for (Formation formation:list) {
			if (formation.key.equals("First2")) {
				return formation;	
			}
		}
		return list.get(0);
	}
}
