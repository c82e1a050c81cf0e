package com.solrilix.travel.ui.main.activity;

import com.alibaba.fastjson.JSONObject;
import com.solrilix.travel.AppDriver;

import java.net.URLEncoder;

/**
 * Test helper for the mall jobs: logs a phone in through the stand-in's real login (captcha and SMS code read from
 * what it prints), stores the token it issued as the app does, and asks the stand-in for its state with that token.
 */
final class MallSession {

    private MallSession() {
    }

    /** Logs phone in at the stand-in and stores the session as LoginActivity does; returns the token. */
    static String logIn(String phone) {
        return AppDriver.logIn(phone).getString("token");
    }

    /** The data of a stand-in answer to a GET with the user's token. */
    static JSONObject get(String path, String token) {
        return AppDriver.data("GET", path, null, token);
    }

    /** The data of a stand-in answer to a form POST with the user's token. */
    static JSONObject post(String path, String form, String token) {
        return AppDriver.data("POST", path, form, token);
    }

    /** The row (direct child of a RecyclerView) that shows text. */
    static android.view.View rowWith(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            android.view.View row = view;
            while (row.getParent() instanceof android.view.View
                    && !(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                row = (android.view.View) row.getParent();
            }
            return row.getParent() instanceof androidx.recyclerview.widget.RecyclerView ? row : null;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = rowWith(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String enc(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
