/*
 * Draws a compass dial that turns against a given azimuth beneath a fixed red triangle. setVal
 * stores the angle and invalidates; onDraw draws the triangle in screen space, then the circle,
 * ticks and four labels on a canvas rotated by the negative azimuth.
 */
package com.cyroto.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 指南针。setVal 传入手机朝向的方位角（度，0 为正北，顺时针），表盘随之反向转动，
 * 顶部固定的三角指示当前朝向。
 */
public class CompassView extends View {
    private static final String[] DIRECTIONS = {"北", "东", "南", "西"};

    private final Paint mDialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPointer = new Path();
    private final float mDensity;
    private float mAzimuth;

    public CompassView(Context context) {
        this(context, null);
    }

    public CompassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        mDialPaint.setStyle(Paint.Style.STROKE);
        mDialPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        mPointerPaint.setStyle(Paint.Style.FILL);
        mPointerPaint.setColor(Color.RED);
    }

    public void setVal(float azimuth) {
        mAzimuth = azimuth;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 160 dp each way; resolveSize keeps an exact size and caps at an at-most limit.
        int size = (int) (160 * mDensity);
        int w = resolveSize(size, widthMeasureSpec);
        int h = resolveSize(size, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float pointerSize = 10 * mDensity;
        // Radius uses the padded area minus the pointer size, so the triangle above the dial fits;
        // the center ignores padding.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - pointerSize;
        if (radius <= 0) {
            return;
        }

        // Built before the rotation so the triangle stays fixed at the top.
        mPointer.reset();
        mPointer.moveTo(cx, cy - radius - pointerSize);
        mPointer.lineTo(cx - pointerSize / 2, cy - radius);
        mPointer.lineTo(cx + pointerSize / 2, cy - radius);
        mPointer.close();
        canvas.drawPath(mPointer, mPointerPaint);

        canvas.save();
        // For azimuth 90, facing east, the dial turns 90 degrees counter-clockwise, bringing the
        // label drawn at 90 degrees, east, under the triangle.
        canvas.rotate(-mAzimuth, cx, cy);
        // Reset because the tick loop leaves the last tick's width.
        mDialPaint.setStrokeWidth(2 * mDensity);
        canvas.drawCircle(cx, cy, radius, mDialPaint);
        for (int degree = 0; degree < 360; degree += 10) {
            // Ticks every 10 degrees; every 30 degrees they are 10 dp long and 2 dp wide instead
            // of 5 and 1.
            boolean major = degree % 30 == 0;
            float length = (major ? 10 : 5) * mDensity;
            mDialPaint.setStrokeWidth((major ? 2 : 1) * mDensity);
            canvas.save();
            // Nested save and restore keep each tick's rotation from adding to the next.
            canvas.rotate(degree, cx, cy);
            canvas.drawLine(cx, cy - radius, cx, cy - radius + length, mDialPaint);
            if (degree % 90 == 0) {
                mTextPaint.setColor(degree == 0 ? Color.RED : Color.DKGRAY);
                // degree / 90 runs 0 to 3; ascent is negative, so subtracting it puts the text top
                // 4 dp past the tick end.
                canvas.drawText(DIRECTIONS[degree / 90], cx,
                        cy - radius + length + 4 * mDensity - mTextPaint.ascent(), mTextPaint);
            }
            canvas.restore();
        }
        canvas.restore();
    }
}
