package com.velbetix.ui.model;

/**
 * A game's counters and its latest event, as MatchActivity shows them.
 */
public class Match {
	public int activityCount;
	public int quizCount;
	public LatestEvent latestEvent;
	public boolean isNotStart;
}
