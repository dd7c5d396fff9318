/*
 * Wraps a FirmwareIssuer and turns firmware stage events into step and percentage updates for its
 * own Callback. register and unregister toggle exit and attach or detach the issuer's listeners.
 * update stores the callback, clears collected errors and reports that no firmware is selected.
 * issueCallback maps the stages to steps 1 to 4 and forwards progress through the stored callback,
 * so update must have set that callback before any event arrives.
 */
package com.cyroto.gather_model_about.view;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import bolts.Task;

import com.cyroto.utils.com.ObjectLock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FirmwareUpdateController {

    private final static String TAG = "FirmwareUpdateController";
    private final static String BOOT_TRANS_PROMPT = "Boot固件升级完成!";
    private final static String APP_UPDATED_PROMPT = "App固件升级完成!";
    private Callback callback;
    private volatile boolean exit;
    private boolean updating;
    /**
     * This controller owns its issuer, and register and unregister pass straight through to it.
     */
    private final FirmwareIssuer issueManager = new FirmwareIssuer();
    private final DeviceUpdateHandler receiverHandler = new DeviceUpdateHandler();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Current stage number set by issueCallback: 1 for reset, 2 for start, 3 for sending data, 4
     * for finishing. onProgress reports it alongside the percentage.
     */
    private int step = 1;
    private final ObjectLock objectLock = new ObjectLock(10 * 60 * 1000);
    private volatile int indirectUpdateCode = -1;
    /**
     * Error texts, cleared at the start of each update call.
     */
    private final List<String> errorMessages = new ArrayList<>();

    public interface Callback {
        void onStart();

        void onNoSelectedFirmware();

        void updateProgress(int level, int step, int progress);

        void updateTotalProgress(long total, long now);

        void setErrorResult(int level, String error);

        void setTotalErrorResult(String errorResult);

        void onSuccess(String prompt);
    }

    private void resetUpdateParams(){
        this.indirectUpdateCode = -1;
    }

    public void register() {
        exit = false;
        issueManager.register();
    }

    public void unregister() {
        // Drops posts still queued on this controller's handler before marking exit.
        handler.removeCallbacksAndMessages(null);
        exit = true;
        updating = false;
        issueManager.unregister();
    }

    public boolean isUpdating() {
        return updating;
    }

    /**
     * A null callback is ignored and keeps any earlier callback.
     */
    public void update(Callback callback) {
        if (callback == null) {
            return;
        }
        this.callback = callback;
        errorMessages.clear();
        callback.onNoSelectedFirmware();
    }

    /**
     * True for BOOT and APP, which are the only FirmwareType values, so any non-null type passes.
     */
    private boolean needToCheckUpdated(FirmwareIssuer.FirmwareType type) {
        if (type == FirmwareIssuer.FirmwareType.BOOT || type == FirmwareIssuer.FirmwareType.APP) {
            return true;
        }
        return false;
    }

    enum DeviceUpdateStatus {
        BOOT_TRANS(0, BOOT_TRANS_PROMPT),
        APP_TRANS(1, APP_UPDATED_PROMPT);

        int status;
        String prompt;

        DeviceUpdateStatus(int status, String prompt) {
            this.status = status;
            this.prompt = prompt;
        }
    }

    /**
     * Holds the latest DeviceUpdateStatus, set through setBootTrans or setAppTrans, and derives a
     * prompt and a finished flag from it.
     */
    static class DeviceUpdateHandler {
        private DeviceUpdateStatus deviceUpdateStatus;

        /**
         * Returns an empty string when no status is set, otherwise that status's prompt.
         */
        public String getMessage() {
            StringBuilder sb = new StringBuilder();
            if (this.deviceUpdateStatus != null) {
                sb.append(this.deviceUpdateStatus.prompt);
            }
            return sb.toString();
        }

        /**
         * Counts as finished only while no status has been set. BOOT_TRANS and APP_TRANS both give
         * false, and null gives true.
         */
        public boolean isFinished() {
            if (this.deviceUpdateStatus != null) {
                if (deviceUpdateStatus == DeviceUpdateStatus.BOOT_TRANS) {
                    return false;
                }
            }
            if (this.deviceUpdateStatus == null) {
                return true;
            }
            if (deviceUpdateStatus == DeviceUpdateStatus.APP_TRANS) {
                return false;
            }
            return true;
        }

        public void setBootTrans() {
            this.deviceUpdateStatus = DeviceUpdateStatus.BOOT_TRANS;
        }

        public void setAppTrans() {
            this.deviceUpdateStatus = DeviceUpdateStatus.APP_TRANS;
        }
    }

    private final FirmwareIssuer.Callback issueCallback = new FirmwareIssuer.Callback() {

        @Override
        public void onPreReset() {
            step = 1;
            // Level is fixed at 1 for the reset, start and finish stages, while onProgress uses
            // currentIndex.
            callback.updateProgress(1, step, 0);
            Log.d(TAG, "onPreReset");
        }

        @Override
        public void onPreStartUpdate() {
            step = 2;
            callback.updateProgress(1, step, 0);
            Log.d(TAG, "onPreStartUpdate");
        }

        @Override
        public void onPreSendData() {
            step = 3;
            Log.d(TAG, "onPreSendData");
        }

        @Override
        public void onProgress(long total, long now) {
            int result = 0;
            try {
                // Integer percentage: for example, now 256 of total 300 gives 25600 / 300 = 85. A
                // total of 0 throws ArithmeticException, which is caught so that 0 is reported.
                result = (int) ((now * 100) / total);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lastProgress = result;
            // currentIndex, sent here as the level, starts at -1 and is not changed in this class.
            callback.updateProgress(FirmwareUpdateController.this.currentIndex, step, result);
        }

        @Override
        public void onPreSendFinished() {
            step = 4;
            callback.updateProgress(1, step, 0);
            Log.d(TAG, "onPreSendFinished");
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "onFinish");
            // Reports 100% at the step last set, which is 4 after onPreSendFinished.
            callback.updateProgress(1, step, 100);
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    return null;
                }
            });
        }

        @Override
        public void onError(int code) {
        }
    };

    private int currentIndex = -1;
    private int lastProgress = -1;
}
