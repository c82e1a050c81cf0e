/*
 * Runs a loopback HTTP server that records the X-PZmall-Token header of each request and answers
 * "ok". It then points an ApiUtil-built service at that server and calls it three times: before a
 * user token is in Hawk, while one is stored, and after it is deleted. setUp and tearDown give
 * each test a fresh server and an emptied Hawk.
 */
package com.solrilix.travel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.orhanobut.hawk.Hawk;
import com.solrilix.travel.constant.PrefConstant;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.reactivex.Single;
import retrofit2.http.GET;

/** The session token rides on every request once it is stored, and only then. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiUtilTest {

    /**
     * One-call service; its relative "probe" path resolves against the base URL and is caught by
     * the server's "/" context.
     */
    public interface Probe {
        @GET("probe")
        Single<String> probe();
    }

    private HttpServer server;
    /**
     * One entry per request, in arrival order; a request without the header adds null.
     */
    private final List<String> tokens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        // Port 0 lets the system choose a free port, which the test reads back through
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Recorded before the response goes out, so when blockingGet returns, that call's
            // entry is already in the list.
            tokens.add(exchange.getRequestHeaders().getFirst("X-PZmall-Token"));
            byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Removes the stored token so it cannot reach the next test.
        Hawk.deleteAll();
    }

    @Test
    public void tokenHeaderFollowsTheStoredToken() {
        // Ends in a slash, as Retrofit requires of a base URL.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Probe probe = new ApiUtil<Probe>().initService(url, Probe.class, null);

        assertEquals("ok", probe.probe().blockingGet());
        Hawk.put(PrefConstant.INSTANCE.getUSER_TOKEN(), "t-1");
        probe.probe().blockingGet();
        Hawk.delete(PrefConstant.INSTANCE.getUSER_TOKEN());
        probe.probe().blockingGet();

        // Indices follow call order: 0 before the put, 1 while "t-1" is stored, 2 after the
        // delete.
        assertNull(tokens.get(0));
        assertEquals("t-1", tokens.get(1));
        assertNull(tokens.get(2));
    }
}
