/*
 * Runs the demo's four HTTP runnables one after another on the test thread against the shared
 * server, then checks the requests, events, log lines and flow counter they added. The server
 * lives for the whole process, so every check counts from baselines taken before the runs rather
 * than from zero.
 */
package com.belbetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belbetra.Navi;
import com.belbetra.naviserver.NaviServer;
import com.belbetra.net.CldHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The demo's HTTP runs reach the stand-in, and their flow is counted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DemoHttpRunsTest {

    /**
     * Counts entries that begin with start, so requests with extra text after the prefix still
     * count.
     */
    private static int count(List<String> list, String start) {
        int n = 0;
        for (String s : list) {
            n += s.startsWith(start) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void runsReachTheServer() throws Exception {
        NaviServer server = Navi.server();
        int from = server.requests.size();
        int events = server.events.size();
        long flow = CldHttpClient.getTotalFlowBytes();

        new ApiRequestRunnable().run();
        new ChkDownloadRunnable().run();
        new MapDownloadRunnable().run();
        new HttpStressRunnable().run();

        // Copied so the checks see only this test's requests, starting at the baseline index from.
        List<String> seen = new ArrayList<>(server.requests.subList(from, server.requests.size()));
        assertEquals(1, count(seen, "GET /kz/cm_pub/php/get_user_assets.php?apiver=1&appid=YOUR_APP_ID"));
        assertEquals(1, count(seen, "POST /ka/api/kaccount_reg_device.php"));
        assertEquals(events + 2, server.events.size());
        assertEquals(68, server.events.get(events + 1).length);
        assertEquals(2, count(seen, "GET /download/data/3f22j0y/datazl_3f22j0y/dynmap.ndz.chk"));
        // Turns the position in seen back into a position in the full request list, which is the
        // index used to read hosts.
        int chk = from + seen.indexOf("GET /download/data/3f22j0y/datazl_3f22j0y/dynmap.ndz.chk");
        assertEquals("download.navi.example", server.hosts.get(chk));
        assertEquals(100, count(seen, "GET /sdk/v1/commdata.ndz.md5"));
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CldLog")) {
            logged.add(item.msg);
        }
        // The logged count is the total event count: the baseline plus the two new events.
        assertTrue(logged.contains("{\"errcode\":0,\"errmsg\":\"ok\",\"count\":" + (events + 2) + "}"));
        assertTrue(logged.contains("ret3: 200"));
        assertTrue(CldHttpClient.getTotalFlowBytes() > flow);
    }
}
