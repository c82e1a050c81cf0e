/*
 * An ImageView that shows a spinning arc drawable and runs it only while the view is on screen:
 * the constructor styles the drawable, visibility changes start or stop it, and detaching stops
 * it.
 */
package com.engine.sdk.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

public class CircularProgressView extends ImageView {

    /**
     * Colors used by views built after it is set; views already constructed keep their colors, and
     * when it is null a single built-in color is used.
     */
    public static int[] DEFAULT_COLORS = null;

    /**
     * Initialized after the superclass constructor returns, so getContext() already holds the
     * view's context.
     */
    private CircularProgressDrawable progressDrawable = new CircularProgressDrawable(getContext());

    public CircularProgressDrawable getProgressDrawable() {
        return progressDrawable;
    }

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (DEFAULT_COLORS == null) {
            progressDrawable.setColorSchemeColors(0xfff4b83f);
        }else{
            progressDrawable.setColorSchemeColors(DEFAULT_COLORS);
        }
        progressDrawable.setStyle(CircularProgressDrawable.LARGE);

        progressDrawable.setProgressRotation(1);
        // The arc spans from the start of the circle to 90% of it.
        progressDrawable.setStartEndTrim(0,0.9f);
        progressDrawable.setArrowEnabled(false);
        progressDrawable.setAlpha(255);

        setImageDrawable(progressDrawable);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // isShown also checks every ancestor, so the spinner stops when a parent is hidden; the
        // running check keeps an arc that is already animating from being restarted.
        if (isShown()) {
            if(!progressDrawable.isRunning()){
                progressDrawable.start();
            }
        }else{
            progressDrawable.stop();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation once the view leaves the window.
        progressDrawable.stop();
    }

}
