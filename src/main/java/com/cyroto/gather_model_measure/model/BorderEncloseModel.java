/*
 * Runs border-enclosure measurement for the task whose name is held globally, re-reading that task
 * from the enclose database service on each access and saving changes back. In feature mode each
 * gatherPoint call stores one point from the latest GGA fix. In time mode gatherPoint starts an
 * IntervalGatherService thread that samples the fix every second and stores a point once it has
 * moved far enough from the last stored one. The fix arrives through onGgaData after
 * registerGgaData, and the caller and the thread share it along with the volatile flags and the
 * point counter. Area is computed on a pool thread and pushed to the PointGatheredListener, while
 * a Handler turns the thread's messages into bottom-right button states.
 */
package com.cyroto.gather_model_measure.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cyroto.androidbase.base.BaseModel;
import com.cyroto.androidbase.utils.ThreadPoolUtil;
import com.cyroto.coordinate.Coordinate;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_measure.R;
import com.cyroto.gather_model_measure.contract.BorderEncloseContract;
import com.cyroto.gather_model_measure.interfaces.BottomLeftActionListener;
import com.cyroto.gather_model_measure.interfaces.GatherType;
import com.cyroto.gather_model_measure.interfaces.PointGatheredListener;
import com.cyroto.gather_model_share.EncloseShareForm;
import com.cyroto.gather_msg_dispacher.GlobalGgaDataDispacher;
import com.cyroto.model_data_struct.MyPoint;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.utils.AreaCalculatorUtils;
import com.cyroto.utils.MathUtils;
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
import java.util.List;

/**
 * 边界测量逻辑
 */
public class BorderEncloseModel extends BaseModel implements BorderEncloseContract.IEncloseModel, GgaDataListener {

    private static final String TAG = BorderEncloseModel.class.getSimpleName();
    /**
     * Three points are the fewest that enclose an area; in feature mode gatherPoint enables the
     * bottom-left action (state 1) once the counter reaches this.
     */
    private final int MINIMAL_POINT_NUM = 3;//最小采集点个数

    /**
     * Set by setCanGather and read by the interval thread on each tick; while false, ticks still
     * run but take no point.
     */
    private volatile boolean mCanGather;//是否可以采集点
    /**
     * Loop condition of IntervalGatherService; init and initTask reset it to false, and exitGather
     * sets it true.
     */
    private volatile boolean mExitGather;//是否退出采集

    /**
     * Set by initTask so that a time-mode task already in process 2 can restart its thread on the
     * next gatherPoint; cleared once that restart happens.
     */
    private boolean mReentered;//是否再次进入
    /**
     * A sampled fix is stored only when its distance from mLastPoint is strictly greater than
     * this, in the units calcDis returns.
     */
    private static final double MINIMAL_STEP_LEN = 0.4;//时间模式最小两点间隔距离
    /**
     * Count of stored points, shared by the caller and the interval thread; it is written to the
     * task's num with each stored point, and initTask reloads it from that num.
     */
    private volatile int mGatheredPointNum = 0;

    /**
     * Latest fix from onGgaData; while it is null, neither gathering path takes a point.
     */
    private GgaBean mCurrentGgaBean;//当前点
    /**
     * Distance baseline; the gathering thread sets it, and it is cleared before a thread starts.
     */
    private MyPointt mLastPoint;//上次采集点
    private PointGatheredListener mGatheredAPointListener;
    private IntervalGatherService mGatherService;
    /**
     * Receives every fix that onGgaData forwards.
     */
    private GgaDataListener mGgaListener;
    private Context mContext;
    private BottomLeftActionListener listener;
    private BottomRightActionListener mRightActionListener;
    /**
     * 更新右下按钮状态
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 257:
                    if (mRightActionListener != null) {
                        mRightActionListener.onBottomRightActionChanged(1);
                    }
                    break;
                case 258:
                    if (mRightActionListener != null) {
                        mRightActionListener.onBottomRightActionChanged(0);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /*
    设置采集监听器
     */
    public void setGatherPointListener(PointGatheredListener gatherListener, Context context) {
        this.mGatheredAPointListener = gatherListener;
        this.mContext = context;
    }

    @Override
    public void init() {
        mGatheredPointNum = 0;
        mExitGather = false;
        mReentered = false;
        mGatheredAPointListener.onGatheredPointNumChange(mGatheredPointNum);
    }

    @Override
    public void initTask() {
        mExitGather = false;
        mReentered = true;
        mGatheredPointNum = getCurrentBorderEncloseTaskPointNum();
    }

