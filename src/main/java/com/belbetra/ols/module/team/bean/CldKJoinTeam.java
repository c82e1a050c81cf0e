package com.belbetra.ols.module.team.bean;

/**
 * The team the user has joined: its id, name, chat room, the user's nickname in it, its flag and
 * destination (point in engine units, name and address).
 */
public class CldKJoinTeam {
	public int tid;
	public String name;
	public String nickName;
	public String roomid;
	public int groupflag;
	public int destx;
	public int desty;
	public String destname;
	public String destaddr;
}
