// Stand-in for DKPlayer (com.dueeeke.videoplayer): a part of a controller's UI (a view added over the
// video) that follows the player's state and progress.
package com.dueeeke.videoplayer.controller;

import android.view.View;

public interface IControlComponent {

    /** Gives the component the player it controls. */
    void attach(MediaPlayerControl control);

    View getView();

    /** The controller shows (true) or hides (false) its controls. */
    void onVisibilityChanged(boolean isVisible);

    /** One of the VideoView.STATE_* values. */
    void onPlayStateChanged(int playState);

    /** Duration and position in milliseconds, sent about once a second while playing. */
    void setProgress(int duration, int position);
}
