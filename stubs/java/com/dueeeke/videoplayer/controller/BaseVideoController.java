// Stand-in for DKPlayer (com.dueeeke.videoplayer): base of the controllers a VideoView shows over the
// video. It holds the control components, passes them the play state and, while playing, the progress,
// and shows or hides them together.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseVideoController extends FrameLayout {

    protected MediaPlayerControl mControl;
    private final List<IControlComponent> mComponents = new ArrayList<>();
    private boolean mShowing = true;
    private int mPlayState = VideoView.STATE_IDLE;

    private final Runnable mProgressUpdate = new Runnable() {
        @Override
        public void run() {
            sendProgress();
            if (mPlayState == VideoView.STATE_PLAYING) {
                postDelayed(this, 1000);
            }
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by the VideoView this controller is set on. */
    public void setMediaPlayer(MediaPlayerControl control) {
        mControl = control;
        for (IControlComponent component : mComponents) {
            component.attach(control);
        }
    }

    /** Adds the components' views over the video. */
    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            mComponents.add(component);
            addView(component.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (mControl != null) {
                component.attach(mControl);
            }
            component.onVisibilityChanged(mShowing);
            component.onPlayStateChanged(mPlayState);
        }
    }

    /** Called by the VideoView with each VideoView.STATE_* it enters. */
    public void setPlayState(int playState) {
        mPlayState = playState;
        for (IControlComponent component : mComponents) {
            component.onPlayStateChanged(playState);
        }
        removeCallbacks(mProgressUpdate);
        if (playState == VideoView.STATE_PLAYING) {
            post(mProgressUpdate);
        } else {
            sendProgress();
        }
    }

    protected int getPlayState() {
        return mPlayState;
    }

    protected boolean isShowing() {
        return mShowing;
    }

    /**
     * Showing the controls here never schedules them to hide again, unlike DKPlayer's controller,
     * whose show() starts a timeout that hides them.
     */
    protected void show() {
        setShowing(true);
    }

    protected void hide() {
        setShowing(false);
    }

    private void setShowing(boolean showing) {
        mShowing = showing;
        for (IControlComponent component : mComponents) {
            component.onVisibilityChanged(showing);
        }
    }

    private void sendProgress() {
        if (mControl == null) {
            return;
        }
        int duration = (int) mControl.getDuration();
        int position = (int) mControl.getCurrentPosition();
        for (IControlComponent component : mComponents) {
            component.setProgress(duration, position);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mProgressUpdate);
    }
}
