/*
 * Persists downloaded messages with DbUtils and reads them back for the account whose kuid
 * CldKDecoupAPI reports. Readers filter on receiveobject (1 with a positive kuid, else 2), dbKuid
 * and messagetype, with types 99 and 100 also needing subtype > 0, and rebuild each row from its
 * strJson via CldSapKMessage.parseCldKMessage. Saving goes through saveMessageHistory, which keys
 * new rows, sets isUp and runs specialMessageFilt to fill subtype before the rows are written.
 */
package com.belbetra.ols.module.message;

import android.text.TextUtils;

import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.sqlite.WhereBuilder;
import com.belbetra.db.utils.DbException;
import com.belbetra.db.utils.DbUtils;
import com.belbetra.log.CldLog;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.module.message.bean.CldKMessage;

import java.util.ArrayList;
import java.util.List;

public class CldKMessageHitroyDB {
	
	private static final int RECEIVE_USER_MSG_TYPE = 1;
	private static final int RECEIVE_DEVICE_MSG_TYPE = 2;

	/*消息是否已上传到服务器的标示*/
	private static final int MSG_HAS_NOT_UP_TO_SERVER = 0;
	private static final int MSG_HAS_UP_TO_SERVER = 1;
	
	/**
	 * 标记消息位已读
	 */
	private static final int MSG_READMARK_READ = 3;
	
