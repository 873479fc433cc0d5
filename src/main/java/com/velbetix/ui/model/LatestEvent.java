/*
 * Represents one match event from the live feed, with the player involved and, for substitutions,
 * the related player. Helpers pick short display names, build a minutes-and-seconds label and
 * strip second-half start and end markers from an event list.
 */
package com.velbetix.ui.model;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class LatestEvent {
	
	public static final int EVENT_END = 13;
	public static final int EVENT_HALF_START = 21;
	public static final int EVENT_REPLACE = 22;
	
	public int eventNumber;
	public String  eventText;
	public String playerNumber;
	public String firstName;
	public String lastName;
	public String playerCNName;
	public String playerCNAlias;
	public int teamID;
	public String teamCNName;
	public String teamENName;
	public String teamCNAlias;
	public String teamENAlias;
	public String cNDescription;
	public String minutes;
	public String seconds;
	public String offensivePlayerID;
	public String relsReplacedPlayerID;
	public String relPlayerNumber;
	public String relCNAlias;
	public String relCNName;
	public String relFirstName;
	public String relLastName;
	public int halfID;
	
	public String getFormattedPlayerName() {	
		// Names of up to 6 characters, inclusive, are shown; a longer or null name uses the alias.
		if (playerCNName != null &&  playerCNName.length() <= 6) {
			return playerCNName;
		}			
		return playerCNAlias;
	}
	
	public String getFormattedRelName() {	
		if (relCNName != null &&  relCNName.length() <= 6) {
			return relCNName;
		}			
		return relCNAlias;
	}
	
	public String getFullTimeString() {
		// Joins the two string fields, so minutes "45" and seconds "12" give "45'12''"; a null
		// field prints as "null".
		return "" + minutes + "'" + seconds + "''";
	}
	
	// removes the half-start and end events of the second half
	public static List<LatestEvent> removeHalfEvent(List<LatestEvent> events) {
		// Edits the given list in place through its iterator, so the list must support removal;
		// the same list object is returned.
		Iterator<LatestEvent> iterator = events.iterator();
		while (iterator.hasNext()) {
			LatestEvent e = iterator.next();
			if (e.eventNumber == EVENT_HALF_START && e.halfID == 2) {
				iterator.remove();
			}		
			// The two tests can't both match one event because the event numbers differ, so remove
			// runs at most once after each next.
			if (e.eventNumber == EVENT_END && e.halfID == 2) {
				iterator.remove();
			}
		}
		return events;
	}
	
	public static LatestEvent latestEventFromJson(JSONObject jsonObject) {
		// Round-trips the JSONObject through its string form so that the same adapter used by the
		// other models maps its keys.
		return UncapitalJsonAdapter.fromJson(jsonObject.toString(), LatestEvent.class);
	}
	
	public boolean isReplacePlayer() {
		return eventNumber == EVENT_REPLACE;
	}
	
}
