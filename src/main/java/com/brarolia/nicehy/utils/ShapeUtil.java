package com.brarolia.nicehy.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Solid shapes as view backgrounds; a colour resource of 0 means none.
 */
public class ShapeUtil {

    /**
     * An oval of widthDp x heightDp in colorRes.
     */
    public static void setShape(View view, int widthDp, int heightDp, int colorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(DensityUtils.dp2px(widthDp), DensityUtils.dp2px(heightDp));
        drawable.setColor(view.getResources().getColor(colorRes));
        view.setBackground(drawable);
    }

    /**
     * A rounded rectangle with a stroke of strokeDp in strokeColorRes and a fillColorRes fill.
     */
    public static void setShape(View view, float strokeDp, int strokeColorRes, int radiusDp, int fillColorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dp2px(radiusDp));
        if (strokeColorRes != 0) {
            drawable.setStroke(DensityUtils.dp2px(strokeDp), view.getResources().getColor(strokeColorRes));
        }
        drawable.setColor(fillColorRes != 0 ? view.getResources().getColor(fillColorRes) : 0);
        view.setBackground(drawable);
    }
}
