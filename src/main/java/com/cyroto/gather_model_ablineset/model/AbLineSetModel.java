/*
 * Manages the marking of an AB line for a named task that is stored in the database. The task is
 * created with a unique name, point A and then point B are recorded from the latest GGA fix, the
 * distance between them is computed, and the task is uploaded and shared with a server over HTTP.
 * The task currently being worked on is never cached: every operation looks it up by the name held
 * in GlobalInfoWrapper. The latest fix reaches mCurrentGgaBean through onGgaData after
 * registerGgaData has been called. The task state moves from INIT to MARKED_A, then MARKED_B, then
 * SHARED. setProcessListener must be called before any point is gathered or a share succeeds,
 * because those paths call the listener without checking it for null.
 */
package com.cyroto.gather_model_ablineset.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyroto.androidbase.base.BaseModel;
import com.cyroto.db.consts.AbTaskConst;
import com.cyroto.db.table.AbTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_ablineset.contract.AbLineSetContract;
import com.cyroto.gather_model_ablineset.listener.ProcessListener;
import com.cyroto.gather_model_share.AbTaskShareForm;
import com.cyroto.gather_msg_dispacher.GlobalGgaDataDispacher;
import com.cyroto.model_data_struct.MyPoint;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.utils.SnowflakeIdGenerator;
import com.cyroto.utils.TimeUtil;
import com.cyroto.utils.coordinate.DistanceCalculator;
import com.cyroto.utils.coordinate.GpsUtil;
import com.cyroto.utils.global.GgaDataListener;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;

import org.json.JSONException;
import org.json.JSONObject;

public class AbLineSetModel extends BaseModel implements AbLineSetContract.IAbLineModel, GgaDataListener {

    private static final String TAG = AbLineSetModel.class.getSimpleName();

    /**
     * Compared with a strict greater-than, so a distance of exactly 5 does not count as enough.
     */
    private static final float AB_LINE_MINIMAL_LEN = 5f;

    /**
     * Hold the most recently captured points. getPointA and getPointB read the coordinates saved
     * on the task, not these fields.
     */
    private MyPointt mPointA;
    private MyPointt mPointB;

    private ProcessListener mProcessListener;

    /**
     * Stays null until the first fix arrives. Until then setPointA and setPointB record 0, 0, 0.
     */
    private GgaBean mCurrentGgaBean;

    /**
     * Receives every fix after it has been stored here, so the UI can follow the position.
     */
    private GgaDataListener mGgaListener;
    /**
     * Told true or false once doUploadTaskAndShare knows whether the upload succeeded.
     */
    private SharedSuccessListener mShareCallback;
    private Context mContext;

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public AbLineSetModel() {
        Log.d(TAG, "AbLineSetModel");
    }

    /**
     * 新建或保存作业
     *
     * @param name
     * @param time
     * @return true: success，false: 同名作业已存在
     */
    @Override
    public boolean createOrSaveTask(String name, long time) {
        // The name check runs before anything is written. A duplicate name returns false and
        // leaves the currently applied task applied.
        boolean isSameName = DatabaseServiceManager.getInstance().getAbTaskService()
                .getTaskByName(name) != null;

        if (isSameName) {
            return false;
        }

        AbTaskt abTaskt = new AbTaskt();
        abTaskt.setName(name);
        abTaskt.setApply(true);
        // A new task starts in INIT, so the first gatherPoint records point A.
        abTaskt.setTaskState(AbTaskConst.LINE_MARK_STATE_INIT);

        SnowflakeIdGenerator snowflakeIdGenerator;
        // A new generator is seeded with the caller's time on each call, and the task id is taken
        // from it.
        snowflakeIdGenerator = new SnowflakeIdGenerator(time);
        long taskId = snowflakeIdGenerator.nextId();
        abTaskt.setTaskId(taskId);

        //先取消当前已应用的作业
        unApplyCurrentTask();
        //然后设置当前的
        DatabaseServiceManager.getInstance().getAbTaskService().save(abTaskt);
        // Storing the name makes this the task that every later lookup by name resolves to.
        GlobalInfoWrapper.getInstance().setCurrentAbTaskWorkName(name);
        return true;
    }

