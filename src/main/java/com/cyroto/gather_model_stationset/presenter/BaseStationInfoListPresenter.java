/*
 * Presents the station list screen by passing each call to BaseStationInfoListModel. The calls
 * cover loading the list, GGA registration, editing, deletion, differential-data connection and
 * the station distance setting. Most methods pass their arguments through unchanged.
 * registerGgaListener also installs a callback, and editStationInfo replaces its context argument
 * with the view's context.
 */
package com.cyroto.gather_model_stationset.presenter;

import android.content.Context;
import android.util.Log;

import com.cyroto.androidbase.base.BasePresenter;
import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.gather_model_stationset.contract.BaseStationInfoListContract;
import com.cyroto.gather_model_stationset.contract.DistanceChangeListener;
import com.cyroto.gather_model_stationset.contract.EditSuccessListener;
import com.cyroto.gather_model_stationset.contract.EditViewListener;
import com.cyroto.gather_model_stationset.model.BaseStationInfoListModel;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.utils.global.GgaDataListener;

import java.util.List;

public class BaseStationInfoListPresenter extends BasePresenter<BaseStationInfoListContract.IBaseStationInfoListView, BaseStationInfoListModel>
        implements BaseStationInfoListContract.IBaseStationInfoListPresenter {

    private static final String TAG = "BaseStationInfoListPresenter";

    @Override
    public List<BaseStationInfot> getDataList() {
        // Only logs; the returned list is whatever the model returns, with no copy or filtering
        // here.
        Log.d(TAG, "getDataList: 22222222");
        return getModel().getDataList();
    }

    /**
     *  @describe 注册 GGA 信息接收
     */
    @Override
    public void registerGgaListener() {
        // Registration with the model comes first, then the callback is installed; the callback's
        // body is empty, so GGA data reaching it is ignored.
        getModel().registerGgaData();
        setGgaDataCallback();
    }

    private void setGgaDataCallback(){
        getModel().setGgaDataListener(new GgaDataListener() {
            @Override
            public void onGgaData(GgaBean ggaBean) {
            }
        });
    }
    @Override
    public void unregisterGgaListener() {
        getModel().unregisterGgaData();
    }

    @Override
    public void editStationInfo(Context context, int index, EditViewListener listener) {
        // The context parameter is unused; the view's context is passed instead, so a view must be
        // attached when this is called.
        getModel().editStationInfo(getView().getContext(), index, listener);
    }

    @Override
    public void editQxInfo(Context context, int index) {
        // Unlike editStationInfo, this method hands the caller's context through unchanged.
        getModel().editQxInfo(context, index);
    }

    @Override
    public void delete(int index) {
        // The index refers to the model's list, the same one getDataList returns.
        getModel().delete(index);
    }

    @Override
    public void setEditSuccessListener(EditSuccessListener listener) {
        getModel().setEditSuccessListener(listener);

    }
    @Override
    public void diffDataConnect(Context context, int index){
        // Uses the caller's context and selects the station by its index in the model's list.
        getModel().diffDataConnect(context, index);
    }
    @Override
    public void saveStationDistance(double distance){
        getModel().saveStationDistance(distance);
    }
    @Override
    public void setDistanceChangeListener(DistanceChangeListener distanceChangeListener){
        getModel().setDistanceChangeListener(distanceChangeListener);
    }
}
