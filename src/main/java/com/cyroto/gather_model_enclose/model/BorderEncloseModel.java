/*
 * Drives boundary-enclosure gathering for the task whose name is held in GlobalInfoWrapper,
 * reloading that task from the enclose database service on every access and writing each change
 * straight back. Point mode (gather type 1) stores one point from the latest GGA fix per
 * gatherPoint() call while the task's process is 2. Step mode (type 2) starts an
 * IntervalGatherService thread that records a point whenever the fix has moved more than 0.4 m
 * from the last recorded point. GGA fixes arrive through onGgaData and reach that thread through
 * mCurrentGgaBean, which it shares with the UI side along with the point counter and the exit and
 * gather flags. Area is computed on a pool thread once gathering ends, and the task can then be
 * uploaded and shared over HTTP with the user's token.
 */
package com.cyroto.gather_model_enclose.model;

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
import com.cyroto.gather_model_enclose.R;
import com.cyroto.gather_model_enclose.contract.EncloseContract;
import com.cyroto.gather_model_enclose.interfaces.BottomLeftActionListener;
import com.cyroto.gather_model_enclose.interfaces.PointGatheredListener;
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

public class BorderEncloseModel extends BaseModel implements EncloseContract.IEncloseModel, GgaDataListener {
    private static final String TAG = "BorderEncloseModel";
    /**
     * Bound to the looper of the thread that constructs the model, so messages sent from the
     * gather thread run their callbacks on that thread; the constructing thread needs a Looper.
     */
    Handler handler;
    private final int MINIMAL_POINT_NUM = 3;
    /**
     * 步采最小采点步长
     */
    private static final double MINIMAL_STEP_LEN = 0.4;
    /**
     * Points recorded in the current task; it is changed both by UI-side calls and by the gather
     * thread, and it is copied into the task's num on every save.
     */
    private volatile int mGatheredPointNum = 0;
    private BottomLeftActionListener listener;
    private PointGatheredListener mGatheredAPointListener;

    private Context mContext;

    /**
     * Latest GGA fix from onGgaData; it stays null until the first fix arrives, and while it is
     * null neither mode records a point.
     */
    private GgaBean mCurrentGgaBean;
    /**
     * True after initTask() and false after init() or once a task in process 2 has restarted the
     * interval thread; such a restart happens only while this is true.
     */
    private boolean mReentered = true;
    private IntervalGatherService mGatherService;
    private GgaDataListener mGgaListener;
    /**
     * Stop flag polled by IntervalGatherService before and after each one-second sleep.
     */
    private volatile boolean mExitGather;
    /**
     * Set through setCanGather; while it is false the gather thread keeps looping but records
     * nothing.
     */
    private volatile boolean mCanGather;
    private BottomRightActionListener mRightActionListener;
    /**
     * Step distance is measured from this point. It moves only when a point is recorded and is
     * cleared when step gathering starts from process 1; a resumed run measures its first step
     * from the previous run's last point.
     */
    private MyPointt mLastPoint;

