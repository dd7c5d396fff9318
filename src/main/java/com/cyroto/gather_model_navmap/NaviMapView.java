/*
 * Renders a live navigation map on a SurfaceView from a background thread: a grey grid, icons for
 * recorded points, and a direction indicator at the screen centre. Callers push state through
 * setters and the INavMapView methods, and each pass of the draw loop reads whatever values are
 * set at that moment. surfaceCreated starts the loop and surfaceDestroyed stops and joins it. Map
 * coordinates become pixels relative to the current position, scaled by screen width over a fixed
 * real-world width.
 */
package com.cyroto.gather_model_navmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cyroto.db.table.MyPointt;
import com.cyroto.model_data_struct.MyPoint;

import java.util.concurrent.CopyOnWriteArrayList;

public class NaviMapView extends SurfaceView implements SurfaceHolder.Callback, Runnable, INavMapView {
    private static final String TAG = NaviMapView.class.getSimpleName();
    /**
     * 定点
     */
    private MyPointt pointA;
    /**
     * 定向点
     */
    private MyPointt pointB;
    /**
     * 绘制比例尺
     */
    private double mScale = 0.0;

    /**
     * 当前手机所在位置定点
     */
    private MyPoint mCurrentPosition;
    /**
     * 上一个手机所在位置定点
     */
    private MyPoint mLastPosition;
    /**
     * 上一次设备指向（角度）
     */
    private double mLastDirection;
    /**
     * 当前设备指向(角度)
     */
    private double mDirection;
    /**
     * 当前地图旋转角度
     */
    private float mCurrentDegree;
    /**
     * 实际地图上的宽度
     */
    private double mScreenRealWidth = 0.068;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth = 0;
    /**
     * 屏幕高度
     */
    private int mScreenHeight = 0;

    /**
     * Iterated by the draw thread each frame; a CopyOnWriteArrayList iterator walks a snapshot, so
     * the list can be changed from another thread mid-frame without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<MyPoint> drawData;

    private int mIndicatorWidth;

    private int mIndicatorHeight;

    private SurfaceHolder mSurfaceHolder;

    private Canvas mCanvas;

    /**
     * 用来绘制背景网格
     */
    private Path mPath;

    private Paint mPaint;

    /**
     * Volatile because the surface callbacks write it while run() polls it on the draw thread;
     * clearing it ends the loop after the frame in progress.
     */
    private volatile boolean isDrawing;

    private Thread mDrawThread;

    private int mTaskType;

    private boolean isRefreshingTrace = false;

    private final double perSlide = 0.00001;

    private double yOffset;

    private int mMarkerBmpWidth;

    private int mMarkerBmpHeight;

    private Bitmap mBmpWalter;
    private Bitmap mBmpTree;
    private Bitmap mBmpElecPole;
    private Bitmap mBmpHole;
    private Bitmap mBmpBarrier;
    private Bitmap mBmpIndicator;

    private float mLastDegree;

    private int dataType;

    public NaviMapView(Context context) {
        super(context);
        init();
    }

    public NaviMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NaviMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setPointA(MyPointt pointA) {
        this.pointA = pointA;
    }

    public void setPointB(MyPointt pointB) {
        this.pointB = pointB;
    }

