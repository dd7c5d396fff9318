/*
 * Opens a TCP socket to a configured host, sends a prepared request and reads back short replies,
 * mapping known reply texts to a login status that is posted on EventBus. start closes any
 * previous socket, connects, raises the read/write flags, launches ReadThread and WriteThread with
 * this object, and sends getMsg on a separate thread. Subclasses supply the address through
 * setIpAndPort and the request through setBytes before calling start, and register themselves
 * through setInstance so getInstance returns them. Raw replies go to the IDataSourceGet listener
 * as text and to onRawData for status handling.
 */
package com.cyroto.difference;

import android.util.Log;

import com.cyroto.model_data_struct.EnumPdaDiffStatus;
import com.cyroto.model_data_struct.EnumSwasErrorStatus;
import com.cyroto.model_data_struct.TableConnectStateEvent;
import com.cyroto.utils.FileWritter;
import com.cyroto.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 数据源获取
 */
public class DataSourceConnect implements IDifference {
    private static final String TAG = "DataSourceConnect";
    /**
     * Shared with subclasses: setInstance replaces it, so getInstance returns whichever object
     * registered last, creating a plain DataSourceConnect only when none has.
     */
    private static DataSourceConnect instance;

    public static void setInstance(DataSourceConnect differenceConnect) {
        DataSourceConnect.instance = differenceConnect;
    }

    public static DataSourceConnect getInstance() {
        if (instance == null) {
            instance = new DataSourceConnect();
        }
        return instance;
    }

    private String mIp;
    private int mPort;
    private byte[] mBytes;
    /**
     * Volatile because the flags are set and cleared by start and stop while other threads read
     * them through isRead and isWrite.
     */
    private volatile boolean mRead = false;
    private volatile boolean mWrite = false;
    /**
     * Set to true only by an "ICY 200 OK" reply in onRawData.
     */
    private volatile boolean mAccessed = false;
    private Socket mSocket;
    private IReceiver mReceiver;

    private IDataSourceGet mIDataSourceGet;


    public void setIpAndPort(String ip, int port) {
        this.mIp = ip;
        this.mPort = port;
    }

    public void setBytes(byte[] bytes) {
        this.mBytes = bytes;
    }

    @Override
    public boolean isRead() {
        return mRead;
    }

    @Override
    public boolean isWrite() {
        return mWrite;
    }

    @Override
    public boolean isLogined() {
        return mAccessed;
    }

    @Override
    public byte[] getMsg() {
        return mBytes;
    }

    @Override
    public synchronized void start() {
        // Closes any earlier socket first, so repeated start calls reconnect instead of leaking
        // sockets.
        stop();
        mSocket = new Socket();
        SocketAddress socketAddress = new InetSocketAddress(mIp, mPort);
        try {
            // Blocks until connected; on failure the receiver gets ip_or_port_error and no threads
            // start, so isRead stays false.
            mSocket.connect(socketAddress);
        } catch (IOException e) {
            e.printStackTrace();
            if (mReceiver != null)
                mReceiver.socketException(R.string.ip_or_port_error);
            return;
        }
        // Flags are raised before the threads start so both see a live connection.
        mRead = true;
        mWrite = true;

        Thread readThread = new ReadThread(this);
        Thread writeThread = new WriteThread(this);

        readThread.start();
        writeThread.start();
        login();

    }

    /**
     * 数据源获取发送登录请求
     */
    private void login() {
        // Captures the socket now so the sender thread writes to this connection even if stop
        // later clears mSocket.
        final Socket socket = mSocket;
        new Thread(() -> {
            try {
                // getMsg is the request set through setBytes before start.
                socket.getOutputStream().write(getMsg());
            } catch (IOException e) {
                e.printStackTrace();
                if (mReceiver != null)
                    mReceiver.loginFailed(R.string.source_get_failed);
            }
        }).start();
    }


