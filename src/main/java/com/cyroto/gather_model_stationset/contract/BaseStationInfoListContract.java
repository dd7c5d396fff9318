/*
 * Declares the MVP interfaces for the base-station list screen: an empty view interface, a
 * presenter and a model whose methods largely mirror each other. Stations are addressed by an int
 * selectPos rather than by a BaseStationInfot, while getDataList hands back the stored records as
 * a list. GGA handling comes in pairs, registering and unregistering, and callbacks are installed
 * through setter methods rather than passed per call, except for editStationInfo, which takes its
 * EditViewListener directly.
 */
package com.cyroto.gather_model_stationset.contract;

import android.content.Context;

import com.cyroto.androidbase.base.IBasePresenter;
import com.cyroto.androidbase.base.IBaseView;
import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.utils.global.GgaDataListener;

import java.util.List;

public interface BaseStationInfoListContract {

    //获得表现层接口
    interface IBaseStationInfoListView extends IBaseView {

    }

    //获得逻辑层接口
    interface IBaseStationInfoListPresenter extends IBasePresenter {

        //从数据库获取数据集
        List<BaseStationInfot> getDataList();

        //连接QX网
        void diffDataConnect(Context mContext,int selectPos);

        //编辑基站信息
        void editStationInfo(Context mContext, int selectPos, EditViewListener editViewListener);

        //注册gga数据监听
        void registerGgaListener();

        //记录站距
        void saveStationDistance(double stationDistance);

        //设置站距更新监听
        void setDistanceChangeListener(DistanceChangeListener distanceChangeListener);

        /**
         * Takes the same Context and selectPos as editStationInfo but no EditViewListener, so no
         * pop-up view comes back through this call.
         */
        void editQxInfo(Context mContext, int selectPos);

        //删除基站信息
        void delete(int selectPos);

        //反注册gga数据监听
        void unregisterGgaListener();

        //设置编辑成功监听
        void setEditSuccessListener(EditSuccessListener editQxErrorListener);
    }

    /**
     * Model-side counterpart of the presenter; it names the GGA methods registerGgaData and
     * unregisterGgaData, and adds setGgaDataListener, which the presenter does not expose.
     */
    interface IBaseStationInfoListModel {

        //从数据库获取数据集
        List<BaseStationInfot> getDataList();

        //连接QX网
        void diffDataConnect(Context mContext, int selectPos);

        //编辑基站信息
        void editStationInfo(Context mContext, int selectPos, EditViewListener editViewListener);

        //注册gga数据监听
        void registerGgaData();

        //记录站距
        void saveStationDistance(double stationDistance);

        //站间距变化
        void setDistanceChangeListener(DistanceChangeListener distanceChangeListener);

        /**
         * Same parameters as the presenter's editQxInfo, so the presenter can forward them
         * unchanged.
         */
        void editQxInfo(Context mContext, int selectPos);

        //删除基站信息
        void delete(int selectPos);

        //设置gga数据处理监听
        void setGgaDataListener(GgaDataListener listener);

        //反注册gga数据监听
        void unregisterGgaData();

        //设置编辑成功或失败监听
        void setEditSuccessListener(EditSuccessListener editQxErrorListener);
    }
}
