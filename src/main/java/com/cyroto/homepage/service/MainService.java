/*
 * Bridges the Bluetooth link, the message decoder and the app's EventBus. onCreate registers for
 * events, builds a ReceiveDataHandler whose text sentences feed MessageDecoderHandler and whose
 * binary blocks yield a base-station distance event, creates a notification channel, registers as
 * Bluetooth raw-data listener and starts the decoder; onDestroy undoes these, so the two calls
 * must be paired. Raw Bluetooth bytes enter through onData and pass through the handler. The
 * EventBus handlers forward differential data to the device while canTransDiffData is set, react
 * to connection state changes, relay GGA text to a differential service, share to WeChat and
 * toggle forwarding.
 */
package com.cyroto.homepage.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.cyroto.androidbase.manager.AppManager;
import com.cyroto.bluetooth.classic.BluetoothService;
import com.cyroto.bluetooth.classic.communication.RawDataListener;
import com.cyroto.device.message.MessageDecoderHandler;
import com.cyroto.difference.DifferenceConnect;
import com.cyroto.difference.QDifferenceConnect;
import com.cyroto.gather_msg_dispacher.GlobalGgaDataDispacher;
import com.cyroto.homepage.R;
import com.cyroto.model_data_struct.CommonEventMsg;
import com.cyroto.model_data_struct.EventBusMsgType;
import com.cyroto.model_data_struct.DiffDataEventArgs;
import com.cyroto.model_data_struct.EnumPdaDiffStatus;
import com.cyroto.model_data_struct.TableConnectStateEvent;
import com.cyroto.utils.FileWritter;
import com.cyroto.utils.SharedPreferenceUtils;
import com.cyroto.utils.com.DeviceConnectStatusManager;
import com.cyroto.utils.global.WxShareUtils;
import com.cyroto.utils.view.PopUtils;

