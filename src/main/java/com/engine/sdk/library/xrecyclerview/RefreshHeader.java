package com.engine.sdk.library.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.engine.sdk.core.R;
import com.engine.sdk.widget.view.CircularProgressView;

/**
 * The pull-to-refresh header at the top of an XRecyclerView: a row with an arrow, a spinner and a status line.
 * Its height is how far the list has been pulled; the row sits at its bottom, so a short pull shows the row's
 * lower part.
 */
class RefreshHeader extends LinearLayout {

    static final int STATE_NORMAL = 0;
    static final int STATE_RELEASE_TO_REFRESH = 1;
    static final int STATE_REFRESHING = 2;
    static final int STATE_DONE = 3;

    /** How long the "done" line stays before the header closes, in ms. */
    private static final int DONE_SHOWN_MS = 200;

    private final ImageView arrow;
    private final CircularProgressView progress;
    private final TextView status;
    /** The row's height: a pull past it refreshes, and the header stays this high while refreshing. */
    private final int rowHeight;
    private int state = STATE_NORMAL;
    private ValueAnimator heightAnimator;

    RefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        float density = getResources().getDisplayMetrics().density;
        rowHeight = (int) (60 * density);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        int iconSize = (int) (24 * density);
        arrow = new ImageView(context);
        row.addView(arrow, new LayoutParams(iconSize, iconSize));
        progress = new CircularProgressView(context);
        progress.setVisibility(GONE);
        row.addView(progress, new LayoutParams(iconSize, iconSize));
        status = new TextView(context);
        status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        status.setTextColor(Color.GRAY);
        status.setText(R.string.xrv_pull_to_refresh);
        LayoutParams statusParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusParams.leftMargin = (int) (10 * density);
        row.addView(status, statusParams);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    void setArrowImageResource(int resId) {
        arrow.setImageResource(resId);
    }

    int getState() {
        return state;
    }

    int getVisibleHeight() {
        return getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = Math.max(0, height);
        setLayoutParams(params);
    }

    void setState(int newState) {
        if (newState == state) {
            return;
        }
        arrow.setVisibility(newState <= STATE_RELEASE_TO_REFRESH ? VISIBLE : GONE);
        progress.setVisibility(newState == STATE_REFRESHING ? VISIBLE : GONE);
        switch (newState) {
            case STATE_NORMAL:
                arrow.animate().rotation(0).setDuration(180);
                status.setText(R.string.xrv_pull_to_refresh);
                break;
            case STATE_RELEASE_TO_REFRESH:
                arrow.animate().rotation(180).setDuration(180);
                status.setText(R.string.xrv_release_to_refresh);
                break;
            case STATE_REFRESHING:
                arrow.setRotation(0);
                status.setText(R.string.xrv_refreshing);
                animateHeightTo(rowHeight);
                break;
            default:
                status.setText(R.string.xrv_refresh_done);
                break;
        }
        state = newState;
    }

    /**
     * The finger moved by delta px (already scaled): the header follows while it is open or being pulled open.
     */
    void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight(getVisibleHeight() + (int) delta);
            if (state <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > rowHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /**
     * The finger is lifted: a pull past the row starts refreshing (true); otherwise the header closes, or goes
     * back to the row's height if it is already refreshing.
     */
    boolean releaseAction() {
        boolean startsRefresh = false;
        if (state == STATE_RELEASE_TO_REFRESH) {
            setState(STATE_REFRESHING);
            startsRefresh = true;
        }
        animateHeightTo(state == STATE_REFRESHING ? rowHeight : 0);
        return startsRefresh;
    }

    /**
     * The refresh ended: shows "done" for a moment, then closes. Does nothing when not refreshing.
     */
    void refreshComplete() {
        if (state != STATE_REFRESHING) {
            return;
        }
        setState(STATE_DONE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateHeightTo(0);
                setState(STATE_NORMAL);
            }
        }, DONE_SHOWN_MS);
    }

    private void animateHeightTo(int height) {
        if (heightAnimator != null) {
            heightAnimator.cancel();
        }
        heightAnimator = ValueAnimator.ofInt(getVisibleHeight(), height);
        heightAnimator.setDuration(300);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        heightAnimator.start();
    }
}
