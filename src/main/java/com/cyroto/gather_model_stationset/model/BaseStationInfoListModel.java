/*
 * Manages the saved differential correction sources shown as one numbered list and connects to the
 * one the user picks. Ids map to three stores: ids 1 and 2 are entries 0 and 1 of swasStationInfo,
 * id 3 is the single qxInfo record, and ids from 4 up are corsInfoList entries at id minus 4; id 0
 * means nothing is selected. A connect stops the DifferenceConnect and QDifferenceConnect
 * singletons, clears the qx flag and the apply status in every store, then configures the matching
 * connection. On success, that connection's callbacks mark the entry applied, save it as lastApply
 * and report to the EditSuccessListener. GGA data from the global dispatcher is forwarded to a
 * second listener while this model is registered.
 */
package com.cyroto.gather_model_stationset.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyroto.androidbase.base.BaseModel;
import com.cyroto.db.BaseStationList;
import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.difference.CorsDifferenceConnect;
import com.cyroto.difference.DifferenceConnect;
import com.cyroto.difference.ICorsConnectCallback;
import com.cyroto.difference.IQxStartSuccess;
import com.cyroto.difference.IReceiver;
import com.cyroto.difference.ISwasConnectStatusCallback;
import com.cyroto.difference.QDifferenceConnect;
import com.cyroto.difference.SwasDifferenceConnect;
import com.cyroto.gather_model_stationset.R;
import com.cyroto.gather_model_stationset.contract.BaseStationInfoListContract;
import com.cyroto.gather_model_stationset.contract.DistanceChangeListener;
import com.cyroto.gather_model_stationset.contract.EditSuccessListener;
import com.cyroto.gather_model_stationset.contract.EditViewListener;
import com.cyroto.gather_model_stationset.popview.EditQxInfoPopupView;
import com.cyroto.gather_model_stationset.popview.EditStationInfoPopView;
import com.cyroto.gather_msg_dispacher.GlobalGgaDataDispacher;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.utils.AppUtils;
import com.cyroto.utils.FileWritter;
import com.cyroto.utils.SharedPreferenceUtils;
import com.cyroto.utils.StationInfoSpUtils;
import com.cyroto.utils.UuidProvider;
import com.cyroto.utils.global.GgaDataListener;
import com.cyroto.utils.global.GlobalBuildConfig;
import com.cyroto.utils.view.PopUtils;
import com.cyroto.utils.view.condition.widget.NoticePopup;
import com.lxj.xpopup.XPopup;

import java.util.List;

public class BaseStationInfoListModel extends BaseModel implements BaseStationInfoListContract.IBaseStationInfoListModel , GgaDataListener{
    private static final String TAG = BaseStationInfoListModel.class.getSimpleName();
    /**
     * Receives edit, connect and failure outcomes. The connect paths call it without a null check,
     * so it must be set before any connection is started.
     */
    private EditSuccessListener mEditSuccessListener;
    private DistanceChangeListener mDistanceChangeListener;
    /**
     * Target for the GGA data that onGgaData forwards; while it is null the data is dropped.
     */
    private GgaDataListener mGgaListener;

    @Override
    public List<BaseStationInfot> getDataList() {
        return StationInfoSpUtils.getAllList();
    }