    /**
     * Called by every constructor. Loads the five marker icons at half size and the indicator at
     * full size, then registers this view for surface callbacks, which start and stop the draw
     * thread.
     */
    private void init() {

        //walter
        mBmpWalter = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_water_switch);
        mBmpWalter = ScaleBitmap(mBmpWalter, 0.5f);
        //树
        mBmpTree = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_tree);
        mBmpTree = ScaleBitmap(mBmpTree, 0.5f);
        //电线杆
        mBmpElecPole = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_elec_pole);
        mBmpElecPole = ScaleBitmap(mBmpElecPole, 0.5f);
        //洞口
        mBmpHole = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_hole);
        mBmpHole = ScaleBitmap(mBmpHole, 0.5f);
        //围墙
        mBmpBarrier = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_barrier);
        mBmpBarrier = ScaleBitmap(mBmpBarrier, 0.5f);
        //指向标
        mBmpIndicator = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_indicator);

        mIndicatorWidth = mBmpIndicator.getWidth();

        mIndicatorHeight = mBmpIndicator.getHeight();

        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
        mPaint = new Paint();
        mPath = new Path();
    }

    /**
     * 当前点信息
     *
     * @param position
     */
    public void updateTimingPosition(MyPoint position) {
        // A null update is ignored, so markers and the grid keep using the last known position.
        if (position == null) {
            return;
        }
        mCurrentPosition = position;
    }

    /**
     * 设备当前指向(转角)
     *
     * @param direction 方向 单位: 度
     */
    public void updateDirection(double direction) {
        mDirection = direction;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isDrawing = true;
        mDrawThread = new Thread(this);
        mDrawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The loop ends after its current frame. The thread is joined here.
        isDrawing = false;
        if (mDrawThread != null) {
            try {
                mDrawThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mDrawThread = null;
        }
    }

    @Override
    public void setScale(double scale) {

    }

    @Override
    public void setDrawData(CopyOnWriteArrayList<MyPoint> points) {
        drawData = points;
    }

    @Override
    public void setTaskType(int type) {
        mTaskType = type;
    }

    @Override
    public void setTaskState(int taskState) {

    }

    @Override
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public void reset() {
        // Clears only the horizontal pixel offset built up by setMoveParam; zoom and rotation are
        // left as they are.
        mMoveLength = 0;
    }

    /**
     * mLevel is the number of grid cells across the screen width; zoomIn lowers it by 2 down to 6
     * and zoomOut raises it by 2 up to 12, its starting value.
     */
    private final int mMaxLevel = 6;
    private final int mMinLevel = 12;
    private int mLevel = 12;

    @Override
    public void zoomIn() {
        // Fewer, larger cells: 12 becomes 10, then 8, then 6, after which further calls do
        // nothing.
        if (mLevel <= mMaxLevel) {
            return;
        }
        mLevel -= 2;
        // drawing() recomputes mScale from the screen width every frame, so this change lasts only
        // until the next frame; the visible zoom comes from mLevel.
        mScale -= 1.0;
    }

    /**
     * 缩小
     */
    @Override
    public void zoomOut() {
        if (mLevel >= mMinLevel) {
            return;
        }
        mLevel += 2;
        mScale += 1.0;
    }


    private float rotateDegree;


    /**
     * 旋转地图
     *
     * @param degree
     */
    @Override
    public void rotateMap(float degree) {
        rotateDegree = degree;


    }

    private int mMoveLength;

    @Override
    public void setMoveParam(int moveLengthInPix, int direction, int focusType) {
        //TODO 处理特殊情况
        Log.d(TAG, "setMoveParam:  dis:" + moveLengthInPix);
        // A positive focusType adds the pixel count and anything else subtracts it, accumulating
        // across calls: moves of 30 with focusType 1, 1, 0 leave mMoveLength at 30. Markers and
        // the indicator shift by it; the grid does not.
        if (focusType > 0) {
            mMoveLength += moveLengthInPix;
        } else {
            mMoveLength -= moveLengthInPix;
        }
    }

    @Override
    public void run() {
        long start;
        long end;
        while (isDrawing) {
            start = System.currentTimeMillis();
            drawing();
            end = System.currentTimeMillis();
            Log.d(TAG, "check_generateFreqency:Drawing: end:" + end + " start:" + start);
            // A frame shorter than 100 ms is followed by a full 100 ms sleep, not the remainder,
            // so a 20 ms frame gives a 120 ms cycle; slower frames loop again at once.
            if (end - start < 100) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private void drawing() {
        Log.d(TAG, "drawing_in_run");
        try {
            // lockCanvas returns null when the surface is not ready; the frame is then skipped
            // and, since mCanvas is null, finally posts nothing.
            mCanvas = mSurfaceHolder.lockCanvas();
            if (mCanvas == null) {
                return;
            }
            mScreenWidth = mCanvas.getWidth();
            mScreenHeight = mCanvas.getHeight();
            Log.d(TAG, "drawing_in_run");
            // These early returns still go through finally, which posts the locked canvas without
            // a new frame drawn on it.
            if (mScreenWidth < 10 || mScreenHeight < 1) {
                return;
            }
            if (isRefreshingTrace) {
                return;
            }
            //设置比例尺
            mScale = mScreenWidth / mScreenRealWidth;
            //画网格
            drawBackground(mCanvas);
            //设置旋转角度
            mCanvas.rotate(rotateDegree, (float) (mScreenWidth / 2.0), (float) (mScreenHeight / 2.0));

            // By now mScale is screen width over mScreenRealWidth, e.g. 1080 / 0.068 ≈ 15882
            // pixels per map unit, and the canvas is rotated about its centre, so markers and
            // indicator turn while the grid drawn before the rotation stays upright.
            drawMarker(mCanvas);
            mCanvas.save();
            mCanvas.restore();
            mLastDegree = mCurrentDegree;
            drawIndicator(mCanvas);
        } finally {
            if (mCanvas != null) {
                mSurfaceHolder.unlockCanvasAndPost(mCanvas);
            }
        }
    }

    private void drawBackground(Canvas canvas) {

        canvas.drawColor(getResources().getColor(R.color.color_grey));

        // mLastPosition is assigned only here and only while null, so it stays at the first
        // position seen and the grid offset measures distance from that starting point.
        if (mLastPosition == null) {
            mLastPosition = mCurrentPosition;
        }
        mPaint.setColor(0xFFAAAAAA);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(1);

        mPath.reset();

        // Despite its name this is the cell size in pixels: width 1080 at level 12 gives 90 px, so
        // 1920 / 90 = 21 horizontal lines and 1080 / 90 = 12 vertical lines.
        int cellNumberWidth = mScreenWidth / mLevel;
        int cellNumberHeight = mScreenHeight / cellNumberWidth;
        int cellNumberWidthFinal = mScreenWidth / cellNumberWidth;

        Log.d(TAG, "numbercheck: width: " + mScreenWidth + " height: " + mScreenHeight + " interval:" + cellNumberWidth);

        // Distance travelled in map units times pixels per unit; 0 while either position is null.
        double offset = distance(mCurrentPosition, mLastPosition) * mScale;
        double tempY = Math.tan(rotateDegree / 57.3);

        int midHeight = mScreenHeight / 2;

        double atanLength = Math.atan(mScreenHeight / mScreenWidth);

        for (int i = 0; i < cellNumberHeight; i++) {
            // The cast applies to the sum before the modulo, so lines scroll down with the offset
            // and wrap to the top: cell 90, i = 3, offset 50.7 gives 320, and 2000 wraps to 80.
            int y = (int) (cellNumberWidth * i + offset) % mScreenHeight;
            mPath.moveTo((0), y);
            mPath.lineTo((mScreenWidth), y);
        }

        for (int i = 0; i < cellNumberWidthFinal; i++) {
            float x = (float) cellNumberWidth * i;

            mPath.moveTo(x, 0);
            mPath.lineTo(x, (mScreenHeight));
        }
        canvas.drawPath(mPath, mPaint);
    }


    /**
     * 绘制打点的view
     *
     * @param canvas
     */
    private void drawMarker(Canvas canvas) {
        // Markers are drawn only for the TASK_MARKER task type; other task types show just the
        // grid and indicator.
        if (mTaskType == TaskType.TASK_MARKER) {
            drawMarkerView(canvas);
        }
    }

    private void drawMarkerView(Canvas canvas) {
        if (drawData == null || drawData.size() <= 0) {
            return;
        }
        for (MyPoint pointt : drawData) {
            if (mCurrentPosition == null) {
                continue;
            }
            double current_x = mCurrentPosition.getX();
            double current_y = mCurrentPosition.getY();

            //相对中心点x比较
            double relativeX = (pointt.getX() - current_x);
            //相对中心点y比较
            double relativeY = (pointt.getY() - current_y);

            //单独写y 是因为地图上Y轴和屏幕上相反
            double currentScreenX = (relativeX * mScale) + mScreenWidth / 2;
            // Map Y grows upward and screen Y downward, hence the flip: with scale 15882 and
            // height 1920, relativeY 0.001 gives 1920 - (15.9 + 960) ≈ 944, above centre.
            double currentScreenY = mScreenHeight - ((relativeY * mScale) + mScreenHeight / 2);

            switch (pointt.getType()) {
                case 0:
                    //Walter
                    canvas.drawBitmap(mBmpWalter, (float) currentScreenX + mMoveLength, (float) currentScreenY, null);
                    break;
                case 1:
                    //树
                    canvas.drawBitmap(mBmpTree, (float) currentScreenX + mMoveLength, (float) currentScreenY, null);
                    break;
                case 2:
                    //电线杆
                    canvas.drawBitmap(mBmpElecPole, (float) currentScreenX + mMoveLength, (float) currentScreenY, null);
                    break;
                case 3:
                    //洞口
                    canvas.drawBitmap(mBmpHole, (float) currentScreenX + mMoveLength, (float) currentScreenY, null);
                    break;
                case 4:
                    //围墙
                    canvas.drawBitmap(mBmpBarrier, (float) currentScreenX + mMoveLength, (float) currentScreenY, null);
                    break;
            }
        }

    }

    private void drawIndicator(Canvas canvas) {

        Matrix matrix = new Matrix();
        // Places the indicator's top-left so its middle lands on the screen centre, shifted
        // horizontally by mMoveLength.
        matrix.setTranslate((int) ((mScreenWidth - mIndicatorWidth) / 2.0 + mMoveLength), (int) ((mScreenHeight - mIndicatorHeight) / 2.0));
        // preRotate applies the heading before the translation, turning the icon about its own
        // centre; the canvas rotation from drawing() is added on top.
        matrix.preRotate((float) mDirection, mIndicatorWidth / 2f, mIndicatorHeight / 2f);
        canvas.drawBitmap(mBmpIndicator, matrix, null);
        mLastDirection = mDirection;
    }

    /**
     * 点的距离
     *
     * @param point1
     * @param point2
     * @return
     */
    public double distance(MyPoint point1, MyPoint point2) {
        if (point1 == null || point2 == null) {
            return 0;
        }
        return Math.sqrt(((point1.getX() - point2.getX()) * (point1.getX() - point2.getX()) + (point1.getY() - point2.getY()) * (point1.getY() - point2.getY())));
    }


    //缩放图片
    private Bitmap ScaleBitmap(Bitmap bitmap, float scale) {

        float scaleWidth = scale;
        float scaleHeight = scale;

        //图片缩放比例
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Returns a new bitmap scaled by the factor on both axes with filtering; with 0.5 from
        // init each marker icon is halved.
        Bitmap ScaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap
                .getWidth(), bitmap.getHeight(), matrix, true);

        return ScaleBitmap;
    }

}
