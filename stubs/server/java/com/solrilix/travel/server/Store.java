// Backend stand-in (the app's server can't be had): the state every area shares - the seed data
// loaded from seed.json, users and their login tokens, uploaded files and the id counter. All
// requests run one at a time on this object's lock (see StubServer), so plain collections do.
package com.solrilix.travel.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {

    /** The seed file beside the sources, read from the working directory (the project root). */
    private static final Path SEED_FILE = Paths.get("stubs", "server", "seed.json");

    /** This server's own address, e.g. http://127.0.0.1:8787, put in place of {base} in the seed. */
    final String base;
    final JSONObject seed;
    /** Users by id: id, mobile, nickName, avatarUrl, wxOpenId, wxUnionId, createTime. */
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** Login token -> user id. */
    final Map<String, String> tokens = new HashMap<>();
    /** Uploaded files by the name they are served under at /img/. */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Content categories whose records the lists leave out (a test hook sets them). */
    final List<String> withheld = new ArrayList<>();
    private long lastId = 100000;

    Store(String base) {
        this.base = base;
        this.seed = JSON.parseObject(readSeed().replace("{base}", base), Feature.OrderedField);
    }

    private static String readSeed() {
        try {
            if (Files.isRegularFile(SEED_FILE)) {
                return new String(Files.readAllBytes(SEED_FILE), StandardCharsets.UTF_8);
            }
            try (InputStream in = Store.class.getClassLoader().getResourceAsStream("seed.json")) {
                if (in == null) {
                    throw new IllegalStateException("seed.json is neither at " + SEED_FILE.toAbsolutePath() + " nor on the class path");
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("can't read seed.json", e);
        }
    }

    long nextId() {
        return ++lastId;
    }

    JSONArray seedList(String name) {
        return seed.getJSONArray(name);
    }

    /** The first seed entry of list whose key equals value, or null. */
    JSONObject find(String list, String key, String value) {
        for (int i = 0; i < seedList(list).size(); i++) {
            JSONObject item = seedList(list).getJSONObject(i);
            if (value != null && value.equals(item.getString(key))) {
                return item;
            }
        }
        return null;
    }

    JSONObject info(String id) {
        return find("infos", "id", id);
    }

    /** The brand's name ("" for an unknown brand). */
    String brandName(String brandId) {
        JSONObject brand = find("brands", "id", brandId);
        return brand == null ? "" : brand.getString("name");
    }

    /** The user the request's token belongs to, or null. */
    JSONObject userOrNull(Http.Req req) {
        String userId = req.token == null ? null : tokens.get(req.token);
        return userId == null ? null : users.get(userId);
    }

    /** The logged-in user; without a valid token the call answers code 501. */
    JSONObject user(Http.Req req) {
        JSONObject user = userOrNull(req);
        if (user == null) {
            throw new Http.ApiError("501", "请登录");
        }
        return user;
    }

    JSONObject userByMobile(String mobile) {
        for (JSONObject user : users.values()) {
            if (mobile.equals(user.getString("mobile"))) {
                return user;
            }
        }
        return null;
    }

    String newToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getString("id"));
        return token;
    }

    /** Ends every token of the user. */
    void endTokens(String userId) {
        for (Iterator<String> it = tokens.values().iterator(); it.hasNext(); ) {
            if (it.next().equals(userId)) {
                it.remove();
            }
        }
    }
}
