package com.velbetix.ui.toplist;

// SKELETON: to be written
public class BillBoardAdapter {
	public interface OnTeamSelectedListener {
		public void onTeamSelected(int teamId, String teamName);
	}
}
