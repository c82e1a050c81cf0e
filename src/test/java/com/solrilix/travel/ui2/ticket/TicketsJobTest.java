/*
 * Walks ticket purchase through the screens: from the tickets list to the order screen, choosing
 * visitors and a contact, then to the pay screen, checking the totals and the order the server
 * stored. A second test opens the order from an attraction's introduction screen and checks that
 * the ticket type tapped there is the one selected. Setup, row lookup, waiting for text and server
 * calls all go through TicketFlows.
 */
package com.solrilix.travel.ui2.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.ui.main.activity.OrderPayActivity;
import com.solrilix.travel.ui.person.activity.AttractionsIntroduceActivity;
import com.solrilix.travel.ui.person.activity.SelectPersonActivity;
import com.solrilix.travel.ui.person.activity.SelectTicketPersonActivity;
import com.solrilix.travel.ui.person.activity.TicketFlows;
import com.solrilix.travel.ui.person.activity.TicketOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The tickets list, a price tap opens the attraction's ticket types, and a ticket is bought for two
 * visitors with a contact; the stand-in then holds the unpaid order.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TicketsJobTest {

    @Test
    public void buysATicketForTwoVisitorsFromTheTicketsList() throws Exception {
        // Both visitors must exist before the order screen opens, since the person picker lists
        // them.
        TicketFlows.login();
        TicketFlows.addVisitor("张三", "110101199001011234", "13800000001");
        TicketFlows.addVisitor("李四", "11010119900101123X", "13800000002");

        TicketListActivity list = Robolectric.buildActivity(TicketListActivity.class).setup().get();
        View listRoot = list.getWindow().getDecorView();
        View price = TicketFlows.inRow(listRoot, "枫泾古镇", R.id.tv_ticket_price);
        // The list shows the attraction's lowest price with a "from" suffix.
        assertEquals("¥25起", ((TextView) price).getText().toString());
        price.performClick();

        TicketOrderActivity order = AppDriver.follow(list, TicketOrderActivity.class, 10_000);
        View root = order.getWindow().getDecorView();
        TicketFlows.waitText(root, "儿童票");
        TicketFlows.waitText(root, "今天");
        String today = ((TextView) order.findViewById(R.id.rbtn_ticket_order_dateone)).getText().toString();
        // Today's date button holds the day, a newline and its price; the pattern accepts either
        // 50.00 or 60.00.
        assertTrue(today, today.matches("今天\\d\\d-\\d\\d\n￥(50|60)\\.00"));

        order.findViewById(R.id.tv_ticket_order_selectperson).performClick();
        SelectPersonActivity people = AppDriver.follow(order, SelectPersonActivity.class, 10_000);
        View peopleRoot = people.getWindow().getDecorView();
        TicketFlows.inRow(peopleRoot, "张三", R.id.tv_select_person_isselect).performClick();
        TicketFlows.inRow(peopleRoot, "李四", R.id.tv_select_person_isselect).performClick();
        people.findViewById(R.id.tv_select_person_confirm).performClick();
        // The count is compared with contentEquals, as getText returns a CharSequence.
        AppDriver.waitFor("two visitors on the order", 10_000,
                () -> "2".contentEquals(((TextView) order.findViewById(R.id.tv_ticket_order_detail_num)).getText()));
        // Takes the text after the yuan sign and doubles it for two visitors, e.g. "50.00" becomes
        // 100.00, formatted with two decimals.
        String unit = today.substring(today.indexOf('￥') + 1);
        String total = String.format("%.2f", Double.parseDouble(unit) * 2);
        assertEquals(total, ((TextView) order.findViewById(R.id.tv_ticket_order_money)).getText().toString());

        order.findViewById(R.id.img_ticket_order_contact).performClick();
        SelectTicketPersonActivity contacts = AppDriver.follow(order, SelectTicketPersonActivity.class, 10_000);
        View contactRow = TicketFlows.waitText(contacts.getWindow().getDecorView(), "李四");
        // The matched text view carries no click listener, so the loop climbs parents until one
        // has one, which is the row that picks the contact.
        while (!contactRow.hasOnClickListeners()) {
            contactRow = (View) contactRow.getParent();
        }
        contactRow.performClick();
        // Picking 李四 as contact fills the phone field with that visitor's number.
        AppDriver.waitFor("the contact", 10_000,
                () -> "13800000002".contentEquals(((TextView) order.findViewById(R.id.cedt_ticket_order_phone)).getText()));

        order.findViewById(R.id.tv_ticket_order_commit).performClick();
        OrderPayActivity pay = AppDriver.follow(order, OrderPayActivity.class, 10_000);
        assertEquals(total, ((TextView) pay.findViewById(R.id.tv_order_pay_paymoney)).getText().toString());

        // showType=1 lists unpaid orders; the first entry is taken as the one just placed.
        JSONObject row = TicketFlows.call("GET", "pzmall-tmp/wx/ticket/order/list", "showType=1")
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals(pay.getIntent().getStringExtra("unionId"), row.getString("unionId"));
        JSONObject placed = row.getJSONArray("orders").getJSONObject(0);
        assertEquals("枫泾古镇", placed.getString("infoTitle"));
        // The consignee is the chosen contact, while the goods number is the visitor count.
        assertEquals("李四", placed.getJSONObject("orderInfo").getString("consignee"));
        assertEquals(2, placed.getJSONArray("goodsList").getJSONObject(0).getIntValue("number"));
        assertEquals(total, row.getString("actualPrice"));
    }

    @Test
    public void bookingTheSecondTicketTypeOfAnAttractionKeepsThatType() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AttractionsIntroduceActivity.class)
                .putExtra("goodId", "9003").putExtra("infoId", "1003").putExtra("id", "2002");
        AttractionsIntroduceActivity intro = Robolectric.buildActivity(AttractionsIntroduceActivity.class, intent).setup().get();
        TicketFlows.inRow(intro.getWindow().getDecorView(), "亲子套票", R.id.tv_attractions_details_ticket_booking).performClick();

        TicketOrderActivity order = AppDriver.follow(intro, TicketOrderActivity.class, 10_000);
        TicketFlows.waitText(order.getWindow().getDecorView(), "今天");
        RadioGroup types = order.findViewById(R.id.rgp_ticket_order);
        assertEquals("亲子套票", ((RadioButton) types.findViewById(types.getCheckedRadioButtonId())).getText().toString());
        String today = ((TextView) order.findViewById(R.id.rbtn_ticket_order_dateone)).getText().toString();
        assertTrue(today, today.matches("今天\\d\\d-\\d\\d\n￥(70|80)\\.00"));
    }
}
