/*
 * Keeps the process-wide, in-memory state of the user's teams: the list of teams, the single
 * joined team with its name, room, destination and nickname, and a map from team id to member
 * list. Two locks split the work. teamLock guards writes to the joined team and the team list, and
 * teamMapLock guards the member map; setNickName takes them one after the other, never nested.
 * Several readers and writers of the team list return null or do nothing while CldKDecoupAPI
 * reports no login. The team key is mirrored into CldSetting so it can be read back when the field
 * is empty.
 */
package com.belbetra.ols.module.team;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.belbetra.ols.module.team.parse.ProtGetMyTeam;
import com.belbetra.setting.CldSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CldDalKTeam {
	
    /**
     * Replaced wholesale by setTeamList, which stores the caller's list object itself, so later
     * changes made through either reference are shared.
     */
    private List<ProtGetMyTeam.ProtTeamData> myTeamList;
    private CldKJoinTeam myTeam;
	/**
	 * Member lists keyed by the decimal string of the team id; for example, tid 12 is stored under
	 * "12".
	 */
	private Map<String, List<CldKTeamMember>> teamMap;
	private String cldKTeamKey;
	private static CldDalKTeam instance;
	private Object teamLock =new Object();
	private Object teamMapLock =new Object();
	

	/**
	 * Lazily created; the second null check inside the class lock stops two threads from both
	 * constructing it.
	 */
	public static CldDalKTeam getInstance() {
        if (instance == null) {
            synchronized(CldDalKTeam.class) {
                if (instance == null) {
                    instance = new CldDalKTeam();
                }
            }
        }
        return instance;
    }

	private CldDalKTeam() {
		init();
	}
	
	/**
	 * Starts with fresh empty collections; unlike uninit it leaves myTeam untouched, and neither
	 * method clears cldKTeamKey.
	 */
	public void init() {
		teamMap = new HashMap<String, List<CldKTeamMember>>();
		myTeamList = new ArrayList<ProtGetMyTeam.ProtTeamData>();
	}
	
	public void uninit() {
	    myTeam = null;
		teamMap = new HashMap<String, List<CldKTeamMember>>();
		myTeamList = new ArrayList<ProtGetMyTeam.ProtTeamData>();
	}


	/**
	 * 获取CldKTeamKey
	 */
	public String getCldKTeamKey() {
		// The in-memory key wins; when it is null or empty, the stored CldKTeamKey setting is
		// returned instead.
		if (!TextUtils.isEmpty(cldKTeamKey)) {
			return cldKTeamKey;
		} else {
			return CldSetting.getString("CldKTeamKey");
		}
	}

	/**
	 * 设置CldKTeamKey
	 */
	public void setCldKTeamKey(String cldKTeamKey) {
		// Writes both copies so the getter's fallback matches the last value set.
		this.cldKTeamKey = cldKTeamKey;
		CldSetting.put("CldKTeamKey", cldKTeamKey);
	}
	
	public List<ProtGetMyTeam.ProtTeamData> getTeamList(){
        if(!CldKDecoupAPI.getInstance().isLogined()){
            return null;
        }
	    return myTeamList;
	}
	
    /**
     * A linear scan returns the first team with that tid, or null for an empty list or when not
     * logged in. It takes no lock, so callers needing consistency hold teamLock themselves, as
     * delTeamFromList and setTeamName do.
     */
    public ProtGetMyTeam.ProtTeamData getTeamById(int tid){
        if(myTeamList == null || myTeamList.size() == 0 || !CldKDecoupAPI.getInstance().isLogined()){
            return null;
        }
        for(ProtGetMyTeam.ProtTeamData team : myTeamList){
            if(team.tid == tid){
                return team;
            }
        }
        return null;
    }
	
	public void setTeamList(List<ProtGetMyTeam.ProtTeamData> dataList){
        if(!CldKDecoupAPI.getInstance().isLogined()){
            return;
        }
	    synchronized(teamLock){
	    	myTeamList = dataList;
	    }
	}
	
	/**
	 * Because the lookup goes through getTeamById, nothing is removed while logged out.
	 */
	void delTeamFromList(int tid){
	    synchronized(teamLock){
	        ProtGetMyTeam.ProtTeamData data = getTeamById(tid);
	        if(data != null){
	            myTeamList.remove(data);
	        }
	    }
	}
	
	/**
	 * With a positive id, the matching team gets activetype 0 and the current server time, and
	 * every other team gets 1; with 0 or below, all become 1. For example, id 7 over teams 5 and 7
	 * leaves 5 at 1 and 7 at 0 with a fresh activetime. The empty and login checks run before the
	 * lock is taken.
	 */
	void setActiveIdForList(int _activeId){
        if(myTeamList == null || myTeamList.size() == 0 || !CldKDecoupAPI.getInstance().isLogined()){
            return;
        }
        synchronized(teamLock){
            for(ProtGetMyTeam.ProtTeamData data : myTeamList){
                if(_activeId > 0){
                    if(data.tid == _activeId){
                        data.activetype = 0;
                        data.activetime = (int)CldKDeviceAPI.getSvrTime();
                    }else{
                        data.activetype = 1;
                    }
                }else{
                    data.activetype = 1;
                }
            }
        }
	}

	/**
	 * 获取我加入的小队信息
	 */
	public CldKJoinTeam getMyTeam() {
	    // Returns null only when logged out and the team list is non-empty; logged out with an
	    // empty or null list, it still returns myTeam.
	    if(!CldKDecoupAPI.getInstance().isLogined() && myTeamList != null && myTeamList.size() > 0){
            return null;
        }
		return myTeam;
	}
	
	/**
	 * 设置小队信息
	 */
	public void setMyTeam(CldKJoinTeam myTeam) {
        if(!CldKDecoupAPI.getInstance().isLogined()){
            return;
        }
	    synchronized(teamLock){
	    	this.myTeam = myTeam;
	    }
	}
	
	/**
	 * Accepts a positive tid or -1, so 0 and -2 are ignored. An empty member list leaves the
	 * stored entry unchanged, and a null list throws. The given list becomes the stored entry
	 * after passing through mergeTeamList.
	 */
	public void replaceTeamMembers(int tid, List<CldKTeamMember> members){
	    synchronized(teamMapLock) {
            if(tid <= 0 && tid != -1) {
                return;
            }
            if(members.size() <= 0) {
                return;
            }
            if(teamMap == null) {
                return;
            }
            if(teamMap.containsKey(tid+"")) {
                teamMap.remove(tid+"");
            }
            teamMap.put(tid+"", mergeTeamList(tid, members));
            CldLog.d("ols_team", "relpaceTeamMembers sucess!");
        }
	}
	
	//当用户信息为空时，从本地找缓存数据
	private List<CldKTeamMember> mergeTeamList(int tid, List<CldKTeamMember> members){
	    List<CldKTeamMember> ms = teamMap.get(tid+"");
	    // Walks members from the start and, for each one lacking userInfo, copies userInfo from
	    // the stored member with the same kuid. The loop stops at the first member that already
	    // has userInfo, so members after it are not filled. The caller's list is changed in place
	    // and returned.
	    for(int i=0; i<members.size(); i++){
	        CldKTeamMember m = members.get(i);
	        if(m.userInfo == null){
	            if(ms != null && ms.size() > 0){
    	            for(CldKTeamMember member: ms){
    	                if(member.kuid == m.kuid){
    	                    m.userInfo = member.userInfo;
    	                    break;
    	                }
    	            }
	            }
	        }else{
	            break;
	        }
	    }
	    return members;
	}

	/**
	 * Zero or negative ids, -1 included, give null, as does a missing or null entry. The result is
	 * a new ArrayList holding the same member objects, so removing from it leaves the map alone,
	 * but editing a member changes the stored one.
	 */
	public List<CldKTeamMember> getTeamMembers(int tid) {
        synchronized(teamMapLock) {
            if(tid <= 0) {
                return null;
            }
            if(teamMap == null) {
                return null;
            }
            if(!teamMap.containsKey(tid+"") || teamMap.get(tid+"") == null) {
                return null;
            }
	        List<CldKTeamMember> m = new ArrayList<CldKTeamMember>();
	        m.addAll(teamMap.get(tid+""));
	        return m;
	    }
	}
	/**
	 * True only for an entry that exists and holds at least one member.
	 */
	public boolean hasTeamMebers(int tid){
	    synchronized(teamMapLock) {
	        if(teamMap != null && teamMap.containsKey(tid+"")){
	            List<CldKTeamMember> list = teamMap.get(tid+"");
	            if(list != null && list.size() > 0){
	                return true;
	            }
	        }
	        return false;
	    }
	}
	
	public void kickOutMember(int tid, long kuid) {
        synchronized(teamMapLock) {
            if(tid <= 0) {
                return;
            }
            if(teamMap == null) {
                return;
            }
            if(kuid <= 0) {
                return;
            }
            if(!teamMap.containsKey(tid+"")) {
                return;
            }
            List<CldKTeamMember> m = teamMap.get(tid+"");
            if(m != null && m.size() > 0) {
                // Scans from the end and removes only the first match found there, skipping null
                // slots; a kuid that is not present leaves the list unchanged.
                for(int i = m.size()-1; i >= 0; i--) {
                    if(m.get(i) == null) {
                        continue;
                    }
                    if(m.get(i).kuid == kuid) {
                        m.remove(i);
                        break;
                    }
                }
            }
            // The same list object is put back under the key, so a null entry stays null.
            if(teamMap.containsKey(tid+""))
                teamMap.remove(tid+"");
            teamMap.put(tid+"", m);
        }
	}
	
	/**
	 * Only the joined team is updated; any other tid is ignored.
	 */
	public void setMyTeamFlag(int tid, int flag){
        synchronized(teamLock){
            if(tid <= 0 || myTeam == null) {
                return;
            }
            if(tid != myTeam.tid) {
                return;
            }
            myTeam.groupflag = flag;
        }
	}

	/**
	 * 修改自己的昵称
	 */
	public void setNickName(int tid, String nickName) {
        // The joined-team update and the member-list update use separate locks in sequence; if tid
        // does not match the joined team, the member list is not touched either.
        synchronized(teamLock){
            if(tid <= 0) {
                return;
            }
            if(TextUtils.isEmpty(nickName)) {
                return;
            }
            if(myTeam == null) {
                return;
            }
            if(tid != myTeam.tid) {
                return;
            }
            myTeam.nickName = nickName;
        }
        synchronized(teamMapLock){
            if(teamMap == null) {
                return;
            }
            List<CldKTeamMember> m = teamMap.get(tid+"");
            if(m == null) {
                return;
            }
            // The logged-in user's kuid picks which member row gets the new nickname; only the
            // first match changes.
            long kuid = CldKDecoupAPI.getInstance().getKuid();

            for(int i =0; i<m.size();i++) {
                if(m.get(i) == null) {
                    continue;
                }
                if(kuid  == m.get(i).kuid) {
                    m.get(i).nickName = nickName;
                    break;
                }
            }
        }
	}
	
	/**
	 * 获取自己的昵称
	 */
	public String getNickName(int tid) {
	    // Reads without a lock and returns an empty string, not null, for a non-positive or
	    // non-matching tid.
	    if(tid <= 0 || myTeam == null) {
	        return "";
        }
	    if(tid != myTeam.tid) {
	        return "";
	    }
		return myTeam.nickName;
	}
	
	public String getRoomId(int tid){
        // Same matching rule and empty-string result as getNickName.
        if(tid <= 0 || myTeam == null) {
            return "";
        }
        if(tid != myTeam.tid) {
            return "";
        }
        return myTeam.roomid;
	}
	
	public void setTeamRoomId(int tid, String roomId){
	    synchronized(teamLock){
	        if(tid <= 0 || TextUtils.isEmpty(roomId)) {
	            return;
	        }
	        if(myTeam == null) {
	            return;
	        }
	        if(tid != myTeam.tid) {
	            return;
	        }
	        myTeam.roomid = roomId;
	    }
	}
	
	public String getTeamName(int tid){
        // Same matching rule and empty-string result as getNickName.
        if(tid <= 0 || myTeam == null) {
            return "";
        }
        if(tid != myTeam.tid) {
            return "";
        }
        return myTeam.name;
	}
	
    public void setTeamName(int tid, String name){
        synchronized(teamLock){
            if(tid <= 0 || TextUtils.isEmpty(name)) {
                return;
            }
            if(myTeam == null) {
                return;
            }
            if(tid != myTeam.tid) {
                return;
            }
            myTeam.name = name;
            // Keeps the team list entry's name in step. getTeamById gives null while logged out,
            // so then only myTeam changes.
            ProtGetMyTeam.ProtTeamData data = getTeamById(tid);
            if(data != null){
                data.name = name;
            }
        }
    }
	
    public void setTeamPos(int tid, int x, int y, String name, String address){
        synchronized(teamLock){
            if(tid <= 0) {
                return;
            }
            if(myTeam == null) {
                return;
            }
            if(tid != myTeam.tid) {
                return;
            }
            // Coordinates are stored as given, with no conversion.
            myTeam.destx = x;
            myTeam.desty = y;
            myTeam.destaddr = address;
            myTeam.destname = name;
        }
    }
}
