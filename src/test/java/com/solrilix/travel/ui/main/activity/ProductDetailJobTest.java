/*
 * Covers goods 1181001. A logged-in favourite is confirmed by toast, by the server's favourites
 * list and by MyCollectionActivity, whose row reopens the product. Choosing 500g in the
 * add-to-cart dialog adds product 11810010 to the cart. In the second test the user logs in only
 * after the screen is open, and the favourite must still succeed.
 */
package com.solrilix.travel.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.orhanobut.hawk.Hawk;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.constant.PrefConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A product's detail from the stand-in; favouriting it lands in my favourites; the spec dialog adds
 * the product whose specifications match the chosen value.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProductDetailJobTest {

    @Test
    public void favouriteAndAddTheChosenSpecToTheCart() {
        // Logs in before the screen opens, so collect and add-to-cart get past the login gate; the
        // token is kept for reading server state.
        String token = MallSession.logIn("13900004040");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("id", "1181001");
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        AppDriver.waitFor("the product", 10_000, () -> AppDriver.visibleTexts(detail.getWindow().getDecorView()).contains("枫泾丁蹄"));

        detail.findViewById(R.id.tv_products_detail_collect).performClick();
        // The favourite request is asynchronous, so success is judged by the latest toast, polled
        // for up to 10,000 ms.
        AppDriver.waitFor("the favourite", 10_000, () -> detail.getString(R.string.string_product_detail_collect_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        JSONArray favourites = MallSession.get("pzmall-tmp/wx/collect/list?type=0&page=1&limit=10", token).getJSONArray("list");
        assertEquals("1181001", favourites.getJSONObject(0).getString("valueId"));
        MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        AppDriver.waitFor("my favourites", 10_000, () -> MallSession.rowWith(mine.getWindow().getDecorView(), "枫泾丁蹄") != null);
        // The swipe list wraps each row in its menu layout; the row's own view takes the tap.
        View name = MallSession.rowWith(mine.getWindow().getDecorView(), "枫泾丁蹄").findViewById(R.id.tv_my_collection_name);
        // Walks up from the name text to the nearest view with a click listener, which is the row
        // view that opens the product.
        while (!name.hasOnClickListeners()) {
            name = (View) name.getParent();
        }
        name.performClick();
        // Reopening from favourites must pass the same goods id in the id extra.
        assertEquals("1181001", AppDriver.follow(mine, ProductDetailActivity.class, 5_000).getIntent().getStringExtra("id"));

        detail.findViewById(R.id.tv_products_detail_joincart).performClick();
        // The short settle lets the spec dialog show before it is fetched as the latest dialog.
        AppDriver.settle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppDriver.waitFor("the spec values", 5_000,
                () -> MallSession.rowWith(dialog.getWindow().getDecorView(), "500g") != null);
        MallSession.rowWith(dialog.getWindow().getDecorView(), "500g").performClick();
        AppDriver.settle(100);
        dialog.findViewById(R.id.tv_add_cart_comfirm).performClick();
        // The dialog is dismissed once the add finishes, so its closing is the signal to read the
        // toast and the cart.
        AppDriver.waitFor("the cart add", 10_000, () -> !dialog.isShowing());
        assertEquals(detail.getString(R.string.string_add_success), ShadowToast.getTextOfLatestToast());
        JSONArray cart = MallSession.get("pzmall-tmp/wx/cart/index", token).getJSONArray("cartList");
        assertEquals(1, cart.size());
        assertEquals("11810010", cart.getJSONObject(0).getString("productId"));
        // The line count and product id are checked exactly, the quantity only as at least one.
        assertTrue(cart.getJSONObject(0).getIntValue("number") >= 1);
    }

    @Test
    public void loggingInWhileTheProductIsOpenLetsTheUserFavouriteIt() {
        AppDriver.server();
        // Clearing the stored login flag makes the screen open logged out.
        Hawk.put(PrefConstant.INSTANCE.getIS_LOGIN(), false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("id", "1181001");
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        AppDriver.waitFor("the product", 10_000, () -> AppDriver.visibleTexts(detail.getWindow().getDecorView()).contains("枫泾丁蹄"));

        // the user logs in on the login screen and comes back to the open product
        String token = MallSession.logIn("13900004041");
        // The tap goes to the same screen instance that was opened before login, so a success
        // shows the screen picked up the new session.
        detail.findViewById(R.id.tv_products_detail_collect).performClick();
        AppDriver.waitFor("the favourite", 10_000, () -> detail.getString(R.string.string_product_detail_collect_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        JSONArray favourites = MallSession.get("pzmall-tmp/wx/collect/list?type=0&page=1&limit=10", token).getJSONArray("list");
        assertEquals("1181001", favourites.getJSONObject(0).getString("valueId"));
    }
}
