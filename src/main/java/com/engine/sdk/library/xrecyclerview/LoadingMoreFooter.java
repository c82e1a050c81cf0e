/*
 * Builds the load-more row in code: a 20dp spinner and, 10dp to its right, a grey 14sp status
 * line, both centred. setState is the one switch: it shows or hides the two children and picks the
 * text, and the row starts hidden in the complete state.
 */
package com.engine.sdk.library.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.engine.sdk.core.R;
import com.engine.sdk.widget.view.CircularProgressView;

/**
 * The last row of an XRecyclerView while load-more is on: a spinner and "loading" while the next page loads,
 * "no more" once the list has ended, and nothing (no height) otherwise.
 */
class LoadingMoreFooter extends LinearLayout {

    static final int STATE_LOADING = 0;
    static final int STATE_COMPLETE = 1;
    static final int STATE_NO_MORE = 2;

    private final CircularProgressView progress;
    private final TextView text;

    LoadingMoreFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        int iconSize = (int) (20 * density);
        progress = new CircularProgressView(context);
        addView(progress, new LayoutParams(iconSize, iconSize));
        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(Color.GRAY);
        // The text's fixed 50dp height gives the row its height whenever the text shows.
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (50 * density));
        textParams.leftMargin = (int) (10 * density);
        text.setGravity(Gravity.CENTER_VERTICAL);
        addView(text, textParams);
        // RecyclerView layout params, as the footer is added to a list as a row.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setState(STATE_COMPLETE);
    }

    void setState(int state) {
        progress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        // With both children gone, the wrap-content row has no height, which is how the complete
        // state hides it.
        text.setVisibility(state == STATE_COMPLETE ? GONE : VISIBLE);
        text.setText(state == STATE_NO_MORE ? R.string.xrv_no_more : R.string.xrv_loading_more);
    }
}