    /**
     * Returns at most count messages of one type, sorted on dbTime with orderBy's flag set to
     * true. Rows whose JSON parses to null are dropped, so the list can be shorter than count; a
     * DbException is only logged and leaves the list empty.
     */
    public static List<CldKMessage> getMessageHistory(int messageType, int count) {
        List<CldKMessage> messageList = new ArrayList<>();
        long curKuid = CldKDecoupAPI.getInstance().getKuid();
		// A positive kuid reads user-directed rows (receiveobject 1); a kuid of 0 or below reads
		// device-directed rows (2).
		int sendObject = 2;
		if(curKuid>0){
			sendObject = 1;
		}
        try {
        	List<CldKMessage> tempList = null;
        	// 99、100类消息只取有子类型的
        	if (messageType == 99 || messageType == 100) {
        		// specialMessageFilt gives subtype a positive value when the content prefix
        		// matches a filter, and 0 otherwise, so unmatched 99/100 messages stay stored but
        		// are not returned.
        		tempList = DbUtils.getInstance().findAll(Selector.from(CldKMessage.class)
						.where("receiveobject", "=", sendObject)
						.and("dbKuid", "=", curKuid)
						.and("messagetype", "=", messageType)
        				.and( "subtype", ">", "0").orderBy("dbTime", true).limit(count));
        	} else {
        		tempList = DbUtils.getInstance().findAll(Selector.from(CldKMessage.class)
				        .where("receiveobject", "=", sendObject)
						.and("dbKuid", "=", curKuid)
						.and("messagetype", "=", messageType)
						.orderBy("dbTime", true).limit(count));
        	}
            if (null != tempList) {
                for (int i = 0; i < tempList.size(); i++) {
                    if (null == tempList.get(i)) {
                        continue;
                    }
                    // The message is rebuilt from the stored JSON, but status comes from the row,
                    // because updateReadStatus changes the status column without rewriting
                    // strJson.
                    CldKMessage m = CldSapKMessage.parseCldKMessage(tempList.get(i).strJson);
                    if (null != m) {
                        m.status = tempList.get(i).status;
                        messageList.add(m);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        CldLog.d("CldKMessage", "init_Messagesize:"+messageList.size());
        return messageList;
    }
    
    /**
     * 获取本地最新的一条消息
     * @param messageType
     * @return
     */
    public static CldKMessage getLocNewestMessage(int messageType) {
    	// Unlike the paged readers, this query ignores account and receiveobject, parses only the
    	// first row of the sorted result and does not copy the row's status; an empty result or
    	// any exception yields null.
    	List<CldKMessage> messages;
    	try {
    		messages = DbUtils.getInstance().findAll(Selector.from(CldKMessage.class)
    				.where("messagetype", "=", messageType)
    				.orderBy("dbTime", true));
    		if (null != messages && messages.size() > 0 && messages.get(0) != null) {
    			return CldSapKMessage.parseCldKMessage(messages.get(0).strJson);

    		}
    	} catch (Exception e) {

    	}

    	return null;
    }

    /**
     * 获取本地最旧的一条消息
     * @param messageType
     * @return
     */
    public static CldKMessage getLocOldestMessage(int messageType) {
    	List<CldKMessage> messages;
    	try {
    		messages = DbUtils.getInstance().findAll(Selector.from(CldKMessage.class)
    				.where("messagetype", "=", messageType)
    				.orderBy("dbTime", false));
    		if (null != messages && messages.size() > 0 && messages.get(0) != null) {
    			return CldSapKMessage.parseCldKMessage(messages.get(0).strJson);

    		}
    	} catch (Exception e) {

    	}
    	
    	return null;
    }

    /**
     * With isDown true, keeps rows whose dbTime is above createTime + compareT; with false, rows
     * below it. The other filters match getMessageHistory, and both sides use the same sort order.
     * Example: createTime 1000, compareT 7 and isDown false select dbTime < 1007.
     */
    public static List<CldKMessage> downOrUpMessageHistory(int messageType, long compareT, long createTime, int count, boolean isDown) {
        List<CldKMessage> messageList = new ArrayList<>();
        String downOrup = "<";
        if (isDown) {
            downOrup = ">";
        }
        long curKuid = CldKDecoupAPI.getInstance().getKuid();
        try {
        	List<CldKMessage> tempList = null;
    		int sendObject = 2;
    		if(curKuid>0){
    			sendObject = 1;
    		}
    		
    		createTime += compareT;
        	
        	if (messageType == 99 || messageType == 100) {
        		tempList = DbUtils.getInstance().findAll(
        				Selector.from(CldKMessage.class)
        				.where("dbKuid", "=", curKuid)
                        .and("receiveobject", "=", sendObject)
                        .and("messagetype", "=", messageType)
                        .and("subtype", ">", "0")
        				.and(WhereBuilder.create("dbTime", downOrup, createTime))
        				.orderBy("dbTime", true).limit(count));
        		
        	} else {
        		tempList = DbUtils.getInstance().findAll(
        				Selector.from(CldKMessage.class)
        				.where("dbKuid", "=", curKuid)
                        .and("receiveobject", "=", sendObject)
                        .and("messagetype", "=", messageType)
        				.and(WhereBuilder.create("dbTime", downOrup, createTime))
        				.orderBy("dbTime", true).limit(count));
        	}
            if (null != tempList) {
                for (int i = 0; i < tempList.size(); i++) {
                    if (null == tempList.get(i)) {
                        continue;
                    }
                    CldKMessage m = CldSapKMessage.parseCldKMessage(tempList.get(i).strJson);
                    if (null != m) {
                        m.status = tempList.get(i).status;
                        messageList.add(m);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        CldLog.d("sysMsgDB", "device msg:"+downOrup + "size:" + messageList.size());
        return messageList;
    }
    
    public static void saveMessageHistory(List<CldKMessage> messageList) {
       
        if (null == messageList) {
        	CldLog.e("sysMsgDB", "The MsgList to Save is null!");
        	return;
        }
        //服务器重新下载需要保存的消息，如果同样有id的消息就覆盖
        List<CldKMessage> saveList = new ArrayList<>();
        long savekuid = CldKDecoupAPI.getInstance().getKuid();
        for (int i = 0; i < messageList.size(); i++) {
        	if(null == messageList.get(i)) {
        		continue;
        	}        	
            CldKMessage m = messageList.get(i);
            
            if (null != m) {
                // A dbId of 0 or less marks a new message. Its key is (kuid << 32) + messageid;
                // for example, kuid 5 and messageid 7 give 21474836480 + 7 = 21474836487. Its
                // dbTime is downloadtime + messageid. Messages that already have a dbId keep their
                // key, owner and dbTime, so saving them again updates the same row.
                if (m.dbId <= 0) {
                    m.dbKuid = CldKDecoupAPI.getInstance().getKuid();
                    m.dbId = (m.dbKuid<<32) + m.messageid;
                    m.dbTime = m.downloadtime + m.messageid;
                }
                // isUp is derived again from status on every save, overriding any value the caller
                // set: a read message (3) counts as reported, anything else as not reported.
                if (m.status != MSG_READMARK_READ) {
                	m.isUp = MSG_HAS_NOT_UP_TO_SERVER;
                } else {
                	m.isUp = MSG_HAS_UP_TO_SERVER;
                }
                saveList.add(m);
            }
        }
        // subtype has to be set before saving, because the 99/100 readers and counters only see
        // rows with subtype > 0.
        specialMessageFilt(saveList);
    	DbUtils.save(saveList);
    	CldLog.d("sysMsgDB", "savekuid:"+savekuid+"size:" + saveList.size());
    }
    

    /**
     * 处理特殊消息的过滤
     * @param saveList
     */
    public static void specialMessageFilt(List<CldKMessage> saveList) {
    	if (null == saveList || saveList.size() <= 0) {
    		return;
    	}
    	
    	if (!CldDalKMessage.getInstance().hasSpecialFilter()) {
    		return;
    	}
    	
    	for (int i = 0; i < saveList.size(); i++) {
    		CldKMessage kmessage = saveList.get(i);
    		if (null == kmessage) {
    			continue;
    		}
    		String splitSign = "#";
    		if (kmessage.messagetype != 99 
    				&& kmessage.messagetype != 100) {
    			continue;
    		}
    		
    		if (TextUtils.isEmpty(kmessage.content)) {
    			continue;
    		}
    		
    		if (kmessage.messagetype == 100) {
    			// split takes a regular expression, so the pipe is escaped; a bare pipe would
    			// match the empty string and split between every character.
    			splitSign = "\\|";
    		}
    		
    		String[] splitArray = kmessage.content.split(splitSign);
    		// Content made only of separators, such as #, splits to an empty array because
    		// trailing empty strings are dropped; a leading separator gives an empty first
    		// element, which is skipped next.
    		if (splitArray.length <= 0) {
    			continue;
    		}
    		
    		if (TextUtils.isEmpty(splitArray[0])) {
    			continue;
    		}
    		
    		try {
    			int[] filterMsgIds = null;
    			if (kmessage.messagetype == 99) {
    				filterMsgIds = CldDalKMessage.getInstance().getTmsMsgFilter();
    			} else if (kmessage.messagetype == 100) {
    				filterMsgIds = CldDalKMessage.getInstance().getTeamMsgFilter();
    			}
    			if (null == filterMsgIds || filterMsgIds.length <= 0) {
    				continue;
    			}
    			
    			// A non-numeric prefix throws NumberFormatException, which is caught below, and
    			// subtype keeps its earlier value.
    			int subType = Integer.parseInt(splitArray[0]);
    			boolean bNotMatch = true;
    			for (int j = 0; j < filterMsgIds.length; j ++ ) {
    				if (filterMsgIds[j] == subType ) {
    					kmessage.subtype = subType;
    					bNotMatch = false;
    				}
    			}
    			
    			if (bNotMatch) {
    				kmessage.subtype = 0;
    			}
    			
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    		
    	}
    	
    }
    
    /*
     * 删除指定账号的用户消息
     */
    public static void deleteMessageHistroy(long userId) {
    	
		// A zero id returns without deleting anything; otherwise only the user-directed rows
		// (receiveobject 1) of that account are removed, and device-directed rows stay.
		if (userId == 0) {
			return;
		}
		
		try {
			DbUtils.getInstance().delete(CldKMessage.class, WhereBuilder.create("dbKuid", "=", userId).and("receiveobject", "=", 1));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
    
    
    /**
     * 将消息标记为已读，并设置是否已上传
     * @param list
     * @param isRead
     */
    public static void updateReadStatus(List<CldKMessage> list, boolean isRead) {
    	
    	if (null == list || list.size() == 0) {
    		return;
    	}
    	
        List<CldKMessage> saveList = new ArrayList<CldKMessage>();
        long savekuid = CldKDecoupAPI.getInstance().getKuid();
        for (int i = 0; i < list.size(); i++) {
            
            CldKMessage m = list.get(i);
            
            if(null != m) {
            	if (isRead) {
            		m.isUp = MSG_HAS_UP_TO_SERVER;
            	} else {
            		m.isUp = MSG_HAS_NOT_UP_TO_SERVER;
            	}
            	
            	m.status = MSG_READMARK_READ;
                saveList.add(m);
            }
        }
    	
    	saveMessageHistory(saveList);
    	// saveMessageHistory derives isUp from status, and since status is now 3 it sets isUp to 1
    	// on every message. When isRead is false, the flag is put back to 0 and the list is saved
    	// a second time, so getReadMessage can find these rows.
    	if (!isRead) {
    		for (CldKMessage m : saveList) {
    			m.isUp = MSG_HAS_NOT_UP_TO_SERVER;
    		}
    		DbUtils.save(saveList);
    	}
    	CldLog.d("sysMsgDB", "updateStatus"+"kuid:"+savekuid+"size:" + saveList.size());
    			
    }
    
	/*
	 * 获取已读但没有上报到服务器的消息
	 */
    public static List<CldKMessage> getReadMessage() {
		// Collects read messages (status 3) whose isUp is 0, across all accounts and receive
		// kinds, parsed from strJson without copying the row's status.
		CldKMessage navi = null;
		List<CldKMessage> navis = new ArrayList<>();
		try {
			List<CldKMessage> list = DbUtils.getInstance().findAll(
					Selector.from(CldKMessage.class)
					.where("status", "=",MSG_READMARK_READ)
					.and(WhereBuilder.create("isup", "=", MSG_HAS_NOT_UP_TO_SERVER)));
			if (null != list) {
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i) == null) {
						continue;
					}
					navi = CldSapKMessage.parseCldKMessage(list.get(i).strJson);
					if (null != navi) {
						navis.add(navi);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return navis;
	}
	
	/**
	 * Counts rows of one type and account whose status is not 3, adding subtype > 0 for 99 and 100
	 * as the readers do; receiveobject is not filtered, and a DbException gives 0.
	 */
	public static int getUnReadMsgCount(long userId, int msgType) {
		try {
			if (msgType == 99 || msgType == 100) {
				return (int) DbUtils.getInstance().count(
						Selector.from(CldKMessage.class)
						.where("status", "!=", MSG_READMARK_READ)
						.and("dbKuid", "=", userId)
						.and("messagetype", "=", msgType)
						.and("subtype", ">", 0));
			}
			return (int) DbUtils.getInstance().count(
					Selector.from(CldKMessage.class)
					.where("status", "!=", MSG_READMARK_READ)
					.and("dbKuid", "=", userId)
					.and("messagetype", "=", msgType));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}
    /**
     * 指定账号、类型的消息总数
     * @param userId
     * @param msgType
     * @return
     */
	public static int getTotalMessageCount(long userId, int msgType) {
		try {
			if (msgType == 99 || msgType == 100) {
				return (int) DbUtils.getInstance().count(
						Selector.from(CldKMessage.class)
						.where("dbKuid", "=", userId)
						.and("messagetype", "=", msgType)
        				.and( "subtype", ">", 0));
			}
			return (int) DbUtils.getInstance().count(Selector
					.from(CldKMessage.class).where("dbKuid", "=", userId)
					.and("messagetype", "=", msgType));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	// 按消息类型清空本地消息
	public static void clearLocHistory(String sNaviType) {
		try {
			// The type arrives as text. A non-numeric value is ignored without a log, and a valid
			// one deletes that type for every account.
			int msgType = Integer.parseInt(sNaviType);
			DbUtils.getInstance().delete(CldKMessage.class, WhereBuilder.create("messagetype", "=", msgType));
		} catch (DbException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			
		}
	}
	
	public static void uninit() {
		DbUtils.uninit(CldKMessage.class);
	}
	
}
