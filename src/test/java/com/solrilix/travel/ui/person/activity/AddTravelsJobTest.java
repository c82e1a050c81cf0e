package com.solrilix.travel.ui.person.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.hawk.Hawk;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.constant.PrefConstant;
import com.solrilix.travel.ui.person.fragment.AddtravelsFragment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Job AJ, add to travels (nothing starts it): AddTravelsActivity opened by its intent fills its
 * first page with one row ("加入行程") for each of the user's orders on the server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AddTravelsJobTest {

    @Test
    public void firstPageListsOneRowPerOrderOfTheUser() {
        AppDriver.logIn("13900001414");
        String addressId = data(call("POST", "pzmall-tmp/wx/address/form_save",
                "name=Li&tel=13900001414&addressDetail=Road+1"));
        for (int i = 0; i < 2; i++) {
            String cartId = data(call("POST", "pzmall-tmp/wx/cart/form_fastadd",
                    "goodsId=1181001&productId=11810010&number=1"));
            data(call("POST", "pzmall-tmp/wx/order/form_submit", "cartId=" + cartId + "&addressId=" + addressId));
        }

        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setClassName("com.solrilix.travel", AddTravelsActivity.class.getName());
        AddTravelsActivity add = Robolectric.buildActivity(AddTravelsActivity.class, intent).setup().get();

        AppDriver.waitFor("the first page", 20_000, () -> firstPage(add) != null && firstPage(add).getPage() == 2);
        assertEquals(2, Collections.frequency(AppDriver.visibleTexts(firstPage(add).requireView()), "加入行程"));
    }

    private static AddtravelsFragment firstPage(AddTravelsActivity add) {
        for (Fragment fragment : add.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AddtravelsFragment && fragment.isResumed() && fragment.getUserVisibleHint()) {
                return (AddtravelsFragment) fragment;
            }
        }
        return null;
    }

    /** The data of a successful answer. */
    private static String data(String answer) {
        JSONObject envelope = JSON.parseObject(answer);
        assertEquals(answer, "200", envelope.getString("code"));
        return envelope.getString("data");
    }

    private static String call(String method, String path, String form) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("travel.server.url") + path).openConnection();
            http.setRequestMethod(method);
            String token = Hawk.get(PrefConstant.INSTANCE.getUSER_TOKEN());
            if (token != null) {
                http.setRequestProperty("X-PZmall-Token", token);
            }
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = http.getOutputStream()) {
                os.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