    /**
     * @return 0: 同名作业已存在, 1: 当前作业不存在, 2: 修改成功
     */
    @Override
    public int editTask(String name) {
        Log.d(TAG, "editTask: " + getCurrentWorkName());
        // The task is found by the current global name. If the new name already belongs to any
        // task, including this task itself, 0 is returned and nothing changes.
        AbTaskt taskt = DatabaseServiceManager.getInstance().getAbTaskService().getTaskByName(getCurrentWorkName());
        if (taskt != null) {
            boolean isSameName = DatabaseServiceManager.getInstance().getAbTaskService().getTaskByName(name) != null;
            if (isSameName) {
                return 0;
            }
            taskt.setName(name);
            updateTask(taskt);
            // The global name is updated after the database, so later lookups still find the
            // renamed task.
            GlobalInfoWrapper.getInstance().setCurrentAbTaskWorkName(name);
            return 2;
        } else {
            return 1;
        }


    }

    /**
     * Clears the apply flag on the previously applied task, so the task that createOrSaveTask
     * saves next becomes the applied one.
     */
    private void unApplyCurrentTask() {
        AbTaskt currentApplyTaskt = DatabaseServiceManager.getInstance().getAbTaskService().getCurrentAppliedTask();
        if (currentApplyTaskt != null) {
            currentApplyTaskt.setApply(false);
            DatabaseServiceManager.getInstance().getAbTaskService().update(currentApplyTaskt);
        }
    }


    public void setShareCallBack(SharedSuccessListener sharedSuccessListener) {
        this.mShareCallback = sharedSuccessListener;
    }

    /**
     * 采集A,B点
     *
     * @return 采集前的作业状态（无作业时为0）, 0：采集了A, 1：采集了B
     */
    @Override
    public int gatherPoint() {

        //获取当前采集的作业名称
        String name = GlobalInfoWrapper.getInstance().getCurrentAbTaskWorkName();
        //通过数据库获取
        AbTaskt abTaskt = DatabaseServiceManager.getInstance().getAbTaskService().getTaskByName(name);
        // With no current task, 0 is returned and no point is captured.
        if (abTaskt == null) {
            return 0;
        }
        int taskState = abTaskt.getTaskState();
        Log.d(TAG, "checkAbTaskGatherState:" + taskState);
        // INIT captures A and MARKED_A captures B. Any other state captures nothing. The returned
        // value is always the state before the capture.
        switch (taskState) {

            case AbTaskConst.LINE_MARK_STATE_INIT:
                setPointA();
                break;
            case AbTaskConst.LINE_MARK_STATE_MARKED_A:
                setPointB();
                break;
            default:
                break;

        }
        return taskState;

    }

