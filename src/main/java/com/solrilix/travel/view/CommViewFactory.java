/*
 * Builds a small label TextView for a LableType, with a rounded background whose fill, border and
 * text colour are chosen by type 1, 2 or 3. The corner radius and padding are given in dp and
 * converted to pixels.
 */
package com.solrilix.travel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.engine.sdk.utils.ScreenUtils;
import com.solrilix.travel.module.LableType;

public class CommViewFactory {
    public static TextView setLableAper(Context context, LableType lableType) {
        TextView txtLable = new TextView(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(ScreenUtils.dip2px(4));
        // Any type other than 1, 2 or 3 leaves the shape without fill or border and keeps the
        // default text colour, though it still gets its padding and text.
        if (lableType.getType() == 1) {
            shape.setColor(Color.parseColor("#FA6400"));
            txtLable.setTextColor(Color.WHITE);
        } else if (lableType.getType() == 2) {
            // The border width of 1 is in raw pixels, unlike the radius and padding, which go
            // through dip2px.
            shape.setStroke(1, Color.parseColor("#CCCCCC"));
            shape.setColor(Color.WHITE);
            txtLable.setTextColor(Color.parseColor("#666666"));
        } else if (lableType.getType() == 3) {
            shape.setColor(Color.parseColor("#FFF7F2"));
            txtLable.setTextColor(Color.parseColor("#FA6400"));
        }
        txtLable.setPadding(ScreenUtils.dip2px(4), ScreenUtils.dip2px(1), ScreenUtils.dip2px(4), ScreenUtils.dip2px(1));
        txtLable.setText(lableType.getName());
        txtLable.setBackground(shape);
        return txtLable;
    }

}
