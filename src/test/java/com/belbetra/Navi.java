package com.belbetra;

import com.belbetra.naviserver.NaviServer;

import java.io.IOException;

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
}
