/*
 * Connects to a CORS caster over TCP, writes the login bytes given to setBytes, and then sorts
 * each chunk that the read loop receives. Caster reply lines map to an EnumPdaDiffStatus posted on
 * EventBus. Failure replies also go to the IReceiver and are followed by stop(). Any other
 * non-blank data is recorded and posted as differential data. A failed connect, read or send can
 * lead to retryConnect, which sleeps 2 s and calls start() again on the shared instance, counting
 * attempts in mConnectNum. Once a failing start sees the count at 3 or more and a connect callback
 * is set, connectFail is reported, the count is reset and retrying ends.
 */
package com.cyroto.difference;

import android.os.SystemClock;
import android.util.Log;

import com.cyroto.model_data_struct.DiffDataEventArgs;
import com.cyroto.model_data_struct.EnumPdaDiffStatus;
import com.cyroto.model_data_struct.EnumReceiverCmd;
import com.cyroto.model_data_struct.EnumSwasErrorStatus;
import com.cyroto.model_data_struct.TableConnectStateEvent;
import com.cyroto.utils.ByteConverter;
import com.cyroto.utils.FileWritter;
import com.cyroto.utils.StringUtils;
import com.belvidor.databus.LiveEventBus;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Holds one TCP connection to a CORS caster. After connect, ReadThread polls read() and
 * WriteThread is started with this object; both loops end once stop() clears mRead and mWrite
 * and interrupts them.
 * getInstance is not synchronized, and start/stop act on the current instance, which setInstance
 * can replace.
 */
public class DifferenceConnect implements IDifference {

    private static final String TAG = "DifferenceConnect";
    private Socket mSocket;
    /**
     * Login request that login() writes after each successful connect; getMsg() also returns it.
     */
    private byte[] mBytes;
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    /**
     * Set true only after a successful connect in start(); isRead() and isWrite() expose them to
     * the polling threads.
     */
    private volatile boolean mRead = false;
    private volatile boolean mWrite = false;
    private volatile Thread mReadThread;
    private volatile Thread mWriteThread;
    private String mIp;
    private int mPort;
    private static DifferenceConnect instance;
    private IReceiver mReceiver;
    /**
     * Consecutive failed attempts, incremented in retryConnect and reset to 0 after a successful
     * connect or after connectFail is reported; values below 3 make each failure also notify the
     * IReceiver.
     */
    private volatile int mConnectNum = 0;
    /**
     * Becomes true when a reply contains ICY 200 OK and is what isLogined() reports; nothing in
     * this class sets it back to false.
     */
    private volatile boolean mAccessed = false;

    /**
     * Time in ms when read() last found bytes available; 0 means unset, so the first read() call
     * starts the silence timer.
     */
    private long mLastTime;
    /**
     * Silence of more than 10 000 ms makes read() report no_data_for_long_time.
     */
    private static final long TIME_INTERVAL = 1000 * 10L;
    private ICorsConnectCallback mCorsConnectCallback;

    public static void setInstance(DifferenceConnect instance) {
        DifferenceConnect.instance = instance;
    }

    public static DifferenceConnect getInstance() {
        if (null == instance) {
            instance = new DifferenceConnect();
        }
        return instance;
    }

    public void setIpAndPort(String ip, int port) {
        mIp = ip;
        mPort = port;
    }

    public Socket getSocket() {
        return mSocket;
    }

    public void setBytes(byte[] bytes) {
        mBytes = bytes;
    }

