// Backend stand-in (the app's server can't be had): a small working replacement for every call the
// app makes - content (solrilix-data/capi/...), mall, tickets, hotels and coupons
// (pzmall-tmp/wx/...) and trips (/distance/...) - on the JDK's HTTP server, listening on 127.0.0.1,
// with its state in memory over seed.json.
package com.solrilix.travel.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final OrderApi orders;
    private final CouponApi coupons;
    private final Http.Router router = new Http.Router();
    private volatile boolean down;

    private StubServer(HttpServer server) {
        this.server = server;
        this.store = new Store("http://127.0.0.1:" + server.getAddress().getPort());
        MallApi mall = new MallApi(store);
        orders = new OrderApi(store, mall);
        TicketApi tickets = new TicketApi(store, orders);
        new ContentApi(store).routes(router);
        new AuthApi(store).routes(router);
        mall.routes(router);
        orders.routes(router);
        tickets.routes(router);
        new HotelApi(store, orders).routes(router);
        new TripApi(store).routes(router);
        coupons = new CouponApi(store);
        coupons.routes(router);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1 at port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StubServer stub = new StubServer(server);
            server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Test hook: marks the unpaid orders of a union (or the order with that id) paid, as the
     * payment provider's notice would. Nothing else ever marks an order paid. Returns whether any
     * order changed.
     */
    public boolean markPaid(String unionId) {
        synchronized (store) {
            return orders.markPaid(unionId);
        }
    }

    /** Test hook: ships the paid mall orders of a union (or order id), so they can be confirmed. */
    public boolean markShipped(String unionId) {
        synchronized (store) {
            return orders.markShipped(unionId);
        }
    }

    /**
     * Test hook: redeems a usable coupon by its code, as the merchant's scan of the code the app shows
     * would. Returns whether it was usable.
     */
    public boolean useCoupon(String code) {
        synchronized (store) {
            return coupons.use(code);
        }
    }

    /** Test hook: while down, every request fails with 503, as when the server can't be reached. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Test hook: the content lists leave out a category's records (withheld) or show them again. */
    public void withhold(String category, boolean withheld) {
        synchronized (store) {
            store.withheld.remove(category);
            if (withheld) {
                store.withheld.add(category);
            }
        }
    }

    public static void main(String[] args) {
        StubServer server = start(Integer.parseInt(System.getProperty("stub.port", "8787")));
        System.out.println("[stub-server] listening on http://127.0.0.1:" + server.port() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            if (down) {
                throw new Http.ApiError("503", "服务不可用", 503);
            }
            Http.Req req = read(exchange);
            Http.Handler handler = router.find(req);
            if (handler == null) {
                throw new Http.ApiError("404", "接口不存在: " + req.method + " " + req.path, 404);
            }
            Object data;
            synchronized (store) {
                data = handler.handle(req);
            }
            answer = data instanceof Http.Raw ? data : Http.envelope("200", "成功", data);
        } catch (Http.ApiError e) {
            status = e.status;
            answer = Http.envelope(e.code, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = Http.envelope("500", "服务器错误: " + e, null);
        }
        Http.Raw raw = answer instanceof Http.Raw ? (Http.Raw) answer : new Http.Raw(status,
                "application/json; charset=utf-8", Http.json(answer).getBytes(StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Content-Type", raw.type);
        exchange.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw.body);
        }
    }

    private static Http.Req read(HttpExchange exchange) throws IOException {
        Http.Req req = new Http.Req();
        req.method = exchange.getRequestMethod().toUpperCase();
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        req.path = path;
        req.token = exchange.getRequestHeaders().getFirst("X-PZmall-Token");
        Http.parseForm(exchange.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            Http.parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            String original = exchange.getRequestHeaders().getFirst("Content-Type");
            String boundary = original.substring(original.toLowerCase().indexOf("boundary=") + 9).replace("\"", "");
            Http.parseMultipart(body, boundary.split(";")[0].trim(), req);
        } else if (type.contains("json") && body.length > 0) {
            try {
                req.json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                throw new Http.ApiError("400", "JSON 格式不对: " + e.getMessage(), 400);
            }
        }
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
