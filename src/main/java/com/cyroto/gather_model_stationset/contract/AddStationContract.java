/*
 * Declares the view, presenter and model interfaces for the add-station screen in an MVP split,
 * with the view interface adding nothing to IBaseView. The presenter and model expose the same
 * four operations: loading the data source list, setting the spinner data listener, calling
 * diffDataConnect for a station, and registering an EditSuccessListener. They differ only in that
 * the model's listener setter also needs a Context.
 */
package com.cyroto.gather_model_stationset.contract;

import android.content.Context;

import com.cyroto.androidbase.base.IBasePresenter;
import com.cyroto.androidbase.base.IBaseView;
import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.utils.listener.ISpinnerDataListener;

public interface AddStationContract {
    //获得表现层接口
    interface IAddStationView extends IBaseView {

    }

    //获得逻辑层接口
    interface IAddStationPresenter extends IBasePresenter {
        //获取数据源列表
        void getDataSourceList(BaseStationInfot mBaseStationInfot, EditSuccessListener mEditSuccessListener);

        /**
         * 设置数据源监听
         *
         * @param mDataListener
         */
        void setDataListLitener(ISpinnerDataListener mDataListener);

        //差异数据源连接
        void diffDataConnect(Context mContext, BaseStationInfot mBaseStationInfot);

        //编辑成功监听
        void setEditSuccessListener(EditSuccessListener mListener);
    }

    /**
     * Model-side counterpart of the presenter; its setDataListLitener also takes a Context, so a
     * presenter forwarding to it needs one at hand.
     */
    interface IAddStationModel {
        /**
         * Returns nothing, so any outcome can reach the caller only through the
         * EditSuccessListener passed in.
         */
        void getDataSourceList(BaseStationInfot mBaseStationInfot, EditSuccessListener mEditSuccessListener);

        /**
         * 设置数据源监听
         *
         * @param mDataSourceListener
         * @param mContext
         */
        void setDataListLitener(ISpinnerDataListener mDataSourceListener, Context mContext);

        //差异数据源连接
        void diffDataConnect(Context mContext, BaseStationInfot mBaseStationInfot);

        //编辑成功监听
        void setEditSuccessListener(EditSuccessListener mListener);
    }
}
