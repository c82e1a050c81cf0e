/*
 * Checks, against the stub server, the rules behind booking a hotel room and acting on hotel
 * orders, each test starting its own server through AppDriver and mostly logging in a new mobile.
 * orderScreen builds HotelOrderActivity's intent from a rate fetched straight from the room-list
 * call, so the booking tests skip the hotel detail screen. ordersInEveryStatus places one order
 * per status over direct calls; the list and detail tests then read rows of the all-orders tab
 * through MyHotelOrdersJobTest.row. waitTicking keeps the main looper's clock moving, which the
 * lists need because the screens run under a paused looper.
 */
package com.solrilix.travel.ui2.hotel.order;

import static com.solrilix.travel.ui2.hotel.detail.BookHotelRoomJobTest.call;
import static com.solrilix.travel.ui2.hotel.detail.BookHotelRoomJobTest.form;
import static com.solrilix.travel.ui2.hotel.detail.BookHotelRoomJobTest.texts;
import static com.solrilix.travel.ui2.hotel.order.my.MyHotelOrdersJobTest.book;
import static com.solrilix.travel.ui2.hotel.order.my.MyHotelOrdersJobTest.order;
import static com.solrilix.travel.ui2.hotel.order.my.MyHotelOrdersJobTest.row;
import static com.solrilix.travel.ui2.hotel.order.my.MyHotelOrdersJobTest.text;
import static com.solrilix.travel.ui2.hotel.order.my.MyHotelOrdersJobTest.waitTicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.engine.sdk.utils.fastjson.JsonUtils;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.module.HotelInfoBean;
import com.solrilix.travel.module.OrderListInfoBean;
import com.solrilix.travel.server.StubServer;
import com.solrilix.travel.ui.main.activity.LoginActivity;
import com.solrilix.travel.ui.main.activity.OrderPayActivity;
import com.solrilix.travel.ui2.hotel.detail.BookHotelRoomJobTest;
import com.solrilix.travel.ui2.hotel.detail.HotelDetailActivity;
import com.solrilix.travel.ui2.hotel.order.detail.HotelOrderDetailActivity;
import com.solrilix.travel.ui2.hotel.order.my.MyOrderActivity;
import com.solrilix.travel.ui2.other.DateSelected;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules hotel booking and hotel orders rest on: nights between the dates of a stay (the calendar's
 * unpadded dates as well as padded ones), the login gate, a stay that can't be had, and which of pay,
 * cancel and delete each order status allows, on the list and on the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HotelOrderRulesTest {

    /**
     * Tab type of the all-orders list, matched by row against the "type" argument of each
     * MyOrderFragment.
     */
    private static final int ALL = 0;

    /**
     * The calendar can hand over a start such as year-1-3; the order must still count 3 nights and
     * send zero-padded dates, at 358.00 a night for rate 5002, so 3 × 358.00 = 1074.00.
     */
    @Test
    public void unpaddedDatesFromTheCalendarBookTheirNights() throws Exception {
        AppDriver.server();
        String token = BookHotelRoomJobTest.logIn(BookHotelRoomJobTest.newMobile());
        // Next year keeps January 3 in the future whatever today is, so the server does not refuse
        // the stay as past.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // As the calendar hands them over: "2027-1-3", not zero-padded; the end as the default one is.
        HotelOrderActivity screen = orderScreen("5002", year + "-1-3", year + "-01-06", "1-3", "01-06");
        AppDriver.waitFor("the checkout", 10_000, () -> texts(screen).contains("河景大床房（无早）"));
        // The short dates are asserted as passed in, showing the screen displays them unchanged
        // rather than reformatting them.
        assertTrue(texts(screen).containsAll(Arrays.asList("共3晚", "¥1074.00", "1-3", "01-06")));

        screen.findViewById(R.id.tv_order).performClick();
        OrderPayActivity pay = AppDriver.follow(screen, OrderPayActivity.class, 10_000);
        // The unionId handed to the pay screen is the key order looks up in the user's order list
        // on the server.
        JSONObject booked = order(token, pay.getIntent().getStringExtra("unionId"));
        // The unpadded start must reach the server padded, year-01-03; the padded end is asserted
        // too, so the nights count 3 from matching formats.
        assertEquals(year + "-01-03", booked.getString("checkInDate"));
        assertEquals(year + "-01-06", booked.getString("checkOutDate"));
        assertEquals(3, booked.getIntValue("days"));
        assertEquals("1074.00", booked.getString("actualPrice"));
    }

    @Test
    public void aStayFromYesterdayIsRefusedAndTheOrderScreenCloses() throws Exception {
        AppDriver.server();
        BookHotelRoomJobTest.logIn(BookHotelRoomJobTest.newMobile());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Calendar.MONTH counts from 0, hence the + 1; the date parts are left unpadded, as the
        // calendar gives them.
        String day = yesterday.get(Calendar.YEAR) + "-" + (yesterday.get(Calendar.MONTH) + 1) + "-" + yesterday.get(Calendar.DATE);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String nextDay = tomorrow.get(Calendar.YEAR) + "-" + (tomorrow.get(Calendar.MONTH) + 1) + "-" + tomorrow.get(Calendar.DATE);
        // Empty short dates are enough here, since the screen closes before showing any.
        HotelOrderActivity screen = orderScreen("5001", day, nextDay, "", "");
        AppDriver.waitFor("the screen to close", 10_000, screen::isFinishing);
        assertEquals("订单信息获取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderingARoomNeedsALogin() throws Exception {
        AppDriver.server();
        HotelDetailActivity detail = Robolectric.buildActivity(HotelDetailActivity.class,
                BookHotelRoomJobTest.detailIntent("9101")).setup().get();
        AppDriver.waitFor("the rooms", 10_000, () -> texts(detail).contains("河景大床房"));
        View room = ((ViewGroup) detail.findViewById(R.id.layout_room_list)).getChildAt(0);
        ((ViewGroup) room.findViewById(R.id.layout_roomLists)).getChildAt(0).findViewById(R.id.iv_order).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp") // a screen tall enough to show all five rows
    public void eachStatusOffersItsActionsOnTheList() throws Exception {
        ordersInEveryStatus();
        MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class, new Intent()).setup().get();
        // Waits for the first-booked and last-booked rooms, ending at the first tick that shows
        // both.
        waitTicking("the orders", 10_000, () -> row(screen, ALL, "家庭套房") != null && row(screen, ALL, "海景大床房") != null);
        // room title: status, then whether pay, cancel and delete show
        assertActions(screen, "海景大床房（含双早）", "待支付", true, true, false);
        // Rate 5001 was paid with free cancellation, so cancel stays offered while pay goes; rate
        // 5002, paid without it, offers nothing.
        assertActions(screen, "河景大床房（含早）", "待入住", false, true, false);
        assertActions(screen, "河景大床房（无早）", "待入住", false, false, false);
        // Cancelled and refunded orders can only be deleted.
        assertActions(screen, "庭院双床房（含早）", "已取消", false, false, true);
        assertActions(screen, "家庭套房（含三早）", "已退款", false, false, true);
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void theDetailPaysAnUnpaidOrderAndDeletesAFinishedOne() throws Exception {
        String token = ordersInEveryStatus();
        MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class, new Intent()).setup().get();
        waitTicking("the orders", 10_000, () -> row(screen, ALL, "家庭套房") != null && row(screen, ALL, "海景大床房") != null);

        HotelOrderDetailActivity unpaid = openDetail(screen, "海景大床房（含双早）");
        assertTrue(texts(unpaid).containsAll(Arrays.asList("金山海景酒店", "待支付", "海景大床房（含双早）", "共1晚")));
        assertEquals("付款", ((TextView) unpaid.findViewById(R.id.tv_order)).getText().toString());
        unpaid.findViewById(R.id.tv_order).performClick();
        OrderPayActivity pay = AppDriver.follow(unpaid, OrderPayActivity.class, 5_000);
        // Going to pay finishes the detail, and fromActivity tells the pay screen to return to the
        // orders list.
        assertTrue(unpaid.isFinishing());
        assertEquals("MyOrderActivity", pay.getIntent().getStringExtra("fromActivity"));
        // Opening the pay screen alone must leave the order unpaid on the server.
        assertEquals("待支付", order(token, pay.getIntent().getStringExtra("unionId")).getString("orderStatusText"));

        assertEquals(View.GONE, openDetail(screen, "河景大床房（无早）").findViewById(R.id.tv_order).getVisibility());

        HotelOrderDetailActivity cancelled = openDetail(screen, "庭院双床房（含早）");
        // The unionId is read before the delete because the detail finishes afterwards; it comes
        // from the parcelable the list passed in.
        String unionId = cancelled.getIntent().<OrderListInfoBean.OrderListBean>getParcelableExtra("orderListBean").getUnionId();
        assertEquals("删除订单", ((TextView) cancelled.findViewById(R.id.tv_order)).getText().toString());
        cancelled.findViewById(R.id.tv_order).performClick();
        AppDriver.waitFor("the detail to close", 10_000, cancelled::isFinishing);
        // A deleted order no longer appears in the user's order list, so order returns null.
        assertNull(order(token, unionId));
        waitTicking("the list without it", 10_000, () -> row(screen, ALL, "庭院双床房") == null);
    }

    /** The order screen as the hotel detail opens it, for rate productId of hotel 9101 and the given dates. */
    private static HotelOrderActivity orderScreen(String productId, String start, String end, String startShown,
                                                  String endShown) throws Exception {
        // Fetches hotel 9101's rooms from the server and keeps the rate whose id equals productId;
        // when ids repeat, the last match wins.
        HotelInfoBean hotel = JsonUtils.getObject(call("GET", "pzmall-tmp/wx/hotel/room/list?brandId=9101", null, null)
                .toJSONString(), HotelInfoBean.class);
        HotelInfoBean.RoomListBean.GoodsListBean goods = null;
        for (HotelInfoBean.RoomListBean room : hotel.getRoomList()) {
            for (HotelInfoBean.RoomListBean.GoodsListBean each : room.getGoodsList()) {
                if (each.getId().equals(productId)) {
                    goods = each;
                }
            }
        }
        // startDate and endDate are what get submitted, while the simple dates are only what the
        // screen shows.
        DateSelected stay = new DateSelected();
        stay.setStartDate(start);
        stay.setEndDate(end);
        stay.setStartSimpleDate(startShown);
        stay.setEndSimpleDate(endShown);
        Intent intent = new Intent();
        intent.putExtra("goodsListBean", goods);
        intent.putExtra("dateSelected", stay);
        intent.putExtra("infoId", "6001");
        return Robolectric.buildActivity(HotelOrderActivity.class, intent).setup().get();
    }

    /**
     * Logs in and books one stay in each status: unpaid, paid with free cancellation, paid without,
     * cancelled, and refunded (paid, then cancelled). Returns the token.
     */
    private static String ordersInEveryStatus() throws Exception {
        // Every order is booked two days ahead, one night each, under a freshly logged-in user.
        StubServer server = AppDriver.server();
        String token = BookHotelRoomJobTest.logIn(BookHotelRoomJobTest.newMobile());
        // Rate 5011 is left unpaid.
        book(token, "5011", 2);
        server.markPaid(book(token, "5001", 2));
        server.markPaid(book(token, "5002", 2));
        call("POST", "pzmall-tmp/wx/hotel/order/cancel", token, form("unionId", book(token, "5003", 2)));
        // The refunded order needs its unionId twice: once to mark it paid, once to cancel it.
        String refunded = book(token, "5013", 2);
        server.markPaid(refunded);
        call("POST", "pzmall-tmp/wx/hotel/order/cancel", token, form("unionId", refunded));
        return token;
    }

    private static void assertActions(MyOrderActivity screen, String room, String status, boolean pay, boolean cancel,
                                      boolean delete) {
        // Each message starts with the room title, so a failure names the row it came from.
        View row = row(screen, ALL, room);
        assertEquals(room, status, text(row, R.id.tv_order_pay_status));
        assertEquals(room + " pay", pay, row.findViewById(R.id.tv_pay).getVisibility() == View.VISIBLE);
        assertEquals(room + " cancel", cancel, row.findViewById(R.id.tv_order_status_cancel).getVisibility() == View.VISIBLE);
        assertEquals(room + " delete", delete, row.findViewById(R.id.tv_order_status_delete).getVisibility() == View.VISIBLE);
    }

    private static HotelOrderDetailActivity openDetail(MyOrderActivity screen, String room) {
        // The detail gets up to 5 s to start after the row is tapped.
        row(screen, ALL, room).performClick();
        return AppDriver.follow(screen, HotelOrderDetailActivity.class, 5_000);
    }
}
