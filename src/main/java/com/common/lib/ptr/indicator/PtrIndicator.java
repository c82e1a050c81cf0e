package com.common.lib.ptr.indicator;

/**
 * Where a PtrFrameLayout's content is: how far it is pulled down (px from its rest position), and
 * the header height and refresh point that distance is measured against.
 */
public class PtrIndicator {

    private int mCurrentPos;
    private int mHeaderHeight;
    private float mRatioOfHeaderHeightToRefresh = 1f;
    private int mOffsetToRefresh;

    public void setHeaderHeight(int headerHeight) {
        mHeaderHeight = headerHeight;
        updateOffsetToRefresh();
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    /**
     * The refresh point is this many header heights down; 1.2 means the header plus a fifth.
     */
    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mRatioOfHeaderHeightToRefresh = ratio;
        updateOffsetToRefresh();
    }

    private void updateOffsetToRefresh() {
        mOffsetToRefresh = (int) (mHeaderHeight * mRatioOfHeaderHeightToRefresh);
    }

    public int getOffsetToRefresh() {
        return mOffsetToRefresh;
    }

    public void setCurrentPos(int currentPos) {
        mCurrentPos = currentPos;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public boolean isOverOffsetToRefresh() {
        return mCurrentPos >= mOffsetToRefresh;
    }

    /**
     * The pull as a share of the refresh point: below 1 a release does not refresh, from 1 on it
     * does. 0 while the header is not measured.
     */
    public float getCurrentPercent() {
        if (mOffsetToRefresh == 0) {
            return 0;
        }
        return mCurrentPos * 1f / mOffsetToRefresh;
    }
}
