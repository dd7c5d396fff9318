/*
 * Sends a firmware image to the device over Bluetooth one numbered page at a time, waiting after
 * each send for the device's reply before moving on. The constructor registers a decoder and a
 * listener for the page-send reply. The listener stores each decoded reply in resultToUpdateData
 * and calls lock.resume, the counterpart to the lock.stop call that wraps every send.
 * startSendBinData runs the page loop on a background task, tries each page up to five times, and
 * reports progress, completion or failure through the UpdateTransListener.
 */
package com.cyroto.gather_model_about.view;

import android.util.Log;

import bolts.Task;

import com.cyroto.bluetooth.classic.BluetoothService;
import com.cyroto.device.message.MessageDecoderHandler;
import com.cyroto.device.msgdecoder.decoder.MessageDecoder;
import com.cyroto.device.msgdecoder.decoder.MessageResult;
import com.cyroto.device.msgdecoder.decoder.SupportedMessages;
import com.cyroto.gather_model_about.view.listenter.UpdateTransListener;
import com.cyroto.gather_model_about.view.model.UpdatedDataTransBean;
import com.cyroto.utils.com.ObjectLock;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 数据传输管理类：
 * 升级流程进入此类
 * 单pack传输+接收接口
 */
public class FirmwareUpdateDataTransferManager {
    private static final String TAG = FirmwareUpdateDataTransferManager.class.getSimpleName();
    private static final String DATA_ID_UPDATE_PACKET = "34"; // 文档中头信息
    /**
     * The 1-based number of the next page to send. It only advances after a matching reply, so it
     * equals totalSize + 1 once every page is confirmed.
     */
    private volatile int mCurrentPage = 1;
    private final UpdateDataSender updateDataSender = new UpdateDataSender();
    /**
     * The map is keyed from 0, so page n is read at key n - 1.
     */
    private Map<Integer, byte[]> mFileData;
    private UpdateTransListener mUpdateListener;
    private int mTotalSize = 0;
    /**
     * Set once a page has used up its tries; it stops the background page loop.
     */
    private volatile boolean isUpdateFailed = false;
    private final ObjectLock lock = new ObjectLock(8000);
    private final MessageDecoder.MessageListener<UpdatedDataTransBean> updateDataListener = new MessageDecoder.MessageListener<UpdatedDataTransBean>() {
        @Override
        public void onData(MessageResult<UpdatedDataTransBean> messageResult) {
            if (messageResult != null && messageResult.bean != null) {
                resultToUpdateData = messageResult.bean;
                lock.resume();
            }
        }
    };
    /**
     * The latest decoded reply, written on the decoder callback and read by the sending thread. It
     * is not cleared between sends, so it holds whichever reply arrived last.
     */
    private volatile UpdatedDataTransBean resultToUpdateData;
    public static final int DATA_SIZE_128 = 128;

    /**
     * @param mFileData 需要升级的bin的内容每块128，文件bin的分包内容
     */
    public FirmwareUpdateDataTransferManager(Map<Integer, byte[]> mFileData, UpdateTransListener listener) {
        // Registration happens here, but nothing in the constructor removes it; unregister is the
        // matching call.
        register();
        this.mUpdateListener = listener;
        this.mFileData = mFileData;
        if (mFileData != null && mFileData.size() > 0) {
            mTotalSize = mFileData.size();
        }
    }

    /**
     * Each call registers a new decoder instance with the shared handler, together with the same
     * listener.
     */
    public void register() {
        MessageDecoderHandler.getInstance().register(new UpdateDataTransDecoder(), updateDataListener);
    }

    public void unregister() {
        MessageDecoderHandler.getInstance().unregister(SupportedMessages.ASCII.POINT_GATHER_FIRMWARE_PAGE_SEND_REP, updateDataListener);
    }