    @Override
    public void stop() {
        // Flags are cleared first so the polling threads leave their loops even if closing fails;
        // the interrupt ends them even when a reconnect on one of them sets the flags again.
        this.mWrite = false;
        this.mRead = false;
        if (null != mReadThread) {
            mReadThread.interrupt();
        }
        if (null != mWriteThread) {
            mWriteThread.interrupt();
        }
        // mSocket is set to null only when close() succeeds, and the stream fields are closed but
        // not cleared.
        if (null != mSocket) {
            try {
                mSocket.close();
                mSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (null != mInputStream) {
                try {
                    mInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != mOutputStream) {
                try {
                    mOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            System.out.println("mRead=" + mRead + " 连接断开");
            Log.d(TAG, "SwasConnectCheck:  连接断开");
        }
    }

    @Override
    public boolean isRead() {
        return this.mRead;
    }

    @Override
    public boolean isWrite() {
        return this.mWrite;
    }

    /**
     * Last status passed to updateStatus; each assignment is also posted on EventBus.
     */
    volatile EnumPdaDiffStatus mLoginStatue = EnumPdaDiffStatus.NOT_LOGIN;

    @Override
    public boolean isLogined() {
        return mAccessed;
    }

    @Override
    public byte[] getMsg() {
        return mBytes;
    }

    /**
     * Connection phase that retryConnect checks: a retry goes ahead only when it is
     * STATUS_DISCONNECTED or still null before the first start.
     */
    private volatile SocketConnectStatusEnum mConnectStatusEnum;

    @Override
    public void start() {
        Log.d(TAG, "start---连接cors服务器");
        // Closes the socket and interrupts the threads held by the shared instance before a new
        // socket is made, so a restart on the same instance does not leave the previous connection
        // open.
        DifferenceConnect.getInstance().stop();
        mConnectStatusEnum = SocketConnectStatusEnum.STATUS_CONNECTING;
        mSocket = new Socket();
        InetSocketAddress socketAddress = new InetSocketAddress(mIp, mPort);
        try {
            // Blocks for up to 5000 ms; a timeout, refusal or bad address ends up in the catch.
            mSocket.connect(socketAddress, 5000);
            mConnectStatusEnum = SocketConnectStatusEnum.STATUS_CONNECTED;
            if (null != mCorsConnectCallback) {
                mCorsConnectCallback.connectSuccess(mConnectNum);
            }
        } catch (Exception e) {
            mConnectStatusEnum = SocketConnectStatusEnum.STATUS_DISCONNECTED;
            e.printStackTrace();
            // Example: after three retries mConnectNum is 3 here, so with a callback set the user
            // gets connectFail, the counter returns to 0 and no retry follows; with no callback
            // the code falls through and retries again.
            if (mConnectNum >= 3) {
                //重试3次失败，弹窗提醒，请检查连接
                if (null != mCorsConnectCallback) {
                    mCorsConnectCallback.connectFail(mConnectNum, "重连失败，请检查IP或端口！");
                    mConnectNum = 0;
                    DifferenceConnect.getInstance().stop();
                    return;
                }
            }
            // Attempts 0, 1 and 2 each report socketException to the receiver before retrying.
            if (mConnectNum < 3) {
                Log.d(TAG, "start: 重连=" + mConnectNum);
                if (null != mReceiver) {
                    mReceiver.socketException(R.string.ip_or_port_error);
                }
            }
            Log.d(TAG, "start: 开始重连。。。");
            // retryConnect sleeps and then calls start() on this same thread, so the whole retry
            // sequence runs inside this call.
            retryConnect();
            Log.d(TAG, "socket连接异常！");
            return;
        }
        // The counter is reset and the flags are set before the threads start, because the read
        // loop exits at once while mRead is false.
        mConnectNum = 0;
        mRead = true;
        mWrite = true;
        //socket读取线程
        mReadThread = new ReadThread(this);
        //socket发送线程
        mWriteThread = new WriteThread(this);

        mReadThread.start();
        mWriteThread.start();

        // The login bytes go out after the threads start, so the read loop is already polling when
        // the caster replies.
        login();
    }

    /**
     * Posts false to key_gga_channel on LiveEventBus, then retries only when the phase is neither
     * CONNECTED nor CONNECTING; otherwise it only logs, so a failure reported while a connect is
     * in progress does not start a second one.
     */
    public void retryConnect() {
        LiveEventBus.get("key_gga_channel").postOrderly(false);
        Log.d(TAG, "retryConnect: 开始重连。。。： aaaaaaaaaaaaa--" + mConnectNum);
        if (SocketConnectStatusEnum.STATUS_CONNECTED != mConnectStatusEnum &&
                SocketConnectStatusEnum.STATUS_CONNECTING != mConnectStatusEnum
        ) {
            mConnectNum++;
            // Fixed 2 s pause between attempts that blocks the calling thread.
            SystemClock.sleep(2000);
            Log.d(TAG, "retryConnect: 开始重连。。。： " + mConnectNum);
            DifferenceConnect.getInstance().start();
        } else {
            Log.d(TAG, "retryConnect: 开始重连。。。： bbbbbbbbbbbbbb--" + mConnectNum);
        }
    }

    /**
     * Writes getMsg() on a separate thread, through the socket captured here, so a later start()
     * that replaces mSocket does not redirect the write. A write failure marks the phase
     * DISCONNECTED but does not retry; retrying is left to a later failure in send or read, which
     * then finds the phase DISCONNECTED.
     */
    private void login() {
        final Socket socket = mSocket;
        Thread thread = new Thread(() -> {
            try {
                socket.getOutputStream().write(getMsg());
            } catch (IOException e) {
                e.printStackTrace();
                if (mConnectNum < 3) {
                    Log.d(TAG, "login: 重连=" + mConnectNum);
                    if (null != mReceiver) {
                        mReceiver.loginFailed(R.string.username_pwd_error);
                    }
                }
                mConnectStatusEnum = SocketConnectStatusEnum.STATUS_DISCONNECTED;
                return;
            }
        });
        thread.start();
    }

    /**
     * Drops the bytes without notice when the socket is missing, closed, not connected or has its
     * output shut down. On an IOException the phase is set to DISCONNECTED before retryConnect, so
     * the retry is not skipped.
     */
    @Override
    public void send(byte[] bytes) {
        if (null == mSocket || mSocket.isClosed() || !mSocket.isConnected() || mSocket.isOutputShutdown()) {
            return;
        }
        try {
            // Refreshed on every call so that stop() closes the stream of the current socket.
            mOutputStream = mSocket.getOutputStream();
            mOutputStream.write(bytes);
            mOutputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();
            if (mConnectNum < 3) {
                Log.d(TAG, "send: 重连=" + mConnectNum);
                if (null != mReceiver) {
                    mReceiver.readOrWriteException(R.string.network_exception);
                }
            }
            mConnectStatusEnum = SocketConnectStatusEnum.STATUS_DISCONNECTED;
            Log.d(TAG, "send: 开始重连。。。");
            retryConnect();
        }
    }

    public void setReceiver(IReceiver receiver) {
        mReceiver = receiver;
    }

    public void setCorsConnectCallback(ICorsConnectCallback callback) {
        mCorsConnectCallback = callback;
    }

    /**
     * Non-blocking poll: reads only when available() reports bytes, takes at most 1024 bytes per
     * call and hands that chunk to onRawData; the read thread calls it every few ms.
     */
    @Override
    public void read() {
        if (null == mSocket || mSocket.isClosed() || !mSocket.isConnected() || mSocket.isInputShutdown()) {
            return;
        }
        try {
            long time = System.currentTimeMillis();
            if (0 == mLastTime) {
                mLastTime = time;
            }
            // Example: data last arrived at t=0 and later polls find nothing; the first poll after
            // t=10 000 reports no_data_for_long_time and restarts the timer, so the warning
            // repeats about every 10 s of silence.
            if (time - mLastTime > TIME_INTERVAL) {
                if (null != mReceiver) {
                    mReceiver.readOrWriteException(R.string.no_data_for_long_time);
                }
                mLastTime = time;
            }
            mInputStream = mSocket.getInputStream();
            int availableLen = mInputStream.available();
            // Returning before mLastTime is updated keeps the silence timer running.
            if (availableLen <= 0) {
                return;
            }
            mLastTime = time;
            // A reply longer than 1024 bytes arrives over several calls, and onRawData matches
            // each piece separately.
            byte[] buff = new byte[1024];
            int len = mInputStream.read(buff);
            // A result of -1 (end of stream) is skipped rather than treated as an error.
            if (len >= 0) {
                byte[] copyOf = Arrays.copyOf(buff, len);
                String s = new String(copyOf);
                onRawData(copyOf);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mConnectNum < 3) {
                Log.d(TAG, "read: 重连=" + mConnectNum);
                if (null != mReceiver) {
                    mReceiver.readOrWriteException(R.string.network_exception);
                }
            }
            Log.d(TAG, "read: 开始重连。。。");
            retryConnect();
        }
    }

    /**
     * Checks the markers in a fixed order and acts on the first match, so a chunk holding both ICY
     * 200 OK and 409 Conflict counts as a login success. Each failure branch notifies the receiver
     * and calls stop(), which ends the read loop without a retry. The 40004 branch only notifies
     * and stops; the others also log the text and post a status.
     */
    public void onRawData(byte[] bytes) {
        String data = new String(bytes, StandardCharsets.UTF_8);
        ByteConverter.hex2Str(ByteConverter.bytesToHex(bytes));
        ByteConverter.bytesToHexString(bytes);
        String dataTrim = data.trim();
        // On login success the raw reply goes to the receiver and is not posted as differential
        // data.
        if (data.contains("ICY 200 OK")) {
            //登录成功
            updateStatus(EnumPdaDiffStatus.LOGIN_SUCCESS);
            mAccessed = true;
            if (null != mReceiver) {
                mReceiver.receive(bytes);
            }
            return;
        } else if (dataTrim.contains("401 Unauthorized")) {
            //帐号或密码错误
            FileWritter.getInstance().writeDeveloperLog(dataTrim);
            updateStatus(EnumPdaDiffStatus.AUTH_FAILED);
            if (null != mReceiver) {
                mReceiver.connectFailed(R.string.msg_authentication_failure);
            }
            DifferenceConnect.getInstance().stop();
            return;
        } else if (dataTrim.contains("40004")) {
            //密码解密失败
            if (null != mReceiver) {
                mReceiver.connectFailed(EnumSwasErrorStatus.PASSWORD_DECRYPT_FAILED_40004.getMsg());
            }
            DifferenceConnect.getInstance().stop();
            return;
        } else if (dataTrim.contains("Bad Password")) {
            //口令错误
            FileWritter.getInstance().writeDeveloperLog(dataTrim);
            updateStatus(EnumPdaDiffStatus.WRONG_PASSWORD);
            if (null != mReceiver) {
                mReceiver.connectFailed(R.string.msg_wrong_password);
            }
            DifferenceConnect.getInstance().stop();
            return;
        } else if (dataTrim.contains("Mount Point Taken")) {
            //挂载点被占用
            FileWritter.getInstance().writeDeveloperLog(dataTrim);
            updateStatus(EnumPdaDiffStatus.MOUNT_POINT_TAKEN);
            if (null != mReceiver) {
                mReceiver.connectFailed(R.string.msg_mount_occupation);
            }
            DifferenceConnect.getInstance().stop();
            return;
        } else if (dataTrim.contains("Mount Point Invalid")) {
            //挂载点无效
            FileWritter.getInstance().writeDeveloperLog(dataTrim);
            updateStatus(EnumPdaDiffStatus.MOUNT_POINT_INVALID);
            if (null != mReceiver) {
                mReceiver.connectFailed(R.string.msg_mount_invalid);
            }
            DifferenceConnect.getInstance().stop();
            return;
        } else if (dataTrim.contains("Already Connected")) {
            //连接被占用
            FileWritter.getInstance().writeDeveloperLog(dataTrim);
            updateStatus(EnumPdaDiffStatus.ALREADY_CONNECTED);
            if (null != mReceiver) {
                mReceiver.connectFailed(R.string.msg_connection_occupation);
            }
            DifferenceConnect.getInstance().stop();
            return;
        } else if (dataTrim.contains("Bad Request")) {
            //错误的请求
            FileWritter.getInstance().writeDeveloperLog(dataTrim);
            updateStatus(EnumPdaDiffStatus.BAD_REQUEST);
            if (null != mReceiver) {
                mReceiver.connectFailed(R.string.msg_wrong_request);
            }
            DifferenceConnect.getInstance().stop();
            return;
        } else if (dataTrim.contains("SOURCETABLE 200 OK")) {
            //挂载点不存在
            FileWritter.getInstance().writeDeveloperLog(dataTrim);
            updateStatus(EnumPdaDiffStatus.MOUNT_POINT_NOT_EXIST);
            if (null != mReceiver) {
                mReceiver.connectFailed(R.string.msg_mount_not_exist);
            }
            DifferenceConnect.getInstance().stop();
            return;
        } else if (dataTrim.contains("500 Internal Server Error")) {
            //服务器错误
            FileWritter.getInstance().writeDeveloperLog(dataTrim);
            updateStatus(EnumPdaDiffStatus.INTERNAL_SERVER_ERROR);
            if (null != mReceiver) {
                mReceiver.connectFailed(R.string.msg_server_error);
            }
            DifferenceConnect.getInstance().stop();
            return;
        } else if (dataTrim.contains("409 Conflict")) {
            //账号冲突
            FileWritter.getInstance().writeDeveloperLog(dataTrim);
            updateStatus(EnumPdaDiffStatus.ACCOUNT_CONFLICT_ERROR);
            if (null != mReceiver) {
                mReceiver.connectFailed(R.string.msg_account_confilct);
            }
            DifferenceConnect.getInstance().stop();
            return;
        }
        // Text that StringUtils.emptyWithSpace accepts is not treated as data; it posts
        // LOGIN_SUCCESS again instead.
        if (StringUtils.emptyWithSpace(data)) {
            updateStatus(EnumPdaDiffStatus.LOGIN_SUCCESS);
            return;
        }
        // Every other chunk is differential data: it is recorded raw to file and posted with
        // RECEIVER_CMD_SEND_DIFF_DATA.
        updateStatus(EnumPdaDiffStatus.SEND_DIFF_DATA);
        //记录原始差分数据
        FileWritter.getInstance().recordRawDiffData(bytes);

        EventBus.getDefault().post(new DiffDataEventArgs(EnumReceiverCmd.RECEIVER_CMD_SEND_DIFF_DATA, bytes));
    }

    /**
     * Posts an event on every call, even when the status is unchanged, so subscribers get a
     * LOGIN_SUCCESS for each blank chunk.
     */
    public void updateStatus(EnumPdaDiffStatus status) {
        mLoginStatue = status;
        EventBus.getDefault().post(new TableConnectStateEvent(mLoginStatue));
    }
}
