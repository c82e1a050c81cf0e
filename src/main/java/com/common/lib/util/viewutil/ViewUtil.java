/*
 * Factory methods for rounded-rectangle GradientDrawables with a solid fill, one of them also
 * adding a border. Each call returns a new drawable, so changing one does not affect the others.
 */
package com.common.lib.util.viewutil;

import android.graphics.drawable.GradientDrawable;

public class ViewUtil {

    /**
     * 创建一个GradientDrawable
     * @param backgroundColor
     * @param strokeColor
     * @return
     */
    public static GradientDrawable getShapeDrawable(int backgroundColor, int strokeColor, int strokeWidth, float cornerRadius){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        // GradientDrawable.setStroke takes the width in pixels first and the color second, the
        // reverse of this method's parameter order.
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        gradientDrawable.setCornerRadius(cornerRadius);
        return gradientDrawable;
    }


    /**
     * 创建一个GradientDrawable
     * @param backgroundColor
     * @return
     */
    public static GradientDrawable getShapeDrawable(int backgroundColor, float cornerRadius){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setCornerRadius(cornerRadius);
        return gradientDrawable;
    }
}