import de.greenrobot.event.EventBus;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class MainService implements RawDataListener {
    private static final String TAG = MainService.class.getSimpleName();

    /**
     * Null until onCreate; onData drops incoming bytes while it is null.
     */
    private ReceiveDataHandler mReceiveDataHandler;

    private Context mContext;

    /**
     * Gate for forwarding differential data to the device; it starts true and is changed only by
     * EVENT_MSG_TRANS_DIFF events here, though being public and volatile lets a write from any
     * thread be seen by the forwarding handler.
     */
    public volatile boolean canTransDiffData = true;

    public MainService(Context context) {
        mContext = context;
    }

    public void onCreate() {
        // The check keeps a second onCreate from registering the same subscriber again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The handler is built before the Bluetooth listener is registered below, so data arriving
        // right after registration is not dropped.
        mReceiveDataHandler = new ReceiveDataHandler();
        mReceiveDataHandler.setReceiver(new IDataHandleReceiver() {
            @Override
            public void message(String value) {
                // Null or empty sentences are skipped; the text is encoded as UTF-8 and written
                // whole to the decoder.
                if (null != value && !value.isEmpty()) {
                    byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
                    MessageDecoderHandler.getInstance().write(bytes, bytes.length);
                }
            }

            @Override
            public void binary(byte[] bytes) {
                // Blocks shorter than 72 bytes are ignored, which also keeps the copy of offsets
                // 26 to 29 inside the array.
                if (null != bytes && bytes.length >= 72) {
                    byte[] newBytes = Arrays.copyOfRange(bytes, 26, 30);

                    // The four bytes are reversed because ByteBuffer reads big-endian by default,
                    // so the value is in effect read as a little-endian int.
                    byte[] filpbyte = new byte[newBytes.length];
                    for (int i = 0; i < newBytes.length; i++) {
                        filpbyte[i] = newBytes[newBytes.length - 1 - i];
                    }
                    // The int is in hundredths: bytes 10 27 00 00 (hex) reverse to 00 00 27 10,
                    // which is 10000, giving 100.0 posted as the distance.
                    double dis = ByteBuffer.wrap(filpbyte).getInt() * 1.0 / 100;
                    Log.d(TAG, "基站距离=" + dis  + "m");
                    CommonEventMsg msg = new CommonEventMsg();
                    msg.setType(EventBusMsgType.EVENT_BASE_STATION_DISTANCE);
                    msg.setMsg(dis);
                    EventBus.getDefault().post(msg);
                }
            }
        });

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationChannel exists only from API 26, hence the version check; the id and name
        // are the constants at the end of the class.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(notificationId, notificationName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Registration and decoder start come last, after the receive handler and its receiver are
        // in place.
        BluetoothService.getsInstance().registerDataListener(this);
        MessageDecoderHandler.getInstance().start();
    }

    /**
     * Only LOGIN_SUCCESS has an effect, enabling GGA upload; the other two statuses are only
     * logged.
     */
    public void onEventMainThread(TableConnectStateEvent tableConnectStateEvent) {
        if (tableConnectStateEvent.getStatus().equals(EnumPdaDiffStatus.LOGIN_SUCCESS)) {
            Log.d(TAG, "onEventMainThread: login_success");
            sendFeedGpggaToSwas();
        } else if (tableConnectStateEvent.getStatus().equals(EnumPdaDiffStatus.NOT_LOGIN)) {
            Log.d(TAG, "SwasLogin:  onEventMainThread not_login");
        } else if (tableConnectStateEvent.getStatus().equals(EnumPdaDiffStatus.ACCOUNT_CONFLICT_ERROR)) {
            Log.d(TAG, "SwasLogin:  onEventMainThread 账号冲突");
        }
    }

    /**
     * Each packet's bytes go to the Bluetooth device unchanged while canTransDiffData is true;
     * otherwise the packet is dropped.
     */
    public void onEventMainThread(DiffDataEventArgs args) {
        if (null != args) {
            if(canTransDiffData){
                //转发给蓝牙设备
                byte[] data = args.getBytes();
                BluetoothService.getsInstance().write(data);
            }
        }
    }
    /**
     * The payload type depends on the event type: an Integer state for connection events, a String
     * for ordinary and share events, a Boolean for the forwarding toggle.
     */
    public void onEventMainThread(CommonEventMsg commonEventMsg) {
        if (commonEventMsg.getType() == EventBusMsgType.EVENT_MSG_CONNECTION_STATE) {
            Context context = AppManager.getInstance().currentActivity();
            // State 1 is logged as connected: a notice is shown on the current activity and both
            // status holders are set to connected.
            if ((Integer) commonEventMsg.getMsg() == 1) {
                Log.d(TAG, "BluetoothState: connected");
                PopUtils.showConnectNotice(context, true, context.getString(R.string.connected_succeed), 1);
                GlobalGgaDataDispacher.getInstance().setConnectionStatus(true);
                DeviceConnectStatusManager.getInstance().setConnectStatus(true);
            } else if ((Integer) commonEventMsg.getMsg() == 0) {
                DeviceConnectStatusManager.getInstance().setConnectStatus(false);
                GlobalGgaDataDispacher.getInstance().setConnectionStatus(false);
                Log.d(TAG, "BluetoothState: disconnected");
                PopUtils.showLostConnectPop(context, context.getString(R.string.disconnecte));
                SharedPreferenceUtils.getInstance("HcAgGather").put("elecLevel", -1);
                GlobalGgaDataDispacher.getInstance().resetTempGgaBean();
            } else if ((Integer) commonEventMsg.getMsg() == 2) {
                DeviceConnectStatusManager.getInstance().setConnectStatus(false);
                GlobalGgaDataDispacher.getInstance().setConnectionStatus(false);
                Log.d(TAG, "BluetoothState: connectfailed");
                PopUtils.showFailConnectPop(context, context.getString(R.string.connect_failed));
            }
        } else if (commonEventMsg.getType() == EventBusMsgType.EVENT_MSG_ORDINARY) {
            String s = (String) commonEventMsg.getMsg();
            // When the "qx" preference is true, the text goes only to QDifferenceConnect after
            // stopping the loading indicator, and the method returns before the DifferenceConnect
            // path and the developer log.
            if (SharedPreferenceUtils.getInstance("HcAgGather").getBoolean("qx")) {
                PopUtils.stopLoading();
                QDifferenceConnect.getInstance().setGga(s);
                Log.d(TAG, "setDiffSendMsg:QX: " + new String(s));
                return;
            }
            // Otherwise the text is sent as bytes in the platform default charset, only when a
            // DifferenceConnect instance with a socket exists; the sentence is logged either way.
            if(DifferenceConnect.getInstance() != null && DifferenceConnect.getInstance().getSocket() != null){
                DifferenceConnect.getInstance().setBytes(s.getBytes());
            }
            Log.d(TAG, "sendFeedGpggaToSwas:  onEventMainThread " + s);
            FileWritter.getInstance().writeDeveloperLog("sendFeedGpggaToSwas:  onEventMainThread " + s);
        } else if(commonEventMsg.getType() == EventBusMsgType.EVENT_WECHAT_SHARE) { //分享到微信
            // The message string is shared as a web page using APP_ID.
            WxShareUtils.shareWeb(mContext,APP_ID, (String) commonEventMsg.getMsg());
        } else if(commonEventMsg.getType() == EventBusMsgType.EVENT_MSG_TRANS_DIFF) { //是否转发差分数据
            canTransDiffData = (Boolean) commonEventMsg.getMsg();
        }
    }

    /**
     * Sending is indirect: this only marks the dispatcher as allowed to upload.
     */
    private void sendFeedGpggaToSwas() {
        GlobalGgaDataDispacher.getInstance().setCanUpload(true);
    }

    /**
     * Undoes onCreate: Bluetooth listener, then decoder, then the EventBus registration.
     */
    public void onDestroy() {
        BluetoothService.getsInstance().unregisterDataListener();
        MessageDecoderHandler.getInstance().close();
        //取消注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onData(byte[] buffer, int size) {
        if (null == mReceiveDataHandler) {
            return;
        }
        // Only the first size bytes of buffer are valid, so the handler gets its own array of
        // exactly that length.
        byte[] newBuffer = Arrays.copyOf(buffer, size);
        mReceiveDataHandler.handleReceiveData(newBuffer);
    }

    private static final String notificationId = "channel_Id";
    private static final String notificationName = "channel_Name";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
