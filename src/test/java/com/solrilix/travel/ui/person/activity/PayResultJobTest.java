/*
 * Starts PayResultActivity with an order JSON and a union id in its intent, taps the view-order
 * button and checks that the started TicketDetailActivity receives both extras unchanged.
 */
package com.solrilix.travel.ui.person.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solrilix.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Pay result (nothing starts it): "查看订单" opens the ticket order's detail with the order
 * this screen was started for.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PayResultJobTest {

    @Test
    public void viewOrderOpensTheTicketDetailOfThatOrder() {
        // The data extra is later compared as a whole string, so the screen must pass it on
        // verbatim rather than re-serialize it.
        String data = "{\"orderInfo\":{\"id\":\"77\",\"orderSn\":\"2026121677\"}}";
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setClassName("com.solrilix.travel", PayResultActivity.class.getName())
                .putExtra("data", data).putExtra("unionId", "202612161500077");
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();

        result.findViewById(R.id.tv_pay_result_query).performClick();

        // getNextStartedActivity returns the intent passed to startActivity, so the detail screen
        // itself is never built here.
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(TicketDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(data, detail.getStringExtra("data"));
        assertEquals("202612161500077", detail.getStringExtra("unionId"));
    }
}
