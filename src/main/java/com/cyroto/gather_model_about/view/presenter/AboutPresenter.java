/*
 * Links the about screen's view to its model for hardware version queries, firmware updates and
 * account unsubscription, relaying model and network callbacks back to the view. A firmware update
 * starts when sendUpdateCommand reads the .bin file named by the "firmwareName" preference and
 * sends the model its size, packet count and MD5. When the model reports that the device may
 * receive data, the file is split into 128-byte packets and handed to a new
 * FirmwareUpdateDataTransferManager. That manager reports progress, finish and failure back
 * through this class's UpdateTransListener methods. The listeners that drive these steps are
 * registered in initEvent.
 */
package com.cyroto.gather_model_about.view.presenter;

import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyroto.androidbase.base.BasePresenter;
import com.cyroto.gather_model_about.R;
import com.cyroto.gather_model_about.view.FirmwareUpdateDataTransferManager;
import com.cyroto.gather_model_about.view.contract.AboutContract;
import com.cyroto.gather_model_about.view.listenter.CanSendPacketDataListener;
import com.cyroto.gather_model_about.view.listenter.CanUpdateRespondListener;
import com.cyroto.gather_model_about.view.listenter.UpdateTransListener;
import com.cyroto.gather_model_about.view.listenter.VersionRespondListener;
import com.cyroto.gather_model_about.view.model.AboutModel;
import com.cyroto.utils.FileWritter;
import com.cyroto.utils.Md5Utils;
import com.cyroto.utils.SharedPreferenceUtils;
import com.kongzue.baseokhttp.data.CommonResponse;
import com.kongzue.baseokhttp.listener.ResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AboutPresenter extends BasePresenter<AboutContract.IAboutView, AboutModel> implements AboutContract
        .IAboutPresenter, UpdateTransListener {

    private static final String TAG = AboutPresenter.class.getSimpleName();
    //每包最大数据量
    private static final int PER_PACKET_BYTES_NUM = 128;
    /**
     * Null until the first positive canSendPacketData reply, then replaced by a new manager on
     * each such reply.
     */
    private FirmwareUpdateDataTransferManager mUpdateDataTransManager;

    @Override
    public void queryHardwareVersion() {
        getModel().queryHardwareVersion();
    }

    @Override
    public void initEvent() {
        getModel().setVersionListener(new VersionRespondListener() {
            @Override
            public void onVersionInfo(String info) {
                getView().onHardwareVersion(info);
            }
        });

        getModel().setCanUpdateListener(new CanUpdateRespondListener() {
            @Override
            public void canBeginUpdate(boolean begin) {
                //开始升级
                getView().beginUpdate();
            }
        });

        getModel().setCanSendPacketDataListener(new CanSendPacketDataListener() {
            @Override
            public void canSendPacketData(boolean can) {
                Log.d(TAG, "canSendPacketData:" + can);
                FileWritter.getInstance().writeDeveloperLog("canSendPacketData:" + can);
                // Without the device's acknowledgment the update ends as failed.
                if (!can) {
                    onUpdateFailed();
                    return;
                }
                // The string argument is not used; the packets are read again from the file given
                // by getAlbumStorageDir.
                Map<Integer, byte[]> packets = splitPackage("");
                // The presenter is passed as the listener, so the manager's progress and result
                // reach onUpdating, onUpdateFinished and onUpdateFailed.
                mUpdateDataTransManager = new FirmwareUpdateDataTransferManager(packets, AboutPresenter.this);
                mUpdateDataTransManager.startSendBinData();
            }
        });
    }

    @Override
    public void sendUpdateCommand() {
        try {
            Log.d(TAG, "sendUpdateCommand:try");
            // Parameters go to the model in the order size, packet count, MD5; for example a
            // 300-byte file gives "300", "3" and its MD5. The packet count comes from reading and
            // splitting the whole file again.
            String fileMD5 = Md5Utils.checkMD5(getAlbumStorageDir(""), "");
            int fileSize = getFileSize("");
            List<String> params = new ArrayList<>();
            params.add(fileSize + "");
            params.add(splitPackage("").size() + "");
            params.add(fileMD5);
            Log.d(TAG, "sendUpdateCommand:try" + params.size());
            getModel().sendUpdateCommand(params);
        } catch (Exception e) {
            Log.d(TAG, "sendUpdateCommand:catch" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void sendPackDataToDevice() {
        getModel().sendPackDataToDevice();
    }

    @Override
    public  Map<Integer, byte[]> splitPackage(String fileName) {
        // If the read gives null or no bytes, splitPackage(byte[]) returns an empty map.
        byte[] fileBytes = FileIOUtils.readFile2BytesByStream(getAlbumStorageDir(""));
        return splitPackage(fileBytes);
    }

    @Override
    public FirmwareUpdateDataTransferManager getFirmwareUpdateDataTransferManager() {
        return mUpdateDataTransManager;
    }

    /**
     * 注销账户
     */
    @Override
    public void unsubscribeAccount(String url) {
        getModel().unsubscribeAccount(getView().getContext(), url, new ResponseListener() {
            @Override
            public void onResponse(String result, Exception error) {
                // A network error, a JSON parse error and a reply whose isOk is false all end in
                // unsubscribeFailed; only the last case shows the server's message.
                if (error == null) {
                    Log.d(TAG, "onResponse:unsubscribeAccount= " + result);
                    try {
                        Gson gson = new Gson();
                        CommonResponse unsubscribeResp = gson.fromJson(result, CommonResponse.class);
                        if (!unsubscribeResp.isOk()) {
                            getView().unsubscribeFailed(unsubscribeResp.msg);
                        } else {
                            getView().unsubscribeSuccess();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        getView().unsubscribeFailed(getView().getContext().getString(R.string.network_exception));
                    }

                } else {
                    getView().unsubscribeFailed(getView().getContext().getString(R.string.network_exception));
                }
            }
        });
    }

    /**
     * Builds <root dir>/Firmware/<firmwareName>.bin, with the name read from the "HcAgGather"
     * preferences (empty by default); the fileName argument is not used.
     */
    public File getAlbumStorageDir(String fileName) {
        String savePath = FileWritter.getInstance().getRootDir();
         String firmwareName = SharedPreferenceUtils.getInstance("HcAgGather")
         .getString("firmwareName", "");
         String path = savePath + java.io.File.separator + "Firmware" +
         java.io.File.separator + firmwareName+".bin";
        return new File(path);
    }

    public int getFileSize(String fileName) {
        getView().getContext();
        byte[] fileBytes = FileIOUtils.readFile2BytesByStream(getAlbumStorageDir(""));
        // A read that gives null counts as size 0.
        return fileBytes != null ? fileBytes.length : 0;
    }

    /**
     * Packet ids run from 0 to n-1, and the LinkedHashMap keeps them in that order when the map is
     * iterated.
     */
    public Map<Integer, byte[]> splitPackage(byte[] data) {
        // Null or empty input gives an empty map, so the caller sees zero packets.
        if (data == null || data.length == 0) {
            return new HashMap<>();
        }

        //数据大小小于每包数据大小
        Map<Integer, byte[]> datas = new LinkedHashMap<>();
        if (data.length <= PER_PACKET_BYTES_NUM) {
            byte[] bytPer = new byte[data.length];
            System.arraycopy(data, 0, bytPer, 0, data.length);
            datas.put(0, bytPer);//注：包id从0开始
            return datas;
        }

        // Example: 300 bytes gives ceil(300/128) = 3 packets of 128, 128 and 44 bytes; exactly 256
        // bytes gives 2 full packets, the last being 256 - 128 = 128.
        int packTotalNum = (int) Math.ceil(data.length * 1.0 / PER_PACKET_BYTES_NUM);

        for (int i = 0; i < packTotalNum; i++) {
            if (i < packTotalNum - 1) {
                byte[] bytPer = new byte[PER_PACKET_BYTES_NUM];
                System.arraycopy(data, i * PER_PACKET_BYTES_NUM, bytPer, 0, bytPer.length);
                datas.put(i, bytPer);
            } else {
                //最后一包的数据大小
                byte[] bytPer = new byte[data.length - i * PER_PACKET_BYTES_NUM];
                System.arraycopy(data, i * PER_PACKET_BYTES_NUM, bytPer, 0, bytPer.length);
                datas.put(i, bytPer);
            }
        }
        // The post-decrement logs the packet count first and then lowers it by one, so datas.get
        // looks up the last packet's id: with 3 packets it logs 3 and reads packet 2.
        Log.d(TAG, "分成" + packTotalNum-- + "包数据,最后一包数据大小=" + datas.get(packTotalNum).length);
        return datas;
    }

    @Override
    public void onUpdateFinished() {//升级结束
        getView().onUpdateFinish();
    }

    @Override
    public void onUpdating(int percent) {
        getView().onUpdating(percent);
    }

    @Override
    public void onUpdateFailed() {
        getView().onUpdateFailed();
    }
}
