/*
 * Records in-vehicle area measurement into the measurement task that GlobalInfoWrapper names as
 * the current by-car work, and reloads that task from the database on every access. GGA fixes
 * arrive through onGgaData and are kept as the current fix. measurePointByCar starts a worker
 * thread that, once per second while gathering is on, compares that fix with the last recorded
 * one. A move of more than 0.4 m appends a point, adds tool width times distance to the area in
 * mu, and asks the listener to draw the segment. Task writes share mTaskLock, and a Handler relays
 * progress to the bottom-right listener.
 */
package com.cyroto.gather_model_measure.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.cyroto.androidbase.base.BaseModel;
import com.cyroto.db.table.MeasureTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_measure.contract.ByTractorMeasureContract;
import com.cyroto.gather_model_measure.interfaces.BottomLeftActionListener;
import com.cyroto.gather_model_measure.interfaces.DrawTractorListener;
import com.cyroto.gather_model_share.MeasureShareForm;
import com.cyroto.gather_msg_dispacher.GlobalGgaDataDispacher;
import com.cyroto.model_data_struct.MyPoint;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.utils.SnowflakeIdGenerator;
import com.cyroto.utils.TimeUtil;
import com.cyroto.utils.coordinate.DistanceCalculator;
import com.cyroto.utils.coordinate.GpsUtil;
import com.cyroto.utils.global.GgaDataListener;
import com.cyroto.utils.listener.BottomRightActionListener;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;

import java.util.ArrayList;

/**
 * <p>
 * 功      能：车载测量-测量页
 * </p>
 */
public class ByTractorMeasureModel extends BaseModel implements ByTractorMeasureContract.IByTractorEncloseMeasureModel, GgaDataListener {
    private static final String TAG = ByTractorMeasureModel.class.getSimpleName();
    /**
     * Latest fix from onGgaData; the gathering thread reads it on each tick as the current
     * position.
     */
    private GgaBean mCurrentGgaBean;
    /**
     * Anchor fix that the next movement is measured from. It advances only when a move exceeds
     * MINIMAL_MOVE_LENGTH, so slow creeping under 0.4 m per second still adds up against the same
     * anchor; it is written by the worker thread and cleared by setCanGather.
     */
    private volatile GgaBean mLastGgaBean;
    //最小触发移动是0.4米
    private static final float MINIMAL_MOVE_LENGTH = 0.4f;
    /**
     * Square metres in one mu; e.g. a 2 m tool moving 0.5 m sweeps 1 m², which is added as 1 /
     * 666.6667 ≈ 0.0015 mu.
     */
    private static final float SQUARE_METRE_TO_MU = 666.6667f;
    /**
     * Read by the gathering thread on every tick; while false the thread keeps looping but records
     * nothing.
     */
    private volatile boolean mCanGather;
    private int mLessPointLimit = 0;

    private IntervalMeasureByCarService mGatherByCarService;
    /**
     * Loop condition of the gathering thread; init clears it and exitGatherByCar sets it.
     */
    private volatile boolean mExitGather;
    private GgaDataListener mGgaListener;
    private BottomLeftActionListener mListener;
    private DrawTractorListener mDrawTractorListener;
    private BottomRightActionListener mRightActionListener;
    /**
     * Serializes read-modify-write of the current task between the worker thread,
     * setCurrentTaskByCarState and clearTaskData, since each of them reloads the task by name and
     * saves it whole.
     */
    private final Object mTaskLock = new Object();

    /**
     * 设置绘制小车路径的监听
     *
     * @param drawListener
     */
    public void setDrawTractorListener(DrawTractorListener drawListener) {
        this.mDrawTractorListener = drawListener;
    }

    @Override
    public void init() {
        mLessPointLimit = 0;
        mExitGather = false;
    }

    @Override
    public void setExitGather(boolean isReset) {
        mExitGather = isReset;
    }

    @Override
    public void measurePointByCar() {
        // Gathering starts only when the stored process is 1; with no current task or any other
        // value nothing happens. The process is then saved as 2, so a repeat call finds 2 and does
        // nothing.
        MeasureTaskt task = getCurrentByCarMeasureTask();
        if (task != null) {
            task.getGatherType();
            int process = task.getProcess();
            if (process == 1) {
                Message msg = new Message();
                msg.what = 258;
                // Message 258 resets the bottom-right action to 0, and the left listener is
                // switched to 2 before the thread starts.
                handler.sendMessage(msg);
                if (mListener != null) {
                    mListener.onBottomLeftActionChanged(2);
                }
                mGatherByCarService = new IntervalMeasureByCarService();
                mGatherByCarService.start();
                setCurrentTaskByCarState(2);
            }
        }
    }

