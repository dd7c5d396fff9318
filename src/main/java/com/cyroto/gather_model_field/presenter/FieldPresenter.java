/*
 * Syncs server jobs into local enclosure tasks. getListData checks the stored token, has
 * FieldModel post the request, and parses the reply. For each item of type 4 whose id matches no
 * local task's job id, it builds a BorderEncloseTaskt with parsed points and saves it. Each saved
 * task then has its area computed on a pool thread and written back with an update. The listener
 * is notified once the list is processed, which can happen before those area updates finish.
 */
package com.cyroto.gather_model_field.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyroto.androidbase.base.BasePresenter;
import com.cyroto.androidbase.utils.ThreadPoolUtil;
import com.cyroto.coordinate.Coordinate;
import com.cyroto.db.EncloseTaskList;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_field.contract.FieldContract;
import com.cyroto.gather_model_field.listener.DataGetFinishedListener;
import com.cyroto.gather_model_field.model.FieldModel;
import com.cyroto.model_data_struct.MyPoint;
import com.cyroto.utils.ApplicationUtils;
import com.cyroto.utils.AreaCalculatorUtils;
import com.cyroto.utils.DoubleUtils;
import com.cyroto.utils.TimeUtil;
import com.cyroto.utils.global.ActivityJumpDelegate;
import com.cyroto.utils.gson.IntTypeAdapter;
import com.kongzue.baseokhttp.data.CommonResponseServer;
import com.kongzue.baseokhttp.data.DownloadSaveBean;
import com.kongzue.baseokhttp.listener.ResponseListener;

import java.util.ArrayList;
import java.util.List;

//以返回数据为准 判断是否在本地有相同记录
public class FieldPresenter extends BasePresenter<FieldContract.IFieldView, FieldModel> implements FieldContract.IFieldPresenter {

    private static final String TAG = "FieldPresenter";
    /**
     * Set through setDataGetFinishedListener; it is called only after a successful parse with a
     * non-null data list.
     */
    private DataGetFinishedListener mDataGetFinishedListener;
    /**
     * Process value stored on every task created from the server.
     */
    int MEASURE_STEP_CANT_START_WORK = 1001;

