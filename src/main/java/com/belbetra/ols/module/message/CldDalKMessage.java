package com.belbetra.ols.module.message;

/**
 * Message module data: the message ids of type 99 (tms) and type 100 (team) messages to keep,
 * as the service's configuration gives them (null: none given).
 */
public class CldDalKMessage {
	private static CldDalKMessage instance = new CldDalKMessage();
	int[] tmsMsgFilter;
	int[] teamMsgFilter;

	public static CldDalKMessage getInstance() {
		return instance;
	}

	public boolean hasSpecialFilter() {
		return tmsMsgFilter != null || teamMsgFilter != null;
	}

	public int[] getTmsMsgFilter() {
		return tmsMsgFilter;
	}

	public int[] getTeamMsgFilter() {
		return teamMsgFilter;
	}
}
