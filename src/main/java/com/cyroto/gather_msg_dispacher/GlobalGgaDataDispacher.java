/*
 * Collects decoded GGA, GST and battery-level messages from the shared MessageDecoderHandler and
 * passes each one on to the listeners registered here. Creating the singleton registers one
 * decoder callback per message type and starts a background thread. Each GGA callback stores the
 * latest fix in mGgabean, writes its text through FileWritter and then notifies the GGA listeners.
 * The thread reads that same field every two seconds and posts it on the default EventBus only
 * while setCanUpload(true) and setConnectionStatus(true) are both in effect, so callers toggle
 * those flags rather than start or stop anything.
 */
package com.cyroto.gather_msg_dispacher;

import android.util.Log;

import com.cyroto.device.message.MessageDecoderHandler;
import com.cyroto.device.message.decoder.ElecLevelDecoder;
import com.cyroto.device.message.decoder.GnggaMessageDecoder;
import com.cyroto.device.message.decoder.GpggaMessageDecoder;
import com.cyroto.device.message.decoder.GpgstMessageDecoder;
import com.cyroto.device.msgdecoder.decoder.MessageDecoder;
import com.cyroto.device.msgdecoder.decoder.MessageResult;
import com.cyroto.model_data_struct.CommonEventMsg;
import com.cyroto.model_data_struct.EventBusMsgType;
import com.cyroto.model_data_struct.ElecLevelBean;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.model_data_struct.gnss.GpgstBean;
import com.cyroto.utils.FileWritter;
import com.cyroto.utils.global.GgaDataListener;
import com.cyroto.utils.global.GngstDataListener;
import com.cyroto.utils.global.PowerDataListener;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 接收GGA数据的管理类
 * 注册- 反注册
 * 回调输出GGA的数据集合
 *
 */
public class GlobalGgaDataDispacher {

    private static final String TAG = GlobalGgaDataDispacher.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile GlobalGgaDataDispacher instance;

    /**
     * Latest GGA fix: the decoder callbacks write it, the upload thread and getCurrentGgaBean read
     * it, and resetTempGgaBean clears it. It is volatile so these threads see each other's writes.
     */
    private volatile GgaBean mGgabean;

    /**
     * Both flags start false, so nothing is posted until callers set them; they are volatile
     * because the upload thread reads them on every pass.
     */
    private volatile boolean canUploadGgaData;

    private volatile boolean isBluetoothConnected;

    //上传GPGGA数据的清单
    private List<GgaDataListener> ggaDataListeners;

    //电池信息监听清单
    private List<PowerDataListener> powerDataListeners;

    //GPGST数据回调函数
    private List<GngstDataListener> gpgstDataListeners;

    private GlobalGgaDataDispacher() {
        // The lists are copy-on-write so listeners can be added or removed from any thread while a
        // callback is iterating them, without a ConcurrentModificationException; each loop walks a
        // snapshot.
        ggaDataListeners = new CopyOnWriteArrayList<>();

        powerDataListeners = new CopyOnWriteArrayList<>();

        gpgstDataListeners = new CopyOnWriteArrayList<>();

        canUploadGgaData = false;

        isBluetoothConnected = false;

        // The listener fields passed to register here are already set, because field initializers
        // run before the constructor body.
        registerSourcePowerDataListener();

        registerGpggaDataListener();

        // Starts the posting thread once per instance; with the singleton that is one thread for
        // the process, unless this public method is called again.
        uploadGgaDataToSwas();
    }

    public static GlobalGgaDataDispacher getInstance() {
        if (instance == null) {
            synchronized (GlobalGgaDataDispacher.class) {
                if (instance == null) {
                    instance = new GlobalGgaDataDispacher();
                }
            }
        }
        return instance;
    }

    /**
     * 为每一个消息都注册一个回调函数
     */
    private void registerGpggaDataListener() {
        //注册Gngga信息
        MessageDecoderHandler.getInstance().register(new GnggaMessageDecoder(), gnggaMessageListener);

        //也需要注册Gpgga的解码器和回调函数
        MessageDecoderHandler.getInstance().register(new GpggaMessageDecoder(), gpggaMessageListener);

        //注册Gpgst的信息
        MessageDecoderHandler.getInstance().register(new GpgstMessageDecoder(), gpgstMessageListener);
    }

    /**
     * 注册Elec消息
     */
    private void registerSourcePowerDataListener() {
        MessageDecoderHandler.getInstance().register(new ElecLevelDecoder(), elecMessageListener);
    }


    /**
     * 定义获取GPGGA的解码以及回调函数
     */
    private final MessageDecoder.MessageListener<GgaBean> gpggaMessageListener = new MessageDecoder.MessageListener<GgaBean>() {

        @Override
        public void onData(MessageResult<GgaBean> result) {

            // A result with no bean leaves the previous fix in place.
            if (result == null || result.bean == null) return;

            mGgabean = result.bean;

            GgaBean ggaBean = result.bean;

            // The fix is logged before any listener runs, so it is written even if a listener
            // throws.
            recordGgaData(ggaBean);

            //消息分发
            if (ggaDataListeners != null) {
                // Listeners run on the thread that delivers the decoder callback, in registration
                // order.
                for (GgaDataListener mGgaDataListener : ggaDataListeners) {
                    if (mGgaDataListener != null) {
                        mGgaDataListener.onGgaData(ggaBean);
                    }
                }
            }
        }

    };