    @Override
    public void stop() {
        //停止 写线程
        mWrite = false;
        //停止 读线程
        mRead = false;
        // The flags are cleared first, so isRead and isWrite already report false while the socket
        // closes.
        if (mSocket != null) {
            try {    //关闭socket
                mSocket.close();
                mSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.out.println("mRead=" + mRead + " 连接断开");
            Log.d(TAG, "SwasConnectCheck:  连接断开");
        }
    }


    @Override
    public void send(byte[] msg) {
        // Silently drops the message when there is no usable connected socket.
        if (mSocket == null || mSocket.isClosed() ||
                !mSocket.isConnected() || mSocket.isOutputShutdown()) {
            return;
        }
        try {
            OutputStream os = mSocket.getOutputStream();
            os.write(msg);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            if (mReceiver != null)
                mReceiver.readOrWriteException(R.string.network_exception);
        }

    }

    public void setReceiver(IReceiver receiver) {
        this.mReceiver = receiver;
    }

    public void setIDataSourceGet(IDataSourceGet IDataSourceGet) {
        this.mIDataSourceGet = IDataSourceGet;
    }

    /**
     * Polls without blocking: returns at once when no bytes are available, otherwise reads at most
     * 1024 bytes per call; synchronized with start so a reconnect cannot swap the socket mid-read.
     */
    @Override
    public synchronized void read() {
        //读数据源数据
        if (mSocket == null) {
            return;
        }
        if (mSocket.isClosed() || !mSocket.isConnected() || mSocket.isInputShutdown()) {
            return;
        }
        try {
            InputStream is = mSocket.getInputStream();
            if (is.available() <= 0) {
                return;
            }
            byte[] bytes = new byte[1024];
            int count = is.read(bytes);
            // A negative count means end of stream, so nothing is passed on.
            if (count < 0) {
                return;
            }
            byte[] data = Arrays.copyOf(bytes, count);
            // Decoded with the platform default charset for the listener; onRawData decodes the
            // same bytes separately as UTF-8.
            String dataSourceListJson = new String(data);

            if (mIDataSourceGet != null) {
                mIDataSourceGet.getDataSourceList(dataSourceListJson);
            }
            onRawData(data);
        } catch (IOException e) {
            e.printStackTrace();
            if (mReceiver != null)
                mReceiver.readOrWriteException(R.string.network_exception);
        }

    }

    /**
     * Tests the reply text against known markers in order, and the first match wins, so an "ICY
     * 200 OK" reply is treated as success even if it contains other phrases. Each failure branch
     * logs the trimmed reply, sets a status and notifies the receiver; only the 40004 branch also
     * closes the connection.
     */
    public void onRawData(byte[] data) {
        String returnStr = new String(data, StandardCharsets.UTF_8);
        // Only this branch marks the object as logged in.
        if (returnStr.contains("ICY 200 OK")) {
            /**
             * ICY 200 OK
             * 认证成功
             */
            updateStatus(EnumPdaDiffStatus.LOGIN_SUCCESS);
            mAccessed = true;
            if (mReceiver != null)
                mReceiver.receive(data);
        } else if (returnStr.trim().contains("401 Unauthorized")) {
            FileWritter.getInstance().writeDeveloperLog(returnStr.trim());
            updateStatus(EnumPdaDiffStatus.AUTH_FAILED);
            if (mReceiver != null)
                mReceiver.connectFailed(R.string.msg_authentication_failure);
        } else if (returnStr.trim().contains("40004")) {
            // Reports the message text from EnumSwasErrorStatus rather than a string resource, and
            // sets no status.
            if (mReceiver != null)
                mReceiver.connectFailed(EnumSwasErrorStatus.PASSWORD_DECRYPT_FAILED_40004.getMsg());
            stop();
        } else if (returnStr.trim().contains("Bad Password")) {
            FileWritter.getInstance().writeDeveloperLog(returnStr.trim());
            updateStatus(EnumPdaDiffStatus.WRONG_PASSWORD);
            if (mReceiver != null)
                mReceiver.connectFailed(R.string.msg_wrong_password);
        } else if (returnStr.trim().contains("Mount Point Taken")) {
            FileWritter.getInstance().writeDeveloperLog(returnStr.trim());
            updateStatus(EnumPdaDiffStatus.MOUNT_POINT_TAKEN);
            if (mReceiver != null)
                mReceiver.connectFailed(R.string.msg_mount_occupation);
        } else if (returnStr.trim().contains("Mount Point Invalid")) {
            FileWritter.getInstance().writeDeveloperLog(returnStr.trim());
            updateStatus(EnumPdaDiffStatus.MOUNT_POINT_INVALID);
            if (mReceiver != null)
                mReceiver.connectFailed(R.string.msg_mount_invalid);
        } else if (returnStr.trim().contains("Already Connected")) {
            FileWritter.getInstance().writeDeveloperLog(returnStr.trim());
            updateStatus(EnumPdaDiffStatus.ALREADY_CONNECTED);
            if (mReceiver != null)
                mReceiver.connectFailed(R.string.msg_connection_occupation);

        } else if (returnStr.trim().contains("Bad Request")) {
            FileWritter.getInstance().writeDeveloperLog(returnStr.trim());
            updateStatus(EnumPdaDiffStatus.BAD_REQUEST);
            if (mReceiver != null)
                mReceiver.connectFailed(R.string.msg_wrong_request);
        } else if (returnStr.trim().contains("SOURCETABLE 200 OK")) {
            FileWritter.getInstance().writeDeveloperLog(returnStr.trim());
            // A source table reply is still forwarded to the receiver as data while the status
            // records that no mount point matched.
            updateStatus(EnumPdaDiffStatus.MOUNT_POINT_NOT_EXIST);
            if (mReceiver != null)
                mReceiver.receive(data);
        } else if (returnStr.trim().contains("500 Internal Server Error")) {
            FileWritter.getInstance().writeDeveloperLog(returnStr.trim());
            updateStatus(EnumPdaDiffStatus.INTERNAL_SERVER_ERROR);
            if (mReceiver != null)
                mReceiver.connectFailed(R.string.msg_server_error);
        } else if (returnStr.trim().contains("409 Conflict")) {
            FileWritter.getInstance().writeDeveloperLog(returnStr.trim());
            updateStatus(EnumPdaDiffStatus.ACCOUNT_CONFLICT_ERROR);
            if (mReceiver != null)
                mReceiver.connectFailed(R.string.msg_account_confilct);
        } else if (StringUtils.emptyWithSpace(returnStr)) {
            // Reached only when no marker matched and StringUtils.emptyWithSpace accepts the
            // reply.
            updateStatus(EnumPdaDiffStatus.LOGIN_SUCCESS);
        }
    }


    /**
     * Starts as NOT_LOGIN and changes only through updateStatus.
     */
    volatile EnumPdaDiffStatus mLoginStatue = EnumPdaDiffStatus.NOT_LOGIN;//默认设置为未登录状态
    public void updateStatus(EnumPdaDiffStatus loginStatue) {
        this.mLoginStatue = loginStatue;
        // Every update is posted, even when the status is unchanged.
        EventBus.getDefault().post(new TableConnectStateEvent(mLoginStatue));
    }
}
