// Stand-in for DKPlayer's ready-made controller parts (com.dueeeke.videocontroller): the on-demand
// video control bar at the bottom: play/pause button, position, seek bar and length. While the
// controls are hidden an optional thin progress line stays at the bottom edge.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.Locale;

public class VodControlView extends FrameLayout implements IControlComponent {

    private final LinearLayout mBar;
    private final ImageView mPlayButton;
    private final TextView mPosition;
    private final SeekBar mSeekBar;
    private final TextView mDuration;
    private final ProgressBar mBottomProgress;

    private MediaPlayerControl mControl;
    private boolean mShowBottomProgress;
    private boolean mControlsVisible = true;
    private boolean mSeeking;

    public VodControlView(Context context) {
        this(context, null);
    }

    public VodControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(8);
        mBar = new LinearLayout(context);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        mBar.setBackgroundColor(0x80000000);
        mBar.setPadding(padding, 0, padding, 0);
        mPlayButton = new ImageView(context);
        mPlayButton.setImageResource(android.R.drawable.ic_media_play);
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControl == null) {
                    return;
                }
                if (mControl.isPlaying()) {
                    mControl.pause();
                } else {
                    mControl.start();
                }
            }
        });
        mPosition = timeText(context);
        mSeekBar = new SeekBar(context);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mPosition.setText(format(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mSeeking = false;
                if (mControl != null) {
                    mControl.seekTo(seekBar.getProgress());
                }
            }
        });
        mDuration = timeText(context);
        // The bar has no full-screen button in this stub, unlike DKPlayer's control view, which
        // has one to enter and leave full screen.
        mBar.addView(mPlayButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        mBar.addView(mPosition);
        mBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mBar.addView(mDuration);
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mBottomProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mBottomProgress.setVisibility(GONE);
        addView(mBottomProgress, new LayoutParams(LayoutParams.MATCH_PARENT, dp(2), Gravity.BOTTOM));
    }

    private TextView timeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(12);
        text.setText(format(0));
        return text;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static String format(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Keep a thin progress line at the bottom while the controls are hidden. */
    public void showBottomProgress(boolean isShow) {
        mShowBottomProgress = isShow;
        updateVisibility();
    }

    @Override
    public void attach(MediaPlayerControl control) {
        mControl = control;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        mControlsVisible = isVisible;
        updateVisibility();
    }

    private void updateVisibility() {
        mBar.setVisibility(mControlsVisible ? VISIBLE : GONE);
        mBottomProgress.setVisibility(!mControlsVisible && mShowBottomProgress ? VISIBLE : GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        mPlayButton.setImageResource(playState == VideoView.STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (playState == VideoView.STATE_IDLE) {
            setProgress(0, 0);
        }
    }

    @Override
    public void setProgress(int duration, int position) {
        if (mSeeking) {
            return;
        }
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(position);
        mBottomProgress.setMax(duration);
        mBottomProgress.setProgress(position);
        mPosition.setText(format(position));
        mDuration.setText(format(duration));
    }
}
