package com.common.lib.ptr;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.common.lib.ptr.indicator.PtrIndicator;
import com.common.lib.util.viewutil.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * PtrClassicFrameLayout's own header: one line telling the pull state and, once a refresh has
 * completed under the same key, a line with its time.
 */
public class PtrClassicDefaultHeader extends TextView implements PtrUIHandler {

    /**
     * Completion times by key, for as long as the process lives.
     */
    private static final Map<String, Long> LAST_UPDATE_TIMES = new HashMap<>();

    private String mLastUpdateTimeKey;

    public PtrClassicDefaultHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = DisplayUtil.dip2px(context, 15);
        setPadding(0, padding, 0, padding);
        setText("下拉刷新");
    }

    public void setLastUpdateTimeKey(String key) {
        mLastUpdateTimeKey = key;
    }

    private void showState(String state) {
        Long time = mLastUpdateTimeKey == null ? null : LAST_UPDATE_TIMES.get(mLastUpdateTimeKey);
        if (time == null) {
            setText(state);
        } else {
            setText(state + "\n上次更新 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time)));
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        showState("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        showState("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        showState("正在刷新");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (mLastUpdateTimeKey != null) {
            LAST_UPDATE_TIMES.put(mLastUpdateTimeKey, System.currentTimeMillis());
        }
        showState("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Only the finger's pull changes the text, between "pull" and "release" at the refresh point.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            showState(ptrIndicator.getCurrentPercent() < 1f ? "下拉刷新" : "释放刷新");
        }
    }
}
