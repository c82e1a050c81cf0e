// Stand-in for DKPlayer's ready-made controller (com.dueeeke.videocontroller): a tap on the video shows
// or hides the control components; while playing they hide again four seconds after being shown.
package com.dueeeke.videocontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;

public class StandardVideoController extends BaseVideoController {

    private static final int HIDE_DELAY = 4000;

    private final Runnable mAutoHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public StandardVideoController(Context context) {
        this(context, null);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every lifted touch toggles the controls here, drags included. DKPlayer's own controller
        // toggles only on a confirmed single tap, and uses double taps and swipes for other
        // gestures.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isShowing()) {
                hide();
            } else {
                show();
                scheduleHide();
            }
        }
        return true;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        if (playState == VideoView.STATE_PLAYING) {
            scheduleHide();
        } else {
            removeCallbacks(mAutoHide);
            show();
        }
    }

    private void scheduleHide() {
        removeCallbacks(mAutoHide);
        if (getPlayState() == VideoView.STATE_PLAYING) {
            postDelayed(mAutoHide, HIDE_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mAutoHide);
    }
}
