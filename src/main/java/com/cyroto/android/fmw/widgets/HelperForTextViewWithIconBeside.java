/*
 * Centres a TextView's text together with its left or right compound drawable. A pre-draw
 * listener, kept registered across attach and detach, calls adjustCompoundDrawable before each
 * frame. The first pass for a given drawable resizes it to the text height and pins the gravity to
 * that side, and every pass recomputes mCenterOffset. The owning view's onDraw then calls
 * translateCanvas to shift the drawing horizontally by that offset.
 */
package com.cyroto.android.fmw.widgets;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.cyroto.android.fmw.utils.Lg;
import com.cyroto.android.fmw.utils.uiutils.PxUtils;

/**
 * 该类是 TextViewWithIconBeside 的辅助类
 */
class HelperForTextViewWithIconBeside {

    /**
     * 设置图标和文字的间隔
     */
    private static final int COMPOUND_DRAWABLE_PADDING = PxUtils.dp2px(8.0F);

    /**
     * 用来设置TextView中文本的边框信息
     */
    private Rect mTextBounds;

    /**
     * 中心偏移
     */
    private int mCenterOffset;

    /**
     * 是否已经调整了图标的位置
     */
    private boolean mIsCompoundDrawableAdjusted;

    /**
     * 原始的CompoundDrawable
     */
    private Drawable[] mCompoundDrawables;

    public HelperForTextViewWithIconBeside(TextView textView) {
        mTextBounds = new Rect();
        init(textView);
    }

    /**
     * 在onDraw中使用
     *
     * 将画布调整好位置，让文本+图标居中
     * @param canvas 画布
     */
    public void translateCanvas(Canvas canvas) {
        // The shift is horizontal only, because vertical centring comes from CENTER_VERTICAL
        // gravity. The offset stays 0 until the first pre-draw pass has computed it.
        canvas.translate(mCenterOffset, 0.0F);
    }

    private void init(final TextView tv) {
        final ViewTreeObserver.OnPreDrawListener listener =
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        try {
                            adjustCompoundDrawable(tv);
                        } catch (Exception e) {
                            Lg.printException(e);
                        }
                        // Returning true lets the frame draw, and exceptions are logged and
                        // swallowed, so a failed adjustment does not cancel drawing.
                        return true;
                    }
                };
        tv.getViewTreeObserver().addOnPreDrawListener(listener);
        tv.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                ViewTreeObserver observer = v.getViewTreeObserver();
                // Removing first keeps the listener from being registered twice when the same
                // observer is still in place after reattaching.
                observer.removeOnPreDrawListener(listener);
                observer.addOnPreDrawListener(listener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnPreDrawListener(listener);
            }
        });
    }

    private void adjustCompoundDrawable(TextView textView) {
        // The drawables array is kept, and taken again when the left or right drawable changes.
        Drawable[] current = textView.getCompoundDrawables();
        if (mCompoundDrawables == null || current[0] != mCompoundDrawables[0] || current[2] != mCompoundDrawables[2]) {
            mCompoundDrawables = current;
            mIsCompoundDrawableAdjusted = false;
        }

        // When both sides have a drawable, the left one wins; the right one is used only when
        // there is no left drawable.
        boolean isLeft = mCompoundDrawables[0] != null;
        Drawable drawable = isLeft ? mCompoundDrawables[0] : mCompoundDrawables[2];
        if (drawable == null) {
            return;
        }

        Rect drawableBounds = drawable.getBounds();
        // Drawable的边界不能为空，否则没有宽高，无法进行后续的调整
        if (drawableBounds.isEmpty()) {
            return;
        }

        Rect textBounds = getTextBounds(textView);

        // 对图标进行调整
        if (!mIsCompoundDrawableAdjusted) {
            adjustDrawable(textView, drawable, isLeft, drawableBounds, textBounds);

            // 标记为已完成调整
            mIsCompoundDrawableAdjusted = true;
        }

        // 由于进行了图标和文本的总体居中，要算出偏移位置，便于绘制时调整位置
        calcCenterOffset(textView, isLeft, drawableBounds, textBounds);
    }

    /**
     * Example with a left icon: width 300, compound padding left 60, gap 24, icon 36 and text 120
     * give leftOfDrawable 0 and rightOfTextView 120, so the offset is 60. The block moves from
     * 0..180 to 60..240 and is centred. The right case mirrors this and yields a negative offset.
     */
    private void calcCenterOffset(TextView textView, boolean isLeft, Rect drawableBounds, Rect textBounds) {
        int width = textView.getWidth();
        if (isLeft) {
            int leftOfText = textView.getCompoundPaddingLeft();
            int rightOfDrawable = leftOfText - COMPOUND_DRAWABLE_PADDING;
            int leftOfDrawable = rightOfDrawable - drawableBounds.width();
            int rightOfTextView = width - leftOfText - textBounds.width();
            mCenterOffset = (rightOfTextView - leftOfDrawable) / 2;
        } else {
            int rightOfText = textView.getCompoundPaddingRight();
            int leftOfDrawable = rightOfText - COMPOUND_DRAWABLE_PADDING - drawableBounds.width();
            int leftOfTextView = width - rightOfText - textBounds.width();
            mCenterOffset = (leftOfDrawable - leftOfTextView) / 2;
        }
    }

    /**
     * This runs once per drawable because it rescales the bounds in place. drawableBounds is
     * changed too, so calcCenterOffset then reads the new width.
     */
    private void adjustDrawable(TextView tv, Drawable drawable, boolean isLeft, Rect drawableBounds, Rect textBounds) {
        // 设置Drawable和TextView的间隔
        tv.setCompoundDrawablePadding(COMPOUND_DRAWABLE_PADDING);

        // 将图标高度调整为文字高度加8dp，宽度按比例缩放
        int height = drawableBounds.height();
        if (!textBounds.isEmpty()) {
            height = textBounds.height() + PxUtils.dp2px(8.0F);
        }
        // Example: a 72x72 drawable with text 30 high and 8dp as 24px gives height 54,
        // bottomOffset 9 and width 54. The aspect ratio is kept, and the new box is vertically
        // centred on the old one.
        int bottomOffset = (drawableBounds.height() - height) / 2;
        int width = height * drawableBounds.width() / drawableBounds.height();
        if (isLeft) {
            // A left icon keeps its right edge, so it stays next to the text.
            drawableBounds.set(drawableBounds.right - width, drawableBounds.top + bottomOffset, drawableBounds.right, drawableBounds.top + bottomOffset + height);
            drawable.setBounds(drawableBounds);
            tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            drawableBounds.set(drawableBounds.left, drawableBounds.top + bottomOffset, drawableBounds.left + width, drawableBounds.top + bottomOffset + height);
            drawable.setBounds(drawableBounds);
            tv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
    }

    private Rect getTextBounds(TextView tv) {
        // 文本
        String text = tv.getText().toString();
        // With empty text the Rect keeps its last values, all zero at first, and adjustDrawable
        // then keeps the drawable's own height.
        if (!text.isEmpty()) {
            // 设置边框
            tv.getPaint().getTextBounds(text, 0, text.length(), mTextBounds);
            // 修正宽度：将左偏移计入右边界，并把左边界置为0
            mTextBounds.right = mTextBounds.left + mTextBounds.right;
            mTextBounds.left = 0;
        }

        return mTextBounds;
    }
}
