// Stand-in for the AMap location SDK's GeoFenceClient (com.amap.api:location, whose fences need the map maker's
// servers).
package com.amap.api.fence;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Fences by district name: the district's outline comes only from the map maker's servers, which can't be reached
 * here, so every add fails, reported to the listener on the main thread with the SDK's connection-failure code and
 * no fences. Without fences there are no fence events to broadcast.
 */
public class GeoFenceClient {
    /** The SDK's code for a failed connection to its servers. */
    private static final int ERROR_CODE_FAILURE_CONNECTION = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GeoFenceListener listener;

    public GeoFenceClient(Context context) {
    }

    /** Which fence events (entering, leaving, staying) are broadcast; there are none here. */
    public void setActivateAction(int action) {
    }

    /**
     * Adds a fence around the named district. The result is posted, so a listener set right after this call still
     * gets it.
     */
    public void addGeoFence(String keyword, final String customId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeoFenceCreateFinished(new ArrayList<GeoFence>(), ERROR_CODE_FAILURE_CONNECTION,
                            customId);
                }
            }
        });
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.listener = listener;
    }

    /** The broadcast action of fence events; there are none here. */
    public void createPendingIntent(String action) {
    }
}
