/*
 * Stores messages in the CldKMessageEnityDB table and keeps a separate in-memory fuse list of
 * CldKMessageEnity. Rows with kuid 0 are device messages; rows with a positive kuid belong to that
 * user, and each group is trimmed to maxlength rows after saving. Every save and read goes through
 * covertDB or covertEnity, which drop any entry missing a description, title or message id.
 * deleteMessageById removes from both the table and the fuse list, while uninit empties both for
 * all users.
 */
package com.belbetra.ols.module.mimessage;

import android.text.TextUtils;

import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.sqlite.WhereBuilder;
import com.belbetra.db.utils.DbException;
import com.belbetra.db.utils.DbUtils;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.module.mimessage.bean.CldKMessageEnity;
import com.belbetra.ols.module.mimessage.bean.CldKMessageEnityDB;

import java.util.ArrayList;
import java.util.List;

public class CldDalKMiMessage {

	/**
	 * Row cap per kuid: with 53 rows after a save, 53 - 50 = 3 rows are deleted.
	 */
	private final int maxlength = 50;
	/**
	 * Created lazily by getLstOfFuseMessage or setLstOfFuseMessage; addToFuseLstHead does nothing
	 * until one of them has run.
	 */
	private List<CldKMessageEnity> lstOfFuseMessage;
	private static CldDalKMiMessage cldDalKMiMessage;
	
	private CldDalKMiMessage() {
		
	}
	
	public List<CldKMessageEnity> getLstOfFuseMessage() {
		if (lstOfFuseMessage == null) {
			lstOfFuseMessage = new ArrayList<CldKMessageEnity>();
		}
		return lstOfFuseMessage;
	}

