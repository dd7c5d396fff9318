/*
 * Home screen model that turns decoded device messages and HTTP calls into data for the presenter.
 * Battery readings flow from the message decoder handler, through an internal listener, to
 * whichever ElecLevelListener is set. The serial number is fetched synchronously through a
 * DeviceSnGetter. The carousel and login checks go out as HTTP requests whose replies reach the
 * given ResponseListener.
 */
package com.cyroto.homepage.model;

import android.content.Context;
import android.util.Log;

import com.cyroto.androidbase.base.BaseModel;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.device.message.MessageDecoderHandler;
import com.cyroto.device.message.decoder.ElecLevelDecoder;
import com.cyroto.device.msgdecoder.decoder.MessageDecoder;
import com.cyroto.device.msgdecoder.decoder.MessageResult;
import com.cyroto.homepage.contract.HomeContract;
import com.cyroto.homepage.listener.ElecLevelListener;
import com.cyroto.model_data_struct.ElecLevelBean;
import com.cyroto.model_data_struct.msg.ResultWrapper;
import com.cyroto.utils.global.GlobalBuildConfig;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;

/***
 * @Title: HomePageDataModel
 */

public class HomePageDataModel extends BaseModel implements HomeContract.IHomeModel {
    private static final String TAG = "HomePageDataModel";
    private ElecLevelListener elecLevenListener;
    private DeviceSnGetter mDeviceSnGetter=new DeviceSnGetter();

    /**
     * Drops empty results and any readings that arrive while no outer listener is set; nothing is
     * buffered.
     */
    private final MessageDecoder.MessageListener<ElecLevelBean> elecMessageListener = new MessageDecoder.MessageListener<ElecLevelBean>() {
        @Override
        public void onData(MessageResult<ElecLevelBean> messageResult) {
            if (messageResult == null || messageResult.bean == null) {
                return;
            }
            ElecLevelBean elecLevelBean = messageResult.bean;
            if (elecLevenListener != null) {
                elecLevenListener.onEleclevelData(elecLevelBean);
            }
        }
    };
    @Override
    public void registerDataListener() {
        //注册电量数据接收
        MessageDecoderHandler.getInstance().register(new ElecLevelDecoder(),elecMessageListener);
    }

    @Override
    public void setElecLevelListener(ElecLevelListener elecListener) {
        // Can be set before or after registerDataListener; only readings decoded after it is set
        // are delivered.
        elecLevenListener=elecListener;
    }

    @Override
    public void getLunBoData(Context context, ResponseListener listener, String sn) {
        // Plain GET to the configured carousel URL with no parameters or headers; the reply goes
        // straight to listener.
        HttpRequest.getSimply(context, GlobalBuildConfig.SERVER_URL_LUNBO,null,null,listener);
    }

    @Override
    public String getDeviceSn() {
        // Defaults to an empty string, which is returned when the query fails and the wrapped bean
        // is null.
        String sn="";
        ResultWrapper<SnBean> snBeanResultWrapper = mDeviceSnGetter.query();
        SnBean snBean = snBeanResultWrapper.get();
        if(snBean!=null){
            sn=snBean.getSn();
            Log.d(TAG, "getDeviceSn: "+snBean.getSn());
        }
        return sn;
    }

    @Override
    public void checkLoginExpired(Context context, ResponseListener listener) {
        UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        String token = userConfig.getToken();
        Parameter parameter=new Parameter();
        // The header value is the stored token after "Bearer ", so token abc123 gives Bearer
        // abc123.
        parameter.put("Authorization","Bearer " + token);
        Log.d(TAG, "getListData");

        GlobalInfoWrapper.getInstance().getSn();
        // The body is a fixed JSON object whose sn field is empty: {"sn":""}.
        HttpRequest.postHeaderWithStringBody(context, "/agri/job/data", parameter,
                "{" +
                        "\"sn\"" + ":" + "\"" + "" + "\"" +
                        "}", listener);
    }

}
