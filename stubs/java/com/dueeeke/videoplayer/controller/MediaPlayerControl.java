// Stand-in for DKPlayer (com.dueeeke.videoplayer): what a controller may do with the player it sits on.
package com.dueeeke.videoplayer.controller;

public interface MediaPlayerControl {

    void start();

    void pause();

    boolean isPlaying();

    /** Length in milliseconds, 0 until the video is prepared. */
    long getDuration();

    /** Position in milliseconds, 0 until the video is prepared. */
    long getCurrentPosition();

    void seekTo(long position);
}