	//获取新消息个数
	public int getNewMessageCount() {
		// Unread device rows (kuid 0, readmark 0) always count. The user's unread rows are added
		// only when kuid is positive and the network is connected. A failed query leaves its part
		// out of the sum.
		long kuid = CldKDecoupAPI.getInstance().getKuid();
		int nCountOfNewMsg = 0;
		try {
			
			nCountOfNewMsg += DbUtils.getInstance().count(Selector.from(CldKMessageEnityDB.class)
					.where("kuid", "=", 0).and("readmark", "=", 0));
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		if (kuid > 0 && CldPhoneNet.isNetConnected()) {
			try {
				nCountOfNewMsg += DbUtils.getInstance().count(Selector.from(CldKMessageEnityDB.class)
							.where("kuid", "=", kuid).and("readmark", "=", 0));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return nCountOfNewMsg;
	}
	
	public List<CldKMessageEnity> subFuseMessageLst(int fromIndx, int endIndx) {
		// Rejects a negative start, an empty range and an empty or unset list. A start beyond the
		// list size still reaches subList and throws.
		if(fromIndx < 0 || endIndx <= fromIndx 
			|| lstOfFuseMessage == null || lstOfFuseMessage.size() <= 0) {
			return null;
		}
		
		// Clamps the end to the list size: on 10 items, (5, 12) and (5, 10) give items 5 to 9,
		// while (5, 9) gives items 5 to 8. The result is a subList view backed by the fuse list.
		if(endIndx > lstOfFuseMessage.size() - 1) {
			return lstOfFuseMessage.subList(fromIndx, lstOfFuseMessage.size());
		} else {
			return lstOfFuseMessage.subList(fromIndx, endIndx);
		}
	}
	
	//从融合列表中取得消息内容
	public CldKMessageEnity getMessageFromFuseLst(String messageId) {
		// An id that isn't found gives index -1 and so null.
		int messageIndx = getIndexByMessageId(messageId);
		if (messageIndx < 0 || lstOfFuseMessage == null || messageIndx >= lstOfFuseMessage.size()) {
			return null;
		}
		return lstOfFuseMessage.get(messageIndx);
	}
	
	//添加到消息融合列表头部
	public void addToFuseLstHead(List<CldKMessageEnity> lst) {
		if(lst == null || lstOfFuseMessage == null) {
			return;
		}
		// Inserts the whole batch before the current first item, keeping the batch's own order.
		lstOfFuseMessage.addAll(0, lst);
	}

	/**
	 * Removes only the first entry with this id; an empty id or no match leaves the list
	 * unchanged.
	 */
	private void deleteMessageFromFuseLst(String messageId) {
		if(TextUtils.isEmpty(messageId)) {
			return;
		}
		int messageIndx = getIndexByMessageId(messageId);
		if(messageIndx < 0 || lstOfFuseMessage== null 
			|| messageIndx >= lstOfFuseMessage.size()) {
			return;
		}
		lstOfFuseMessage.remove(messageIndx);
	}

	public int getIndexByMessageId(String messageId) {
		
		if (lstOfFuseMessage == null || lstOfFuseMessage.size() <= 0 || TextUtils.isEmpty(messageId)) {
			return -1;
		}
		int messageIndex = -1;
		// Linear scan that returns the first match; null entries are skipped so getMessageId is
		// never called on them.
		for (int index = 0; index < lstOfFuseMessage.size(); index++) { 
			//因为可能获取的数据包含空数据
			if (lstOfFuseMessage.get(index) == null) {
				continue;
			}
			if (messageId.equals(lstOfFuseMessage.get(index).getMessageId())) { 
				messageIndex = index;
				break;
			}
		}
		return messageIndex;
	}
	
	public CldKMessageEnity getFuseMessageByIndex(int index) {
		if(lstOfFuseMessage == null || lstOfFuseMessage.size() <= 0 
				|| index >= lstOfFuseMessage.size() || index < 0) {
			return null;
		}
		return lstOfFuseMessage.get(index);
	}
	
	public void setLstOfFuseMessage(List<CldKMessageEnity> lstOfFuseMessage) {
		// Copies into the existing list instead of keeping the caller's reference, so lists handed
		// out earlier by getLstOfFuseMessage see the new contents. A null argument makes addAll
		// throw.
		if(this.lstOfFuseMessage == null) {
			this.lstOfFuseMessage = new ArrayList<CldKMessageEnity>();
		}
				
		this.lstOfFuseMessage.clear();
		this.lstOfFuseMessage.addAll(lstOfFuseMessage);
	}

	public int getFuseMessageLstSize() {
		if(this.lstOfFuseMessage != null) {
			return this.lstOfFuseMessage.size();
		}
		
		return 0;
	}
	
	//获取本地已经保存了的消息内容
	public CldKMessageEnity getMessageHistory(String messageId) {
		if (TextUtils.isEmpty(messageId)) {
			return null;
		}	
		try {
			List<CldKMessageEnityDB> lstDB = DbUtils.getInstance().findAll(Selector.from(CldKMessageEnityDB.class)
					.where("messageId", "=", messageId));
			// A message id that matches zero rows, or more than one row, gives null.
			if (lstDB != null && lstDB.size() == 1) {
				return covertEnity(lstDB.get(0));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Converts each entry and drops those that covertDB rejects; null or empty input gives an
	 * empty list, never null.
	 */
	private List<CldKMessageEnityDB> covertDBLst(List<CldKMessageEnity> lst) {
		List<CldKMessageEnityDB> lstOfDB = new ArrayList<CldKMessageEnityDB>();
		if (lst == null || lst.size() <=0) {
			return lstOfDB;
		} else {
			for (int index = 0; index < lst.size(); index++) {
				CldKMessageEnityDB item = covertDB(lst.get(index));
				if (item != null) {
					lstOfDB.add(item);
				}
			}
			return lstOfDB;
		}
	}
	
	/**
	 * Same filtering in the other direction, through covertEnity.
	 */
	private List<CldKMessageEnity> covertEnityLst(List<CldKMessageEnityDB> lst) {
		List<CldKMessageEnity> lstOfEnity = new ArrayList<CldKMessageEnity>();
		if (lst == null || lst.size() <=0) {
			return lstOfEnity;
		} else {
			for (int index = 0; index < lst.size(); index++) {
				CldKMessageEnity item = covertEnity(lst.get(index));
				if (item != null) {
					lstOfEnity.add(item);
				}
			}
			return lstOfEnity;
		}
	}
	
	private CldKMessageEnityDB covertDB(CldKMessageEnity item) {
		if (item == null) {
			return null;
		}
		CldKMessageEnityDB rstDB = new CldKMessageEnityDB();
		// Entries without a description, title or message id are never stored. A field added to
		// either bean has to be copied here and in covertEnity.
		if (TextUtils.isEmpty(item.getDescription()) || TextUtils.isEmpty(item.getTitle())
				|| TextUtils.isEmpty(item.getMessageId())) {
			return null;
		}
		rstDB.description = item.getDescription();
		rstDB.kuid = item.getKuid();
		rstDB.downloadtime = item.getDownloadtime();
		rstDB.messageId = item.getMessageId();
		rstDB.readmark = item.getReadmark();
		rstDB.title = item.getTitle();
		rstDB.followAct = item.getFollowAct();
		rstDB.followActVal = item.getFollowActVal();
		rstDB.msgtype = item.getMsgType();
		return rstDB;
	}

	private CldKMessageEnity covertEnity(CldKMessageEnityDB itemDB) {
		if (itemDB == null) {
			return null;
		}
		CldKMessageEnity enity = new CldKMessageEnity();
		// Rows missing the same three fields are skipped on read, so a returned list can be
		// shorter than the rows queried.
		if (TextUtils.isEmpty(itemDB.description) || TextUtils.isEmpty(itemDB.title)
				|| TextUtils.isEmpty(itemDB.messageId)) {
			return null;
		}
		enity.setDescription(itemDB.description);
		enity.setKuid(itemDB.kuid);
		enity.setDownloadtime(itemDB.downloadtime);
		enity.setMessageId(itemDB.messageId);
		enity.setReadmark(itemDB.readmark);
		enity.setTitle(itemDB.title);
		enity.setFollowAct(itemDB.followAct);
		enity.setFollowActVal(itemDB.followActVal);
		enity.setMsgType(itemDB.msgtype);
		return enity;
	}
	
	//保存到数据库
	public void saveMessageLst(List<CldKMessageEnity> lst) {
		if (lst == null || lst.size() <= 0) {
			return;
		}
		List<CldKMessageEnityDB> lstOfDB = covertDBLst(lst);
		// Conversion may reject every entry, leaving nothing to save.
		if (lstOfDB == null || lstOfDB.size() <= 0) {
			return;
		}
		DbUtils.save(lstOfDB);
	}
	
	/**
	 * 保存设备消息，设备消息本地只保留一定数量
	 */
	public void saveDeviceMessage(CldKMessageEnity messageEnity) {
		if (messageEnity == null) {
			return;
		}
		// Trimming runs even when saveMessage rejected the entry, and it counts every kuid 0 row
		// regardless of msgtype.
		saveMessage(messageEnity);
		try {
			long msgCount = DbUtils.getInstance().count(Selector.from(CldKMessageEnityDB.class)
					.where("kuid", "=", 0));
			long dels = msgCount - maxlength;
			if (dels > 0) {
				// Takes the first dels rows in downloadtime order with the flag false, the reverse
				// of the flag the list getters use, and deletes them.
				List<CldKMessageEnityDB> lstDel = DbUtils.getInstance().findAll(Selector.from(CldKMessageEnityDB.class)
						.where("kuid", "=", 0)
						.orderBy("downloadtime", false)
						.limit((int)dels));
				if (lstDel != null && lstDel.size() > 0) {
					DbUtils.getInstance().delete(lstDel);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void saveUserMessageLst(long kuid, List<CldKMessageEnity> lst) {
		if (lst == null || lst.size() <= 0) {
			return;
		}
		// Rows are stored through saveMessageLst, then this user's rows are trimmed to maxlength
		// the same way as device messages.
		saveMessageLst(lst);
		//删除多余消息
		try {
			long msgCount = DbUtils.getInstance().count(Selector.from(CldKMessageEnityDB.class)
					.where("kuid", "=", kuid));
			long dels = msgCount - maxlength;
			if (dels > 0) {
				List<CldKMessageEnityDB> lstDel = DbUtils.getInstance().findAll(Selector.from(CldKMessageEnityDB.class)
						.where("kuid", "=", kuid)
						.orderBy("downloadtime", false)
						.limit((int)dels));
				if (lstDel != null && lstDel.size() > 0) {
					DbUtils.getInstance().delete(lstDel);
				}
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void saveMessage(CldKMessageEnity messageEnity) {
		if (messageEnity == null) {
			return;
		}
		CldKMessageEnityDB messageDB = covertDB(messageEnity);
		if (messageDB == null) {
			return;
		}
		DbUtils.save(messageDB);
	}
	
	public void deleteMessageById(String messageId) {
		// Deletes from the database first, then from the fuse list; the result code of the
		// database delete is not used here.
		deleteMessageFromDb(messageId);
		deleteMessageFromFuseLst(messageId);
	}
	
	/**
	 * Returns 0 after a delete call that didn't throw, and -1 for an empty id or a DbException.
	 */
	private int deleteMessageFromDb(String id) {
		if(TextUtils.isEmpty(id)) {
			return -1;
		}
		
		try {
			
			DbUtils.getInstance().delete(CldKMessageEnityDB.class, 
					WhereBuilder.create("messageId", "=", id));
			return 0;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Passing 0 removes every device message, since device rows use kuid 0.
	 */
	public void deleteAllUserMsgByKuid(long kuid) {
		try {
			DbUtils.getInstance().delete(CldKMessageEnityDB.class, 
						WhereBuilder.create("kuid", "=", kuid));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public List<CldKMessageEnity> getDeviceMessageLst() {
		List<CldKMessageEnity> rstLst = new ArrayList<CldKMessageEnity>();
		try {
			// Only device rows of msgtype 0, ordered by downloadtime with the flag true; any
			// failure yields an empty list, never null.
			List<CldKMessageEnityDB> lst = DbUtils.getInstance().findAll(Selector.from(CldKMessageEnityDB.class)
					.where("kuid", "=", 0)
					.and("msgtype", "=", 0)
					.orderBy("downloadtime", true));
			if (lst != null && lst.size() > 0) {
				List<CldKMessageEnity> item = covertEnityLst(lst);
				if (item != null && item.size() > 0) {
					rstLst.addAll(item);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return rstLst;
	}
	
	/**
	 * 根据下载时间段获取设备消息列表
	 */
	public List<CldKMessageEnity> getDeviceMessageLst(long sincePeriod) {
		List<CldKMessageEnity> rstLst = new ArrayList<CldKMessageEnity>();
		try {
			// The bound is strict: a row whose downloadtime equals sincePeriod is left out.
			List<CldKMessageEnityDB> lst = DbUtils.getInstance().findAll(Selector.from(CldKMessageEnityDB.class)
					.where("kuid", "=", 0)
					.and("msgtype", "=", 0)
					.and("downloadtime", ">", sincePeriod)
					.orderBy("downloadtime", true));
			if (lst != null && lst.size() > 0) {
				List<CldKMessageEnity> item = covertEnityLst(lst);
				if (item != null && item.size() > 0) {
					rstLst.addAll(item);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return rstLst;
	}
	
	//获取指定用户消息列表
	public List<CldKMessageEnity> getUserMessageLst(long kuid) {
		List<CldKMessageEnity> rstLst = new ArrayList<CldKMessageEnity>();
		try {
			// Same filter as the device list but for the given kuid, so 0 returns the device
			// messages.
			List<CldKMessageEnityDB> lst = DbUtils.getInstance().findAll(Selector.from(CldKMessageEnityDB.class)
					.where("kuid", "=", kuid)
					.and("msgtype", "=", 0)
					.orderBy("downloadtime", true));
			if (lst != null && lst.size() > 0) {
				List<CldKMessageEnity> item = covertEnityLst(lst);
				if (item != null && item.size() > 0) {
					rstLst.addAll(item);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return rstLst;
	}
	
	/**
	 * Unlike getMessageHistory, this takes the first of any matching rows and doesn't check for an
	 * empty id.
	 */
	public CldKMessageEnity getMessageById(String messageId) {
		try {
			List<CldKMessageEnityDB> lst = DbUtils.getInstance().findAll(Selector.from(CldKMessageEnityDB.class)
					.where("messageId", "=", messageId));
			if (lst != null && lst.size() > 0) {
				return covertEnity(lst.get(0));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public int getTotalMessageCount(long kuid) {
		long count = 0;
		try {
			// Counts every msgtype for this kuid; a failure returns 0, and the long count is
			// narrowed to int.
			count = DbUtils.getInstance().count(Selector.from(CldKMessageEnityDB.class)
				.where("kuid", "=", kuid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return (int) count;
	}
	
	/**
	 * Deletes every message row for all kuids, not just the current user's.
	 */
	public void uninit() {
		if (lstOfFuseMessage != null) {
			lstOfFuseMessage.clear();
		}
		try {
			DbUtils.getInstance().deleteAll(CldKMessageEnityDB.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the single instance on the first call, without a lock.
	 */
	public static CldDalKMiMessage getInstance() {
		if(cldDalKMiMessage == null) {
			cldDalKMiMessage = new CldDalKMiMessage();
		}
		return cldDalKMiMessage;
	}

}