    /**
     * 定义获取GNGGA的解码以及回调函数
     */
    private final MessageDecoder.MessageListener<GgaBean> gnggaMessageListener = new MessageDecoder.MessageListener<GgaBean>() {

        // Same handling as the GPGGA callback, so GNGGA and GPGGA sentences both replace the one
        // stored fix, and whichever arrived last is the one uploaded.
        @Override
        public void onData(MessageResult<GgaBean> result) {
            if (result == null || result.bean == null) return;

            mGgabean = result.bean;

            recordGgaData(mGgabean);

            GgaBean ggaBean = result.bean;
            //消息分发
            if (ggaDataListeners != null) {
                for (GgaDataListener mGgaDataListener : ggaDataListeners) {
                    if (mGgaDataListener != null) {
                        mGgaDataListener.onGgaData(ggaBean);
                    }
                }
            }
        }
    };

    private final MessageDecoder.MessageListener<GpgstBean> gpgstMessageListener = new MessageDecoder.MessageListener<GpgstBean>() {
        @Override
        public void onData(MessageResult<GpgstBean> result) {
            if (result == null || result.bean == null) return;

            // GST results are only logged and relayed, never stored.
            GpgstBean gpgstBean = result.bean;

            //log日志
            Log.d(TAG, "gpgstData:" + gpgstBean.getSmjrStd());

            if (gpgstDataListeners != null) {
                for (GngstDataListener mGngstDataListener : gpgstDataListeners) {
                    if (mGngstDataListener != null)
                        mGngstDataListener.onGpgstData(gpgstBean);
                }
            }
        }
    };

    /**
     * 电量数据监听器
     */
    private final MessageDecoder.MessageListener<ElecLevelBean> elecMessageListener = new MessageDecoder.MessageListener<ElecLevelBean>() {

        @Override
        public void onData(MessageResult<ElecLevelBean> result) {
            if (result == null || result.bean == null) {
                return;
            }

            ElecLevelBean powerData = result.bean;

            //消息分发
            if (powerDataListeners != null) {
                for (PowerDataListener dataListener : powerDataListeners) {
                    if (dataListener != null) {
                        // Listeners receive only the level value, not the whole bean.
                        dataListener.onPowerData(powerData.getLevel());
                    }
                }
            }
        }
    };

    /**
     * 注册GGA数据接收的回调函数
     *
     * @param callback 接收回调
     */
    public void registerGgaDataListener(GgaDataListener callback) {
        // There is no duplicate check: adding the same callback twice makes it fire twice per fix,
        // and one remove call drops only one copy.
        ggaDataListeners.add(callback);
    }

    /**
     * 移除GGA回调的函数
     *
     * @param callback 回调函数
     */
    public void unRegisterGgaDataListener(GgaDataListener callback) {
        ggaDataListeners.remove(callback);
    }

    /**
     * 注册GNGST数据的监听函数
     *
     * @param dataListener 回调函数
     */
    public void registerGpgstDataListener(GngstDataListener dataListener) {
        gpgstDataListeners.add(dataListener);
    }

    public void unRegisterGpgstDataListener(GngstDataListener dataListener) {
        gpgstDataListeners.remove(dataListener);
    }

    /**
     * 注册关于接收机电量数据监听器
     *
     * @param powerDataListener 回调函数
     */
    public void registerPowerDataListener(PowerDataListener powerDataListener) {
        powerDataListeners.add(powerDataListener);
    }

    public void unRegisterPowerDataListener(PowerDataListener powerDataListener) {
        powerDataListeners.remove(powerDataListener);
    }

    /**
     * 实时保存当前的GGA数据
     * @param ggaBean              保存的ggaBean
     */
    private void recordGgaData(GgaBean ggaBean) {
        // The bean's toString text is the line written to the decoded-message log, and the upload
        // thread posts the same text.
        String gpggaMessage = ggaBean.toString();
        //写log文件
        FileWritter.getInstance().writeDecodedMsg(gpggaMessage);
    }

    /**
     * 获取当前接收的GGA对象
     *
     * @return 当前接收到的GGAbean对象
     */
    public GgaBean getCurrentGgaBean() {
        // Returns null before the first fix arrives and after resetTempGgaBean.
        return mGgabean;
    }


    /**
     * 设置是否允许上传GGA数据
     */
    public void setCanUpload(boolean canUploadGgaData) {
        this.canUploadGgaData = canUploadGgaData;
    }

    /**
     * 清空ggaBean对象
     */
    public void resetTempGgaBean() {
        // Clearing the fix stops uploads until the next GGA message arrives, since the thread
        // skips a null bean.
        this.mGgabean = null;
    }

    /**
     * 设置蓝牙的连接状态
     */
    public void setConnectionStatus(boolean status) {
        this.isBluetoothConnected = status;
    }

    /**
     * 每隔2s 都会往SWAS中进行数据的上传
     */
    public void uploadGgaDataToSwas() {

        new Thread(() -> {

            while (true) {

                //只有当允许上传且蓝牙已连接的时候才会进行数据的上传
                GgaBean ggaBean = mGgabean;
                // The longitude test checks the length of its text form. For a numeric longitude,
                // 0.0 becomes "0.0" (three characters) and is skipped, while 113.94 becomes
                // "113.94" (six characters) and is posted.
                if (canUploadGgaData && ggaBean != null && isBluetoothConnected &&
                        (ggaBean.getLongitude() + "").length() > 5) {


                    String orgData = ggaBean.toString();
                    CommonEventMsg eventMsg = new CommonEventMsg();

                    eventMsg.setType(EventBusMsgType.EVENT_MSG_ORDINARY);

                    eventMsg.setMsg(orgData);

                    EventBus.getDefault().post(eventMsg);

                }

                try {
                    // The two-second wait follows every pass, whether or not anything was posted;
                    // an interrupt only prints a stack trace and the loop carries on.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

}