    @Override
    public void doUploadTaskAndShare(AbTaskt task, Context context, final ResponseListener listener) {
        // The share result is decided inside the upload callback. Parsing succeeds, or the request
        // fails, or the JSON is malformed, and each outcome notifies both callbacks differently.
        upload(task, context, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    Log.d("TAG", "doShareBusiness:" + response);
                    //获取上传成功后返回的jobid，保存到成功的任务对象中
                    try {
                        // The job id is read from data.id. For example, {"data":{"id":123}} gives
                        // jobId 123. State 4 and the shared flag are set only if parsing
                        // succeeds. Both are persisted by updateTask below.
                        JSONObject jsonObject = new JSONObject(response);
                        final JSONObject data = jsonObject.getJSONObject("data");
                        long id = data.getLong("id");
                        task.setJobId(id);
                        Log.d(TAG, "doShareBusiness: " + " resetJobId: " + id);
                        task.setShared(true);
                        task.setTaskState(AbTaskConst.LINE_MARK_STATE_SHARED);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse failure the share callback gets false and the caller gets the
                        // JSONException. The early return skips the progress report and leaves the
                        // task unsaved.
                        if (mShareCallback != null) {
                            mShareCallback.onSharedStatus(false);
                        }
                        if (listener != null) {
                            listener.onResponse(response, e);
                        }
                        return;
                    }
                    if (mShareCallback != null) {
                        mShareCallback.onSharedStatus(true);
                    }
                    // Progress 4 is reported before the updated task, with its job id, shared flag
                    // and state, is saved.
                    mProcessListener.onProcess(4);
                    updateTask(task);
                } else {
                    if (mShareCallback != null) {
                        mShareCallback.onSharedStatus(false);
                    }
                }
                if (listener != null) {
                    listener.onResponse(response, error);
                }
            }
        });

    }

    /**
     * 上传到服务器
     *
     * @param task
     * @param context
     * @param listener
     */
    @Override
    public void upload(AbTaskt task, Context context, ResponseListener listener) {
        // A null task sends no request, and the listener is never called.
        if (task != null) {
            //do share business
            //0.获取token
            UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter headers = new Parameter();
            // The token from the stored user config is sent as a bearer Authorization header.
            // realShare and getShareCode do the same.
            headers.put("Authorization", "Bearer " + userConfig.getToken());

            // The whole task is serialized by AbTaskShareForm and posted as a JSON body.
            AbTaskShareForm abSharedModel = new AbTaskShareForm("", task);
            String data = abSharedModel.form();
            Log.d(TAG, "doShareBusiness:" + data);
            //1.发起http请求
            HttpRequest.jsonPostWithHeader(context,
                    "/agri/job/job", headers,
                    data, listener);
        }
    }

    /**
     * 请求服务器，分享
     *
     * @param task
     * @param context
     * @param listener
     */
    @Override
    public void realShare(AbTaskt task, Context context, ResponseListener listener) {
        if (task != null) {
            //do share business
            //0.获取token
            UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter headers = new Parameter();
            headers.put("Authorization", "Bearer " + userConfig.getToken());
            // The body carries only the server job id, for example jobId 123 gives {"id":123}. The
            // id is set by doUploadTaskAndShare, so the task must be uploaded first.
            String data = "{" +
                    "\"id\":" + task.getJobId() +
                    "}";
            Log.d(TAG, "doShareBusiness:" + data);
            //1.发起http请求
            HttpRequest.postHeaderWithStringBody(context,
                    "/agri/job/share", headers,
                    data, listener);
        } else {
            Log.d(TAG, "doShareBusiness:null");
        }
    }

    @Override
    public void updateTask(AbTaskt task) {
        DatabaseServiceManager.getInstance().getAbTaskService().update(task);
    }

    @Override
    public String getCurrentWorkName() {
        return GlobalInfoWrapper.getInstance().getCurrentAbTaskWorkName();
    }


    @Override
    public String getDistance() {
        // Recomputes the A to B distance, saves it on the current task, and returns it with two
        // decimals in the default locale. For example, 12.3456 gives "12.35".
        double distance = getAbDistance();
        AbTaskt abTaskt = getCurrentTask();
        abTaskt.setDis(distance);
        DatabaseServiceManager.getInstance().getAbTaskService().update(abTaskt);
        Log.d(TAG, "setDistance: " + distance);
        return String.format("%.2f", distance);
    }

    @Override
    public AbTaskt getCurrentTask() {
        //获取当前采集的作业名称
        //通过数据库获取
        String name = GlobalInfoWrapper.getInstance().getCurrentAbTaskWorkName();
        Log.d(TAG, "checkCurrentWorkName: " + name);
        // A null or empty name returns null without querying the database.
        if (!TextUtils.isEmpty(name)) {
            return DatabaseServiceManager.getInstance().getAbTaskService().getTaskByName(name);
        }
        return null;
    }

    //判断当前位置到A点的距离是否大于5 m
    @Override
    public boolean isAbDisEnough() {
        boolean isEnough = false;
        if (mCurrentGgaBean == null) {
            //当前没有数据
            return isEnough;
        }
        // The fix is converted with GpsUtil into the same x and y form that is stored for point A,
        // so the two can be compared.
        MyPointt userPosition =
                GpsUtil.converter(mCurrentGgaBean.getLongitude(), mCurrentGgaBean.getLatitude());

        // Point A is read from the saved task, so this check works even after the model has been
        // recreated.
        AbTaskt abTaskt = getCurrentWork();

        if (abTaskt != null) {
            double x = abTaskt.getaX();
            double y = abTaskt.getaY();

            MyPoint pointA = new MyPoint(x, y);

            MyPoint currentPoint = new MyPoint(userPosition.getX(), userPosition.getY());

            DistanceCalculator distanceCalculator = new DistanceCalculator(pointA);

            double distance = distanceCalculator.calcDis(pointA, currentPoint);

            if (distance > AB_LINE_MINIMAL_LEN) {
                isEnough = true;
            }

        }

        return isEnough;
    }

    private double getAbDistance() {
        // Returns 0.0 when there is no current task. Otherwise it uses the A and B coordinates
        // saved on the task.
        double distance = 0.0;
        AbTaskt abTaskt = getCurrentTask();
        if (abTaskt != null) {
            MyPoint pointA = new MyPoint(abTaskt.getaX(), abTaskt.getaY());
            MyPoint pointB = new MyPoint(abTaskt.getbX(), abTaskt.getbY());
            DistanceCalculator distanceCalculator = new DistanceCalculator(pointA);
            distance = distanceCalculator.calcDis(pointA, pointB);
        }

        return distance;
    }

    @Override
    public void getShareCode(Context context, AbTaskt task, ResponseListener response) {
        if (task != null) {
            //do share business
            //0.获取token
            UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter headers = new Parameter();
            headers.put("Authorization", "Bearer " + userConfig.getToken());

            GlobalInfoWrapper.getInstance().getSn();
            // The body is built the same way as in realShare, but it is posted to the share-code
            // endpoint.
            String data = "{" +
                    "\"id\":" + task.getJobId() +
                    "}";
            Log.d(TAG, "doShareBusiness:" + data);
            //1.发起http请求
            HttpRequest.postHeaderWithStringBody(context,
                    "/agri/job/share/code", headers,
                    data, response);
        }
    }

    @Override
    public AbTaskt getCurrentWork() {
        String currentWorkName = GlobalInfoWrapper.getInstance().getCurrentAbTaskWorkName();
        //通过数据库获取正在采集的数据库
        return DatabaseServiceManager.getInstance().getAbTaskService().getTaskByName(currentWorkName);
    }


    @Override
    public MyPoint getPointA() {
        // Returns null when the current name matches no task.
        MyPoint pointA = null;
        AbTaskt abTaskt = getCurrentWork();
        if (abTaskt != null) {
            double x = abTaskt.getaX();
            double y = abTaskt.getaY();
            pointA = new MyPoint(x, y);
        }
        return pointA;
    }

    public void setPointA(MyPointt mPointA) {
        this.mPointA = mPointA;
    }

    @Override
    public void setPointA() {
        String name = GlobalInfoWrapper.getInstance().getCurrentAbTaskWorkName();

        //通过数据库获取正在采集的数据库
        AbTaskt abTaskt = DatabaseServiceManager.getInstance().getAbTaskService().getTaskByName(name);

        // When there is a fix, this fresh object is replaced by the converted fix, with altitude
        // taken from the fix. Without a fix, A is recorded as 0, 0, 0.
        mPointA = new MyPointt();
        if (mCurrentGgaBean != null) {
            MyPointt wgsPointt = GpsUtil.converter(mCurrentGgaBean.getLongitude(), mCurrentGgaBean.getLatitude());
            mPointA = wgsPointt;

            mPointA.setH(mCurrentGgaBean.getAlt());

        } else {
            Log.d(TAG, "setPointA: mCurrentGgaBean_null");
            mPointA.setX(0.0);
            mPointA.setY(0.0);
            mPointA.setH(0.0);
        }

        // The task's creation time is stamped when A is recorded, not when the task is created.
        abTaskt.setmCreateTime(TimeUtil.getCurrentDataTime());

        abTaskt.setaX(mPointA.getX());
        abTaskt.setaY(mPointA.getY());
        abTaskt.setaH(mPointA.getH());
        Log.d(TAG, "setPointA: " + abTaskt.getaX() + " lat: " + abTaskt.getaY());

        // Moving to MARKED_A makes the next gatherPoint record point B.
        abTaskt.setTaskState(AbTaskConst.LINE_MARK_STATE_MARKED_A);

        //保存数据库实例
        DatabaseServiceManager.getInstance().getAbTaskService().update(abTaskt);
        // Progress 1 means A was recorded. setPointB reports 2.
        mProcessListener.onProcess(1);
    }

    @Override
    public MyPoint getPointB() {
        MyPoint pointB = null;
        AbTaskt abTaskt = getCurrentWork();
        if (abTaskt != null) {
            double x = abTaskt.getbX();
            double y = abTaskt.getbY();
            pointB = new MyPoint(x, y);
        }
        return pointB;
    }

    public void setPointB(MyPointt mPointB) {
        this.mPointB = mPointB;
    }


    @Override
    public int stepBack() {
        // A status of 1 goes back to 0 and 2 goes back to 1, and the new status is returned. Any
        // other status, including -1 for no task, returns -1 and changes nothing.
        int status = getWorkStatus();
        int backStatus = -1;
        switch (status) {
            case 1:
                backStatus = 0;
                setWorkStatus(0);
                break;
            case 2:
                setWorkStatus(1);
                backStatus = 1;
                break;

        }
        return backStatus;
    }

    @Override
    public void setPointB() {
        String name = GlobalInfoWrapper.getInstance().getCurrentAbTaskWorkName();
        //通过数据库获取正在采集的数据库
        AbTaskt abTaskt = DatabaseServiceManager.getInstance().getAbTaskService().getTaskByName(name);

        // Follows the same fallback as setPointA: converted fix coordinates with the fix altitude,
        // or 0, 0, 0 when no fix has arrived.
        mPointB = new MyPointt();

        if (mCurrentGgaBean != null) {
            MyPointt wgsPointt = GpsUtil.converter(mCurrentGgaBean.getLongitude(), mCurrentGgaBean.getLatitude());
            mPointB = wgsPointt;
            mPointB.setH(mCurrentGgaBean.getAlt());
        } else {
            mPointB.setX(0.0);
            mPointB.setY(0.0);
            mPointB.setH(0.0);
        }

        abTaskt.setbX(mPointB.getX());
        abTaskt.setbY(mPointB.getY());
        abTaskt.setbH(mPointB.getH());

        // The state moves to MARKED_B, so a later gatherPoint captures nothing more.
        abTaskt.setTaskState(AbTaskConst.LINE_MARK_STATE_MARKED_B);
        DatabaseServiceManager.getInstance().getAbTaskService().save(abTaskt);

        mProcessListener.onProcess(2);
    }

    @Override
    public void keepSetLine() {

    }


    @Override
    public void registerGgaData() {
        // Until this call onGgaData is never invoked, so mCurrentGgaBean stays null. Pair it with
        // unregisterGgaData.
        GlobalGgaDataDispacher.getInstance().registerGgaDataListener(this);
    }

    @Override
    public void unregisterGgaData() {
        GlobalGgaDataDispacher.getInstance().unRegisterGgaDataListener(this);
    }

    @Override
    public void setGgaDataListener(GgaDataListener listener) {
        this.mGgaListener = listener;
    }

    /**
     * -1 means no current task
     *
     * @return
     */
    @Override
    public int getWorkStatus() {
        String name = GlobalInfoWrapper.getInstance().getCurrentAbTaskWorkName();
        Log.d(TAG, "checkCurrentWorkName: " + name);
        if (!TextUtils.isEmpty(name)) {
            // Returns the stored state of the named task, or -1 when the name is empty or matches
            // no task.
            AbTaskt abTaskt = DatabaseServiceManager.getInstance().getAbTaskService().getTaskByName(name);

            if (abTaskt != null) {
                return abTaskt.getTaskState();
            }
        }
        return -1;
    }

    @Override
    public boolean setWorkStatus(int status) {
        String name = GlobalInfoWrapper.getInstance().getCurrentAbTaskWorkName();
        Log.d(TAG, "checkCurrentWorkName: " + name);
        if (!TextUtils.isEmpty(name)) {
            // Returns true as soon as the name is non-empty. The new state is written with
            // updateTask.
            AbTaskt abTaskt = DatabaseServiceManager.getInstance().getAbTaskService().getTaskByName(name);
            abTaskt.setTaskState(status);
            updateTask(abTaskt);
            return true;
        }
        return false;
    }


    @Override
    public void setProcessListener(ProcessListener listener) {
        mProcessListener = listener;
    }


    @Override
    public void onGgaData(GgaBean ggaBean) {
        // The fix is stored before it is forwarded, so a listener that calls back into this model
        // sees the new position.
        mCurrentGgaBean = ggaBean;

        if (mGgaListener != null) {
            mGgaListener.onGgaData(ggaBean);
            Log.d(TAG, "onGgaData: " + ggaBean);
        }
    }

    /**
     * Implemented by callers of setShareCallBack to learn whether doUploadTaskAndShare got a job
     * id back.
     */
    public interface SharedSuccessListener {
        void onSharedStatus(boolean isShared);
    }

}
