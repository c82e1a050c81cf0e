/*
 * Keeps one shared instance that runs a repeating background task to sync destination history with
 * the cloud through the native history-position engine, and after each finished sync builds a list
 * of newly arrived destinations to prompt about. sync() cancels any scheduled task and schedules
 * CloudDestinationTask at a server-configured interval. Each run refreshes a snapshot of type-3
 * history items and then calls updateKCloud unless the status codes or setPromise block it. The
 * engine later reports completion through the listener registered in getInstance, which calls
 * synchFinish. When both statuses are 0, synchFinish compares the engine's entries against the
 * snapshot, fills desitinationPromtyList and notifies OnDestinationSyncListener, with isNoticed
 * and resetSynchFlag controlling when prompts stop.
 */
package com.belbetra.nv.favorites;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.search.SearchUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldFavorSetting;
import com.belbetra.nv.util.NavConfigUtil;
import com.belbetra.ols.env.config.CldKConfigAPI;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPHistoryPositionAPI;
import hmi.packages.HPHistoryPositionAPI.HPHistoryPositionItem;
import hmi.packages.HPSysEnv;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class CldCloudDestination {

    /**
     * Created lazily by getInstance; the static listener also reaches the instance state through
     * it.
     */
    private static CldCloudDestination mCloudDestination;

    /**
     * Registered with CldEngine in the same branch that creates the instance, so later getInstance
     * calls do not register it again.
     */
    private static CldEngineMsgListener mEngineMsgListener;

    /**
     * Handle of the repeating task returned by CldTask.schedule; null when nothing is scheduled,
     * which cancelTask relies on.
     */
    private ScheduledFuture<?> timer = null;
    private CloudDestinationTask mCloudDestinationTask;

    /**
     * Snapshot of type-3 items taken before each upload; synchFinishCompare treats engine entries
     * without a match here as newly arrived. It is also the lock shared by readHistoryDesitions
     * and synchFinish.
     */
    private List<HPHistoryPositionItem> desitinationHistoryList = new ArrayList<HPHistoryPositionItem>();
    
    private HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();

    /**
     * True means no prompt is pending; synchFinishCompare sets it false whenever the prompt list
     * is non-empty, and isNeedsynchPrompty can return true only while it is false.
     */
    private boolean isNoticed = true;
    /**
     * When false, the periodic task still refreshes the snapshot but skips updateKCloud.
     */
    private boolean isAllowSync = true;
    /**
     * Pending prompt items; synchFinishCompare stops adding once it holds 15, and it is emptied
     * only by resetSynchFlag.
     */
    private List<HPHistoryPositionItem> desitinationPromtyList = new ArrayList<HPHistoryPositionItem>();
    private OnDestinationSyncListener mOnDestinationSyncListener = null;

    public static CldCloudDestination getInstance() {
		if ( mCloudDestination == null) {
		    mCloudDestination = new CldCloudDestination();
		    mEngineMsgListener = new CldEngineMsgListener();
		    CldEngine.getInstance().registEngineListener(mEngineMsgListener);
		}
		return mCloudDestination;
    }
    
    /**
	 * 是否自动同步历史目的地
	 */
    public boolean isAutoSync() {
        // Persisted under key isSynchDesition, defaulting to false when never set.
        return CldSetting.getBoolean("isSynchDesition", false);
    }
    
    /**
	 * 设置是否自动同步历史目的地
	 *@param isAuto
	 */
    public void setAutoSync(boolean isAuto) {
        CldSetting.put("isSynchDesition", isAuto);
    }

    public void setOnDestinationSyncListener(
            OnDestinationSyncListener mOnDestinationSyncListener) {
        this.mOnDestinationSyncListener = mOnDestinationSyncListener;
    }

    /**
     * Only decides whether CloudDestinationTask calls updateKCloud; resetSynchFlag sets it back to
     * true.
     */
    public void setPromise( boolean isAllowSync) {
        this.isAllowSync = isAllowSync;
    }
    
    /**
     * Each run refreshes the local snapshot and, if allowed, asks the engine to sync; completion
     * arrives later as an engine message, not as the return of this method.
     */
    class CloudDestinationTask extends TimerTask {

        @Override
        public void run() {
            // A run is skipped only when the server interval is below 10 and auto sync is off;
            // with auto sync on it proceeds regardless of the interval.
            if (isCloseSynch() && !isAutoSync()) {
                return;
            }
            // While logged out nothing happens, including the snapshot refresh.
            if (CldKDecoupAPI.getInstance() != null
                    && CldKDecoupAPI.getInstance().isLogined()) {

                HPLongResult out_lpDownload = new HPDefine.HPLongResult();
                HPLongResult out_lpUpload = new HPDefine.HPLongResult();
                // Fills both out-parameters with the current download and upload status for
                // category 4, which decide below whether another sync is started.
                sysEnv.getCommonAPI().getKCloudUpdatingStatus(
                        4, out_lpDownload,
                        out_lpUpload);
                // 在同步之前调用Read获取本地最新的信息
                readHistoryDesitions();
                if (CldNvBaseEnv.isEMode()) {
                    CldLog.logToFile(
                            getTestSyncFile(),
                            ""
                                    + sysEnv.getHistoryPositionAPI().getCount()
                                    + "" + out_lpDownload.getData()
                                    + "---out_lpUpload.getData()= "
                                    + out_lpUpload.getData());
                }
                // 云端状态为41、60或77，或不允许同步时，不调用updateKCloud
                if (out_lpDownload.getData() == 41
                        || out_lpDownload.getData() == 60
                        || (out_lpDownload.getData() == 0
                                && (out_lpUpload.getData() == 41 || out_lpUpload
                                        .getData() == 77))
                        || isAllowSync == false) {
                } else {
                    // The return code is only logged; the result of the sync is handled when the
                    // engine message reaches synchFinish.
                    int nRtn = sysEnv.getCommonAPI().updateKCloud(4);

                    CldLog.p("" + nRtn);
                }
            }

        }
    }

    /**
     * cancel(false) lets a run already in progress finish; clearing the field makes repeated calls
     * do nothing.
     */
    private void cancelTask() {
        if (timer != null) {
            timer.cancel(false);
            timer = null;
        }
    }

    private void readHistoryDesitions() {
        if (CldNvBaseEnv.isEMode()) {
            CldLog.logToFile(getTestSyncFile(), "");
        }
        // Builds into a temporary list and swaps at the end, so the snapshot changes in one step
        // under the lock; with count 0 it becomes empty.
        synchronized (desitinationHistoryList) {
            // 历史目的地
            int count = sysEnv.getHistoryPositionAPI().getCount();
            List<HPHistoryPositionItem> tempDesitinationHistoryList = new ArrayList<HPHistoryPositionItem>();
            for (int i = 0; i < count; ++i) {
                HPHistoryPositionItem item = new HPHistoryPositionItem();
                sysEnv.getHistoryPositionAPI().getItem(i, item);
                // Only type-3 entries are kept, the same type synchFinishCompare accepts, so both
                // sides of the comparison cover the same entries.
                if (item.eType == 3) {
                    tempDesitinationHistoryList.add(item);
                    if (CldNvBaseEnv.isEMode()) {
                        CldLog.logToFile(
                                getTestSyncFile(),
                                ""
                                        + i + "---mName=" + item.uiName);
                    }
                }
            }
            desitinationHistoryList.clear();
            desitinationHistoryList.addAll(tempDesitinationHistoryList);
        }
    }

    /**
     * Reads the engine on every call rather than the snapshot, keeps type 2 and type 3 entries
     * whose name is non-empty, formats their names and returns a new list. For example, a type-3
     * entry with an empty name is left out.
     */
    public ArrayList<HPHistoryPositionItem> getDesitinationHistoryList() {
        ArrayList<HPHistoryPositionItem> list = new ArrayList<HPHistoryPositionAPI.HPHistoryPositionItem>();
        int count = sysEnv.getHistoryPositionAPI().getCount();
        for (int i = 0; i < count; ++i) {
            HPHistoryPositionItem item = new HPHistoryPositionItem();
            sysEnv.getHistoryPositionAPI().getItem(i, item);
            int type = item.eType;
            if ((type == 3 || type == 2) && !TextUtils.isEmpty(item.uiName)) {
				item.uiName = CldFavoriteUtil.formatName(item.uiName);
				list.add(item);
            }
        }
        return list;
    }

    /**
     * Holds no state of its own and reaches the shared instance through getInstance.
     */
    private static class CldEngineMsgListener implements
            ICldEngineMsgListener {

        @Override
        public void onMessageReceive(int msgType, int MsgMainCtg, int MsgCode) {
            // Only main category 4 with code 32 leads to synchFinish; other codes in that category
            // are logged and ignored.
            if (MsgMainCtg == 4) {
                CldLog.p("");
                if (32 == MsgCode) {
                    CldCloudDestination.getInstance()
                            .synchFinish();
                }
            }
        }

        @Override
        public boolean isNeedHandle(int msgType) {
            // Filters engine messages so onMessageReceive is reached only for message type 1036.
            return 1036 == msgType;
        }
    }

    /**
     * Runs under the snapshot lock, so it cannot interleave with readHistoryDesitions replacing
     * the snapshot.
     */
    private void synchFinish() {
        synchronized (desitinationHistoryList) {
            // 同步完成后，读取值和记录
            HPLongResult out_lpDownload = new HPDefine.HPLongResult();
            HPLongResult out_lpUpload = new HPDefine.HPLongResult();
            sysEnv.getCommonAPI().getKCloudUpdatingStatus(
                    4, out_lpDownload,
                    out_lpUpload);
            CldLog.p("synchFinish " + " out_lpDownload.getData()= "
                    + out_lpDownload.getData() + "---out_lpUpload.getData()= "
                    + out_lpUpload.getData());
            if (CldNvBaseEnv.isEMode()) {
                CldLog.logToFile(getTestSyncFile(),
                        "" + sysEnv.getHistoryPositionAPI().getCount() + ""
                                + out_lpDownload.getData()
                                + "---out_lpUpload.getData()= "
                                + out_lpUpload.getData());
            }
            // With nothing pending, isNoticed returns to true, so only this sync's comparison can
            // set it false again.
            if (desitinationPromtyList.size() <=0 ) {
            	isNoticed = true;
			}
            // The comparison runs only when both statuses are 0; any other pair is checked only
            // for 500 and 501, and other values end the method without action.
            if (0 == (out_lpDownload.getData())
                    && 0 == (out_lpUpload.getData())) {
                // 上传和下载都完成后，比较并生成提醒列表
                synchFinishCompare();
                // Because synchFinishCompare sets isNoticed false whenever the list is non-empty,
                // the listener is notified again after each later successful sync until
                // resetSynchFlag empties the list.
                if (isNeedsynchPrompty() && mOnDestinationSyncListener != null) {
                    mOnDestinationSyncListener.OnDestinationSync();
                }
            } else {
                // Download is checked before upload, so when both are 500 or 501 only the download
                // value reaches OnSessionInvalid.
                if (out_lpDownload.getData() == 501
                        || out_lpDownload.getData() == 500) {
                    if (mOnDestinationSyncListener != null) {
                        mOnDestinationSyncListener
                                .OnSessionInvalid(out_lpDownload.getData());
                    }
                    return;
                }
                if (out_lpUpload.getData() == 501
                        || out_lpUpload.getData() == 500) {
                    if (mOnDestinationSyncListener != null) {
                        mOnDestinationSyncListener
                                .OnSessionInvalid(out_lpUpload.getData());
                    }
                    return;
                }
            }
        }
    }

    /**
     * True only when isNoticed is false, at least one item is pending and CldKDecoupAPI exists and
     * reports a login; for example, with 2 pending items and no login it returns false.
     */
    private synchronized boolean isNeedsynchPrompty() {
        CldLog.p("synchPrompty isPrompty =" + isNoticed
                + "--desitinationPromtyList.size()="
                + desitinationPromtyList.size());
        if (!isNoticed) {
            return (desitinationPromtyList.size() > 0 && CldKDecoupAPI
                    .getInstance() != null) && CldKDecoupAPI.getInstance().isLogined();
        } else {
            return false;
        }
    }

    /**
     * After this, no prompt is pending and syncing is allowed; the next comparison that leaves a
     * non-empty list sets isNoticed false again.
     */
    public void resetSynchFlag() {
        isNoticed = true;
        isAllowSync = true;
        desitinationPromtyList.clear();
    }

    /**
     * Server rate slot 2 below 10 counts as syncing off, the same threshold sync() uses before
     * scheduling.
     */
    private boolean isCloseSynch() {
        int interval = CldKConfigAPI
                .getInstance()
                .getSvrRate(2);
        if (interval < 10) {
            return true;
        }
        return false;
    }

    /**
     * 开始同步目的地
     */
    public void sync() {
        // Cancelling first makes each call replace the old schedule; when the interval is below 10
        // the old task stays cancelled and nothing new is scheduled.
        cancelTask();
        mCloudDestinationTask = new CloudDestinationTask();
        int interval = CldKConfigAPI
                .getInstance()
                .getSvrRate(2);
        if (interval < 10) {
            return;
        }
        try {
            // The rate is in seconds and converted to milliseconds with zero delay, so the first
            // run is immediate; for example, rate 30 gives a run every 30000 ms.
            timer = CldTask.schedule(mCloudDestinationTask, 0, interval * 1000);
        } catch (IllegalStateException e) {
            // On rejection the handle is cleared so a later sync() starts with no scheduled task.
            e.printStackTrace();
            cancelTask();
        }
    }
    
    /**
     * 同步到云端
     */
    public void sendToCloud() {
        // Every path calls sync() except the offline case with an online route, where nothing
        // happens.
        if (NavConfigUtil.isNetworkAvailable()) {
            if (CldKDecoupAPI.getInstance() == null || !CldKDecoupAPI.getInstance().isLogined()) {
                CldCloudDestination.getInstance().sync();
            } else {
                CldCloudDestination.getInstance().sync();
            }
        } else {
            if (!CldRoute.isOnlineRoute()) {
                CldCloudDestination.getInstance().sync();
            }
        }
    }
    
    /**
     * 根据指定目的点删除历史目的地点
     * 
     * @param item 要查找并删除的点
     * @return 删除成功返回0，否则返回-1
     */
    public int deleteHistoryDesitinaiton(HPHistoryPositionItem item) {
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        // 历史目的地
        int count = sysEnv.getHistoryPositionAPI().getCount();
        // Stays -1 unless at least one entry matches the argument.
        int iRtn = -1;
        String name = item.uiName;
        String time = item.sLocalModifyDateTime;
        HPWPoint point = item.getPoint();
        String timerStr;
        HPWPoint wPoint;
        String mName;
        for (int i = 0; i < count; ++i) {
        	HPHistoryPositionItem safeItem = new HPHistoryPositionItem();
            sysEnv.getHistoryPositionAPI().getItem(i, safeItem);
            int type = safeItem.eType;
            timerStr = safeItem.sLocalModifyDateTime;
            mName = safeItem.uiName;
            wPoint = safeItem.getPoint();
            // A match needs a non-empty name and time on the argument and equal names, both
            // coordinates and modify time strings; key and type are not compared.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mName) && !TextUtils.isEmpty(time) && name.equals(mName) && wPoint.x == point.x && 
            	wPoint.y == point.y && time.equals(timerStr)) {
                // Each matching entry is deleted and the store saved at once.
                sysEnv.getHistoryPositionAPI().delete(i);
                sysEnv.getHistoryPositionAPI().save();
                iRtn = 0;
            }
        }
        return iRtn;
    }

    /**
     * Returns the live list, so changes made by the caller affect later comparisons and prompts.
     */
    public List<HPHistoryPositionItem> getSatisPromtyList() {
        return desitinationPromtyList;
    }
    
    
    /**
     * 清空历史目的地备份节点
     */
    public void clearHistorys() {
        // The snapshot is not refreshed here, so the next comparison still holds the previous
        // entries until a task run or recoverInitial reads the store again.
        HPHistoryPositionAPI api = sysEnv.getHistoryPositionAPI();
        int iCount = api.getCount();
        for (int i = 0; i < iCount; i++) {
        	// Deleting index 0 iCount times removes every entry as the rest shift down; with 3
        	// entries, delete(0) runs three times before the single save.
        	api.delete(0);
        }
        api.save();
    }
    
    /**
     * 还原出厂设置
     */
    public void recoverInitial() {
    	HPHistoryPositionAPI historyPositionAPI = sysEnv.getHistoryPositionAPI();
    	// Reinitialises the engine store, then rereads the snapshot so it matches the
    	// reinitialised entries.
    	historyPositionAPI.reInit();
    	readHistoryDesitions();
    }

    /**
     * An entry is recent enough to prompt only if its time string is non-empty, numeric and
     * parses, and its age in seconds lies in (0, getCloudDestDuration()]. For example, an age of
     * 120 s with a duration of 3600 gives true, and a time in the future gives a negative age and
     * false.
     */
    private boolean isNeed(String timeStr) {
        Date date = new Date();
        long currentTime = date.getTime();
        SimpleDateFormat myFmt2 = new SimpleDateFormat("");
        long time = 0;
        String currentStr = myFmt2.format(date);
        myFmt2.format(date);
        try {
            if (TextUtils.isEmpty(timeStr) || !SearchUtils.isNumeric(timeStr)) {
                return false;
            }
            time = myFmt2.parse(timeStr).getTime();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
            return false;
        }
        // A parsed time of 0 or less gives -1, which fails the remain > 0 test.
        long remain = (time > 0) ? ((currentTime - time) / 1000) : -1;
        boolean isRemain = remain >0 && remain <= CldFavorSetting.getCloudDestDuration();
        if (CldNvBaseEnv.isEMode()) {
            CldLog.logToFile(
                    getTestSyncFile(),
                    "isNeed millionSeconds=" + time + "---timeStr=" + timeStr
                            + "--currentTime=" + currentTime + "--remain="
                            + remain + "--currentStr=" + currentStr
                            + "--CldFavorSetting.getCloudDestDuration()"
                            + CldFavorSetting.getCloudDestDuration());
        }
        // 剩余时间大于0且不超过云目的地时长，才显示提醒
        return isRemain;
    }

    /**
     * 发送到车
     * 
     * @param point
     *            同步的点
     * @param name
     */
    public void sendToCar(HPWPoint point, String name) {
        // Adds a type-3 entry with source type 4 for the given point and name and saves it; the
        // sync() call then runs an immediate first task that uploads it.
        HPHistoryPositionAPI api = sysEnv.getHistoryPositionAPI();
        HPHistoryPositionAPI.HPHistoryPositionItem elem = new HPHistoryPositionAPI.HPHistoryPositionItem();
        elem.uiName = name;
        elem.setPoint(point);
        elem.eSourceType = 4;
        elem.eType = 3;
        api.addItem(elem);
        api.save();
        SimpleDateFormat myFmt2 = new SimpleDateFormat("");
        String currentStr = myFmt2.format(new Date(System.currentTimeMillis()));
        
        // 开始同步
        this.sync();
    }

    public void changeHistoryPosition(boolean top) {
        // Passes the flag to the engine's setSameItemTopmost setting.
        sysEnv.getHistoryPositionAPI().setSameItemTopmost(top);
    }
    
    /**
     * For each engine entry that is type 3, named and recent, it is skipped when the snapshot
     * holds it, when 15 items are already pending, or when an item with the same name and point is
     * pending; otherwise its name is formatted and it is appended.
     */
    private void synchFinishCompare() {
        int count = sysEnv.getHistoryPositionAPI().getCount();
        if (CldNvBaseEnv.isEMode()) {
            CldLog.logToFile(
                    getTestSyncFile(),
                    ""
                            + count);
        }

        boolean isHasSame = false;
        for (int i = 0; i < count; i++) {
        	HPHistoryPositionItem item = new HPHistoryPositionItem();
            sysEnv.getHistoryPositionAPI().getItem(i, item);
            String modifyDateStr = item.sLocalModifyDateTime;
            String mName = item.uiName;
            HPWPoint wPoint = item.getPoint();
            long key = item.ulKey;
            int type = item.eType;

            int j = 0;
            if (i == 0) {
                CldLog.d("CLDLOG",
                        "synchFinishCompare mName:" + mName + ";type:" + type
                                + ";modifyDateStr:" + modifyDateStr);
            }

            if (CldNvBaseEnv.isEMode()) {
                CldLog.logToFile(
                        getTestSyncFile(),
                        ""
                                + i
                                + "---mName="
                                + mName
                                + "--type="
                                + type
                                + "--modifyDateStr="
                                + modifyDateStr
                                + "--isNeed(modifyDateStr)"
                                + isNeed(modifyDateStr)
                                + "---modifyDateStr="
                                + modifyDateStr
                                + "--desitinationHistoryList.size()="
                                + desitinationHistoryList.size());
            }

            // The literal string "null" counts as a missing modify time, the same as an empty one.
            if (TextUtils.isEmpty(modifyDateStr) || modifyDateStr.equals("null") || TextUtils.isEmpty(mName)
                    || type != 3 || !isNeed(modifyDateStr)) {
                continue;
            }

            // 1.比较是否有节点发生变化的
            j = 0;
            isHasSame = false;
            for (; j < desitinationHistoryList.size(); j++) {
            	HPHistoryPositionItem safeItem = desitinationHistoryList.get(j);
                long historyKey = safeItem.ulKey;

                HPWPoint historyWPoint = safeItem.getPoint();
                String historyModifyDateStr = safeItem.sLocalModifyDateTime;

                if (CldNvBaseEnv.isEMode()) {
                    boolean flag2 = modifyDateStr
                            .equals(historyModifyDateStr)
                            && wPoint.x == historyWPoint.x
                            && wPoint.y == historyWPoint.y;
                    boolean flag = (historyKey == key && modifyDateStr
                            .equals(historyModifyDateStr));
                    CldLog.logToFile(
                            getTestSyncFile(),
                            ""
                                    + i
                                    + ""
                                    + j
                                    + "---name="
                                    + safeItem.uiName
                                    + "--historyKey="
                                    + historyKey
                                    + ""
                                    + historyWPoint.x
                                    + ""
                                    + historyWPoint.y
                                    + "--FLAG1"
                                    + flag
                                    + "--FLAG2"
                                    + flag2);
                }

                // Snapshot entries with key 0 match on modify time and point; keyed entries match
                // on key and modify time. For example, a snapshot entry with key 0, time T and
                // point P matches an engine entry with time T and point P whatever its key.
                if (historyKey == 0) {
                    if (modifyDateStr.equals(historyModifyDateStr)
                            && wPoint.x == historyWPoint.x
                            && wPoint.y == historyWPoint.y) {
                        isHasSame = true;
                        break;
                    }
                } else {
                    if (historyKey == key
                            && modifyDateStr.equals(historyModifyDateStr)) {
                        isHasSame = true;
                        break;
                    }
                }
            }

            // The cap is checked before each addition, so this loop never grows the list past 15.
            if (isHasSame || desitinationPromtyList.size() >= 15) {
                continue;
            }
            // 2. 去除重复的关键字
            for (j = 0; j < desitinationPromtyList.size(); j++) {
            	HPHistoryPositionItem safeItem = desitinationPromtyList
                        .get(j);

                if (!TextUtils.isEmpty(safeItem.uiName)
                        && safeItem.uiName.equals(mName)
                        && wPoint.x == safeItem.getPoint().x
                        && wPoint.y == safeItem.getPoint().y) {
                    isHasSame = true;
                    break;
                }
            }
            // 3. 之前的和当前比较没有新加的，并加入列表中
            if (!isHasSame) {
                // The name is formatted only when the item is added, while the duplicate check
                // above compares it in its unformatted form.
                item.uiName = CldFavoriteUtil.formatName(item.uiName);
                desitinationPromtyList.add(item);
            }
        }
        // Any non-empty list clears isNoticed, including items left from earlier syncs that were
        // not reset.
        if (desitinationPromtyList.size() > 0) {
            try {
                if (CldNvBaseEnv.isEMode()) {
                    CldLog.logToFile(getTestSyncFile(),
                            ""
                                    + desitinationPromtyList.size()
                                    +"");
                    for (int i = 0; i < desitinationPromtyList.size(); i++) {
                        String modifyDateStr = desitinationPromtyList.get(i).sLocalModifyDateTime;
                        SimpleDateFormat myFmt2 = new SimpleDateFormat("");
                        long time = 0;
                        try {
                            time = myFmt2.parse(modifyDateStr).getTime();
                        } catch (java.text.ParseException e) {
                            e.printStackTrace();
                        }
                        CldLog.logToFile(getTestSyncFile(), ""
                                + i
                                + ""
                                + desitinationPromtyList.get(i).uiName
                                + "---times=" + time);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isNoticed = false;
        }
        
    }

    /**
     * Diagnostic log file inside the app log directory, written only in E mode.
     */
    private String getTestSyncFile() {
        return CldNvBaseEnv.getAppLogFilePath() + "/" + "dessync.text";
    }
}
