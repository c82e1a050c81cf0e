// Backend stand-in (the app's server can't be had): sign-in - image captcha, SMS code, phone login,
// WeChat login and phone binding, logout and unregister. Each issued captcha text and SMS code is
// printed to stdout, as a phone would show it; each login issues a new token for X-PZmall-Token.
package com.solrilix.travel.server;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class AuthApi {

    /** Digits 0-9 as 3x5 bitmaps, rows top to bottom. */
    private static final String[] FONT = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001010010010", "111101111101111", "111101111001111"};

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** Captcha key -> its text; each key is answered once. */
    private final Map<String, String> captchas = new HashMap<>();
    /** Mobile -> the SMS code last sent to it; used up by a login. */
    private final Map<String, String> smsCodes = new HashMap<>();

    AuthApi(Store store) {
        this.store = store;
    }

    void routes(Http.Router r) {
        r.on("POST", "/pzmall-tmp/wx/common/captcha", this::captcha);
        r.on("POST", "/pzmall-tmp/wx/auth/loginCaptcha", this::sendSms);
        r.on("POST", "/pzmall-tmp/wx/auth/moble_login", this::mobileLogin);
        r.on("POST", "/pzmall-tmp/wx/auth/app_wx_login", this::wxLogin);
        r.on("POST", "/pzmall-tmp/wx/auth/logout", this::logout);
        r.on("POST", "/pzmall-tmp/wx/auth/unregister", this::unregister);
    }

    /** A new 4-digit captcha: data.image is a PNG data URI of it, data.key names it. */
    private Object captcha(Http.Req req) {
        String text = digits(4);
        String key = Long.toString(store.nextId(), 36) + digits(6);
        captchas.put(key, text);
        System.out.println("[stub-server] captcha " + key + ": " + text);
        byte[] png = Http.png(100, 40, (x, y) -> {
            int cell = (x - 6) / 23;
            int cx = (x - 6) % 23 / 6;
            int cy = (y - 5) / 6;
            boolean ink = x >= 6 && cell < 4 && cx < 3 && y >= 5 && cy < 5
                    && FONT[text.charAt(cell) - '0'].charAt(cy * 3 + cx) == '1';
            boolean speck = ((x * 7919 + y * 104729 + key.hashCode()) & 31) == 0;
            return ink ? 0x1f3a93 : speck ? 0x999999 : 0xf2f2f2;
        });
        return Http.obj("image", "data:image/png;base64," + Base64.getEncoder().encodeToString(png), "key", key);
    }

    /**
     * Sends an SMS code to mobile. With key the captcha text (validCode) must match; the key is
     * used up either way. Without key (binding a phone after WeChat sign-in) no captcha is asked.
     */
    private Object sendSms(Http.Req req) {
        String mobile = mobile(req.need("mobile"));
        if (!req.get("key").isEmpty()) {
            String text = captchas.remove(req.get("key"));
            if (text == null || !text.equals(req.get("validCode"))) {
                throw Http.fail("图形验证码错误");
            }
        }
        String code = digits(6);
        smsCodes.put(mobile, code);
        System.out.println("[stub-server] sms code for " + mobile + ": " + code);
        return null;
    }

    /**
     * Logs in with the SMS code, creating the user on first login; a wxOpenId/wxUnionId from a
     * WeChat sign-in is bound to the account.
     */
    private Object mobileLogin(Http.Req req) {
        String mobile = mobile(req.need("mobile"));
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(req.get("code"))) {
            throw Http.fail("短信验证码错误");
        }
        smsCodes.remove(mobile);
        JSONObject user = store.userByMobile(mobile);
        if (user == null) {
            user = Http.obj("id", String.valueOf(store.nextId()), "mobile", mobile,
                    "nickName", store.seed.getJSONObject("user").getString("nickNamePrefix") + mobile.substring(7),
                    "avatarUrl", store.seed.getJSONObject("user").getString("avatarUrl"),
                    "inviteCode", req.get("inviteCode"), "createTime", Http.now());
            store.users.put(user.getString("id"), user);
        }
        if (!req.get("wxOpenId").isEmpty()) {
            user.put("wxOpenId", req.get("wxOpenId"));
            user.put("wxUnionId", req.get("wxUnionId"));
        }
        return session(user);
    }

    /**
     * Exchanges a WeChat code (the stand-in takes the code as the WeChat account): an account
     * bound to it is logged in (no openId in the answer); otherwise openId and unionId come back
     * for the phone login to bind.
     */
    private Object wxLogin(Http.Req req) {
        String wxCode = req.need("wxCode");
        String openId = "o_" + wxCode;
        for (JSONObject user : store.users.values()) {
            if (openId.equals(user.getString("wxOpenId"))) {
                return session(user);
            }
        }
        return Http.obj("openId", openId, "unionId", "u_" + wxCode);
    }

    private Object logout(Http.Req req) {
        store.user(req);
        store.tokens.remove(req.token);
        return null;
    }

    /** Removes the account: its tokens end, and a later login with the phone starts afresh. */
    private Object unregister(Http.Req req) {
        JSONObject user = store.user(req);
        store.endTokens(user.getString("id"));
        store.users.remove(user.getString("id"));
        return null;
    }

    private JSONObject session(JSONObject user) {
        JSONObject userInfo = Http.obj("nickName", user.getString("nickName"), "avatarUrl", user.getString("avatarUrl"),
                "mobile", user.getString("mobile"));
        return Http.obj("token", store.newToken(user), "userInfo", userInfo);
    }

    private static String mobile(String value) {
        if (!value.matches("1\\d{10}")) {
            throw Http.fail("手机号格式不正确");
        }
        return value;
    }

    private String digits(int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            out.append(random.nextInt(10));
        }
        return out.toString();
    }
}