    @Override
    public boolean createOrSaveTask(String name, double toolWidth, long sn) {
        boolean flag = false;
        MeasureTaskt task = DatabaseServiceManager.getInstance().getMeasureService().getTaskByName(name);
        if (task == null) {
            task = new MeasureTaskt(name, 2);
            task.setTaskId(new SnowflakeIdGenerator(sn).nextId());
            task.setCreateTime(TimeUtil.getCurrentDataTime());
            task.setToolWidth(toolWidth);
            task.setProcess(0);
            task.setType(2);
            flag = true;
        }
        DatabaseServiceManager.getInstance().getMeasureService().save(task);
        GlobalInfoWrapper.getInstance().setCurrentMeasureWorkByCarName(name, toolWidth);
        Log.d("TAG", "createOrSaveTask: " + name);
        return flag;
    }


    @Override
    public int editTask(String name, double toolWidth) {
        String currentMeasureWorkName = getCurrentWorkName();
        MeasureTaskt taskByName = DatabaseServiceManager.getInstance().getMeasureService().getTaskByName(currentMeasureWorkName);
        if (taskByName != null) {
            if (DatabaseServiceManager.getInstance().getMeasureService().getTaskByName(name) == null || name.equals(currentMeasureWorkName)) {
                taskByName.setToolWidth(toolWidth);
                taskByName.setName(name);
                updateTask(taskByName);
                GlobalInfoWrapper.getInstance().setCurrentMeasureWorkByCarName(name, toolWidth);
                return 2;
            }
            return 0;
        }
        return 1;
    }

    @Override
    public String getCurrentWorkName() {
        return GlobalInfoWrapper.getInstance().getCurrentMeasureWorkByCarName();
    }

    @Override
    public void updateTask(MeasureTaskt task) {
        DatabaseServiceManager.getInstance().getMeasureService().update(task);
    }

    @Override
    public void registerGgaData() {
        GlobalGgaDataDispacher.getInstance().registerGgaDataListener(this);
    }

    @Override
    public void unregisterGgaData() {
        GlobalGgaDataDispacher.getInstance().unRegisterGgaDataListener(this);
    }

    @Override
    public void setGgaDataListener(GgaDataListener listener) {
        mGgaListener = listener;
    }

    @Override
    public int getCurrentByCarTaskState() {
        MeasureTaskt task = getCurrentByCarMeasureTask();
        if (task != null) {
            return task.getProcess();
        }
        return 1001;
    }

    @Override
    public void setCurrentTaskByCarState(int state) {
        synchronized (mTaskLock) {
            MeasureTaskt task = getCurrentByCarMeasureTask();
            if (task != null) {
                task.setProcess(state);
                updateTask(task);
            }
        }
    }

    @Override
    public void setBottomLeftStateChangeListener(BottomLeftActionListener listener) {
        mListener = listener;
    }

    @Override
    public void setRightActionListener(BottomRightActionListener rightListener) {
        mRightActionListener = rightListener;
    }

    @Override
    public void shareCurrentTask(Context context, MeasureTaskt task, ResponseListener listener) {
        if (task != null) {
            UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter parameter = new Parameter();
            parameter.put("Authorization", "Bearer " + config.getToken());
            String sn = GlobalInfoWrapper.getInstance().getSn();
            String s = new MeasureShareForm(sn, task).form();
            Log.d(TAG, "doShareBusiness:Name: " + task.getName() + "  " + s);
            HttpRequest.jsonPostWithHeader(context, "/agri/job/job", parameter, s, listener);
        }
    }

    /**
     * 测量状态切换
     */
    @Override
    public void setCanGather(boolean isGathering) {
        // Turning gathering on clears the anchor, so the first tick after a pause only sets a new
        // anchor instead of bridging the ground travelled while paused with one long segment.
        mCanGather = isGathering;
        if (mCanGather) {
            mLastGgaBean = null;
        }
    }

    /**
     * 退出车载测量，释放service
     */
    @Override
    public void exitGatherByCar() {
        // Does nothing if gathering never started. The flag is set before the interrupt because
        // SystemClock.sleep is not cut short by interrupt, so the thread ends once its current
        // sleep and tick finish; the task's end time is then stamped.
        if (mGatherByCarService != null) {
            mExitGather = true;
            mGatherByCarService.interrupt();
            MeasureTaskt task = getCurrentByCarMeasureTask();
            if (task != null) {
                task.setEndTime(TimeUtil.getCurrentDataTime());
                updateTask(task);
            }
        }
    }

    @Override
    public MeasureTaskt getCurrentByCarMeasureTask() {
        String name = getCurrentWorkName();
        // An empty or null current name yields null, which callers treat as no task.
        if (!TextUtils.isEmpty(name)) {
            return DatabaseServiceManager.getInstance().getMeasureService().getTaskByName(name);
        }
        return null;
    }

    @Override
    public void clearTaskData() {
        // Resets the point count and area to zero; the point list and accumulated distance stay as
        // stored.
        synchronized (mTaskLock) {
            MeasureTaskt task = getCurrentByCarMeasureTask();
            if (task != null) {
                task.setNum(0);
                task.setArea(0);
                updateTask(task);
            }
        }
    }

