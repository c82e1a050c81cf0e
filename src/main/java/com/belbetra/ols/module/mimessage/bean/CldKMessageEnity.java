/*
 * Plain data holder: each private field is reached only through its own getter and setter, which
 * store and return the value unchanged with no checks, so unset strings stay null and numbers stay
 * 0.
 */
package com.belbetra.ols.module.mimessage.bean;

/**
 * A message of the message centre.
 */
public class CldKMessageEnity {
	/**
	 * Kept as a String, while the messages CldSapKMessage parses carry a long messageid, so moving
	 * an id between the two needs a parse or a format.
	 */
	private String messageId;
	private String title;
	private String description;
	private int msgType;
	/**
	 * No unit is fixed here; the setter stores whatever the caller gives.
	 */
	private long downloadtime;
	private int readmark;
	private long kuid;
	private int followAct;
	private String followActVal;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public long getDownloadtime() {
		return downloadtime;
	}

	public void setDownloadtime(long downloadtime) {
		this.downloadtime = downloadtime;
	}

	public int getReadmark() {
		return readmark;
	}

	public void setReadmark(int readmark) {
		this.readmark = readmark;
	}

	public long getKuid() {
		return kuid;
	}

	public void setKuid(long kuid) {
		this.kuid = kuid;
	}

	public int getFollowAct() {
		return followAct;
	}

	public void setFollowAct(int followAct) {
		this.followAct = followAct;
	}

	public String getFollowActVal() {
		return followActVal;
	}

	public void setFollowActVal(String followActVal) {
		this.followActVal = followActVal;
	}
}
