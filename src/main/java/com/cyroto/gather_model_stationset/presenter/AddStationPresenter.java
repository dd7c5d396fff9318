/*
 * Forwards each add-station presenter call straight to AddStationModel and has no logic of its
 * own. Only setDataListLitener adds an argument: the context of the attached view.
 */
package com.cyroto.gather_model_stationset.presenter;

import android.content.Context;

import com.cyroto.androidbase.base.BasePresenter;
import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.gather_model_stationset.contract.AddStationContract;
import com.cyroto.gather_model_stationset.contract.EditSuccessListener;
import com.cyroto.gather_model_stationset.model.AddStationModel;
import com.cyroto.utils.listener.ISpinnerDataListener;

public class AddStationPresenter extends BasePresenter<AddStationContract.IAddStationView, AddStationModel>
        implements AddStationContract.IAddStationPresenter {

    @Override
    public void setDataListLitener(ISpinnerDataListener dataListLitener) {
        // getView() must return an attached view here, because its context goes to the model along
        // with the listener.
        getModel().setDataListLitener(dataListLitener, getView().getContext());
    }

    @Override
    public void getDataSourceList(BaseStationInfot baseStationInfot, EditSuccessListener listener) {
        getModel().getDataSourceList(baseStationInfot, listener);
    }

    @Override
    public void diffDataConnect(Context context, BaseStationInfot baseStationInfot) {
        getModel().diffDataConnect(context,baseStationInfot);
    }

    @Override
    public void setEditSuccessListener(EditSuccessListener listener) {
        // The listener is stored by the model; this presenter keeps no reference to it.
        getModel().setEditSuccessListener(listener);

    }
}
