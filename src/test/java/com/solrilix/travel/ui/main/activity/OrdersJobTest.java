/*
 * Builds an unpaid order straight through the server API with the test user's token: it saves an
 * address, adds a cart line and submits. Then it checks the orders screen. Confirming cancel in
 * the dialog must remove the order from the server's showType=1 list and swap the row's cancel
 * button for delete. Last, it opens the order's detail from its row and closes it with the back
 * button.
 */
package com.solrilix.travel.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders list an unpaid order; cancelling it through the confirm dialog changes it in the stand-in and the list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OrdersJobTest {

    @Test
    public void cancelAnUnpaidOrder() {
        String token = MallSession.logIn("13900005050");
        MallSession.post("pzmall-tmp/wx/address/form_save", "isNew=true&name=" + MallSession.enc("赵六")
                + "&tel=13900005050&addressDetail=" + MallSession.enc("1号楼1室") + "&isDefault=true", token);
        // The saved address is read back to get its id, because the submit form below needs an
        // addressId.
        String addressId = MallSession.get("pzmall-tmp/wx/address/list?page=1&limit=10", token)
                .getJSONArray("list").getJSONObject(0).getString("id");
        MallSession.post("pzmall-tmp/wx/cart/form_add", "goodsId=1181003&productId=11810031&number=1", token);
        // The returned unionId identifies this order in the list queries made after cancelling.
        String unionId = MallSession.post("pzmall-tmp/wx/order/form_submit", "addressId=" + addressId
                + "&cartId=0&couponId=-1&grouponRulesId=0", token).getString("unionId");

        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        View root = orders.getWindow().getDecorView();
        // The cancel view may be missing before the list binds, hence the null check before
        // isShown.
        AppDriver.waitFor("the order", 10_000, () -> {
            View cancel = root.findViewById(R.id.tv_order_status_cancel);
            return cancel != null && cancel.isShown();
        });
        assertTrue(AppDriver.visibleTexts(root).contains("金山黄酒"));
        root.findViewById(R.id.tv_order_status_cancel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm_confirm).performClick();
        AppDriver.waitFor("the cancel", 10_000, () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // The cancelled order must leave the showType=1 list, while the showType=0 list still
        // returns one order, so cancelling changes the order and does not delete it.
        assertFalse(MallSession.get("pzmall-tmp/wx/order/list_ext?showType=1&page=1&limit=10", token)
                .getJSONArray("list").toJSONString().contains(unionId));
        AppDriver.waitFor("the refreshed list", 10_000, () -> {
            View delete = root.findViewById(R.id.tv_order_status_delete);
            return delete != null && delete.isShown() && !root.findViewById(R.id.tv_order_status_cancel).isShown();
        });
        assertEquals(1, MallSession.get("pzmall-tmp/wx/order/list_ext?showType=0&page=1&limit=10", token)
                .getJSONArray("list").size());

        // The order's detail opens from the list and its back button closes it.
        View row = root.findViewById(R.id.tv_order_no);
        // Climbs from the order-number text to the direct child of the RecyclerView, the view that
        // takes the row tap.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        OrderDetailActivity detail = AppDriver.follow(orders, OrderDetailActivity.class, 10_000);
        assertTrue(AppDriver.visibleTexts(detail.getWindow().getDecorView()).contains("赵六"));
        detail.findViewById(R.id.img_order_detail_back).performClick();
        assertTrue(detail.isFinishing());
    }
}
