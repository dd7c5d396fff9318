/*
 * Obtains differential data through the RTCM SDK instead of a socket. open() builds the SDK
 * configuration from the key, secret and device id set earlier, initialises the manager and
 * requests authorisation. From then on the SDK callbacks drive the flow: a successful auth starts
 * the service on a new thread, and a successful start notifies the IQxStartSuccess receiver, posts
 * LOGIN_SUCCESS and launches a loop that sends the latest GGA sentence once a second. Each data
 * callback is posted on EventBus as differential data, and stop() ends the loop through a flag and
 * a generation counter and then shuts the SDK down.
 */
package com.cyroto.difference;

import android.os.SystemClock;
import android.util.Log;

import com.cyroto.model_data_struct.DiffDataEventArgs;
import com.cyroto.model_data_struct.EnumPdaDiffStatus;
import com.cyroto.model_data_struct.EnumReceiverCmd;
import com.cyroto.model_data_struct.TableConnectStateEvent;
import com.qxwz.sdk.configs.AccountInfo;
import com.qxwz.sdk.configs.SDKConfig;
import com.qxwz.sdk.core.CapInfo;
import com.qxwz.sdk.core.IRtcmSDKCallback;
import com.qxwz.sdk.core.RtcmSDKManager;
import com.qxwz.sdk.types.KeyType;

import de.greenrobot.event.EventBus;

import java.util.List;

public class QDifferenceConnect {

    private static final String TAG = "QDifferenceConnect";
    private String mDeviceId;
    private String mKey;
    private String mSecret;
    private static volatile QDifferenceConnect sInstance;
    private IQxStartSuccess mReceiver;
    /**
     * True only between a successful start and stop(); the GGA loop sends nothing while it is
     * false.
     */
    private volatile boolean mOpenService = false;
    private volatile boolean mStopSendGGA = false;
    /**
     * Each GGA loop captures this value; stop() increments it, so a loop from an earlier start
     * ends even if a later start clears mStopSendGGA.
     */
    private volatile int mGgaGeneration = 0;

    private QDifferenceConnect() {
    }
    /**
     * Double-checked locking; because sInstance is volatile, other threads see the fully built
     * object.
     */
    public static QDifferenceConnect getInstance() {
        if (null == sInstance) {
            synchronized (QDifferenceConnect.class) {
                if (null == sInstance) {
                    sInstance = new QDifferenceConnect();
                }
            }
        }
        return sInstance;
    }

    public void setReceiver(IQxStartSuccess receiver) {
        mReceiver = receiver;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * Clearing mStopSendGGA here lets a new session's loop run after stop(); the key and secret
     * take effect at the next open().
     */
    public void setInfo(String key, String secret) {
        mStopSendGGA = false;
        mKey = key;
        mSecret = secret;
    }


    public void open() {
        SDKConfig.Builder sdkConfig = SDKConfig.builder().setAccountInfo(AccountInfo.builder().
                        setKeyType(KeyType.QXWZ_SDK_KEY_TYPE_DSK).
                        setKey(mKey).
                        setSecret(mSecret).
                        setDeviceId(mDeviceId).
                        setDeviceType("AgPointGather").
                        build()).
                setRtcmSDKCallback(new IRtcmSDKCallback() {
            @Override
            public void onAuth(int i, List<CapInfo> list) {
                // 201 is the only auth code treated as success; any other code goes to the
                // receiver as a failure.
                if (i == 201) {
                    Log.d(TAG, "auth successfully.");
                    for (CapInfo capInfo : list) {
                        Log.d(TAG, "capInfo:" + capInfo.toString());
                    }
                    // start(1) runs on its own thread rather than inside the SDK callback.
                    new Thread() {
                        @Override
                        public void run() {
                            RtcmSDKManager.getInstance().start(1);
                        }
                    }.start();

                } else {
                    if (null != mReceiver) {
                        mReceiver.failed("认证失败，请检查账号信息是否正确！");
                    }
                    Log.e(TAG, "failed to auth, code is " + i);
                }

            }

            @Override
            public void onStart(int i, int i1) {
                // 101 is the only start code treated as success.
                if (i == 101) {
                    Log.d(TAG, "start successfully");
                    mOpenService = true;
                    mStopSendGGA = false;
                    if (null != mReceiver) {
                        mReceiver.success();
                    }
                    EventBus.getDefault().post(new TableConnectStateEvent(EnumPdaDiffStatus.LOGIN_SUCCESS));
                    // Example: generation is 0 here; stop() makes mGgaGeneration 1, so this loop
                    // exits at its next check even if setInfo or a new onStart has cleared
                    // mStopSendGGA by then.
                    final int generation = mGgaGeneration;
                    new Thread(){
                        @Override
                        public void run() {
                            Log.e(TAG, "发送aaaaaaaaaaaa给千寻");
                            while (!mStopSendGGA && generation == mGgaGeneration) {
                                Log.e(TAG, "发送BBBBBBBBBBBBB给千寻");
                                // Sends nothing until setGga supplies a non-empty sentence; the
                                // latest value is sent again each second.
                                if (mOpenService && null != gga && gga.length() > 0) {
                                    Log.e(TAG, "发送gga给千寻");
                                    RtcmSDKManager.getInstance().sendGga(gga);
                                }
                                SystemClock.sleep(1000);
                            }
                            Log.e(TAG, "发送CCCCCCCCCCCCC给千寻");
                        }
                    }.start();
                } else {
                    if (null != mReceiver) {
                        mReceiver.failed("failed to start, code is " + i);
                    }
                    Log.d(TAG, "failed to start, code is " + i);
                }
            }

            @Override
            public void onData(int i, byte[] bytes) {
                EventBus.getDefault().post(new DiffDataEventArgs(EnumReceiverCmd.RECEIVER_CMD_SEND_DIFF_DATA, bytes));
            }

            @Override
            public void onStatus(int i) {

            }

        });

        RtcmSDKManager.getInstance().init(sdkConfig.build());
        RtcmSDKManager.getInstance().auth();
        Log.e(TAG, "device id = " + mDeviceId + ", device type = AgPointGather");
    }

    /**
     * The flag and generation change before the SDK is stopped, so the GGA loop quits at its next
     * check.
     */
    public void stop() {
        Log.e(TAG, "stop: ");
        mStopSendGGA = true;
        mGgaGeneration++;
        mOpenService = false;
        RtcmSDKManager.getInstance().stop(1);
        RtcmSDKManager.getInstance().cleanup();
    }

    /**
     * Latest GGA sentence; setGga may write it from any thread and the send loop reads it.
     */
    private volatile String gga;

    public void setGga(String gga) {
        this.gga = gga;
    }
}
