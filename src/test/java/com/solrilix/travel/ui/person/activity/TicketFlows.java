package com.solrilix.travel.ui.person.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrilix.travel.AppDriver;

import java.net.URLEncoder;

/**
 * Helpers for the ticket job tests (AA-AD): a real phone login at the backend stand-in (captcha and SMS code read
 * from its log, as a phone would show them) whose token is stored the way LoginActivity stores it, calls to the
 * stand-in with that token to set up or check its state, and finding views by their text.
 */
public final class TicketFlows {
    private static String token;

    private TicketFlows() {
    }

    /** Logs a new user in at the stand-in and stores the session as LoginActivity does; returns the mobile. */
    public static String login() throws Exception {
        String mobile = "139" + String.format("%08d", new java.util.Random().nextInt(100_000_000));
        token = AppDriver.logIn(mobile).getString("token");
        return mobile;
    }

    /** A call to the stand-in as the logged-in user (or without a token); returns the answer envelope. */
    public static JSONObject call(String method, String path, String form, boolean anonymous) throws Exception {
        String body = AppDriver.call(method, path + ("GET".equals(method) && !form.isEmpty() ? "?" + form : ""),
                "POST".equals(method) ? form : null, anonymous ? null : token);
        return JSON.parseObject(body.isEmpty() ? "{}" : body);
    }

    public static JSONObject call(String method, String path, String form) throws Exception {
        return call(method, path, form, false);
    }

    /** Adds a frequent visitor for the logged-in user at the stand-in; returns its id. */
    public static String addVisitor(String name, String ident, String mobile) throws Exception {
        JSONObject answer = call("POST", "pzmall-tmp/wx/ticket/concat/save",
                "name=" + URLEncoder.encode(name, "UTF-8") + "&ident=" + ident + "&mobile=" + mobile);
        return answer.getString("data");
    }

    /** The first visible view under root whose text contains text, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText() != null
                && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until a visible view shows text and returns it. */
    public static TextView waitText(View root, String text) {
        AppDriver.waitFor("\"" + text + "\" on screen", 20_000, () -> findText(root, text) != null);
        return findText(root, text);
    }

    /** The visible view with this id inside the row that shows rowText. */
    public static View inRow(View root, String rowText, int id) {
        View view = waitText(root, rowText);
        while (view.getParent() instanceof View) {
            View found = view.findViewById(id);
            if (found != null) {
                return found;
            }
            view = (View) view.getParent();
        }
        throw new AssertionError("no view " + id + " near " + rowText);
    }

    /** The clickable view showing text (a button, a menu item) inside the row that shows rowText. */
    public static View inRow(View root, String rowText, String text) {
        View view = waitText(root, rowText);
        while (view.getParent() instanceof View) {
            View found = findText(view, text);
            if (found != null) {
                while (!found.hasOnClickListeners() && found.getParent() instanceof View) {
                    found = (View) found.getParent();
                }
                return found;
            }
            view = (View) view.getParent();
        }
        throw new AssertionError("no " + text + " near " + rowText);
    }
}
