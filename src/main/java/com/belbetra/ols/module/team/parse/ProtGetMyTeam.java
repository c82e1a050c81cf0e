package com.belbetra.ols.module.team.parse;

/**
 * Team protocol: the user's teams.
 */
public class ProtGetMyTeam {
	/** One team: id, name, and whether it is the active one (activetype 0) since activetime (UTC s). */
	public static class ProtTeamData {
		public int tid;
		public String name;
		public int activetype;
		public int activetime;
	}
}
