/*
 * Checks the rules that ticket ordering depends on by driving the order, date, ticket list and
 * ticket detail screens under Robolectric with a paused looper, against the test server reached
 * through TicketFlows and AppDriver. A test that talks to the server first logs in a fresh user
 * with TicketFlows.login, whose stored token then goes on each later call, and adds visitors
 * before they are chosen or ordered for. The date test takes a pick from the order screen to the
 * date screen and back, submits, and reads the booked start time back from the server. The other
 * tests check the ID number pattern both in StringUtils and at the server, refunds from the list
 * and from the detail screen, and which detail tabs show for unpaid and paid orders.
 */
package com.solrilix.travel.ui.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.haibin.calendarview.CalendarView;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.ui.main.activity.OrderPayActivity;
import com.solrilix.travel.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The rules the ticket jobs rest on: dates and the calendar range, the ID number check, refunds, detail tabs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TicketRulesTest {

    /**
     * Shifts the local clock's today by plus days and formats it, so expected labels follow the
     * device date; Calendar.add rolls the month and year over, e.g. day(1, "MM-dd") on 31 December
     * gives "01-01".
     */
    private static String day(int plus, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plus);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /**
     * Opens the order screen with one ticket item (id 3001), passed both as the chosen ticketItem
     * and as the one-entry JSON list in "data".
     */
    private static TicketOrderActivity orderScreen() {
        HashMap<String, String> adult = new HashMap<>();
        adult.put("id", "3001");
        adult.put("name", "成人票");
        Intent intent = new Intent().putExtra("ticketItem", adult).putExtra("infoId", "1001")
                .putExtra("title", "枫泾古镇").putExtra("data", JSON.toJSONString(java.util.Collections.singletonList(adult)));
        TicketOrderActivity order = Robolectric.buildActivity(TicketOrderActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), TicketOrderActivity.class)).setup().get();
        // Waiting for today's label ("今天" plus MM-dd) on the first date button makes sure the date
        // row is filled before any caller reads it.
        TicketFlows.waitText(order.getWindow().getDecorView(), "今天" + day(0, "MM-dd"));
        return order;
    }

    @Test
    public void todayTomorrowTheDayAfterAndMoreDatesWithinTheRulesRange() throws Exception {
        TicketFlows.login();
        String visitor = TicketFlows.addVisitor("张三", "110101199001011234", "13800000001");
        TicketOrderActivity order = orderScreen();
        // startsWith leaves room for more text after the date on the second and third buttons.
        assertTrue(((TextView) order.findViewById(R.id.rbtn_ticket_order_datetwo)).getText().toString().startsWith("明天" + day(1, "MM-dd")));
        assertTrue(((TextView) order.findViewById(R.id.rbtn_ticket_order_datethree)).getText().toString().startsWith("后天" + day(2, "MM-dd")));

        order.findViewById(R.id.tv_ticket_order_datemore).performClick();
        SelectDateActivity dates = AppDriver.follow(order, SelectDateActivity.class, 10_000);
        // Before any scroll, the date screen shows today in M-d form without leading zeros, so 7
        // March shows "3-7".
        AppDriver.waitFor("the first rule day picked", 10_000,
                () -> (day(0, "M-d")).contentEquals(((TextView) dates.findViewById(R.id.tv_select_date_day)).getText()));
        CalendarView calendar = dates.findViewById(R.id.cdv_select_date);
        // Scrolling to today plus 30 leaves the shown day at today, while today plus 29 is taken;
        // the asserts pin the last selectable day at 29 days ahead.
        calendar.scrollToCalendar(Integer.parseInt(day(30, "yyyy")), Integer.parseInt(day(30, "M")), Integer.parseInt(day(30, "d")));
        assertEquals(day(0, "M-d"), ((TextView) dates.findViewById(R.id.tv_select_date_day)).getText().toString());
        calendar.scrollToCalendar(Integer.parseInt(day(29, "yyyy")), Integer.parseInt(day(29, "M")), Integer.parseInt(day(29, "d")));
        assertEquals(day(29, "M-d"), ((TextView) dates.findViewById(R.id.tv_select_date_day)).getText().toString());
        dates.findViewById(R.id.tv_select_date_confirm).performClick();
        // Robolectric's shadow keeps the intent the date screen set as its result; its "data"
        // extra holds the picked day as yyyy-MM-dd.
        Intent result = org.robolectric.Shadows.shadowOf(dates).getResultIntent();
        assertEquals(day(29, "yyyy-MM-dd"), result.getStringExtra("data"));
        // Robolectric does not return the result on its own, so it is handed to the order screen
        // together with the request intent that screen started.
        org.robolectric.Shadows.shadowOf(order).receiveResult(
                org.robolectric.Shadows.shadowOf(order).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, result);
        String third = ((TextView) order.findViewById(R.id.rbtn_ticket_order_datethree)).getText().toString();
        // The picked day replaces the third button's label, led by the "week" text the date screen
        // returned.
        assertTrue(third, third.startsWith(result.getStringExtra("week") + day(29, "MM-dd")));

        // Visitors reach the order screen as an RxBus SELECT_PERSON event carrying a JSON array of
        // id and name; settle lets the screen take it in before commit.
        com.wtuadn.rxbus.RxBus.post(com.solrilix.travel.constant.RxBusConstant.INSTANCE.getSELECT_PERSON(),
                "[{\"id\":\"" + visitor + "\",\"name\":\"张三\"}]");
        AppDriver.settle(100);
        order.findViewById(R.id.tv_ticket_order_commit).performClick();
        OrderPayActivity pay = AppDriver.follow(order, OrderPayActivity.class, 10_000);
        // The unionId that the pay screen was started with fetches the stored order, whose first
        // goods item must start at midnight of the picked day.
        JSONObject detail = TicketFlows.call("GET", "pzmall-tmp/wx/ticket/ticket/info",
                "unionId=" + pay.getIntent().getStringExtra("unionId")).getJSONObject("data");
        assertEquals(day(29, "yyyy-MM-dd") + " 00:00:00", detail.getJSONArray("orderGoods").getJSONObject(0).getString("startTime"));
    }

    @Test
    public void idNumbersAre15Or18DigitsOr17AndX() throws Exception {
        // Accepted are 15 digits, or 17 digits followed by X; 16 digits or a trailing Y are
        // refused.
        assertTrue(StringUtils.isPersonIdValidation("110101900101123"));
        assertTrue(StringUtils.isPersonIdValidation("11010119900101123X"));
        assertFalse(StringUtils.isPersonIdValidation("1101011990010112"));
        assertFalse(StringUtils.isPersonIdValidation("11010119900101123Y"));
        TicketFlows.login();
        // The server answers code "402" for the same 16-digit number, so it refuses what the app
        // refuses.
        assertEquals("402", TicketFlows.call("POST", "pzmall-tmp/wx/ticket/concat/save",
                "name=a&ident=1101011990010112&mobile=13800000001").getString("code"));
    }

    @Test
    public void theListRefundsAWholeOrderAndTheDetailClosesAfterARefund() throws Exception {
        TicketFlows.login();
        String a = TicketFlows.addVisitor("张三", "110101199001011234", "13800000001");
        String b = TicketFlows.addVisitor("李四", "11010119900101123X", "13800000002");
        // Both visitors go on one order of ticket 3001, which makes its list row read "成人票 2张";
        // markPaid puts the order in a paid state.
        String union = MyTicketsJobTest.submit("3001", a + "," + b);
        AppDriver.server().markPaid(union);
        MyTicketsActivity tickets = Robolectric.buildActivity(MyTicketsActivity.class).setup().get();
        // inRow climbs from the row's text to the nearest ancestor that holds the refund view.
        TicketFlows.inRow(tickets.getWindow().getDecorView(), "成人票 2张", R.id.tv_my_tickets_refund).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ticket_confirm_confirm).performClick();
        // Polls the server until the order is refunded; both visitors' tickets must then show the
        // same state, so the refund covered the whole order.
        AppDriver.waitFor("the order refunded", 10_000, () -> "已退款".equals(MyTicketsJobTest.status(union)));
        assertEquals("已退款", MyTicketsJobTest.ticketStatus(union, "张三"));
        assertEquals("已退款", MyTicketsJobTest.ticketStatus(union, "李四"));

        String second = MyTicketsJobTest.submit("3001", a);
        AppDriver.server().markPaid(second);
        TicketDetailActivity detail = detail(second);
        detail.findViewById(R.id.tv_tickets_details_refund).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ticket_confirm_confirm).performClick();
        // After a refund started from the detail screen, that screen finishes itself.
        AppDriver.waitFor("the detail closing", 10_000, detail::isFinishing);
        assertEquals("已退款", MyTicketsJobTest.status(second));
    }

    /**
     * Gives the detail screen the raw JSON string of the order's data as "data", plus the unionId,
     * both read from the server.
     */
    private static TicketDetailActivity detail(String union) throws Exception {
        String data = TicketFlows.call("GET", "pzmall-tmp/wx/ticket/ticket/info", "unionId=" + union).getString("data");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TicketDetailActivity.class)
                .putExtra("data", data).putExtra("unionId", union);
        return Robolectric.buildActivity(TicketDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theQrAndFaceTabsShowOnlyForUsableOrders() throws Exception {
        TicketFlows.login();
        String a = TicketFlows.addVisitor("张三", "110101199001011234", "13800000001");
        String unpaid = MyTicketsJobTest.submit("3001", a);
        // An unpaid order hides the radio group that switches between the QR and face tabs.
        assertEquals(View.GONE, detail(unpaid).findViewById(R.id.rgp_ticket_detail_type).getVisibility());

        String paid = MyTicketsJobTest.submit("3002", a);
        AppDriver.server().markPaid(paid);
        TicketDetailActivity detail = detail(paid);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rgp_ticket_detail_type).getVisibility());
        // On a paid order the face tab shows the scan area; tapping it is expected to start
        // FaceSettingActivity from the detail screen.
        detail.findViewById(R.id.rbtn_ticket_detail_face).performClick();
        AppDriver.settle(100);
        View scan = detail.findViewById(R.id.cl_scan_face);
        assertEquals(View.VISIBLE, scan.getVisibility());
        scan.performClick();
        AppDriver.follow(detail, FaceSettingActivity.class, 10_000);
    }
}
