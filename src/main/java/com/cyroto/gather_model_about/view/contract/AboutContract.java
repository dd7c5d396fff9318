/*
 * Declares the About screen's model, view and presenter roles. The model takes listener callbacks
 * for device replies and performs the device and account commands. The view receives update
 * progress, the hardware version and unsubscribe outcomes, and the presenter exposes the steps the
 * screen triggers.
 */
package com.cyroto.gather_model_about.view.contract;

import android.content.Context;

import com.cyroto.androidbase.base.IBasePresenter;
import com.cyroto.androidbase.base.IBaseView;
import com.cyroto.gather_model_about.view.FirmwareUpdateDataTransferManager;
import com.cyroto.gather_model_about.view.listenter.CanSendPacketDataListener;
import com.cyroto.gather_model_about.view.listenter.CanUpdateRespondListener;
import com.cyroto.gather_model_about.view.listenter.VersionRespondListener;
import com.kongzue.baseokhttp.listener.ResponseListener;

import java.util.List;
import java.util.Map;

public interface AboutContract {

    /**
     * AboutModel reads each listener only when a result arrives, so a listener set after its
     * command has run misses that result.
     */
    interface IAboutModel{
        //设置固件版本监听
        void setVersionListener(VersionRespondListener listener);
        //设置升级指令响应监听
        void setCanUpdateListener(CanUpdateRespondListener listener);
        //设置升级包数据发送监听
        void setCanSendPacketDataListener(CanSendPacketDataListener listener);
        //发送升级指令
        void sendUpdateCommand(List<String> info);
        //查询固件版本号
        void queryHardwareVersion();
        //发包完成后下发数据包
        void sendPackDataToDevice();
        //取消订阅
        void unsubscribeAccount(Context context,String userId, ResponseListener callback);
    }

    /**
     * onUpdating takes a percentage, and exactly one of onUpdateFinish or onUpdateFailed ends an
     * update.
     */
    interface IAboutView extends IBaseView {
        //开始更新
        void beginUpdate();
        //更新中
        void onUpdating(int percent);
        //更新完成
        void onUpdateFinish();
        //更新失败
        void onUpdateFailed();
        //硬件版本
        void onHardwareVersion(String version);
        //取消订阅成功
        void unsubscribeSuccess();
        //取消订阅失败
        void unsubscribeFailed(String msg);
    }

    /**
     * splitPackage returns the named file's bytes as a map keyed by integer.
     */
    interface IAboutPresenter extends IBasePresenter {
        //查询版本
        void queryHardwareVersion();
        //发送更新指令
        void sendUpdateCommand();
        //发送数据包指令
        void sendPackDataToDevice();
        //拆分数据包
        Map<Integer, byte[]> splitPackage(String fileName);

        FirmwareUpdateDataTransferManager getFirmwareUpdateDataTransferManager();
        //初始化订阅任务
        void initEvent();
        //取消账号订阅
        void unsubscribeAccount(String userId);
    }
}
