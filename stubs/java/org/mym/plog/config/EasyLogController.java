/*
 * Stand-in for PLog 1.x's EasyLogController: a LogController set by two switches, one that mutes all output and
 * one that mutes everything below warning level (android.util.Log.WARN).
 */
package org.mym.plog.config;

import android.util.Log;

public class EasyLogController implements LogController {

    private final boolean mute;
    private final boolean muteBelowWarn;

    public EasyLogController(boolean mute, boolean muteBelowWarn) {
        this.mute = mute;
        this.muteBelowWarn = muteBelowWarn;
    }

    @Override
    public boolean isLogEnabled(int level) {
        if (mute) {
            return false;
        }
        return !muteBelowWarn || level >= Log.WARN;
    }
}
