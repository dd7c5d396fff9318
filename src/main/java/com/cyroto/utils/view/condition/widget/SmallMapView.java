/*
 * Draws a small map centered on the current position, with a navigation icon there, a dot at the
 * target and a line between them. The setters store world coordinates with y negated, since screen
 * y grows downward, and invalidate the view. Each draw picks a zoom that places the target just
 * inside the view and maps both points relative to the view center. It then rotates the canvas by
 * the heading before drawing the dot and the line.
 */
package com.cyroto.utils.view.condition.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cyroto.model_data_struct.NavPoint;
import com.cyroto.utils.R;

public class SmallMapView extends View {
    private static final String TAG = "SmallMapView";
    private NavPoint mCurrentPoint = new NavPoint();// real point
    private NavPoint mDisPoint = new NavPoint();//距离点
    private NavPoint mZeroPoint = new NavPoint();//real point
    private Bitmap mNavBitmapIcon;
    /**
     * View size in pixels, 500 by 200 until onMeasure replaces it with the size part of each
     * measure spec.
     */
    private double mWidth = 500;
    private double mHeight = 200;
    private float mDir = 0;
    private final int REAL_WIDTH_FIVE = 5;
    private final int REAL_WIDTH_THREE = 3;

    public SmallMapView(Context context) {
        this(context, null);
    }

    public SmallMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        Log.d(TAG, "获得的width=" + mWidth + ",heigh=" + mHeight);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The icon is decoded on the first draw and reused after that.
        if (mNavBitmapIcon == null) {
            mNavBitmapIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_sub_nav);
        }

        int tranX = mNavBitmapIcon.getWidth() / 2;
        int tranY = mNavBitmapIcon.getHeight() / 2;
        double radius = Math.sqrt(Math.pow((mDisPoint.x - mCurrentPoint.x), 2) + Math.pow((mDisPoint.y - mCurrentPoint.y), 2));
        Log.d(TAG, "点距离=" + radius);
        // Example: view 500x200 with a 100x100 icon gives min(200, 50) = 50. A target 10 units
        // away gives a scale of 5.
        double realWidth = Math.min(mWidth / 2 - tranX, mHeight / 2 - tranY);
        // If both points coincide, radius is 0, and with a positive realWidth the double division
        // gives infinity, so magnify falls to the 800 cap below.
        double widthScale = realWidth / radius;
        double magnifyMax = 800;
        double magnify = Math.min(widthScale, magnifyMax);
        Log.d(TAG, "缩放比例=" + magnify);
        // Tying the zero point to the current position maps the current point to the view center
        // and places the target relative to it. Example: with realWidth 50, current (0,0) and a
        // target set as (3,4) and stored as (3,-4), radius is 5 and magnify is 10. The current
        // point maps to (250,100) and the target to (280,60).
        mZeroPoint.x = mCurrentPoint.x;
        mZeroPoint.y = mCurrentPoint.y;
        mZeroPoint.mapX = mWidth / 2;
        mZeroPoint.mapY = mHeight / 2;

        mCurrentPoint.mapX = mZeroPoint.mapX + (mCurrentPoint.x - mZeroPoint.x) * magnify;
        mCurrentPoint.mapY = mZeroPoint.mapY + (mCurrentPoint.y - mZeroPoint.y) * magnify;

        mDisPoint.mapX = mZeroPoint.mapX + (mDisPoint.x - mZeroPoint.x) * magnify;
        mDisPoint.mapY = mZeroPoint.mapY + (mDisPoint.y - mZeroPoint.y) * magnify;

        Log.d(TAG, "mCurrent=(" + mCurrentPoint.mapX + "," + mCurrentPoint.mapY + ")");
        Log.d(TAG, "mDis=(" + mDisPoint.mapX + "," + mDisPoint.mapY + ")");
        Matrix matrix = new Matrix();
        // Moves the icon's center to the origin, shrinks it to a fifth, then places it on the
        // current point's mapped position.
        matrix.postTranslate(-tranX, -tranY);
        matrix.postScale((float) 0.2, (float) 0.2);
        matrix.postTranslate((float) mCurrentPoint.mapX, (float) mCurrentPoint.mapY);
        // The icon is drawn before the rotation below, so only the dot and the line turn with the
        // heading, about the view center.
        canvas.drawBitmap(mNavBitmapIcon, matrix, new Paint());
        //绕地图中心旋转
        canvas.rotate(-mDir, (float) mWidth / 2, (float) (mHeight) / 2);
        //距离点
        Paint paint = new Paint();
        paint.setColor(0xffff6eb4);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        canvas.drawCircle((float) mDisPoint.mapX, (float) mDisPoint.mapY, 30, paint);
        //路线
        Paint linePaint = new Paint();
        linePaint.setColor(0xff1c86ee);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(15);
        canvas.drawLine((float) mCurrentPoint.mapX, (float) mCurrentPoint.mapY, (float) mDisPoint.mapX, (float) mDisPoint.mapY, linePaint);
    }

    public void setCurrentPoint(double x, double y) {
        mCurrentPoint.x = x;
        mCurrentPoint.y = -y;
        invalidate();
    }

    public void setDisPoint(double x, double y) {
        mDisPoint.x = x;
        mDisPoint.y = -y;

        invalidate();
    }

    public void setDir(float dir) {
        mDir = dir;
        invalidate();
    }

}
