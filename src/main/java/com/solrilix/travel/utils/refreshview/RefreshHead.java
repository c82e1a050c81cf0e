/*
 * A pull-to-refresh header that inflates its own layout and changes a status text, an arrow and a
 * progress bar as the frame reports touch movement and refresh stages. The isRefreshing flag is
 * set when a refresh begins and cleared only on reset or prepare. While it is set, position
 * updates are ignored, so they cannot overwrite the refreshing or completed texts. When a refresh
 * completes, the time line shows the current time formatted by TimeUtil.
 */
package com.solrilix.travel.utils.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.lib.ptr.PtrFrameLayout;
import com.common.lib.ptr.PtrUIHandler;
import com.common.lib.ptr.indicator.PtrIndicator;
import com.solrilix.travel.R;
import com.solrilix.travel.utils.TimeUtil;

public class RefreshHead extends RelativeLayout implements PtrUIHandler {
    @BindView(R.id.xlistview_header_hint_textview)
    TextView vTvRefreshStatus;
    @BindView(R.id.xlistview_header_time)
    TextView vTvRefreshTime;
    @BindView(R.id.xlistview_header_arrow)
    ImageView vIvHeaderArrow;
    @BindView(R.id.xlistview_header_progressbar)
    ProgressBar vPbAnim;
    // 是否正在刷新
    private boolean isRefreshing;

    public RefreshHead(Context context) {
        super(context);
        init();
    }

    public RefreshHead(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With attachToRoot true the layout is added to this view and the call returns this view,
        // so the binding below searches this header's own children.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.cube_ptr_custom_header, this,true);
        ButterKnife.bind(this,header);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

        isRefreshing = false;
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Cleared again before a new pull so that onUIPositionChange shows pull hints.
        isRefreshing = false;

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        isRefreshing = true;
        vTvRefreshStatus.setText("正在刷新");
        vPbAnim.setVisibility(View.VISIBLE);
        vIvHeaderArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // isRefreshing stays true here, so the "刷新完成" text survives until onUIReset, even while
        // the header moves back.
        vTvRefreshStatus.setText("刷新完成");
        vIvHeaderArrow.setVisibility(View.GONE);
        vPbAnim.setVisibility(View.GONE);
        vTvRefreshTime.setText( TimeUtil.getDate(System.currentTimeMillis())+ "");

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Position changes are ignored from refresh begin until the next reset or prepare.
        if (isRefreshing) {
            // 如果正在刷新中，则不设置
        } else {
            // Without touch, such as during the frame's own scrolling, the header keeps whatever
            // it last showed.
            if (isUnderTouch) {
                // A percent below 1.0, for example 0.6, shows the pull hint with the arrow and
                // hides the progress bar. At 1.0 or above only the text changes to the release
                // hint, and the arrow and progress bar keep their state.
                if (ptrIndicator.getCurrentPercent() < 1.0f) {
                    vTvRefreshStatus.setText("下拉刷新");
                    vIvHeaderArrow.setVisibility(View.VISIBLE);
                    vPbAnim.setVisibility(View.GONE);
                } else {
                    vTvRefreshStatus.setText("释放刷新");

                }
            }
        }
    }
}
