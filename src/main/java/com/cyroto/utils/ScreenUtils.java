/*
 * Reads the display size from resource metrics and moves a view down through its top margin or its
 * top padding.
 */
package com.cyroto.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 通过上边距把视图下移 offset 像素（如状态栏高度）
     */
    public static void moveViewDown(FrameLayout view, int offset) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Params without margins fall back to top padding, which shifts only the content; either
        // way the offset replaces the old value rather than adding to it.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.topMargin = offset;
            view.setLayoutParams(mlp);
        } else {
            view.setPadding(view.getPaddingLeft(), offset, view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
