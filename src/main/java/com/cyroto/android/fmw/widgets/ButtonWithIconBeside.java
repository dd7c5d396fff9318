/*
 * Button whose whole drawing is shifted on the canvas by a helper before the normal button drawing
 * runs.
 */
package com.cyroto.android.fmw.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonWithIconBeside extends Button {

    private HelperForTextViewWithIconBeside mHelperForTextViewWithIconBeside;

    public ButtonWithIconBeside(Context context) {
        super(context);
        init();

    }

    public ButtonWithIconBeside(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public ButtonWithIconBeside(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        // The helper is given this button and must exist before the first onDraw.
        mHelperForTextViewWithIconBeside = new HelperForTextViewWithIconBeside(this);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Moving the canvas before super.onDraw means all of the button's own drawing, text and
        // drawables, lands at the shifted position.
        mHelperForTextViewWithIconBeside.translateCanvas(canvas);
        super.onDraw(canvas);
    }
}
