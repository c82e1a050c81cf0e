// Stand-in for DKPlayer (com.dueeeke.videoplayer): a video player view. It plays its URL with the
// platform MediaPlayer on a TextureView, shows the controller over the video, and reports every play
// state to the controller and the OnStateChangeListener.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;

import java.io.IOException;

public class VideoView extends FrameLayout implements MediaPlayerControl {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /** Screen scale type: the video is stretched over the whole view. Any other type keeps its ratio. */
    private static final int SCREEN_SCALE_MATCH_PARENT = 3;

    public interface OnStateChangeListener {
        /** Normal or full-screen; this stand-in has no full screen, so it is never called. */
        void onPlayerStateChanged(int playerState);

        /** One of the STATE_* values. */
        void onPlayStateChanged(int playState);
    }

    private final TextureView mTextureView;
    private Surface mSurface;
    private MediaPlayer mPlayer;
    private String mUrl;
    private int mState = STATE_IDLE;
    /** Whether playback starts once preparing ends (a pause while preparing clears it). */
    private boolean mStartWhenPrepared;
    private int mScaleType;
    private int mVideoWidth;
    private int mVideoHeight;
    private BaseVideoController mController;
    private OnStateChangeListener mListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mSurface = new Surface(texture);
                if (mPlayer != null) {
                    mPlayer.setSurface(mSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (mPlayer != null) {
                    mPlayer.setSurface(null);
                }
                mSurface.release();
                mSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The video to play; it is opened by the next start() from the idle state. */
    public void setUrl(String url) {
        mUrl = url;
    }

    public void setVideoController(BaseVideoController controller) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        if (controller != null) {
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setMediaPlayer(this);
            controller.setPlayState(mState);
        }
    }

    public void setScreenScaleType(int screenScaleType) {
        mScaleType = screenScaleType;
        layoutVideo();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
    }

    /** Opens and plays the URL, or continues a paused or finished video. */
    @Override
    public void start() {
        if (mPlayer == null || mState == STATE_ERROR) {
            openPlayer();
        } else if (mState == STATE_PREPARING) {
            mStartWhenPrepared = true;
        } else if (mState != STATE_PLAYING) {
            mPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    private void openPlayer() {
        releasePlayer();
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setState(STATE_PREPARED);
                if (mStartWhenPrepared) {
                    mp.start();
                    setState(STATE_PLAYING);
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_PLAYBACK_COMPLETED);
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(STATE_ERROR);
                return true;
            }
        });
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                layoutVideo();
            }
        });
        mStartWhenPrepared = true;
        try {
            mPlayer.setDataSource(getContext(), Uri.parse(mUrl));
            if (mSurface != null) {
                mPlayer.setSurface(mSurface);
            }
            mPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            setState(STATE_ERROR);
        }
    }

    @Override
    public void pause() {
        if (mState == STATE_PLAYING) {
            mPlayer.pause();
            setState(STATE_PAUSED);
        } else if (mState == STATE_PREPARING) {
            mStartWhenPrepared = false;
        }
    }

    /** Continues a video stopped by pause(). */
    public void resume() {
        if (mState == STATE_PAUSED) {
            mPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    /** Stops and frees the player; the view goes back to idle and keeps its URL. */
    public void release() {
        if (mPlayer != null) {
            releasePlayer();
            setState(STATE_IDLE);
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    /** Whether the view consumed a back press; it has no full screen to leave, so never. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    private boolean isPrepared() {
        return mPlayer != null && (mState == STATE_PREPARED || mState == STATE_PLAYING
                || mState == STATE_PAUSED || mState == STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public long getDuration() {
        return isPrepared() ? mPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return isPrepared() ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(long position) {
        if (isPrepared()) {
            mPlayer.seekTo((int) position);
        }
    }

    private void setState(int state) {
        mState = state;
        if (mController != null) {
            mController.setPlayState(state);
        }
        if (mListener != null) {
            mListener.onPlayStateChanged(state);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutVideo();
    }

    /** Sizes the video: stretched for SCREEN_SCALE_MATCH_PARENT, otherwise as large as fits at its own ratio. */
    private void layoutVideo() {
        LayoutParams params = (LayoutParams) mTextureView.getLayoutParams();
        if (mScaleType == SCREEN_SCALE_MATCH_PARENT || mVideoWidth == 0 || mVideoHeight == 0 || getWidth() == 0) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        } else {
            float scale = Math.min((float) getWidth() / mVideoWidth, (float) getHeight() / mVideoHeight);
            params.width = Math.round(mVideoWidth * scale);
            params.height = Math.round(mVideoHeight * scale);
        }
        // Called from onSizeChanged too, when a layout pass is running: apply on the next pass.
        post(new Runnable() {
            @Override
            public void run() {
                mTextureView.requestLayout();
            }
        });
    }
}
