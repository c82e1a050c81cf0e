/*
 * Logs in, fills the account's cart through the backend, then opens CartActivity and waits for
 * both rows and the checked total. The first test unchecks a row on screen, then checks the new
 * total on screen and in the backend, along with each row's checked flag and the selected-count
 * label. The second test unchecks the same product through the backend before the screen opens,
 * and checks that select-all stays off.
 */
package com.solrilix.travel.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The cart shows the stand-in's rows and totals; unchecking a row changes them in the stand-in and on screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CartJobTest {

    @Test
    public void cartShowsRowsAndUncheckingOneChangesTheTotal() {
        // Each test logs in under its own phone number, so one test's cart edits never reach the
        // other's account.
        String token = MallSession.logIn("13900001010");
        addTwoRows(token);

        CartActivity cart = openCart("￥194.00");
        TextView price = cart.findViewById(R.id.tv_cart_place_price);

        // Tapping this row's checkbox unchecks it; the total drops from ￥194.00 to ￥136.00, so
        // that row accounted for ￥58.00.
        MallSession.rowWith(cart.getWindow().getDecorView(), "金山黄酒").findViewById(R.id.cbx_cart_ischeck).performClick();
        AppDriver.waitFor("the new total", 10_000, () -> price.getText().toString().equals("￥136.00"));
        JSONObject index = MallSession.get("pzmall-tmp/wx/cart/index", token);
        // stripTrailingZeros turns an amount such as 136.00 into "136", so any scale the backend
        // uses compares equal.
        assertEquals("136", index.getJSONObject("cartTotal").getBigDecimal("checkedGoodsAmount").stripTrailingZeros().toPlainString());
        JSONArray rows = index.getJSONArray("cartList");
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // A row must be checked exactly when its productId is not 11810030, the one product
            // left unchecked.
            assertEquals(!"11810030".equals(row.getString("productId")), row.getBooleanValue("checked"));
        }
        assertTrue(cart.findViewById(R.id.tv_cart_count).isShown());
        // After the uncheck, the count label stays shown and reads 已选(2).
        assertEquals("已选(2)", ((TextView) cart.findViewById(R.id.tv_cart_count)).getText().toString());
    }

    @Test
    public void selectAllStaysOffWhileARowIsUnchecked() {
        String token = MallSession.logIn("13900001011");
        addTwoRows(token);
        // Unchecks 11810030 through the backend, so the screen opens with the same ￥136.00 total
        // the first test reaches by tapping.
        MallSession.post("pzmall-tmp/wx/cart/form_checked", "productIds=11810030&checked=false", token);

        CartActivity cart = openCart("￥136.00");
        assertFalse(((CheckBox) cart.findViewById(R.id.cbx_cart_isall)).isChecked());
    }

    /** Two 金山黄酒 and one 枫泾丁蹄 in the user's cart on the stand-in. */
    private static void addTwoRows(String token) {
        MallSession.post("pzmall-tmp/wx/cart/form_add", "goodsId=1181001&productId=11810010&number=2", token);
        // Each call adds to whatever the account's cart already holds.
        MallSession.post("pzmall-tmp/wx/cart/form_add", "goodsId=1181003&productId=11810030&number=1", token);
    }

    /** The cart screen, once it shows both rows and the given total of the checked ones. */
    private static CartActivity openCart(String total) {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        TextView price = cart.findViewById(R.id.tv_cart_place_price);
        // The total alone is not enough: both rows must also be present before the screen is
        // returned.
        AppDriver.waitFor("both rows and the total " + total, 10_000, () ->
                MallSession.rowWith(cart.getWindow().getDecorView(), "金山黄酒") != null
                        && MallSession.rowWith(cart.getWindow().getDecorView(), "枫泾丁蹄") != null
                        && price.getText().toString().equals(total));
        return cart;
    }
}