    /**
     * 发起一次点采集
     */
    @Override
    public void gatherPoint() {
        // Behaviour depends on the task's gather type and process. In feature mode, process 2
        // stores one point and process 3 does nothing. In time mode, process 1 starts sampling,
        // process 2 restarts it only after initTask, and process 3 stamps the end time and
        // computes the area. Other process values do nothing.
        BorderEncloseTaskt currentBorderEncloseTask = getCurrentBorderEncloseTask();
        if (currentBorderEncloseTask == null) {
            return;
        }
        int gatherType = currentBorderEncloseTask.getGatherType();
        int process = currentBorderEncloseTask.getProcess();
        if (gatherType == GatherType.GATHER_TYPE_FEATURE) {
            if (process == 3) {
                return;
            }
            if (process == 2) {
                MyPointt pt = new MyPointt();
                if (mCurrentGgaBean != null) {
                    Log.d(TAG, "checkPoint: getLongitude: " + mCurrentGgaBean.getLongitude() + " getLatitude " + mCurrentGgaBean.getLatitude());
                    // Converts the current fix's longitude and latitude through GpsUtil.converter,
                    // then adds the altitude.
                    pt = GpsUtil.converter(mCurrentGgaBean.getLongitude(), mCurrentGgaBean.getLatitude());
                    pt.setH(mCurrentGgaBean.getAlt());
                    if (mGatheredAPointListener != null) {
                        mGatheredAPointListener.onPointGathered(pt);

                        Toast.makeText(mContext, mContext.getString(R.string.gather_success), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Without a fix, nothing is stored or counted.
                    pt.setX(0);
                    pt.setY(0);
                    pt.setH(0);
                    return;
                }
                ArrayList<MyPointt> gatheredPoints;
                // A task without data gets a new list, so the first point has somewhere to go.
                if (currentBorderEncloseTask.getData() == null) {
                    Log.d(TAG, "gatherCheck: TaskData:null");
                    gatheredPoints = new ArrayList<>();
                    currentBorderEncloseTask.setData(gatheredPoints);
                } else {
                    gatheredPoints = currentBorderEncloseTask.getData();
                    Log.d(TAG, "gatherCheck: TaskData:null");
                }
                // Counter, list and num are updated together and saved, so a later initTask
                // resumes from the same count.
                mGatheredPointNum++;
                gatheredPoints.add(pt);
                currentBorderEncloseTask.setData(gatheredPoints);
                currentBorderEncloseTask.setNum(mGatheredPointNum);
                DatabaseServiceManager.getInstance().getEncloseService().save(currentBorderEncloseTask);
                Log.d(TAG, "gatherCheck: TaskData:save");
                mGatheredAPointListener.onGatheredPointNumChange(mGatheredPointNum);
                // Example: the third point brings the counter to 3 and sets the bottom-left action
                // to 1; with one or two points it is set to 0.
                if (mGatheredPointNum >= MINIMAL_POINT_NUM) {
                    if (listener != null) {
                        listener.onBottomLeftActionChanged(1);
                    }
                } else if (mGatheredPointNum < MINIMAL_POINT_NUM) {
                    if (listener != null) {
                        listener.onBottomLeftActionChanged(0);
                    }
                }
            }
        } else if (gatherType == GatherType.GATHER_TYPE_TIME) {
            Log.d(TAG, "gatherCheck: type:2 processTemp: " + process);
            if (process == 3) {
                // Runs on a pool thread, since setMarkTime and calcArea both read and write the
                // database.
                ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        setMarkTime(false);
                        calcArea();
                    }
                });
            }
            else if (process == 1) {
                // Message 258 sets the bottom-right action to 0 until the thread sees an
                // accumulated distance of at least 1.0.
                Message msg = new Message();
                msg.what = 258;
                handler.sendMessage(msg);
                if (listener != null) {
                    listener.onBottomLeftActionChanged(2);
                }
                // With the baseline cleared, the new thread's first fix is a zero-distance sample.
                mLastPoint = null;
                mGatherService = new IntervalGatherService();
                mGatherService.start();
                // Process 2 marks time sampling as running, so a later gatherPoint in process 2
                // restarts the thread only after initTask.
                setCurrentTaskState(2);
            } else if (process == 2) {
                // Only the first call after initTask restarts the thread; later calls in process 2
                // leave the running thread alone.
                if (mReentered) {
                    mReentered = false;
                    if (listener != null) {
                        listener.onBottomLeftActionChanged(2);
                    }
                    mLastPoint = null;
                    mGatherService = new IntervalGatherService();
                    mGatherService.start();
                    setCurrentTaskState(2);
                }
            }
        }
    }

    /**
     * 标注时间
     *
     * @param isBegin
     */
    private void setMarkTime(boolean isBegin) {
        // Stamps either the begin or the end time with the current time and saves the task; it
        // expects a current task to exist.
        BorderEncloseTaskt currentBorderEncloseTask = getCurrentBorderEncloseTask();
        if (isBegin) {
            currentBorderEncloseTask.setBeginTime(TimeUtil.getCurrentDataTime());
        } else {
            currentBorderEncloseTask.setEndTime(TimeUtil.getCurrentDataTime());
        }
        DatabaseServiceManager.getInstance().getEncloseService().save(currentBorderEncloseTask);
    }

    /**
     * 完成采集
     */
    @Override
    public void finishedGather() {

        Log.d(TAG, "timeGatherFinish finishedGather");
        // Area is computed on a pool thread; the result reaches the caller only through setArea on
        // the listener.
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                calcArea();
            }
        });
    }

    @Override
    public void setRightActionListener(BottomRightActionListener listener) {
        this.mRightActionListener = listener;
    }

    /**
     * 计算面积并存库
     */
    private void calcArea() {
        // Projects the stored longitude/latitude points into a local plane whose origin is the
        // first point, then computes the area; with fewer than three points it returns without
        // touching the task.
        BorderEncloseTaskt currentBorderEncloseTask = getCurrentBorderEncloseTask();
        if (currentBorderEncloseTask == null) {
            return;
        }
        List<MyPointt> data = currentBorderEncloseTask.getData();
        if (data == null || data.size() < 2) {
            return;
        }
        //原点，用于坐标系变换的原点
        Coordinate orignal = new Coordinate(data.get(0).getX(), data.get(0).getY(), 0);
        List<MyPoint> points = new ArrayList<>();
        for (MyPointt pt : data) {
            // Altitude is passed as 0 for every point, so only horizontal position enters the
            // area.
            final double[] xyz = orignal.lngLatAlt2xyz(
                    pt.getX(),
                    pt.getY(),
                    0f);
            MyPoint xy = new MyPoint(xyz[0], xyz[1]);
            Log.d(TAG, "checkWgsPoint: X:" + pt.getX() + " Y:" + pt.getY() + " resultX:" + xy.getX() + " resultY:" + xy.getY());
            points.add(xy);
        }
        // Two points enclose no area, so at least three are needed here.
        if (points.size() <= 2) {
            return;
        }
        double m2Area = AreaCalculatorUtils.CalcBorderAreaUseFormulaOptimization2(points);
        // 平方米换算为亩
        double areaMu = m2Area * 0.0015;
        // Example: 1000 m² gives 1.5 mu, which is stored on the task and also sent to the listener
        // as a two-decimal string.
        double currentAreaMu = MathUtils.getDoubleValueWithCeilFormatUp(areaMu, 2);
        Log.d(TAG, "calcArea:" + m2Area + " Mu: " + areaMu);
        currentBorderEncloseTask.setArea(currentAreaMu);
        // In time mode this overwrites the end time that setMarkTime saved just before.
        currentBorderEncloseTask.setEndTime(TimeUtil.getCurrentDataTime());
        DatabaseServiceManager.getInstance().getEncloseService().update(currentBorderEncloseTask);
        String areaStr = MathUtils.getStrValueWithCeilFormatUp(areaMu, 2);
        mGatheredAPointListener.setArea(areaStr);
    }


    @Override
    public boolean createOrSaveTask(String name, int gatherType, long sn) {
        if (DatabaseServiceManager.getInstance().getEncloseService().getTaskByName(name) != null) {
            return false;
        }

        BorderEncloseTaskt borderEncloseTaskt = new BorderEncloseTaskt(name, gatherType);
        SnowflakeIdGenerator wd = new SnowflakeIdGenerator(sn);
        borderEncloseTaskt.setTaskId(wd.nextId());
        borderEncloseTaskt.setmCreateTime(TimeUtil.getCurrentDataTime());
        borderEncloseTaskt.setProcess(0);
        DatabaseServiceManager.getInstance().getEncloseService().save(borderEncloseTaskt);
        GlobalInfoWrapper.getInstance().setCurrentMeasureWorkEncloseName(name);
        Log.d("TAG", "createOrSaveTask: " + name);
        return true;
    }

    @Override
    public int editTask(String name) {
        // Renames the current task. Returns 1 when there is no current task and 0 when the new
        // name is taken, which includes the task's own name. Returns 2 after renaming, saving and
        // switching the global current name.
        Log.d(TAG, "editTask: " + getCurrentWorkName());
        BorderEncloseTaskt task = DatabaseServiceManager.getInstance().getEncloseService().getTaskByName(getCurrentWorkName());
        if (task != null) {
            if (DatabaseServiceManager.getInstance().getEncloseService().getTaskByName(name) != null) {
                return 0;
            }
            task.setName(name);
            updateTask(task);
            GlobalInfoWrapper.getInstance().setCurrentMeasureWorkEncloseName(name);
            return 2;
        }
        return 1;
    }

    @Override
    public String getCurrentWorkName() {
        return GlobalInfoWrapper.getInstance().getCurrentMeasureWorkEncloseName();
    }

    @Override
    public void updateTask(BorderEncloseTaskt task) {
        DatabaseServiceManager.getInstance().getEncloseService().update(task);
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
    public void setGgaDataListener(GgaDataListener gatherModule) {
        this.mGgaListener = gatherModule;
    }

    @Override
    public int getCurrentGatherType() {
        // 3 is returned when there is no current task, a value that matches neither GatherType
        // constant.
        int type = 3;
        BorderEncloseTaskt task = getCurrentBorderEncloseTask();
        if (task != null) {
            type = task.getGatherType();
        }
        return type;
    }

    @Override
    public void setCurrentGatherType(int type) {
        BorderEncloseTaskt task = getCurrentBorderEncloseTask();
        if (task != null) {
            task.setGatherType(type);
            DatabaseServiceManager.getInstance().getEncloseService().update(task);
        }

    }

    @Override
    public int getCurrentTaskState() {
        // 1001 is returned when there is no current task.
        int process = 1001;
        BorderEncloseTaskt task = getCurrentBorderEncloseTask();
        if (task != null) {
            process = task.getProcess();
        }
        return process;
    }

    @Override
    public void setCurrentTaskState(int process) {
        Log.d(TAG, "setCurrentTaskState:" + process);
        BorderEncloseTaskt task = getCurrentBorderEncloseTask();
        if (task != null) {
            task.setProcess(process);
            DatabaseServiceManager.getInstance().getEncloseService().update(task);
        }
    }

    @Override
    public void clearTaskData() {
        BorderEncloseTaskt task = getCurrentBorderEncloseTask();
        if (task != null) {
            task.setData(new ArrayList<>());
            task.setNum(0);
            DatabaseServiceManager.getInstance().getEncloseService().update(task);
        }
    }

    @Override
    public void setBottomLeftStateChangeListener(BottomLeftActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void uploadCurrentTask(Context context, BorderEncloseTaskt task, ResponseListener listener) {
        if (task != null) {
            UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter parameter = new Parameter();
            parameter.put("Authorization", "Bearer " + userConfig.getToken());
            String sn = GlobalInfoWrapper.getInstance().getSn();
            String data = new EncloseShareForm(sn, task).form();
            Log.d(TAG, "doShareBusiness:Name: " + task.getName() + "  " + data);
            HttpRequest.jsonPostWithHeader(context, "/agri/job/job", parameter, data, listener);
        }
    }

    @Override
    public void updateGatherType(int type) {
        BorderEncloseTaskt task = getCurrentBorderEncloseTask();
        task.setGatherType(type);
        DatabaseServiceManager.getInstance().getEncloseService().update(task);
    }

    @Override
    public void setCanGather(boolean canGather) {
        this.mCanGather = canGather;
    }


    @Override
    public void exitGather() {
        // With no running thread, the flag is left as it is. interrupt cuts the sleep short, and
        // the loop rechecks mExitGather before taking another point.
        if (mGatherService != null) {
            mExitGather = true;
            mGatherService.interrupt();
        }
    }

    @Override
    public void setExitGather(boolean exit) {
        this.mExitGather = exit;
    }

    @Override
    public BorderEncloseTaskt getCurrentBorderEncloseTask() {
        String name = getCurrentWorkName();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return DatabaseServiceManager.getInstance().getEncloseService().getTaskByName(name);
    }

    @Override
    public void realShare(BorderEncloseTaskt task, Context context, ResponseListener shareListener) {
        if (task != null) {
            UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter parameter = new Parameter();
            parameter.put("Authorization", "Bearer " + userConfig.getToken());
            String data = "{\"id\":" + task.getJobId() + "}";
            Log.d(TAG, "doShareBusiness:" + data);
            HttpRequest.postHeaderWithStringBody(context, "/agri/job/share", parameter, data, shareListener);
        } else {
            Log.d(TAG, "doShareBusiness:null");
        }
    }

    @Override
    public int getCurrentBorderEncloseTaskPointNum() {
        BorderEncloseTaskt borderEncloseTaskt = getCurrentBorderEncloseTask();
        if (borderEncloseTaskt != null) {
            return borderEncloseTaskt.getNum();
        }
        return 0;
    }

    @Override
    public void onGgaData(GgaBean ggaBean) {
        mCurrentGgaBean = ggaBean;

        if (mGgaListener != null) {
            mGgaListener.onGgaData(ggaBean);
            Log.d(TAG, "onGgaData: " + ggaBean);
        }
    }


    /**
     * Samples once a second until mExitGather is set. Each tick re-reads the task, so changes
     * saved elsewhere are seen, and it writes the task back only when a point is stored.
     */
    public class IntervalGatherService extends Thread {
        @Override
        public void run() {
            Log.d(TAG, "IntervalGatherService: run");
            while (!mExitGather) {//每次采集，需要判断条件
                BorderEncloseTaskt currentTask = getCurrentBorderEncloseTask();
                // Once the accumulated distance reaches 1.0, each tick asks the handler to set the
                // bottom-right action to 1.
                if (currentTask != null && currentTask.getDis() >= 1.0) {
                    Message msg = new Message();
                    msg.what = 257;
                    handler.sendMessage(msg);
                }
                try {
                    sleep(1000);
                } catch (Exception e) {
                    e.getMessage();
                }
                // Checked again after the sleep, so that exitGather, whose interrupt ends the
                // sleep early, stops the loop before another point is taken.
                if (mExitGather) {
                    break;
                }
                currentTask = getCurrentBorderEncloseTask();

                if (mCanGather) {
                    MyPointt pt = new MyPointt();
                    if (mCurrentGgaBean != null) {
                        // Both calls convert the same fix: pt84 is used for distance, and pt, with
                        // altitude added, is what gets stored.
                        MyPointt pt84 = GpsUtil.converter(mCurrentGgaBean.getLongitude(), mCurrentGgaBean.getLatitude());
                        pt = GpsUtil.converter(mCurrentGgaBean.getLongitude(), mCurrentGgaBean.getLatitude());
                        pt.setH(mCurrentGgaBean.getAlt());
                        // The first sample after a start becomes the baseline, so its distance is
                        // 0 and it is not stored.
                        if (mLastPoint == null) {
                            mLastPoint = pt84;
                        }

                        MyPoint curPoint84 = new MyPoint(pt84.getX(), pt84.getY());
                        MyPoint lastPoint84 = new MyPoint(mLastPoint.getX(), mLastPoint.getY());
                        DistanceCalculator dc = new DistanceCalculator(curPoint84);

                        // Distance is measured from the last stored point, not from the last
                        // sample, and is added to the task's total on every tick; that total is
                        // saved only when a point is stored. Example: samples 0.3 and then 0.5
                        // from the baseline add 0.8 to the total, but only the second sample is
                        // stored.
                        double dis = dc.calcDis(curPoint84, lastPoint84);
                        currentTask.setDis(currentTask.getDis() + dis);
                        if (dis > MINIMAL_STEP_LEN) {
                            if (mGatheredAPointListener != null) {
                                mGatheredAPointListener.onPointGathered(pt);
                            }
                            mGatheredPointNum++;
                            mGatheredAPointListener.onGatheredPointNumChange(mGatheredPointNum);
                            if (currentTask.getData() == null) {
                                currentTask.setData(new ArrayList<MyPointt>());
                            }

                            ArrayList<MyPointt> points = currentTask.getData();
                            points.add(pt);
                            currentTask.setData(points);
                            currentTask.setNum(mGatheredPointNum);
                            DatabaseServiceManager.getInstance().getEncloseService().update(currentTask);
                            Log.d(TAG, "IntervalGatherService" + 0);
                            // The stored point becomes the new baseline.
                            mLastPoint = pt84;
                        }
                    } else {
                        pt.setX(0);
                        pt.setY(0);
                        pt.setH(0);
                    }

                }
            }

        }
    }

}
