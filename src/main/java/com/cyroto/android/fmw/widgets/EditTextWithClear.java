/*
 * EditText that draws a clear icon in its bottom-right corner while it is enabled, focused and not
 * empty. Releasing a touch over that corner empties the text. onDraw and onTouchEvent both get the
 * icon from getDrawableClear, which loads and sizes it once from the view height, so the painted
 * icon and the hit test share the same bounds.
 */
package com.cyroto.android.fmw.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.cyroto.android.fmw.R;
import com.cyroto.android.fmw.utils.Lg;
import com.cyroto.android.fmw.utils.uiutils.PxUtils;

/**
 * 带清除图标的输入框：有焦点且有内容时在右下角绘制清除图标，点击图标清空文字
 */
public class EditTextWithClear extends EditText {
    private Drawable mDrawableClear;

    public EditTextWithClear(Context context) {
        super(context);
    }

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithClear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Clearing happens before super.onTouchEvent, so the normal touch handling already
            // works on empty text.
            boolean responseTouchEvent = isToClear(event);
            if (responseTouchEvent) {
                clearText();
            }

            final boolean res = super.onTouchEvent(event);

            if (responseTouchEvent) {
                // 清空后将光标置于最前
                setSelection(0);
            }

            return res;
        } catch (Exception e) {
            Lg.printException(e);
            return false;
        }
    }

    private boolean isToClear(MotionEvent ev) {
        final Drawable d = getDrawableClear();
        if (d == null) {
            return false;
        }

        // The hit area is everything right of and below these coordinates. For example, a width of
        // 400, an icon of 25 and a right padding of 10 give x ≥ 365. The icon is painted with only
        // half the right padding, at 370, so the hit area starts 5 px left of it.
        int x = getWidth() - d.getBounds().width() - getPaddingRight();
        int y = getHeight() - d.getBounds().height() - getPaddingBottom();
        // Only ACTION_UP is checked, so down and move events always pass through unchanged.
        final boolean actionUp = (ev.getAction() == MotionEvent.ACTION_UP);
        return actionUp
                && isDrawableClearVisible()
                && ev.getX() >= x && ev.getY() >= y;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (isDrawableClearVisible()) {
            // Drawn before super.onDraw, so the text is painted on top of the icon.
            drawIconClear(canvas);
        }
        super.onDraw(canvas);
    }

    protected void clearText() {
        setText("");
    }

    protected boolean isEmpty() {
        return getText().toString().isEmpty();
    }

    protected boolean isDrawableClearVisible() {
        return isEnabled() && isFocused() && !isEmpty();
    }

    private void drawIconClear(Canvas canvas) {
        try {
            final Drawable d = getDrawableClear();
            if (d == null) {
                return;
            }

            final int height = getHeight() - d.getBounds().height() - getPaddingBottom();
            final int width = getWidth() - getPaddingRight() / 2 - d.getBounds().width();
            canvas.save();

            // getScrollX is added because the canvas is scrolled with the text; without it the
            // icon would slide away when long text scrolls sideways.
            canvas.translate(width + getScrollX(), height);
            d.draw(canvas);

            canvas.restore();
        } catch (Exception e) {
            Lg.printException(e);
        }
    }

    private Drawable getDrawableClear() {
        // Loaded lazily and cached, so its size is fixed by the height at the first successful
        // call; later height changes do not resize it. While the height is below two gaps it
        // returns null and tries again on the next call.
        if (mDrawableClear == null) {
            try {
                int heightGap = PxUtils.dp2px(2.0F);
                int widthExpect = PxUtils.dp2px(25.0F);
                //note 暂不考虑宽度，如果高度无法满足，宽度就算了
                int imgHeight = getHeight() - heightGap * 2;
                if (imgHeight < 0) {
                    return null;
                }
                // The square side is the height minus both gaps, capped at widthExpect. For
                // example, with a gap of 4 px and a cap of 50 px, a 48 px tall view gives 40 and a
                // 120 px view gives 50.
                imgHeight = imgHeight <= widthExpect ? imgHeight : widthExpect;
                mDrawableClear = getResources().getDrawable(R.mipmap.hc_edittext_clear);

                if (mDrawableClear != null) {
                    mDrawableClear.setBounds(
                            0,
                            0,
                            imgHeight,
                            imgHeight);
                }
            } catch (Exception e) {
                Lg.printException(e);
            }
        }
        return mDrawableClear;
    }
}
