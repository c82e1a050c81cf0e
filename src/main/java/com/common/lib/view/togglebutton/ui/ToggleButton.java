/*
 * Keeps a single state, mToggleOn, and draws from it. performClick flips it, while setToggleOn and
 * setToggleOff set it directly, and each of the three calls invalidate so that onDraw repaints
 * from the new value. onMeasure only asks for 46 x 26 dp through resolveSize, so a parent's exact
 * or at-most spec can still change the size, and the drawing scales with the height.
 */
package com.common.lib.view.togglebutton.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.common.lib.view.togglebutton.rebound.ui.Util;

/**
 * An on/off switch: a rounded track, green when on and grey-outlined when off, with a white knob
 * at the right or left end. A tap flips it.
 */
public class ToggleButton extends View {

    private static final int COLOR_ON = 0xff4cd964;
    private static final int COLOR_OFF_BORDER = 0xffdadbda;
    private static final int COLOR_KNOB = 0xffffffff;

    private boolean mToggleOn;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, View.onTouchEvent would not call performClick on a tap unless a click
        // listener had been set.
        setClickable(true);
    }

    /**
     * A tap flips the state, then any click listener runs.
     */
    @Override
    public boolean performClick() {
        // The flip happens before super.performClick so a click listener that reads isToggleOn
        // already sees the new state.
        mToggleOn = !mToggleOn;
        invalidate();
        return super.performClick();
    }

    public boolean isToggleOn() {
        return mToggleOn;
    }

    public void setToggleOn() {
        mToggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        mToggleOn = false;
        invalidate();
    }

    /**
     * wrap_content gives 46 x 26 dp.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(Util.dpToPx(46, getResources()), widthMeasureSpec),
                resolveSize(Util.dpToPx(26, getResources()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Half the height makes both ends of the track semicircles; for a 52 px tall view, radius
        // is 26 and border is 3.25.
        float radius = height / 2;
        float border = Math.max(1, height / 16);
        mPaint.setStyle(Paint.Style.FILL);
        mRect.set(0, 0, width, height);
        if (mToggleOn) {
            mPaint.setColor(COLOR_ON);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        } else {
            mPaint.setColor(COLOR_OFF_BORDER);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            mPaint.setColor(COLOR_KNOB);
            // The rect is inset by border on every side and its corner radius shrinks by the same
            // amount, which keeps the grey outline the same width all around.
            mRect.inset(border, border);
            canvas.drawRoundRect(mRect, radius - border, radius - border, mPaint);
        }
        // The knob sits inside the track, with a border-wide gap.
        float knobRadius = radius - border;
        // The knob's centre sits one radius in from an end, so it rests against that end of the
        // track.
        float knobX = mToggleOn ? width - radius : radius;
        mPaint.setColor(COLOR_OFF_BORDER);
        canvas.drawCircle(knobX, radius, knobRadius, mPaint);
        mPaint.setColor(COLOR_KNOB);
        // The white circle is half a border smaller than the grey one drawn just before it, which
        // leaves a thin grey ring around the knob.
        canvas.drawCircle(knobX, radius, knobRadius - border / 2, mPaint);
    }
}