    @Override
    public void registerGgaData() {
        // Registers this model, not mGgaListener, with the global dispatcher; forwarding continues
        // until unregisterGgaData is called.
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

    @Override
    public void editStationInfo(Context context, int id, EditViewListener listener) {
        BaseStationList baseStationInfoList = StationInfoSpUtils.getStationList("corsInfoList");
        if(baseStationInfoList != null){
            List<BaseStationInfot> infotList = baseStationInfoList.getTasks();
            // Example: id 5 selects corsInfoList entry 1. The confirm handler replaces that same
            // position and saves the whole list back. If no list is stored, no view is produced.
            BaseStationInfot bsim = infotList.get(id - 3 - 1);
            EditStationInfoPopView view = new EditStationInfoPopView(context, new EditStationInfoPopView.OnButtonClick() {
                @Override
                public void onConfirm(BaseStationInfot baseStationInfot) {
                    infotList.set(id - 3 -1, baseStationInfot);
                    StationInfoSpUtils.setStationList(infotList, "corsInfoList");
                    if(mEditSuccessListener != null){
                        mEditSuccessListener.editSuccess();
                    }
                }
            }, bsim, infotList);
            listener.showEditView(view);
        }
    }

    @Override
    public void editQxInfo(Context context,  int id) {
        BaseStationInfot baseStationInfot = StationInfoSpUtils.getSingleStationInfo("qxInfo");
        EditQxInfoPopupView view = new EditQxInfoPopupView(context, new EditQxInfoPopupView.OnButtonClick() {
            @Override
            public void onConfirm(BaseStationInfot info) {
                // Saving the edit restarts the qx session from scratch: both connections are
                // stopped, and the qx flag and each store's apply status are cleared. qxConnect
                // then runs with the new record.
                StationInfoSpUtils.setSingleStationInfo(info, "qxInfo");
                DifferenceConnect.getInstance().stop();
                QDifferenceConnect.getInstance().stop();
                SharedPreferenceUtils.getInstance("HcAgGather").put("qx", false);
                getstationListAndClear("swasStationInfo");
                getQxStationInfoAndClear();
                getstationListAndClear("corsInfoList");
                // If the new key or secret is empty, qxConnect reports a failure and opens this
                // editor again.
                qxConnect(context, info, id);
                if(mEditSuccessListener != null){
                    mEditSuccessListener.editSuccess();
                }
            }
        }, baseStationInfot);

        new XPopup.Builder(context).autoOpenSoftInput(true)
                .dismissOnTouchOutside(true)
                .asCustom(view)
                .show();
    }

    @Override
    public void delete(int id) {
        BaseStationList baseStationInfoList = StationInfoSpUtils.getStationList("corsInfoList");
        if(baseStationInfoList != null){
            List<BaseStationInfot> tasks = baseStationInfoList.getTasks();
            // Removes corsInfoList[id - 4] when it exists. For any other id the list is saved back
            // unchanged.
            if(id - 3 - 1 >= 0 && id -3 -1 < tasks.size()){
                tasks.remove(id - 3 - 1);
            }
            StationInfoSpUtils.setStationList(tasks, "corsInfoList");
        }
    }

    @Override
    public void setEditSuccessListener(EditSuccessListener listener) {
        this.mEditSuccessListener = listener;
    }

    @Override
    public void diffDataConnect(Context context, int id) {
        NoticePopup popup;
        // Id 0 means no entry is selected and shows a notice with the cancel button hidden and a
        // confirm that does nothing. Any other id asks for confirmation and connects through
        // connectDiff.
        if(id == 0){
            popup = new NoticePopup(context, new NoticePopup.OnButtonClick(){
                @Override
                public void onConfirm(String editText, boolean isSelected) {
                }
            }
                    ,"", false);
            popup.hideCancel(true);
            popup.setIsDelete(false);
            popup.setContentStr(context.getString(R.string.notice_not_select));
        }else{
            popup = new NoticePopup(context, new NoticePopup.OnButtonClick() {
                @Override
                public void onConfirm(String editText, boolean isSelected) {
                    PopUtils.startLoading(context, context.getString(R.string.connecting));
                    connectDiff(context, id);
                }
            }
                    ,"", false);
            popup.setContentStr(context.getString(R.string.notice_apply));
        }
        new XPopup.Builder(context).autoOpenSoftInput(true)
                .dismissOnTouchOutside(true)
                .isDestroyOnDismiss(true)
                .asCustom(popup).show();
    }

    @Override
    public void saveStationDistance(double distance) {
        // Walks the combined list for the first applied entry, stores the distance on it and
        // writes it back to the store its position belongs to. Because of the break, later applied
        // entries are left untouched.
        List<BaseStationInfot> dataList = getDataList();
        Log.d(TAG, "saveStationDistance: 1111111");
        if(dataList != null){
            for (int i = 0; i < dataList.size(); i++) {
                BaseStationInfot baseStationInfot = dataList.get(i);
                if(baseStationInfot.isApply()){
                    baseStationInfot.setDistance(distance);
                    // Position i here is id i+1 elsewhere: 0 and 1 are swasStationInfo entries, 2
                    // is qxInfo, and from 3 up it is corsInfoList at i - 3. So i = 4 writes
                    // corsInfoList[1].
                    if(i == 0 || i == 1){
                        BaseStationList baseStationInfoList = StationInfoSpUtils.getStationList("swasStationInfo");
                        if(baseStationInfoList != null){
                            List<BaseStationInfot> tasks = baseStationInfoList.getTasks();
                            tasks.set(i, baseStationInfot);
                            StationInfoSpUtils.setStationList(tasks, "swasStationInfo");
                        }
                    }
                    if(i == 2){
                        StationInfoSpUtils.setSingleStationInfo(baseStationInfot, "qxInfo");
                    }
                    if(i > 2){
                        BaseStationList baseStationInfoList = StationInfoSpUtils.getStationList("corsInfoList");
                        if(baseStationInfoList != null){
                            List<BaseStationInfot> tasks = baseStationInfoList.getTasks();
                            tasks.set(i - 3, baseStationInfot);
                            StationInfoSpUtils.setStationList(tasks, "corsInfoList");
                        }
                    }
                    // The listener is notified whenever an applied entry is found, even when its
                    // store was missing and nothing was saved.
                    if(mDistanceChangeListener != null){
                        mDistanceChangeListener.disChangeSuccess();
                    }
                    break;//跳出循环
                }
            }
        }
    }

    @Override
    public void setDistanceChangeListener(DistanceChangeListener listener) {
        this.mDistanceChangeListener = listener;
    }

    private void connectDiff(Context context, int id) {
        // Both of these connections are stopped and the qx flag cleared before anything new
        // starts, so the earlier session does not keep running alongside the new one.
        DifferenceConnect.getInstance().stop();
        QDifferenceConnect.getInstance().stop();
        SharedPreferenceUtils.getInstance("HcAgGather").put("qx", false);
        // Apply status is cleared in all three stores whichever id is chosen. The selected entry
        // becomes applied again only when its success callback fires.
        BaseStationList baseStationInfoList = getstationListAndClear("swasStationInfo");
        BaseStationInfot qxInfotAndClear = getQxStationInfoAndClear();
        BaseStationList corsstationList = getstationListAndClear("corsInfoList");
        // Dispatch by id: 1–2 go to swas, 3 to qx, and anything else to cors. If the matching
        // store is missing, nothing is started and no callback is made.
        if(id == 1 || id == 2){
            if(baseStationInfoList != null){
                swasConnect(context, baseStationInfoList, id);
            }
        }else if(id == 3){
            if(qxInfotAndClear != null){
                qxConnect(context, qxInfotAndClear, id);
            }
        }else{
            if(corsstationList != null){
                corsConnect(context, corsstationList, id);
            }
        }
    }

    /**
     * Returns the qxInfo record as read before the clear call, or null when none is stored.
     */
    private BaseStationInfot getQxStationInfoAndClear() {
        BaseStationInfot baseStationInfot = StationInfoSpUtils.getSingleStationInfo("qxInfo");
        if(baseStationInfot != null){
            StationInfoSpUtils.clearQxApplyStatus(baseStationInfot);
        }
        return baseStationInfot;
    }

    private BaseStationList getstationListAndClear(String tag) {
        BaseStationList baseStationInfoList = StationInfoSpUtils.getStationList(tag);
        if(baseStationInfoList != null){
            List<BaseStationInfot> infotList = baseStationInfoList.getTasks();
            StationInfoSpUtils.clearApplyStatus(infotList, tag);
        }
        return baseStationInfoList;
    }

    private void qxConnect(Context context, BaseStationInfot info, int id) {
        // The device SN is passed to the qx client before the key and secret are checked.
        String deviceSn = SharedPreferenceUtils.getInstance("HcAgGather").getString("deviceSn");
        QDifferenceConnect.getInstance().setDeviceId(deviceSn);
        // With missing credentials the failure is reported and the editor reopened; its confirm
        // calls back into qxConnect.
        if(TextUtils.isEmpty(info.getQxKey()) || TextUtils.isEmpty(info.getQxSecret())){
            mEditSuccessListener.failed("请输入账号信息");
            editQxInfo(context, id);
        }else{
            QDifferenceConnect.getInstance().setInfo(info.getQxKey(), info.getQxSecret());
            QDifferenceConnect.getInstance().open();
            // On success the record is marked applied, its message cleared, and it is saved both
            // as lastApply and as qxInfo. On failure only the message is stored.
            QDifferenceConnect.getInstance().setReceiver(new IQxStartSuccess() {
                @Override
                public void success() {
                    info.setApply(true);
                    info.setMsg("");
                    StationInfoSpUtils.setSingleStationInfo(info, "lastApply");
                    StationInfoSpUtils.setSingleStationInfo(info, "qxInfo");
                    mEditSuccessListener.diffConnectSucceed();
                }

                @Override
                public void failed(String message) {
                    mEditSuccessListener.failed(message);
                    info.setMsg(message);
                    StationInfoSpUtils.setSingleStationInfo(info, "qxInfo");
                }
            });
            // The qx flag is set as soon as the client is opened, before success is reported.
            SharedPreferenceUtils.getInstance("HcAgGather").put("qx", true);
        }
    }

    private void corsConnect(Context context, BaseStationList baseStationInfoList, int id) {
        List<BaseStationInfot> infotList = baseStationInfoList.getTasks();
        // Example: id 4 picks corsInfoList[0]. The callbacks below write the captured record back
        // into the captured list at that same index.
        BaseStationInfot baseStationInfot = infotList.get(id - 3 - 1);

        CorsDifferenceConnect.getInstance().setBaseStationInfo(baseStationInfot);

        CorsDifferenceConnect.getInstance().setCorsConnectCallback(new ICorsConnectCallback() {
            @Override
            public void connectSuccess(int profileId) {

            }

            @Override
            public void connectFail(int profileId, String msg) {
                // A failed connect attempt is reported as a retry failure, separate from
                // connectFailed on the receiver.
                mEditSuccessListener.retryConnectFailed(msg);
            }
        });

        CorsDifferenceConnect.getInstance().setReceiver(new IReceiver() {
            @Override
            public void receive(byte[] bytes) {
                // Receiving data is what marks this source applied: its message is cleared, it is
                // saved as lastApply, and the list is saved back to corsInfoList.
                baseStationInfot.setApply(true);
                baseStationInfot.setMsg("");
                StationInfoSpUtils.setSingleStationInfo(baseStationInfot, "lastApply");
                infotList.set(id - 3 - 1, baseStationInfot);
                StationInfoSpUtils.setStationList(infotList, "corsInfoList");
                mEditSuccessListener.diffConnectSucceed();
            }

            @Override
            public void connectFailed(int stringId) {
                mEditSuccessListener.failed(context.getString(stringId));
                baseStationInfot.setMsg(context.getString(stringId));
                infotList.set(id - 3 - 1, baseStationInfot);
                StationInfoSpUtils.setStationList(infotList, "corsInfoList");
            }

            @Override
            public void socketException(int stringId) {
                // On a socket error the message is stored, the loading indicator is shown again,
                // and socketExcept reports the error.
                baseStationInfot.setMsg(context.getString(stringId));
                infotList.set(id - 3 - 1, baseStationInfot);
                StationInfoSpUtils.setStationList(infotList, "corsInfoList");
                PopUtils.startLoading(context, context.getString(R.string.connecting));
                mEditSuccessListener.socketExcept(context.getString(stringId));
            }

            @Override
            public void loginFailed(int stringId) {
                mEditSuccessListener.otherException(context.getString(stringId));
            }

            @Override
            public void readOrWriteException(int stringId) {
                mEditSuccessListener.otherException(context.getString(stringId));
            }
        });

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                CorsDifferenceConnect.getInstance().start();
            }
        };
        // start() runs on its own thread; outcomes arrive only through the callbacks above.
        new Thread(runnable).start();
    }

    private void swasConnect(Context context, BaseStationList baseStationInfoList, int id) {
        List<BaseStationInfot> infotList = baseStationInfoList.getTasks();
        // Example: id 1 picks swasStationInfo[0] and id 2 picks swasStationInfo[1].
        BaseStationInfot baseStationInfot = infotList.get(id - 1);
        String versionName = AppUtils.getVersionName(context);
        String deviceId = UuidProvider.getUuid();
        String deviceSn = SharedPreferenceUtils.getInstance("HcAgGather").getString("deviceSn","");
        // Without a stored device SN a developer log is written and the listener is told it failed.
        if(TextUtils.isEmpty(deviceSn)){
            FileWritter.getInstance().writeDeveloperLog("autoLoginCors:SN获取不到");
            mEditSuccessListener.failed(context.getString(R.string.failed_to_obtain_sn));
            return;
        }

        // Id 2 uses SERVER_SWAS_NODE; id 1 uses SERVER_SWAS_VRS_NODE.
        if(id == 2){
            SwasDifferenceConnect.getInstance().setServerSwasNode(GlobalBuildConfig.SERVER_SWAS_NODE);
        }else{
            SwasDifferenceConnect.getInstance().setServerSwasNode(GlobalBuildConfig.SERVER_SWAS_VRS_NODE);
        }

        SwasDifferenceConnect.getInstance().setCorsConnectCallback(new ICorsConnectCallback() {
            @Override
            public void connectSuccess(int profileId) {

            }

            @Override
            public void connectFail(int profileId, String msg) {
                mEditSuccessListener.retryConnectFailed(msg);
            }
        });

        SwasDifferenceConnect.getInstance().setReceiver(new IReceiver() {
            @Override
            public void receive(byte[] bytes) {
                // As with cors, receiving data marks the entry applied and saves it as lastApply
                // and back into swasStationInfo.
                baseStationInfot.setApply(true);
                baseStationInfot.setMsg("");
                StationInfoSpUtils.setSingleStationInfo(baseStationInfot, "lastApply");
                infotList.set(id - 1, baseStationInfot);
                StationInfoSpUtils.setStationList(infotList, "swasStationInfo");
                mEditSuccessListener.diffConnectSucceed();

            }

            @Override
            public void connectFailed(int stringId) {
                mEditSuccessListener.failed(context.getString(stringId));
                baseStationInfot.setMsg(context.getString(stringId));
                infotList.set(id - 1, baseStationInfot);
                StationInfoSpUtils.setStationList(infotList, "swasStationInfo");
            }

            @Override
            public void socketException(int stringId) {
                baseStationInfot.setMsg(context.getString(stringId));
                infotList.set(id - 1, baseStationInfot);
                StationInfoSpUtils.setStationList(infotList, "swasStationInfo");
                PopUtils.startLoading(context, context.getString(R.string.connecting));
                mEditSuccessListener.socketExcept(context.getString(stringId));
            }

            @Override
            public void loginFailed(int stringId) {
                mEditSuccessListener.otherException(context.getString(stringId));
            }

            @Override
            public void readOrWriteException(int stringId) {
                mEditSuccessListener.otherException(context.getString(stringId));
            }
        });

        // Identity settings come after the callbacks: the app version, then the SN with the UUID
        // device id, then a locally generated key.
        SwasDifferenceConnect.getInstance().setAppVersion(versionName);
        SwasDifferenceConnect.getInstance().setSnAndDeviceId(deviceSn, deviceId);
        SwasDifferenceConnect.getInstance().generateLocalKey(context);
        SwasDifferenceConnect.getInstance().setSwasConnectStatusCallback(new ISwasConnectStatusCallback() {
            @Override
            public void success() {

            }

            @Override
            public void failed(int i) {
                // Status failures from the swas service are reported with failed and stored as the
                // entry's message.
                mEditSuccessListener.failed(context.getString(i));
                baseStationInfot.setMsg(context.getString(i));
                infotList.set(id - 1, baseStationInfot);
                StationInfoSpUtils.setStationList(infotList, "swasStationInfo");
            }
        });
    }
    @Override
    public void onGgaData(GgaBean gga) {
        // Forwards each GGA record from the dispatcher to mGgaListener, and drops it when none is
        // set.
        if(mGgaListener != null){
            Log.d(TAG, "onGgaData: " + gga);
            mGgaListener.onGgaData(gga);
        }
    }
}