    {
        // Message 257 switches the bottom-right action to 1 and message 258 switches it to 0; both
        // are ignored while no right-action listener is set.
        handler = new Handler(Looper.myLooper()) {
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

                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Must be called before init(), which notifies this listener without a null check; the context
     * is used for the success toast in point mode.
     */
    public void setGatherPointListener(PointGatheredListener listener, Context context) {
        mGatheredAPointListener = listener;
        mContext = context;
    }

    /**
     * Starts a fresh count at zero and clears mReentered, so a following gatherPoint() on a
     * process-2 step task does not start a thread.
     */
    @Override
    public void init() {
        mGatheredPointNum = 0;
        mExitGather = false;
        mReentered = false;
        mGatheredAPointListener.onGatheredPointNumChange(mGatheredPointNum);
    }

    /**
     * Resumes an existing task: the count comes from the stored task num (0 when no task is
     * current), and mReentered is set so the next gatherPoint() on a step task still in process 2
     * restarts the interval thread.
     */
    @Override
    public void initTask() {
        mExitGather = false;
        mReentered = true;
        //恢复当前任务已采点数
        mGatheredPointNum = getCurrentBorderEncloseTaskPointNum();


    }

    /**
     * Dispatches on the current task's gather type and process: type 1 records one point only in
     * process 2, while type 2 finishes in process 3, starts in process 1 and resumes in process 2.
     * Does nothing when no task is current.
     */
    @Override
    public void gatherPoint() {
        BorderEncloseTaskt task = getCurrentBorderEncloseTask();
        if (task == null) {
            return;
        }
        int type = task.getGatherType();
        int process = task.getProcess();
        if (type == 1) {
            //点采
            if (process == 3) {//已经结束采集
                return;
            }
            if (process == 2) {
                MyPointt pointt = new MyPointt();
                if (mCurrentGgaBean != null) {
                    Log.d(TAG, "checkPoint: getLongitude: " + mCurrentGgaBean.getLongitude() + " getLatitude " + mCurrentGgaBean.getLatitude());

                    // GpsUtil converts the longitude and latitude of the fix into the stored
                    // point, and the GGA altitude is kept as H.
                    pointt = GpsUtil.converter(mCurrentGgaBean.getLongitude(), mCurrentGgaBean.getLatitude());
                    pointt.setH(mCurrentGgaBean.getAlt());
                    if (mGatheredAPointListener != null) {
                        mGatheredAPointListener.onPointGathered(pointt);
                        Toast.makeText(mContext, mContext.getString(R.string.gather_success), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Without a GGA fix nothing is stored or counted.
                    pointt.setX(0.00);
                    pointt.setY(0.00);
                    pointt.setH(0.00);
                    return;
                }
                ArrayList<MyPointt> pointList = task.getData();
                if (pointList == null) {
                    Log.d(TAG, "gatherCheck: TaskData:null");
                    pointList = new ArrayList<>();
                    task.setData(pointList);
                } else {
                    pointList = task.getData();
                    Log.d(TAG, "gatherCheck: TaskData:null");
                }
                // The count is raised before saving so that the task num and the list size move
                // together; for example, the third point saves num 3 and enables the left action
                // below.
                mGatheredPointNum++;
                pointList.add(pointt);
                task.setData(pointList);
                task.setNum(mGatheredPointNum);
                DatabaseServiceManager.getInstance().getEncloseService().save(task);
                Log.d(TAG, "gatherCheck: TaskData:save");
                mGatheredAPointListener.onGatheredPointNumChange(mGatheredPointNum);
                // The left action becomes 1 once at least three points exist, which is the minimum
                // calcArea needs for an area, and 0 otherwise.
                if (mGatheredPointNum >= 3) {
                    if (listener != null) {
                        listener.onBottomLeftActionChanged(1);
                    }
                } else if (mGatheredPointNum < 3) {
                    if (listener != null) {
                        listener.onBottomLeftActionChanged(0);
                    }
                }
            }
        } else if (type == 2) {
            Log.d(TAG, "gatherCheck: type:2 processTemp: " + process);
            //步采
            if (process == 3) {//已经结束采集
                // In process 3 the end time is stamped and the area recalculated on a pool thread,
                // keeping database work off the calling thread.
                ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        setMarkTime(false);
                        calcArea();
                    }
                });
            } else if (process == 1) {
                // Starting from process 1: the right action is reset to 0 through the handler, the
                // left action switches to 2, and mLastPoint is cleared so the first fix becomes
                // the step anchor.
                Message message = new Message();
                message.what = 258;
                handler.sendMessage(message);

                if (listener != null) {
                    listener.onBottomLeftActionChanged(2);
                }
                mLastPoint = null;
                // After the thread starts, the task moves to process 2, so a later initTask()
                // followed by gatherPoint() resumes gathering instead of starting anew.
                mGatherService = new IntervalGatherService();
                mGatherService.start();
                //创建线程定时采集
                //将任务状态设为 2->正在采集
                setCurrentTaskState(2);
            } else if (process == 2) {
                // Only one restart happens after initTask(); mReentered is cleared first so that
                // repeated calls do not start more threads.
                if (mReentered) {
                    mReentered = false;
                    if (listener != null) {
                        listener.onBottomLeftActionChanged(2);
                    }
                    mGatherService = new IntervalGatherService();
                    mGatherService.start();
                    //创建线程定时采集
                    //将任务状态设为 2->正在采集
                    setCurrentTaskState(2);
                }
            }
        }
    }

    /**
     * Stamps the begin time when b is true and the end time otherwise, then saves the current
     * task; a current task must exist.
     */
    private void setMarkTime(boolean b) {
        BorderEncloseTaskt task = getCurrentBorderEncloseTask();
        if (b) {
            task.setBeginTime(TimeUtil.getCurrentDataTime());
        } else {
            task.setEndTime(TimeUtil.getCurrentDataTime());
        }
        DatabaseServiceManager.getInstance().getEncloseService().save(task);

    }

    /**
     * Only schedules calcArea() on the pool; the task's process is left unchanged.
     */
    @Override
    public void finishedGather() {
        Log.d(TAG, "timeGatherFinish finishedGather");
        //计算面积
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //计算面积
                calcArea();
            }
        });
    }

    @Override
    public void setRightActionListener(BottomRightActionListener mRightActionListener) {
        this.mRightActionListener = mRightActionListener;
    }

    /**
     * Needs at least two stored points to project and at least three to compute an area; with
     * fewer, nothing is updated and setArea is not called.
     */
    private void calcArea() {
        BorderEncloseTaskt task = getCurrentBorderEncloseTask();
        if (task == null) {
            return;
        }
        List<MyPointt> pointList = task.getData();
        if (pointList == null || pointList.size() < 2) {
            return;
        }
        //计算面积
        List<MyPoint> points = new ArrayList<>();
        // Points are projected onto a local plane with the first stored point as origin, so the
        // area formula works on planar coordinates that the code treats as metres.
        Coordinate coordinate = new Coordinate(pointList.get(0).getX(), pointList.get(0).getY(), 0);
        for (MyPointt pointt : pointList) {
            double[] targetLatLon = coordinate.lngLatAlt2xyz(pointt.getX(), pointt.getY(), 0);

            MyPoint point = new MyPoint(targetLatLon[0], targetLatLon[1]);
            Log.d(TAG, "checkWgsPoint: X:" + pointt.getX() + " Y:" + pointt.getY() + " resultX:" + point.getX() + " resultY:" + point.getY());

            points.add(point);
        }
        if (points.size() >= 3) {
            // Square metres times 0.0015 gives mu; for example, 2000 m² becomes 3.0 mu, which is
            // passed on as a two-decimal display string and stored as a two-decimal double.
            double area = AreaCalculatorUtils.CalcBorderAreaUseFormulaOptimization2(points);
            //平方米 -> 亩
            double mu = area * 0.0015;
            //面积 -> 展示面积
            String formateArea = MathUtils.getStrValueWithCeilFormatUp(mu, 2);
            //面积-> 存储面积
            double area1 = MathUtils.getDoubleValueWithCeilFormatUp(mu, 2);
            Log.d(TAG, "calcArea:" + area + " Mu: " + mu);
            // The stored area and end time are written with update(), and then the display string
            // goes to the listener from this pool thread.
            task.setArea(area1);
            task.setEndTime(TimeUtil.getCurrentDataTime());
            //保存到数据库
            DatabaseServiceManager.getInstance().getEncloseService().update(task);
            mGatheredAPointListener.setArea(formateArea);
        }

    }

    /**
     * Returns false without saving when a task with this name exists; otherwise it saves a new
     * task in process 0 with a Snowflake id seeded by code and makes it the current task.
     */
    @Override
    public boolean createOrSaveTask(String workName, int type, long code) {
        BorderEncloseTaskt taskt = DatabaseServiceManager.getInstance().getEncloseService().getTaskByName(workName);
        if (taskt != null) {
            return false;
        }
        taskt = new BorderEncloseTaskt(workName, type);
        taskt.setTaskId(new SnowflakeIdGenerator(code).nextId());
        taskt.setmCreateTime(TimeUtil.getCurrentDataTime());
        taskt.setProcess(0);
        DatabaseServiceManager.getInstance().getEncloseService().save(taskt);
        GlobalInfoWrapper.getInstance().setCurrentBorderEncloseWorkName(workName);
        Log.d("TAG", "createOrSaveTask: " + workName);
        return true;
    }

    /**
     * Renames the current task. It returns 0 if the new name is taken, 2 after renaming and
     * switching the current name, and 1 when there is no current task. Renaming a task to its own
     * name also returns 0.
     */
    @Override
    public int editTask(String workName) {
        Log.d(TAG, "editTask: " + getCurrentWorkName());
        BorderEncloseTaskt taskt = DatabaseServiceManager.getInstance().getEncloseService().getTaskByName(getCurrentWorkName());
        if (taskt != null) {
            if (DatabaseServiceManager.getInstance().getEncloseService().getTaskByName(workName) != null) {
                //任务重名 返回0
                return 0;
            } else {
                taskt.setName(workName);
                updateTask(taskt);
                GlobalInfoWrapper.getInstance().setCurrentBorderEncloseWorkName(workName);
                return 2;
            }
        }
        return 1;
    }

    @Override
    public String getCurrentWorkName() {
        return GlobalInfoWrapper.getInstance().getCurrentBorderEncloseWorkName();
    }

    @Override
    public void updateTask(BorderEncloseTaskt taskt) {
        DatabaseServiceManager.getInstance().getEncloseService().update(taskt);
    }


    /**
     * While the model is registered, the dispatcher calls onGgaData, which keeps mCurrentGgaBean
     * fresh for both gathering modes.
     */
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

    /**
     * Returns 3 when no task is current.
     */
    @Override
    public int getCurrentGatherType() {
        BorderEncloseTaskt task = getCurrentBorderEncloseTask();
        if (task != null) {
            return task.getGatherType();
        }
        return 3;
    }

    @Override
    public void setCurrentGatherType(int type) {
        BorderEncloseTaskt task = getCurrentBorderEncloseTask();
        if (task != null) {
            task.setGatherType(type);
            DatabaseServiceManager.getInstance().getEncloseService().update(task);
        }
    }

    /**
     * Returns 1001 when no task is current, a value apart from the process values 0 to 3 used in
     * this class.
     */
    @Override
    public int getCurrentTaskState() {
        BorderEncloseTaskt task = getCurrentBorderEncloseTask();
        if (task != null) {
            return task.getProcess();
        }
        return 1001;
    }

    @Override
    public void setCurrentTaskState(int status) {
        Log.d(TAG, "setCurrentTaskState:" + status);
        BorderEncloseTaskt task = getCurrentBorderEncloseTask();
        if (task != null) {
            task.setProcess(status);
            DatabaseServiceManager.getInstance().getEncloseService().update(task);
        }
    }

    /**
     * Empties the point list and resets num to 0 but leaves mGatheredPointNum as it is; init() or
     * initTask() brings the counter back in line.
     */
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

    /**
     * Posts the task as JSON, built by EncloseShareForm with the device serial number, under a
     * bearer header taken from the stored user token; does nothing for a null task.
     */
    @Override
    public void uploadCurrentTask(Context context, BorderEncloseTaskt task, ResponseListener listener) {

        if (task != null) {
            //获取用户token
            UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter parameter = new Parameter();
            parameter.put("Authorization", "Bearer " + config.getToken());
            String sn = GlobalInfoWrapper.getInstance().getSn();
            String msg = new EncloseShareForm(sn, task).form();
            Log.d(TAG, "doShareBusiness:Name: " + task.getName() + "  " + msg);
            HttpRequest.jsonPostWithHeader(context, "/agri/job/job", parameter, msg, listener);
        }
    }

    /**
     * Unlike setCurrentGatherType, this expects a current task to exist.
     */
    @Override
    public void updateGatherType(int type) {
        BorderEncloseTaskt task = getCurrentBorderEncloseTask();
        task.setGatherType(type);
        DatabaseServiceManager.getInstance().getEncloseService().update(task);
    }

    @Override
    public void setCanGather(boolean can) {
        mCanGather = can;

    }

    @Override
    public void exitGather() {
        if (mGatherService != null) {
            mExitGather = true;
            // The interrupt cuts the 1 s sleep short, and the loop rechecks mExitGather before
            // recording another point.
            mGatherService.interrupt();
        }
    }

    /**
     * Unlike exitGather(), this sends no interrupt, so a running thread sees the flag only after
     * its current sleep ends, up to one second later.
     */
    @Override
    public void setExitGather(boolean b) {
        mExitGather = b;
    }

    /**
     * Looked up by name on every call, so each caller gets the task as the database service holds
     * it; returns null when no name is set.
     */
    @Override
    public BorderEncloseTaskt getCurrentBorderEncloseTask() {
        String workName = getCurrentWorkName();
        if (!TextUtils.isEmpty(workName)) {
            return DatabaseServiceManager.getInstance().getEncloseService().getTaskByName(workName);
        }
        return null;
    }

    /**
     * Shares an uploaded task by posting its job id, using the same bearer header as
     * uploadCurrentTask.
     */
    @Override
    public void realShare(BorderEncloseTaskt task, Context context, ResponseListener listener) {

        if (task != null) {
            //获取用户token
            UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter parameter = new Parameter();
            parameter.put("Authorization", "Bearer " + config.getToken());
            String msg = "{\"id\":" + task.getJobId() + "}";
            Log.d(TAG, "doShareBusiness:" + msg);
            HttpRequest.postHeaderWithStringBody(context, "/agri/job/share", parameter, msg, listener);
        } else {
            Log.d(TAG, "doShareBusiness:null");
        }

    }

    @Override
    public int getCurrentBorderEncloseTaskPointNum() {
        BorderEncloseTaskt task = getCurrentBorderEncloseTask();
        if (task != null) {
            return task.getNum();
        }
        return 0;
    }

    /**
     * The fix is kept for both gathering paths and forwarded to mGgaListener when one is set.
     */
    @Override
    public void onGgaData(GgaBean bean) {
        mCurrentGgaBean = bean;
        if (mGgaListener != null) {
            mGgaListener.onGgaData(bean);
            Log.d(TAG, "onGgaData: " + bean);
        }
    }

    /**
     * 多线程采图。每秒检查一次位置，移动超过最小步长时采集一个点，
     * 并且将新采的点位信息同步到界面上
     */
    public class IntervalGatherService extends Thread {
        @Override
        public void run() {
            Log.d(TAG, "IntervalGatherService: run");
            while (!mExitGather) {
                //获取当前采集任务对象
                BorderEncloseTaskt task = getCurrentBorderEncloseTask();
                if (task != null) {
                    // Once the accumulated distance reaches 1, message 257 switches the right
                    // action to 1, and it is sent again on each pass.
                    if (task.getDis() >= 1) {
                        Message message = new Message();
                        message.what = 257;
                        handler.sendMessage(message);

                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.getMessage();
                }
                if (mExitGather) {
                    break;
                }
                // The task is fetched again after the sleep so that the update below writes onto
                // the currently stored state.
                task = getCurrentBorderEncloseTask();
                if (mCanGather) {
                    MyPointt pointt = new MyPointt();
                    if (mCurrentGgaBean != null) {
                        // point serves as the step anchor; point2 is the same position with
                        // altitude added, and it is the one that gets stored.
                        MyPointt point = GpsUtil.converter(mCurrentGgaBean.getLongitude(), mCurrentGgaBean.getLatitude());
                        MyPointt point2 = GpsUtil.converter(mCurrentGgaBean.getLongitude(), mCurrentGgaBean.getLatitude());
                        point2.setH(mCurrentGgaBean.getAlt());
                        // On the first pass after mLastPoint was cleared, the anchor is this very
                        // fix, so the distance is 0 and nothing is recorded.
                        if (mLastPoint == null) {
                            mLastPoint = point;
                        }
                        MyPoint lastPoint = new MyPoint(point.getX(), point.getY());
                        MyPoint currentPoint = new MyPoint(mLastPoint.getX(), mLastPoint.getY());
                        double distance = new DistanceCalculator(lastPoint).calcDis(lastPoint, currentPoint);
                        // Adds this pass's distance from the anchor to dis; the addition is
                        // persisted only through the update made when a point is recorded.
                        task.setDis(task.getDis() + distance);
                        // For example, 0.5 m from the anchor exceeds 0.4, so the point is recorded
                        // and becomes the new anchor; at 0.3 m the anchor stays, and the next pass
                        // measures from it again.
                        if (distance > MINIMAL_STEP_LEN) {
                            if (mGatheredAPointListener != null) {
                                mGatheredAPointListener.onPointGathered(point2);
                            }
                            mGatheredPointNum++;
                            mGatheredAPointListener.onGatheredPointNumChange(mGatheredPointNum);
                            if (task.getData() == null) {
                                task.setData(new ArrayList<>());
                            }
                            ArrayList<MyPointt> data = task.getData();
                            data.add(point2);
                            task.setData(data);
                            task.setNum(mGatheredPointNum);
                            DatabaseServiceManager.getInstance().getEncloseService().update(task);
                            Log.d(TAG, "IntervalGatherService" + 0);
                            mLastPoint = point;
                        }
                    } else {
                        pointt.setX(0.00);
                        pointt.setY(0.00);
                        pointt.setH(0.00);
                    }
                }

            }
        }
    }
}
