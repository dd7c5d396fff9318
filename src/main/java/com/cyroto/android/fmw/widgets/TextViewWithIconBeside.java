/*
 * A TextView whose side icon and text are centred together as one block. Each constructor builds
 * the helper, and each draw shifts the canvas before the normal TextView drawing.
 */
package com.cyroto.android.fmw.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 在TextView左侧或者右侧放置一个图标（Drawable），并将整个内容（包括图标）按照
 * 水平和垂直方向设置为居中，提供比较舒服的视觉效果
 */
public class TextViewWithIconBeside extends TextView {

    private HelperForTextViewWithIconBeside mHelperForTextViewWithIconBeside;

    public TextViewWithIconBeside(Context context) {
        super(context);
        init();
    }

    public TextViewWithIconBeside(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewWithIconBeside(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The helper registers its pre-draw listener on this view, so it is created only after
        // super has built the view.
        mHelperForTextViewWithIconBeside = new HelperForTextViewWithIconBeside(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 辅助TextView调整Canvas的位置，让TextView中的文本居中
        mHelperForTextViewWithIconBeside.translateCanvas(canvas);

        // The translation comes before super.onDraw so that both the text and the compound
        // drawables are drawn shifted.
        super.onDraw(canvas);
    }
}
