/*
 * Checks both SpanUtils.getPrice overloads: one takes the two price strings and a line-break flag,
 * the other reads "retailPrice" and "counterPrice" from a goods map. Prices get a "￥" prefix, and
 * the counter price follows the retail price.
 */
package com.solrilix.travel.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Goods price text: selling price, then the struck-through original price if there is one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpanUtilsTest {

    @Test
    public void strikesTheCounterPriceAfterTheRetailPrice() {
        // false joins the two prices with a space.
        Spanned price = (Spanned) SpanUtils.getPrice("99.00", "128.00", false);
        assertEquals("￥99.00 ￥128.00", price.toString());
        // Exactly one strikethrough span, covering "￥128.00" with its sign and leaving the retail
        // price unmarked.
        StrikethroughSpan[] struck = price.getSpans(0, price.length(), StrikethroughSpan.class);
        assertEquals(1, struck.length);
        assertEquals("￥128.00", price.subSequence(price.getSpanStart(struck[0]), price.getSpanEnd(struck[0])).toString());
    }

    @Test
    public void readsTheGoodsFieldsAndBreaksTheLineWhenAsked() {
        Map<String, Object> goods = new HashMap<>();
        goods.put("retailPrice", "99.00");
        goods.put("counterPrice", "128.00");
        // true puts a newline between the prices. toString drops the spans, so only the text is
        // compared.
        assertEquals("￥99.00\n￥128.00", SpanUtils.getPrice(goods, true).toString());
    }

    @Test
    public void showsOnlyTheRetailPriceWithoutACounterPrice() {
        Map<String, Object> goods = new HashMap<>();
        goods.put("retailPrice", "99.00");
        // With no "counterPrice" the text is the retail price alone, with no separator after it.
        assertEquals("￥99.00", SpanUtils.getPrice(goods, false).toString());
    }
}
