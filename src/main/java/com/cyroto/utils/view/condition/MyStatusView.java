/*
 * Builds a vertical LinearLayout, centred on both axes, that holds a single grey 14 sp TextView
 * showing the given text. The constructor is private, so getInstance is the only way to get one,
 * and it returns a new view on every call.
 */
package com.cyroto.utils.view.condition;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表为空时显示的提示视图
 */
public class MyStatusView extends LinearLayout {

    private MyStatusView(Context context, String emptyText) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText(emptyText);
        text.setTextColor(Color.GRAY);
        // The size is in SP units, so the text follows the system font scale.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @return 新的提示视图，显示 emptyText
     */
    public static MyStatusView getInstance(Context context, String emptyText) {
        return new MyStatusView(context, emptyText);
    }
}
