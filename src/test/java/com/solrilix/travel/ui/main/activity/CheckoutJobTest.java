/*
 * Logs in, saves a default address and adds two units of one product through the backend, then
 * walks the screens from CartActivity to OrderConfirmActivity to OrderPayActivity. After the order
 * is submitted, its unionId must appear in the account's unpaid order list, and the countdown must
 * be shown. The chosen payment answers with the 取消支付 toast, after which the order is still unpaid
 * and the cart is empty.
 */
package com.solrilix.travel.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Check out the cart, confirm the order with the default address, submit it, then pay with Alipay;
 * payment answers not paid, so the order stays unpaid in the stand-in while the countdown shows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CheckoutJobTest {

    @Test
    public void checkOutSubmitAndPayLeavesAnUnpaidOrder() {
        String token = MallSession.logIn("13900002020");
        // The non-ASCII values go through MallSession.enc before joining the form body;
        // isDefault=true is what makes the confirm screen pick this address.
        MallSession.post("pzmall-tmp/wx/address/form_save", "isNew=true&name=" + MallSession.enc("王小明")
                + "&tel=13900002020&addressDetail=" + MallSession.enc("3号楼101") + "&isDefault=true&areaCode=310116"
                + "&village=" + MallSession.enc("枫泾新苑"), token);
        MallSession.post("pzmall-tmp/wx/cart/form_add", "goodsId=1181005&productId=11810051&number=2", token);

        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        AppDriver.waitFor("the cart row", 10_000,
                () -> MallSession.rowWith(cart.getWindow().getDecorView(), "手工布艺包") != null);
        cart.findViewById(R.id.tv_cart_place_order).performClick();
        OrderConfirmActivity confirm = AppDriver.follow(cart, OrderConfirmActivity.class, 10_000);
        // The confirm screen fills in the default address saved above.
        assertEquals("王小明", ((TextView) confirm.findViewById(R.id.tv_order_confirm_name)).getText().toString());
        confirm.findViewById(R.id.tv_order_confirm_commit).performClick();
        OrderPayActivity pay = AppDriver.follow(confirm, OrderPayActivity.class, 10_000);
        String unionId = pay.getIntent().getStringExtra("unionId");
        // unpaid returns the list as JSON text, so this is a substring check on the serialized
        // orders.
        assertTrue(unpaid(token).contains(unionId));
        TextView countdown = pay.findViewById(R.id.tv_order_pay_platform);
        // Matches text ending in 29 or 30, a colon and digits, such as one ending in 29:58.
        AppDriver.waitFor("the countdown", 5_000, () -> countdown.getText().toString().matches(".*(29|30):\\d+"));

        pay.findViewById(R.id.tv_order_pay_alipay).performClick();
        pay.findViewById(R.id.tv_order_pay_comfirm).performClick();
        AppDriver.waitFor("the payment's answer", 10_000, () -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(unpaid(token).contains(unionId));
        // Submitting the order already emptied the cart, even though payment did not go through.
        assertEquals(0, MallSession.get("pzmall-tmp/wx/cart/index", token).getJSONArray("cartList").size());
    }

    /**
     * Serializes the first ten orders of showType=1 so callers can search the text for an id.
     */
    private static String unpaid(String token) {
        JSONArray list = MallSession.get("pzmall-tmp/wx/order/list_ext?showType=1&page=1&limit=10", token).getJSONArray("list");
        return list.toJSONString();
    }
}
