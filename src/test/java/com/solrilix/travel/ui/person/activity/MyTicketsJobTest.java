/*
 * Walks the my-tickets list and the ticket detail through a refund, a cancel and a delete, and
 * checks each one against the server's records rather than only the screen. submit seeds the
 * orders and one is marked paid on the server. Rows are then found by their visible texts and
 * their buttons clicked, and every such button raises a confirm dialog answered by confirm. status
 * and ticketStatus read the order list and a union's tickets over HTTP, and waitFor polls them
 * until the expected value appears.
 */
package com.solrilix.travel.ui.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.ui.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * My tickets - a paid order's detail shows its visitors and the QR tab, one ticket is refunded there; an
 * unpaid order is cancelled and then deleted from the list; the back icon returns to the main screen. Each change
 * is checked in the stand-in's state.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyTicketsJobTest {

    @Test
    public void refundsOneTicketThenCancelsAndDeletesAnUnpaidOrder() throws Exception {
        TicketFlows.login();
        String a = TicketFlows.addVisitor("张三", "110101199001011234", "13800000001");
        String b = TicketFlows.addVisitor("李四", "11010119900101123X", "13800000002");
        // The paid order holds both visitors under product 3002 and the unpaid one only the first
        // visitor under 3001, so the rows read "儿童票 2张" and "成人票 1张".
        String paid = submit("3002", a + "," + b);
        String unpaid = submit("3001", a);
        // The order is set to paid directly on the server, with no payment screen involved.
        assertTrue(AppDriver.server().markPaid(paid));

        MyTicketsActivity tickets = Robolectric.buildActivity(MyTicketsActivity.class).setup().get();
        View root = tickets.getWindow().getDecorView();
        View row = TicketFlows.waitText(root, "儿童票 2张");
        // The matched text view has no click listener itself, so the loop climbs its parents to
        // the row view that does.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();

        TicketDetailActivity detail = AppDriver.follow(tickets, TicketDetailActivity.class, 10_000);
        View detailRoot = detail.getWindow().getDecorView();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rgp_ticket_detail_type).getVisibility());
        // Waiting for the first visitor's id number makes sure the visitor rows have loaded before
        // one of them is tapped.
        TicketFlows.waitText(detailRoot, "110101199001011234");
        TicketFlows.inRow(detailRoot, "李四", R.id.tv_ticket_order_info_status).performClick();
        confirm("确定申请退款吗？");
        AppDriver.waitFor("the ticket refunded", 10_000, () -> "已退款".equals(ticketStatus(paid, "李四")));
        // Only 李四's ticket was refunded; 张三's ticket in the same order must stay at "待使用", so
        // refunds apply per ticket.
        assertEquals("待使用", ticketStatus(paid, "张三"));

        // The cancel button is found by the unpaid order's row text; once the server reports
        // "已取消", that row is expected to show a delete button, which is polled for because the
        // list refreshes asynchronously.
        TicketFlows.inRow(root, "成人票 1张", R.id.tv_my_tickets_cancle).performClick();
        confirm("确定取消订单吗？");
        AppDriver.waitFor("the order cancelled", 10_000, () -> "已取消".equals(status(unpaid)));
        AppDriver.waitFor("the delete button", 10_000,
                () -> TicketFlows.inRow(root, "成人票 1张", R.id.tv_my_tickets_delete).getVisibility() == View.VISIBLE);
        TicketFlows.inRow(root, "成人票 1张", R.id.tv_my_tickets_delete).performClick();
        confirm("确定删除订单吗？");
        // A deleted order drops out of the server's list, which status reports as null.
        AppDriver.waitFor("the order gone", 10_000, () -> status(unpaid) == null);
        AppDriver.waitFor("the row gone", 10_000, () -> TicketFlows.findText(root, "成人票 1张") == null);

        tickets.findViewById(R.id.img_my_tickets_back).performClick();
        // The back icon explicitly starts MainActivity as well as finishing this screen.
        assertEquals(MainActivity.class.getName(), shadowOf(tickets).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tickets.isFinishing());
    }

    private static void confirm(String title) {
        // This polls for a dialog that is showing, because getLatestDialog on its own could still
        // return an earlier dismissed one.
        AppDriver.waitFor("the confirm dialog", 10_000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The view found by "确定" must carry the full expected question, which tells the refund,
        // cancel and delete dialogs apart.
        assertEquals(title, TicketFlows.findText(dialog.getWindow().getDecorView(), "确定").getText().toString());
        dialog.findViewById(R.id.tv_ticket_confirm_confirm).performClick();
    }

    static String submit(String productId, String userIds) throws Exception {
        // Books the order for today with the comma-separated visitor ids and returns the union id
        // from the answer's data, which status and ticketStatus look orders up by.
        return TicketFlows.call("POST", "pzmall-tmp/wx/ticket/order/submit", "infoId=1001&productId=" + productId
                + "&useTime=" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())
                + "&userIds=" + userIds + "&concat=c&mobile=13800000009").getJSONObject("data").getString("unionId");
    }

    /** The union's status text in the stand-in's list of all ticket orders, or null when it is not listed. */
    static String status(String unionId) {
        try {
            // One page of up to 50 orders is fetched, so a union beyond that would read as
            // missing.
            JSONArray rows = TicketFlows.call("GET", "pzmall-tmp/wx/ticket/order/list", "showType=0&limit=50")
                    .getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < rows.size(); i++) {
                if (rows.getJSONObject(i).getString("unionId").equals(unionId)) {
                    return rows.getJSONObject(i).getString("orderStatusText");
                }
            }
            return null;
        } catch (Exception e) {
            // Wrapping the checked exception in AssertionError lets this be called inside
            // waitFor's lambda, and any network or parse error fails the test.
            throw new AssertionError(e);
        }
    }

    static String ticketStatus(String unionId, String name) {
        try {
            JSONArray list = TicketFlows.call("GET", "pzmall-tmp/wx/ticket/ticket/info", "unionId=" + unionId)
                    .getJSONObject("data").getJSONArray("tickets");
            for (int i = 0; i < list.size(); i++) {
                JSONObject ticket = list.getJSONObject(i);
                // Tickets are matched by visitor name, so with duplicate names the first ticket
                // wins, and null means no ticket carries that name.
                if (ticket.getString("name").equals(name)) {
                    return ticket.getString("ticketStatus");
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
