package com.solrilix.travel.ui2.hotel.order.my;

import static com.solrilix.travel.ui2.hotel.detail.BookHotelRoomJobTest.call;
import static com.solrilix.travel.ui2.hotel.detail.BookHotelRoomJobTest.dialog;
import static com.solrilix.travel.ui2.hotel.detail.BookHotelRoomJobTest.form;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.server.StubServer;
import com.solrilix.travel.ui.main.activity.OrderPayActivity;
import com.solrilix.travel.ui2.hotel.detail.BookHotelRoomJobTest;
import com.solrilix.travel.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * My hotel orders in four tabs; pay one (WeChat answers), cancel another and then delete it; the
 * stand-in's orders change and the tabs refresh.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyHotelOrdersJobTest {

    private static final int ALL = 0;
    private static final int TO_PAY = 1;
    private static final int TO_STAY = 2;

    @Test
    public void payOneOrderCancelAndDeleteAnother() throws Exception {
        StubServer server = AppDriver.server();
        String token = BookHotelRoomJobTest.logIn(BookHotelRoomJobTest.newMobile());
        String paid = book(token, "5001", 5);
        String dropped = book(token, "5003", 6);

        MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class, new Intent()).setup().get();
        // a tab drops a refresh asked for while its first page is still loading
        AppDriver.waitFor("both orders", 10_000, () -> row(screen, ALL, "河景大床房") != null && row(screen, ALL, "庭院双床房") != null
                && row(screen, TO_PAY, "河景大床房") != null && everyTabLoaded(screen));
        assertEquals("待支付", text(row(screen, TO_PAY, "河景大床房"), R.id.tv_order_pay_status));

        row(screen, ALL, "河景大床房").findViewById(R.id.tv_pay).performClick();
        OrderPayActivity pay = AppDriver.follow(screen, OrderPayActivity.class, 5_000);
        assertEquals(paid, pay.getIntent().getStringExtra("unionId"));
        pay.findViewById(R.id.tv_order_pay_comfirm).performClick();
        assertTrue(server.markPaid(paid));
        WXPayEntryActivity wechat = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        PayResp answer = new PayResp();
        answer.errCode = 0;
        wechat.onResp(answer);
        assertTrue(pay.isFinishing());
        // the tabs refresh each on its own answer
        waitTicking("the paid order to wait for the stay", 10_000, () -> row(screen, TO_STAY, "河景大床房") != null
                && row(screen, TO_PAY, "河景大床房") == null
                && "待入住".equals(text(row(screen, ALL, "河景大床房"), R.id.tv_order_pay_status)));
        assertEquals("待入住", order(token, paid).getString("orderStatusText"));

        row(screen, ALL, "庭院双床房").findViewById(R.id.tv_order_status_cancel).performClick();
        confirm(screen);
        waitTicking("the cancelled order", 10_000, () -> "已取消".equals(text(row(screen, ALL, "庭院双床房"), R.id.tv_order_pay_status)));
        assertEquals("已取消", order(token, dropped).getString("orderStatusText"));

        View delete = row(screen, ALL, "庭院双床房").findViewById(R.id.tv_order_status_delete);
        assertTrue(delete.isShown());
        delete.performClick();
        confirm(screen);
        waitTicking("the deleted order to leave the list", 10_000, () -> row(screen, ALL, "庭院双床房") == null);
        assertNull(order(token, dropped));
    }

    /**
     * Books one room of rate productId from a few days ahead on the stand-in, as the order screen
     * submits it; returns the unionId.
     */
    public static String book(String token, String productId, int daysAhead) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar in = Calendar.getInstance();
        in.add(Calendar.DATE, daysAhead);
        Calendar out = (Calendar) in.clone();
        out.add(Calendar.DATE, 1);
        return call("POST", "pzmall-tmp/wx/hotel/order/submit", token, form("checkInTime", day.format(in.getTime()),
                "checkOutTime", day.format(out.getTime()), "contact", "张三", "count", "1", "mobile", "13900000002",
                "infoId", "6001", "price", "0", "productId", productId)).getString("unionId");
    }

    /** The stand-in's orderInfo of the union, or null when it is not in the user's list. */
    public static JSONObject order(String token, String unionId) throws Exception {
        JSONArray list = call("GET", "pzmall-tmp/wx/hotel/order/list?showType=0&page=1&limit=50", token, null).getJSONArray("list");
        for (int i = 0; i < list.size(); i++) {
            if (unionId.equals(list.getJSONObject(i).getString("unionId"))) {
                return list.getJSONObject(i).getJSONArray("orders").getJSONObject(0).getJSONObject("orderInfo");
            }
        }
        return null;
    }

    /** The row of tab type whose room title contains room, or null. */
    public static View row(MyOrderActivity screen, int type, String room) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyOrderFragment && fragment.getArguments().getInt("type") == type && fragment.getView() != null) {
                RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    TextView content = row.findViewById(R.id.tv_order_content);
                    if (content != null && content.getText().toString().contains(room)) {
                        return row;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Waits as AppDriver.waitFor does, letting the main looper's clock go on meanwhile: a list's
     * refresh runs through delayed posts and the pull-to-refresh header's animation. Then lets two
     * more seconds pass on that clock, as they would before a person's next tap: a refresh asked
     * for while the header is still closing (one second) is dropped.
     */
    public static void waitTicking(String what, long millis, BooleanSupplier condition) {
        AppDriver.waitFor(what, millis, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Whether all four tabs hold their first page: a tab's pull-to-refresh is off while it loads. */
    private static boolean everyTabLoaded(MyOrderActivity screen) {
        int loaded = 0;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyOrderFragment && fragment.getView() != null
                    && fragment.getView().findViewById(R.id.ptrClassicFrameLayout).isEnabled()) {
                loaded++;
            }
        }
        return loaded == 4;
    }

    /** Answers the confirmation dialog with ok and waits for it to go. */
    public static void confirm(MyOrderActivity screen) {
        dialog(screen, "CommonTwoBtnDialog").findViewById(R.id.tv_common_two_btn_ok).performClick();
        AppDriver.waitFor("the dialog to close", 5_000, () -> screen.getSupportFragmentManager().findFragmentByTag("CommonTwoBtnDialog") == null);
    }

    public static String text(View row, int id) {
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }
}
