/*
 * Seeds one mall order and two ticket orders for a fresh user through direct HTTP calls, then
 * opens MyBookingActivity and checks what each tab's fragment loads. The all and unpaid fragments
 * are polled until their lists hold 2 and 1 entries. A tap on the first order row must then open
 * OrderDetailActivity for the newest ticket order, and the fourth radio button must bring up a
 * refund tab holding one entry.
 */
package com.solrilix.travel.ui.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.ui.main.activity.OrderDetailActivity;
import com.solrilix.travel.ui.person.fragment.MyBookingAllFragment;
import com.solrilix.travel.ui.person.fragment.MyBookingPendingpaymentFragment;
import com.solrilix.travel.ui.person.fragment.MyBookingRefundFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** My bookings - the all tab lists the user's ticket orders, the unpaid and refund tabs the mall orders. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyBookingJobTest {

    @Test
    public void eachTabLoadsTheUsersOrders() throws Exception {
        String token = AppDriver.logIn("13900006060").getString("token");
        // An address has to exist for the mall order submit; its id is read back as the first
        // entry of the address list.
        AppDriver.data("POST", "pzmall-tmp/wx/address/form_save", "isNew=true&name=a&tel=13900006060&addressDetail=b", token);
        String addressId = AppDriver.data("GET", "pzmall-tmp/wx/address/list?page=1&limit=10", null, token)
                .getJSONArray("list").getJSONObject(0).getString("id");
        AppDriver.data("POST", "pzmall-tmp/wx/cart/form_add", "goodsId=1181003&productId=11810031&number=1", token);
        // This single mall order is what the unpaid and refund tabs each count as 1.
        AppDriver.data("POST", "pzmall-tmp/wx/order/form_submit", "addressId=" + addressId
                + "&cartId=0&couponId=-1&grouponRulesId=0", token);
        String visitor = AppDriver.data("POST", "pzmall-tmp/wx/ticket/concat/save",
                "name=a&ident=110101199001011234&mobile=13800000001", token).getString("value");
        // Two ticket orders for the same visitor, one per product id, set the all tab's expected
        // count to 2, each dated today in yyyy-MM-dd.
        for (String type : new String[] {"3001", "3002"}) {
            AppDriver.data("POST", "pzmall-tmp/wx/ticket/order/submit", "infoId=1001&productId=" + type + "&useTime="
                    + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())
                    + "&userIds=" + visitor + "&concat=c&mobile=13800000009", token);
        }

        MyBookingActivity booking = Robolectric.buildActivity(MyBookingActivity.class).setup().get();
        MyBookingAllFragment all = (MyBookingAllFragment) tab(booking, MyBookingAllFragment.class);
        MyBookingPendingpaymentFragment unpaid = (MyBookingPendingpaymentFragment) tab(booking, MyBookingPendingpaymentFragment.class);
        AppDriver.waitFor("the all and unpaid tabs", 10_000,
                () -> all.getOrderAllList().size() == 2 && unpaid.getOrderAllList().size() == 1);
        // A tapped row (after the refresh header) opens its order's detail.
        RecyclerView rows = booking.findViewById(R.id.xrcy_my_booking_all);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        OrderDetailActivity detail = AppDriver.follow(booking, OrderDetailActivity.class, 10_000);
        // Row 0 of the ticket order list, fetched directly, is the order the tapped row should
        // stand for, so the list screen and the API must share the same ordering.
        JSONObject row = AppDriver.data("GET", "pzmall-tmp/wx/ticket/order/list?showType=0&page=1&limit=10", null, token)
                .getJSONArray("list").getJSONObject(0);
        // The detail screen gets the order's id in the unionId extra, and its page shows the first
        // inner order's serial after "SN：".
        assertEquals(row.getString("id"), detail.getIntent().getStringExtra("unionId"));
        assertTrue(AppDriver.visibleTexts(detail.getWindow().getDecorView()).contains("SN："
                + row.getJSONArray("orders").getJSONObject(0).getJSONObject("orderInfo").getString("orderSn")));
        ((RadioGroup) booking.findViewById(R.id.rgp_my_booking)).getChildAt(3).performClick();
        // The refund fragment may be added only after its tab is chosen, so the wait checks for
        // null before reading its list.
        AppDriver.waitFor("the refund tab", 10_000, () -> tab(booking, MyBookingRefundFragment.class) != null
                && ((MyBookingRefundFragment) tab(booking, MyBookingRefundFragment.class)).getOrderAllList().size() == 1);
    }

    private static Fragment tab(MyBookingActivity booking, Class<?> type) {
        // Returns the first fragment of the class, or null if none is added yet; with one fragment
        // per tab class, the class alone identifies the tab.
        for (Fragment fragment : booking.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }
}
