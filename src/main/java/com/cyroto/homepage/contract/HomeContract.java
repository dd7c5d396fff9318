/*
 * Declares the home screen's model, view and presenter roles. The presenter drives the model,
 * which gathers battery level, carousel pictures, the device serial and login status and hands
 * results back through listeners. The view receives the battery and carousel data.
 */
package com.cyroto.homepage.contract;

import android.content.Context;

import com.cyroto.androidbase.base.IBasePresenter;
import com.cyroto.androidbase.base.IBaseView;
import com.cyroto.homepage.listener.ElecLevelListener;
import com.cyroto.model_data_struct.ElecLevelBean;
import com.cyroto.model_data_struct.LunBoPicParam;
import com.kongzue.baseokhttp.listener.ResponseListener;

/***
 * @Title: HomeContract
 */

public interface HomeContract {
    interface IHomeModel{
       /**
        * Must run before battery data can arrive, because it hooks the model into decoded device
        * messages.
        */
       void registerDataListener();

       void setElecLevelListener(ElecLevelListener elecListener);

       void getLunBoData(Context context, ResponseListener listener, String sn);

       /**
        * Waits while the device is queried; the implementation returns an empty string when no
        * serial arrives.
        */
       String getDeviceSn();

       void checkLoginExpired(Context context, ResponseListener listener);
    }
    interface IHomeView extends IBaseView{
        /***
         * 电量数据
         */
        void onElecLevelData(ElecLevelBean data);

        /***
         * 轮播数据
         */
        void onLunBoData(LunBoPicParam data);

    }

    interface IHomePresenter extends IBasePresenter{

        void getBatteryData();

        void getLunBoData();

        String getDeviceSn();

        void checkIsLoginExpired();

        void listenNotificationOpen();
    }
}
