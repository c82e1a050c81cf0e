package com.common.lib.util.spannable;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;
import android.text.style.StyleSpan;

/**
 * Builds styled text piece by piece: each append starts a new piece, and the set* calls that follow
 * style that piece only. For example
 * {@code new SpanUtils().append("¥").setFontSize(15, true).append("88").setFontSize(20, true).create()}.
 */
public class SpanUtils {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    /**
     * Where the last appended piece starts.
     */
    private int mPieceStart;

    public SpanUtils append(CharSequence text) {
        mPieceStart = mBuilder.length();
        mBuilder.append(text);
        return this;
    }

    /**
     * Ends the current line; the line break is a piece of its own.
     */
    public SpanUtils appendLine() {
        return append("\n");
    }

    /**
     * @param size the text size, in dp when isDp is true, otherwise in pixels
     */
    public SpanUtils setFontSize(int size, boolean isDp) {
        return setSpan(new AbsoluteSizeSpan(size, isDp));
    }

    public SpanUtils setForegroundColor(int color) {
        return setSpan(new ForegroundColorSpan(color));
    }

    public SpanUtils setBold() {
        return setSpan(new StyleSpan(Typeface.BOLD));
    }

    /**
     * Makes the lines of the current piece this many pixels tall; a piece that is only "\n" thus
     * becomes a gap of that height between two lines.
     */
    public SpanUtils setLineHeight(int height) {
        return setSpan(new FixedLineHeightSpan(height));
    }

    public SpannableStringBuilder create() {
        return mBuilder;
    }

    private SpanUtils setSpan(Object span) {
        mBuilder.setSpan(span, mPieceStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Sets a line's height, keeping the baseline at the same share of it.
     */
    private static class FixedLineHeightSpan implements LineHeightSpan {

        private final int mHeight;

        FixedLineHeightSpan(int height) {
            mHeight = height;
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight,
                                 Paint.FontMetricsInt fm) {
            int current = fm.descent - fm.ascent;
            if (current <= 0) {
                return;
            }
            fm.descent = Math.round(fm.descent * (float) mHeight / current);
            fm.ascent = fm.descent - mHeight;
        }
    }
}
