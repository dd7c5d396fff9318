/*
 * Uploads one firmware image to a device over classic Bluetooth in 128-byte chunks and reports
 * each stage through a Callback. issue starts a background task that calls sendData. sendData
 * streams the file, and each chunk goes through sendDataToHub and sendDataAndWaitRep, which write
 * it and block on the shared ObjectLock. updateDataListener stores the reply and calls
 * lock.resume(), which releases that wait. Every callback is posted to the main thread. register
 * must run before issue so that chunk replies reach the listener, and unregister destroys the lock
 * and sets exit so that later replies are dropped.
 */
package com.cyroto.gather_model_about.view;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import bolts.Task;

import com.cyroto.bluetooth.classic.BluetoothService;
import com.cyroto.device.message.MessageDecoderHandler;
import com.cyroto.device.msgdecoder.AgGatherFirmwareUpdateCmdBuilder;
import com.cyroto.device.msgdecoder.decoder.MessageDecoder;
import com.cyroto.device.msgdecoder.decoder.MessageResult;
import com.cyroto.device.msgdecoder.decoder.SupportedMessages;
import com.cyroto.utils.com.ObjectLock;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public class FirmwareIssuer {

    private final static String TAG = "FirmwareIssuer";
    /**
     * The send path and the reply listeners share this lock. sendDataAndWaitRep waits on it
     * through lock.stop, the listeners release it with lock.resume(), and unregister destroys it.
     */
    private final ObjectLock lock = new ObjectLock(15000);
    /**
     * Only unregister sets this. Once it is true, every listener returns before storing a reply.
     */
    private volatile boolean exit;
    /**
     * Blocks overlapping runs of issue. It is set in issue and cleared by onFinishUpdate on every
     * exit path of the background task.
     */
    private boolean issuing;
    /**
     * Every Callback method is posted through this handler, so callbacks run on the main thread
     * rather than on the upload thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean isIssuing() {
        return this.issuing;
    }

    /**
     * issue posts these events in order: onPreReset, onPreSendData, then onProgress once per
     * acknowledged chunk, then onPreSendFinished and onFinish. A failure posts onError instead.
     */
    public interface Callback {
        /**
         * 正在复位中
         */
        void onPreReset();

        /**
         * 正在发起升级命令
         */
        void onPreStartUpdate();

        /**
         * 正在发送数据
         */
        void onPreSendData();

        /**
         * 发送数据进度
         *
         * @param total 总共的字节数
         * @param now   现在的进度/字节数
         */
        void onProgress(long total, long now);

        /**
         * 正在发送完成操作
         */
        void onPreSendFinished();

        /**
         * 一键升级成功
         */
        void onFinish();

        /**
         * 一键升级失败
         *
         * @param code 原因
         * @see UpdateErrorCode
         */
        void onError(int code);

    }

    /**
     * Negative failure codes passed to Callback.onError. The shown upload path reports -1, -4 or
     * -5.
     */
    public interface UpdateErrorCode {
        int CODE_UNKNOWN = -1;
        int CODE_REQUEST_UPDATE_NO_RESPONSE = -2;
        int CODE_REQUEST_UPDATE_FORBID_UPDATE = -3;
        int CODE_REQUEST_DATA_NO_RESPONSE = -4;
        int CODE_REQUEST_DATA_ERROR = -5;
        int CODE_SEND_MD5_NO_RESPONSE_ERROR = -6;
        int CODE_SEND_MD5_ERROR = -7;
        int CODE_FINISH_NO_RESPONSE_ERROR = -8;
        int CODE_FINISH_ERROR = -9;
    }

    /**
     * Mutable description of one firmware image to push: its file, its type, the target and
     * installed versions, and step, progress and selected values that start at 0 or false.
     */
    public static class FirmwareVO {
        public File file;
        public FirmwareType firmwareType;
        public String aimVersion;
        public String oldVersion;
        public int step;
        public int progress;
        public boolean noFirmware;
        public boolean selected;

        public FirmwareVO(File file, FirmwareType firmwareType, String aimVersion, String oldVersion) {
            this.file = file;
            this.firmwareType = firmwareType;
            this.aimVersion = aimVersion;
            // A null oldVersion marks the device as having no firmware of this type, and
            // oldVersion then stays null.
            if (oldVersion == null) {
                this.noFirmware = true;
            } else {
                this.noFirmware = false;
                this.oldVersion = oldVersion;
            }
            // The image is selected only when an installed version is known and differs from the
            // target. For example, aim 1.2 against old 1.1 selects it, but an equal or empty old
            // version does not. A null aimVersion with a non-empty oldVersion throws here.
            if (!TextUtils.isEmpty(oldVersion)) {
                this.selected = !aimVersion.equals(oldVersion);
            } else {
                this.selected = false;
            }
            this.progress = 0;
            this.step = 0;
        }
    }

    /**
     * Firmware kinds, each with a display name, a separate flag, a numeric value and an order
     * (BOOT has order 1, APP has order 2).
     */
    public enum FirmwareType {
        BOOT("BOOT", false, 0, 1),
        APP("APP", false, 1, 2);

        public final int value;
        public final int order;
        public final String name;
        public final boolean separate;

        FirmwareType(String name, boolean separate, int value, int order) {
            this.value = value;
            this.order = order;
            this.name = name;
            this.separate = separate;
        }
    }

    /**
     * Slot for the finish reply, written by updateFinishListener.
     */
    private volatile FirmwareUpdateDataPacketResult resultToSendFinish;

    /**
     * Running byte count of the current upload. It is reset at the start of sendData and reported
     * as progress.
     */
    private long num = 0;

    static class FirmwareUpdateChecker {
        /**
         * Always returns true after logging. The argument is used only in the log line.
         */
        public static boolean needUpdate(String deviceCode) {
            Log.d(TAG, "needToDownload version:" + deviceCode);
            return true;
        }
    }

    /**
     * Streams firmware.file chunk by chunk and waits for an acknowledgement of each chunk before
     * reading the next. It returns false on the first unacknowledged chunk or on any exception.
     * For example, a 300-byte file is sent as indices 1, 2 and 3 with lengths 128, 128 and 44, and
     * progress is posted as 128, 256 and 300 of 300.
     */
    private boolean sendData(FirmwareVO firmware, Callback callback) {
        boolean result = true;
        Log.d(TAG, "start sendData");
        FileInputStream fis = null;
        try {
            num = 0;
            /*发送数据*/
            byte[] buf = getBufferSendingData(firmware);
            fis = new FileInputStream(firmware.file);
            int len;
            // Chunk indices start at 1 and are held in a short, so past 32767 chunks the index
            // wraps to negative values.
            short index = 1;
            long total = firmware.file.length();
            while ((len = fis.read(buf)) != -1) {
                Log.d(TAG, "start sendDataToHub");
                // The whole buffer is passed along with len. Only the first len bytes of a short
                // last chunk are file data, and bytes past len still hold data from the previous
                // read.
                if (!sendDataToHub(buf, len, index)) {
                    result = false;
                    Log.d(TAG, "send data error:" + resultToUpdateData);
                    break;
                }
                num += len;
                if (callback != null) {
                    // Copies num into a local so that the posted lambda reports this chunk's count
                    // rather than a value changed by later chunks.
                    long now = num;
                    handler.post(() -> callback.onProgress(total, now));
                }
                index++;
                Log.d(TAG, "end sendDataToHub");
            }
            // The stream is closed again in finally, and a second close of a FileInputStream has
            // no effect.
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
            // Clears issuing before issue inspects the false result. issue's own onError is
            // therefore skipped, and only CODE_UNKNOWN reaches the callback.
            onFinishUpdate();
            if (callback != null) {
                handler.post(() -> callback.onError(UpdateErrorCode.CODE_UNKNOWN));
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private volatile FirmwareUpdateDataPacketResult resultToUpdateData;

    /**
     * Sends one chunk, with at most two attempts. A reply that is not a success triggers one
     * retry, while a missing reply returns false at once. For example, reply code 1 followed by
     * code 0 returns true on the second attempt.
     */
    private boolean sendDataToHub(byte[] buf, int len, short dataIndex) throws InterruptedException {
        boolean isOk = false;
        int count = 2;
        while (count > 0) {
            // Cleared before each attempt, so a null after the wait means no new reply arrived,
            // not a stale one from an earlier chunk.
            resultToUpdateData = null;
            sendDataAndWaitRep(buf, len, dataIndex);
            Log.d(TAG, "sendDataToHub 1:" + resultToUpdateData + " index:" + dataIndex + " count:" + count);
            if (resultToUpdateData == null) {
                // no response received
                return false;
            }
            isOk = isRepSuccess(resultToUpdateData, dataIndex);
            if (isOk) {
                break;
            }
            count--;
        }
        return isOk;
    }

    /**
     * Success means the reply has a header and code 0. The packet id in the reply is not compared
     * with dataIndex here.
     */
    private boolean isRepSuccess(FirmwareUpdateDataPacketResult resultToUpdateData, int dataIndex) {
        return resultToUpdateData != null && resultToUpdateData.isSuccess();
    }

    /**
     * Runs the Bluetooth write inside lock.stop, which blocks the upload thread until
     * updateDataListener calls lock.resume() or the lock's wait ends.
     */
    private void sendDataAndWaitRep(byte[] buf, int len, short dataIndex) throws InterruptedException {
        lock.stop(() -> {
            Log.d(TAG, "sendDataAndWaitRep:" + dataIndex);
            updateCommonSender.sendData(dataIndex, buf, len);
        });
    }

    /**
     * Fixed chunk size, whatever the firmware. It sets the number of reply round trips: the file
     * length divided by 128, rounded up.
     */
    private byte[] getBufferSendingData(FirmwareVO firmware) {
        return new byte[128];
    }

    private volatile FirmwareUpdateDataPacketResult resultToSendMD5;
    private volatile FirmwareUpdateDataPacketResult resultToRequestUpdate;

    /**
     * Stores an update-request reply. Unlike the other three listeners, it does not call
     * lock.resume().
     */
    private final MessageDecoder.MessageListener<FirmwareUpdateDataPacketResult> updateRequestListener = new MessageDecoder.MessageListener<FirmwareUpdateDataPacketResult>() {
        @Override
        public void onData(MessageResult<FirmwareUpdateDataPacketResult> result) {
            if (exit) {
                return;
            }
            if (result == null || result.bean == null) {
                return;
            }
            FirmwareIssuer.this.resultToRequestUpdate = result.bean;
            Log.d(TAG, result.bean.getCode() + ":updateRequestListener");
        }
    };

    /**
     * Stores the finish reply, then releases any wait on the lock.
     */
    private final MessageDecoder.MessageListener<FirmwareUpdateDataPacketResult> updateFinishListener = new MessageDecoder.MessageListener<FirmwareUpdateDataPacketResult>() {
        @Override
        public void onData(MessageResult<FirmwareUpdateDataPacketResult> result) {
            if (exit) {
                return;
            }
            if (result == null || result.bean == null) {
                return;
            }
            FirmwareIssuer.this.resultToSendFinish = result.bean;
            Log.d(TAG, "finish:" + result.bean.getCode() + ":updateFinishListener");
            lock.resume();
        }
    };

    /**
     * Stores the checksum-stage reply, then releases any wait on the lock.
     */
    private final MessageDecoder.MessageListener<FirmwareUpdateDataPacketResult> sendMD5Listener = new MessageDecoder.MessageListener<FirmwareUpdateDataPacketResult>() {
        @Override
        public void onData(MessageResult<FirmwareUpdateDataPacketResult> result) {
            if (exit) {
                return;
            }
            if (result == null || result.bean == null) {
                return;
            }
            FirmwareIssuer.this.resultToSendMD5 = result.bean;
            Log.d(TAG, "sendMD5Listener:" + result.bean.getCode() + ":sendMD5Listener");
            lock.resume();
        }
    };
    /**
     * Reply path for data chunks. It writes resultToUpdateData before calling lock.resume(), so
     * the sender sees the reply as soon as it wakes.
     */
    private final MessageDecoder.MessageListener<FirmwareUpdateDataPacketResult> updateDataListener = new MessageDecoder.MessageListener<FirmwareUpdateDataPacketResult>() {
        @Override
        public void onData(MessageResult<FirmwareUpdateDataPacketResult> result) {
            if (exit) {
                return;
            }
            if (result == null || result.bean == null) {
                return;
            }
            FirmwareIssuer.this.resultToUpdateData = result.bean;
            Log.d(TAG, result.bean.getCode() + ":updateDataListener");
            lock.resume();
        }
    };
    private final UpdateCommonSender updateCommonSender = new UpdateCommonSender();

    private void onFinishUpdate() {
        issuing = false;
    }

    /**
     * Of the four listeners, only updateDataListener is attached, together with the data-transfer
     * decoder, so chunk replies reach this object.
     */
    public void register() {
        MessageDecoderHandler.getInstance().register(FirmwareUpdateDataTransDecoder.Factory.createUpdateDataDecoder(), updateDataListener);
    }

    /**
     * Destroys the lock, sets exit so that late replies are ignored, and detaches
     * updateDataListener under the same message type the decoder uses.
     */
    public void unregister() {
        lock.onDestroy();
        exit = true;
        MessageDecoderHandler.getInstance().unregister(SupportedMessages.BINARY.AG_GATHER_FIRMWARE_DATA_TRANS_REP, updateDataListener);
    }

    public static class UpdateCommonSender {
        /**
         * Frames the chunk and its index with AgGatherFirmwareUpdateCmdBuilder and writes it over
         * Bluetooth. If the builder returns null, nothing is sent and the caller's wait receives
         * no reply.
         */
        public void sendData(short dataIndex, byte[] buf, int len) {
            byte[] dataBytes = AgGatherFirmwareUpdateCmdBuilder.createDataBytes(dataIndex, buf, len);
            if (dataBytes != null) {
                BluetoothService.getsInstance().write(dataBytes);
            }
        }
    }

    /**
     * Starts one upload in the background and returns at once. A call made while issuing is true
     * is ignored. The synchronized modifier makes the check-and-set of issuing atomic between
     * callers.
     */
    public synchronized void issue(FirmwareVO firmwareNameWrapper, Callback callback) {
        Log.d(TAG, "update check");
        if (issuing) {
            return;
        }
        resultToRequestUpdate = null;
        issuing = true;
        Log.d(TAG, "start to update");
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    resultToRequestUpdate = null;
                    if (callback != null) {
                        handler.post(callback::onPreReset);
                    }

                    /*发送升级数据*/
                    Log.d(TAG, "3 send data");
                    if (callback != null) {
                        handler.post(callback::onPreSendData);
                    }
                    if (!sendData(firmwareNameWrapper, callback)) {
                        // The issuing check prevents a second error report after sendData's
                        // exception path. The code posted depends on whether any reply came for
                        // the failing chunk.
                        if (callback != null && issuing) {
                            handler.post(() -> callback.onError(resultToUpdateData == null ?
                                    UpdateErrorCode.CODE_REQUEST_DATA_NO_RESPONSE :
                                    UpdateErrorCode.CODE_REQUEST_DATA_ERROR));
                        }
                        onFinishUpdate();
                        return null;
                    }

                    if (callback != null) {
                        // Both success events are posted back to back once every chunk has been
                        // acknowledged.
                        handler.post(callback::onPreSendFinished);
                        handler.post(callback::onFinish);
                    }
                    onFinishUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                    onFinishUpdate();
                    if (callback != null) {
                        // -1 is CODE_UNKNOWN.
                        handler.post(() -> callback.onError(-1));
                    }
                }
                return null;
            }
        });
    }
}
