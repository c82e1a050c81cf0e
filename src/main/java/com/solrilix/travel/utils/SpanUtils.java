package com.solrilix.travel.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;

import java.util.Map;

/**
 * Price text for goods: the selling price (retailPrice), followed by the struck-through original
 * price (counterPrice) when the goods have one, e.g. "￥99.00 ￥128.00". Not the builder of the
 * same name in com.common.lib.util.spannable.
 */
public class SpanUtils {

    private static final String YUAN = "￥";
    private static final int COUNTER_PRICE_COLOR = Color.parseColor("#999999");

    /**
     * Reads the goods' "retailPrice" and "counterPrice" fields.
     */
    public static CharSequence getPrice(Map<String, Object> goods, boolean newLine) {
        return getPrice(text(goods.get("retailPrice")), text(goods.get("counterPrice")), newLine);
    }

    /**
     * @param newLine true puts the original price on a line of its own (narrow cells), false
     *                after the selling price
     */
    public static CharSequence getPrice(String retailPrice, String counterPrice, boolean newLine) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(YUAN);
        builder.setSpan(new RelativeSizeSpan(0.75f), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(retailPrice == null ? "" : retailPrice);
        if (!TextUtils.isEmpty(counterPrice)) {
            builder.append(newLine ? "\n" : " ");
            int start = builder.length();
            builder.append(YUAN).append(counterPrice);
            builder.setSpan(new StrikethroughSpan(), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(COUNTER_PRICE_COLOR), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(0.75f), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private static String text(Object value) {
        return value == null ? null : value.toString();
    }
}