    @Override
    public void getListData(Context context) {
        UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        Log.d(TAG, "getListData");
        // With an empty token no request is made, and the view shows the login notice instead.
        if(userConfig.getToken().isEmpty()){
            getView().showLoginNotice();
        }else {
            getModel().getListData(context, new ResponseListener() {

                @Override
                public void onResponse(String response, Exception error) {
                    // When error is non-null, nothing happens, and the listener is not called.
                    if (error == null) {
                        try {
                            // IntTypeAdapter is registered for both int and Integer, so both
                            // primitive and boxed integer fields use it.
                            Gson gson = new GsonBuilder().registerTypeAdapter(int.class, new IntTypeAdapter())
                                    .registerTypeAdapter(Integer.class, new IntTypeAdapter()).create();
                            CommonResponseServer<List<DownloadSaveBean>> server = gson.fromJson(response, CommonResponseServer.class);
                            List<DownloadSaveBean> serviceList = server.getData();
                            EncloseTaskList localTaskList = DatabaseServiceManager.getInstance().getEncloseService().queryTasks();
                            // A null data list skips both saving and the listener call.
                            if (serviceList != null) {
                                if (localTaskList != null) {
                                    List<BorderEncloseTaskt> encloseTaskList = localTaskList.getTasks();
                                    for (int i = 0; i < serviceList.size(); i++) {
                                        if (serviceList.get(i).getType() == 4) {
                                            Log.d(TAG, "field onResponse: " + serviceList.get(i).getName());
                                            boolean flag = false;
                                            // Every local task is scanned. Any one with an equal
                                            // job id marks the server item as already present, so
                                            // it is skipped rather than duplicated.
                                            for (int j = 0; j < encloseTaskList.size(); j++) {
                                                if (serviceList.get(i).getId() == encloseTaskList.get(j).getJobId()) {
                                                    flag = true;

                                                }
                                            }
                                            if (!flag) {
                                                //本地没有相同jobId的任务
                                                saveTaskFromSever(serviceList, i);
                                            }
                                        }

                                    }
                                } else {
                                    //防止本地初始为null
                                    for (int i = 0; i < serviceList.size(); i++) {
                                        if (serviceList.get(i).getType() == 4) {
                                            saveTaskFromSever(serviceList, i);
                                        }
                                    }
                                }
                                // This runs after all saves have been issued but not after their
                                // background area calculations.
                                if (mDataGetFinishedListener != null) {
                                    mDataGetFinishedListener.onDataGetFinished();
                                }
                            }


                        } catch (Exception e) {
                            // Any exception in parsing or saving lands here. This includes a
                            // malformed point string thrown from saveTaskFromSever, which stops
                            // the remaining items and skips the listener. An invalid-token reply
                            // additionally triggers an activity jump.
                            if (response.contains("InvalidTokenException")) {
                                ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(),
                                        1,
                                        10);
                            }
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    @Override
    public EncloseTaskList queryTaskList() {
        return  getModel().queryTaskList();
    }

    @Override
    public void setDataGetFinishedListener(DataGetFinishedListener listener) {
        mDataGetFinishedListener = listener;
    }

    /**
     * Converts item i of serviceList into a local task, saves it, and then queues its area
     * calculation. Saving comes first because calcArea finishes with an update of the same task.
     */
    private void saveTaskFromSever(List<DownloadSaveBean> serviceList, int i) {
        DownloadSaveBean task = serviceList.get(i);
        List<String> pointList = serviceList.get(i).getData().getPoint();
        BorderEncloseTaskt borderTask = new BorderEncloseTaskt();
        borderTask.setName(task.getName());
        borderTask.setJobId(task.getId());
        // The numeric time is turned into a string by appending "" before conversion.
        borderTask.setBeginTime(TimeUtil.conversionTime(task.getCreatetime()+""));
        borderTask.setGatherType(task.getAction());
        borderTask.setShared(true);
        borderTask.setProcess(MEASURE_STEP_CANT_START_WORK);
        borderTask.setEndTime(TimeUtil.conversionTime(task.getEndtime()+""));
        borderTask.setNum(task.getData().getLen());
        Log.d(TAG, "saveTaskFromSever: "+task.getCreatetime());
        ArrayList<MyPointt> myPointList = new ArrayList<>();
        // Each point string is split on commas into longitude, latitude and altitude. For example,
        // "116.3,39.9,50" gives 116.3, 39.9 and 50.0. Fewer than three parts, or a non-numeric
        // part, throws, and the exception reaches the catch in onResponse.
        for (int j=0;j!=pointList.size();j++) {
            String pointStr = pointList.get(j);
            String[] coordinate = pointStr.split(",");
            double longitude = Double.parseDouble(coordinate[0]);
            double latitude = Double.parseDouble(coordinate[1]);
            double altitude = Double.parseDouble(coordinate[2]);
            MyPointt myPoint = new MyPointt(longitude,latitude,altitude);
            myPointList.add(myPoint);
        }
        borderTask.setData(myPointList);

        getModel().saveTask(borderTask);
        calAreaThread(borderTask);
    }
    /**
     * Projects the task's points to plane coordinates, computes the enclosed area, converts it,
     * and persists it onto the task.
     */
    private void calcArea(BorderEncloseTaskt encloseTask) {
        if (encloseTask == null) {
            return;
        }

        List<MyPointt> WGSPointList = encloseTask.getData();
        // A null list or fewer than two points leaves the area unset.
        if (WGSPointList == null || WGSPointList.size() < 2) {
            return;
        }

        // The converter is built from the first point. Every point, the first included, is
        // converted with altitude 0, so stored altitudes never affect the area.
        Coordinate coordinate = new Coordinate(WGSPointList.get(0).getX(), WGSPointList.get(0).getY(), 0);

        List<MyPoint> checkPoints = new ArrayList<MyPoint>();
        for (MyPointt point : WGSPointList) {
            // 將WGS84經緯度轉換成平面坐標
            double[] xyz = coordinate.lngLatAlt2xyz(point.getX(), point.getY(), 0);

            MyPoint checkPoint = new MyPoint(xyz[0], xyz[1]);
            Log.d(TAG, "checkWgsPoint: X:" + point.getX() + " Y:" + point.getY() + " resultX:" + checkPoint.getX() + " resultY:" + checkPoint.getY());
            checkPoints.add(checkPoint);

        }


        // An area needs at least three points. A two-point task passes the earlier guard and is
        // converted, but it gets no area.
        if (checkPoints.size() > 2) {


            double area = AreaCalculatorUtils.CalcBorderAreaUseFormulaOptimization2(checkPoints);

            // 將area切換成畝
            double mu = 0.0015 * area;
            double roundedMu = DoubleUtils.getDoubleWithTwo(mu);
            Log.d(TAG, "calcArea:" + area + " Mu: " + mu);
            encloseTask.setArea(roundedMu);
            // The task is written back so the stored record carries the new area.
            DatabaseServiceManager.getInstance().getEncloseService().update(encloseTask);
        }

    }
    private void calAreaThread(BorderEncloseTaskt encloseTask) {
        // calcArea runs on the shared pool, away from the response callback, so the area appears
        // in the database only some time after saveTask.
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                calcArea(encloseTask);
            }
        });
    }
}
