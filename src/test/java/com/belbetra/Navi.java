package com.belbetra;

import com.belbetra.naviserver.NaviServer;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/** The SDK's server stand-in for the SDK's tests. */
public final class Navi {
    private static NaviServer server;

    private Navi() {
    }

    /** Starts the stand-in once and points the SDK at it (navi.server.url). */
    public static synchronized NaviServer server() throws IOException {
        if (server == null) {
            server = NaviServer.start(0);
        }
        System.setProperty("navi.server.url", server.url());
        return server;
    }

    /** Runs the main looper until an answer is in ref (at most 10 s), and gives it. */
    public static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 1000 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }
}
