/*
 * Draws a centred horizontal row of equal dots, one per page, and colours the dot at the current
 * index differently. Radius and spacing are fixed in init. Page count, current index and both
 * colours are set from outside. None of the setters call invalidate, so new values appear only at
 * the next redraw.
 */
package com.cyroto.android.fmw.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyroto.android.fmw.R;
import com.cyroto.android.fmw.utils.uiutils.PxUtils;

public class CirclePageIndicatorView extends View {


    private int mPageIndicatorColorNormal;
    private int mPageIndicatorColorCurrent;
    private int mTotalPageCount;

    public void setTotalPageCount(int totalPageCount) {

        mTotalPageCount = totalPageCount;
    }

    public void setCurrntPageIndex(int currentPageIndex) {
        mCurrentPageIndex = currentPageIndex;
    }

    private int mCurrentPageIndex;
    private Paint mPaint;
    private int mCircleRadius;
    private int mCenterDist;


    public CirclePageIndicatorView(Context context) {
        super(context);

        init(context);

    }

    public CirclePageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);

    }

    public CirclePageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }


    private void init(Context context) {
        mPaint = new Paint();

        mPaint.setAntiAlias(true);
        mCircleRadius = PxUtils.dp2px(3.0F);
        // Centres are five radii apart, which leaves a gap of three radii between neighbouring
        // dots.
        mCenterDist = mCircleRadius * 5;

        mPageIndicatorColorNormal = context.getResources().getColor(R.color.hc_page_indicator_normal);
        mPageIndicatorColorCurrent = context.getResources().getColor(R.color.hc_page_indicator_current);
    }

    public void setPageIndicatorColorNormal(int colorNormal){
        mPageIndicatorColorNormal = colorNormal;
    }

    public void setPageIndicatorColorCurrent(int colorCurrent){
        mPageIndicatorColorCurrent = colorCurrent;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Dots sit on the vertical middle; integer division drops half a pixel for odd heights.
        int centerY = getHeight() / 2;
        int startCenterX = calcStartCenterX();

        for (int i = 0; i < mTotalPageCount; i++) {
            // An index outside 0 to count − 1 leaves every dot in the normal colour.
            mPaint.setColor(mCurrentPageIndex == i ? mPageIndicatorColorCurrent : mPageIndicatorColorNormal);

            canvas.drawCircle(startCenterX, centerY, mCircleRadius, mPaint);

            startCenterX += mCenterDist;

        }
    }

    /**
     * The span from the first to the last centre is (count − 1) × spacing, so the start is half
     * the width left over. For example, a width of 200, 4 pages and a spacing of 30 give (200 −
     * 90) / 2 = 55, so dots fall at 55, 85, 115 and 145, around the centre at 100. With zero pages
     * nothing is drawn.
     */
    private int calcStartCenterX() {

        return (getWidth() - (mTotalPageCount - 1) * mCenterDist) / 2;
    }
}