    public void startSendBinData() {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                int totalSize = mFileData.size();
                // Runs pages 1 to totalSize and stops early after a failure. An interrupted wait
                // leaves mCurrentPage unchanged, so the same page is sent again on the next pass.
                while (mCurrentPage < totalSize + 1 && !isUpdateFailed) {
                    try {
                        sendEachPacketToDevice(mCurrentPage);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (mUpdateListener != null) {
                        Log.d(TAG, "transDataInfo: mCurrentPage:" + mCurrentPage + " totalSize:" + totalSize);
                        // mCurrentPage == 1的，实际是第0块。
                        double temp = (((double) mCurrentPage - 1) / ((double) totalSize)) * 100;
                        // Progress counts confirmed pages. With 4 pages, after page 1 succeeds
                        // mCurrentPage is 2 and progress is (2 - 1) / 4 * 100 = 25; after the last
                        // page it is 100. A failed page still reports progress once before the
                        // loop exits.
                        int progress = (int) temp;
                        mUpdateListener.onUpdating(progress);
                    }
                }
                // Completion is reported only when every page was confirmed; after a failure
                // mCurrentPage stays below totalSize + 1.
                if (mUpdateListener != null && mCurrentPage == totalSize + 1) {
                    mUpdateListener.onUpdateFinished();
                }
                return null;
            }
        });
    }

    /**
     * @return true 发送成功， false 发送数据失败
     */
    private boolean sendEachPacketToDevice(int packetId) throws InterruptedException {
        // Five tries per page, including the first. A missing reply and a reply that does not
        // confirm this packet each use up one try.
        int maxTries = 5;
        boolean res = false;
        while (maxTries > 0) {
            sendCurPacketDataAndWaitRep(packetId, mFileData.get(packetId - 1)); // 发送并等待正确的回复
            // No reply yet uses up a try, and the last try sets failure.
            if (resultToUpdateData == null) { // 当前packetId数据错误，暂定后续packetId不处理。
                maxTries -= 1;
                if (maxTries == 0) {
                    isUpdateFailed = true;
                    if (mUpdateListener != null) {
                        mUpdateListener.onUpdateFailed();
                    }
                }
                continue;
            }
            res = isRepSuccess(resultToUpdateData, packetId);
            Log.d(TAG, "sendEachPacketToDevice: total:" + mTotalSize + "packetId: " + packetId + " res:"
                    + res + " resultToUpdateDataId:" + resultToUpdateData.getPackId());
            if (res) { // 为当前packetId发数据并收到正确回复。
                mCurrentPage += 1; // 下一页
                return res;
            } else {
                maxTries -= 1;
                if (maxTries == 0) { // 给5次机会（含第一次的尝试）
                    isUpdateFailed = true;
                    if (mUpdateListener != null) {
                        mUpdateListener.onUpdateFailed();
                    }
                }
            }
        }
        // Reaching this point means every try is used up and failure has already been reported.
        return res;
    }

    /**
     * @param packetId 传给单片机的ID，和任务里的保持一致
     */
    private void sendCurPacketDataAndWaitRep(final int packetId, byte[] curPacketData) throws InterruptedException {
        // The total-packets field is the map size. The send is handed to lock.stop as a callback,
        // so the write runs under the lock that the reply listener resumes.
        final byte[] data = createDataOfBytes(packetId, mFileData.size() + "", curPacketData, curPacketData.length);
        lock.stop(() -> updateDataSender.sendData(data));
    }

    private boolean isRepSuccess(UpdatedDataTransBean resultToUpdateData, int packetId) {
        if (resultToUpdateData != null) {
            return resultToUpdateData.isSendPacketReceived(packetId);
        }
        return false;
    }

    /**
     * @param packetId   需要任务的编号保持一致
     * @param dataLen    数据长度
     * @return byte[] 封包后的数据
     */
    private static byte[] createDataOfBytes(int packetId, String totalSize, byte[] curPacketData, int dataLen) {
        String curPacketId = packetId + "";
        // A page with no data ends the background task with an unchecked exception, since the page
        // loop only catches InterruptedException.
        if (curPacketData == null) {
            Log.d(TAG, "createDataOfBytes: curPacketData==null curPacketId:" + packetId);
            throw new RuntimeException("data is error");
        }
        return PacketMessageBuilder.build(
                DATA_ID_UPDATE_PACKET,
                curPacketId,
                totalSize,
                curPacketData,
                dataLen);
    }

    // 发送数据
    public static class UpdateDataSender {
        /**
         * Null data is dropped without any report; anything else goes straight to the shared
         * Bluetooth connection.
         */
        public void sendData(byte[] data) {
            if (data != null) {
                BluetoothService.getsInstance().write(data);
            }
        }
    }

}
