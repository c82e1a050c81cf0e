/*
 * Checks product-detail rules against server goods. A sold-out product shows only the disabled buy
 * view, and a favourite tap asks for login and starts LoginActivity. In buy-now, a sold-out spec
 * value is refused and leaves its group unchosen. An in-stock value leads on to
 * OrderConfirmActivity and a single cart line.
 */
package com.solrilix.travel.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the product jobs rest on: stock 0 disables buying, login gates the actions, buy now and sold-out specs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MallRulesTest {

    /**
     * Opens the detail for a goods id and polls for up to 10,000 ms until name is among the
     * visible texts, so callers act on a loaded page.
     */
    private static ProductDetailActivity open(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("id", id);
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        AppDriver.waitFor(name, 10_000, () -> AppDriver.visibleTexts(detail.getWindow().getDecorView()).contains(name));
        return detail;
    }

    @Test
    public void soldOutGoodsCannotBeBoughtAndActionsNeedLogin() {
        AppDriver.server();
        ProductDetailActivity detail = open("1181006", "枫泾米糕");
        // Goods 1181006 is expected to have no stock, so add-to-cart and buy are gone and only the
        // disabled buy view is visible.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_products_detail_joincart).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_products_detail_buy).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_products_detail_buy_disable).getVisibility());

        detail.findViewById(R.id.tv_products_detail_collect).performClick();
        assertEquals(detail.getString(R.string.string_please_login), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyNowRefusesASoldOutSpecAndConfirmsTheOneInStock() {
        // Logging in first lets buy-now get past the login gate that the other test runs into.
        String token = MallSession.logIn("13900006060");
        ProductDetailActivity detail = open("1181002", "状元糕");
        detail.findViewById(R.id.tv_products_detail_buy).performClick();
        AppDriver.settle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The spec values load after the dialog opens, so the wait searches the dialog's own view
        // tree for a list row showing the value.
        AppDriver.waitFor("the spec values", 5_000, () -> MallSession.rowWith(dialog.getWindow().getDecorView(), "芝麻") != null);
        MallSession.rowWith(dialog.getWindow().getDecorView(), "芝麻").performClick();
        AppDriver.settle(100);
        assertEquals(detail.getString(R.string.stock_not_enough), ShadowToast.getTextOfLatestToast());
        // The sold-out tap leaves the group without a choice, so confirming asks for one first.
        dialog.findViewById(R.id.tv_add_cart_comfirm).performClick();
        assertEquals(detail.getString(R.string.string_add_please_choose) + "口味", ShadowToast.getTextOfLatestToast());

        MallSession.rowWith(dialog.getWindow().getDecorView(), "原味").performClick();
        AppDriver.settle(100);
        dialog.findViewById(R.id.tv_add_cart_comfirm).performClick();
        OrderConfirmActivity confirm = AppDriver.follow(detail, OrderConfirmActivity.class, 10_000);
        assertTrue(confirm.getIntent().getStringExtra("data").contains("状元糕"));
        // The cart, read back with the same token, must hold exactly one line: product 11810020
        // with number 1, the product for the in-stock value.
        JSONArray cart = MallSession.get("pzmall-tmp/wx/cart/index", token).getJSONArray("cartList");
        assertEquals(1, cart.size());
        assertEquals("11810020", cart.getJSONObject(0).getString("productId"));
        assertEquals(1, cart.getJSONObject(0).getIntValue("number"));
    }
}
