package com.belbetra.ols.module.team.bean;

/**
 * A member of a team: user id, nickname in the team, and the user's details (null until loaded).
 */
public class CldKTeamMember {
	public long kuid;
	public String nickName;
	public Object userInfo;
}