    @Override
    public void onGgaData(GgaBean gga) {
        // Stores the fix for the worker thread, then forwards it to the listener from
        // setGgaDataListener; fixes only arrive between registerGgaData and unregisterGgaData.
        mCurrentGgaBean = gga;
        Log.d(TAG, "onGgaData: outer" + gga);
        if (mGgaListener != null) {
            mGgaListener.onGgaData(gga);
            Log.d(TAG, "onGgaData: " + gga);
        }
    }

    /**
     * 车载测量，数据采集
     */
    public class IntervalMeasureByCarService extends Thread {
        int num = 0;

        @Override
        public void run() {
            Log.d(TAG, "IntervalGatherService: run");
            while (!mExitGather) {
                MeasureTaskt task = getCurrentByCarMeasureTask();
                if (task != null && task.getDis() >= 1) {
                    Message msg = new Message();
                    msg.what = 257;
                    handler.sendMessage(msg);
                }
                SystemClock.sleep(1000);
                if (mCanGather) {
                    synchronized (mTaskLock) {
                        MeasureTaskt task1 = calArea();
                        if (task1 != null) {
                            updateTask(task1);
                        }
                    }
                    Log.d(TAG, "IntervalGatherService0");
                }

            }
        }

        /**
         * With no anchor, the current fix just becomes the anchor. Otherwise only moves over 0.4 m
         * count: each such move adds to the distance, appends the current point, increments the
         * count, adds area and becomes the new anchor. E.g. fixes 0.3 m and then 0.6 m from one
         * anchor add nothing, then 0.6 m. Returns null when there is no task.
         */
        private MeasureTaskt calArea() {
            MeasureTaskt measureTaskt = getCurrentByCarMeasureTask();
            if (measureTaskt != null) {
                ArrayList<MyPointt> points = measureTaskt.getData();
                new MyPointt();
                // A local copy, so the null check and the later use see the same value even if
                // setCanGather clears the field in between.
                GgaBean lastGgaBean = mLastGgaBean;
                if (lastGgaBean != null) {
                    MyPoint mineAgricultureCurrentPoint = GpsUtil.converterToPoint(mCurrentGgaBean.getLongitude(), mCurrentGgaBean.getLatitude(), mCurrentGgaBean.getUndulation());
                    MyPoint mineAgricultureLastPoint = GpsUtil.converterToPoint(lastGgaBean.getLongitude(), lastGgaBean.getLatitude(), lastGgaBean.getUndulation());
                    // The stored point comes from a separate converter and takes the fix's
                    // altitude as H, while the distance uses the points converted with undulation.
                    MyPointt currentPoint = GpsUtil.converter(mCurrentGgaBean.getLongitude(), mCurrentGgaBean.getLatitude());
                    currentPoint.setH(mCurrentGgaBean.getAlt());
                    // 移动超过0.4m 记录一个点
                    DistanceCalculator dCalculator = new DistanceCalculator(mineAgricultureLastPoint);
                    double distance = dCalculator.calcDis(mineAgricultureLastPoint, mineAgricultureCurrentPoint);
                    // LatLng takes latitude first, so Y goes in as latitude and X as longitude.
                    LatLng currentLatLng = new LatLng(mineAgricultureCurrentPoint.getY(), mineAgricultureCurrentPoint.getX());
                    LatLng lastLatLng = new LatLng(mineAgricultureLastPoint.getY(), mineAgricultureLastPoint.getX());
                    // 每一米刷新界面上的数据
                    measureTaskt.setDis(measureTaskt.getDis() + (distance > MINIMAL_MOVE_LENGTH ? distance : 0));
                    if (measureTaskt.getDis() >= 1) {
                        Message msg = new Message();
                        msg.what = 257;
                        handler.sendMessage(msg);
                    }
                    if (distance > MINIMAL_MOVE_LENGTH) {
                        // 画小车和直线
                        if (mDrawTractorListener != null) {
                            mDrawTractorListener.drawTractorLine(currentLatLng, lastLatLng);
                        }
                        // 计算面积
                        if (points == null) {
                            // The list is created on the task once and then read back, so the
                            // point lands in the list the task holds.
                            measureTaskt.setData(new ArrayList<>());
                        }
                        points = measureTaskt.getData();
                        points.add(currentPoint);
                        measureTaskt.setData(points);
                        measureTaskt.setNum(num = measureTaskt.getNum() + 1);
                        // The area per step is the strip the tool sweeps: tool width times step
                        // length, converted to mu.
                        double area = measureTaskt.getToolWidth() * distance / SQUARE_METRE_TO_MU;
                        measureTaskt.setArea(measureTaskt.getArea() + area);
                        mLastGgaBean = mCurrentGgaBean;
                    }
                } else {
                    mLastGgaBean = mCurrentGgaBean;
                }
            }
            return measureTaskt;
        }
    }

    // 为了界面刷新，做出用
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 累计距离达到1米
                case 257:
                    if (mRightActionListener != null) {
                        mRightActionListener.onBottomRightActionChanged(1);
                    }
                    break;
                // 开始测量
                case 258:
                    if (mRightActionListener != null) {
                        mRightActionListener.onBottomRightActionChanged(0);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
