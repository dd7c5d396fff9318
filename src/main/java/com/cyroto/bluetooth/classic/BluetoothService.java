/*
 * Keeps one classic Bluetooth RFCOMM link to a selected device, run by three background threads
 * that the private constructor starts. The maintenance thread opens a socket whenever a device is
 * set and no connected socket exists, counts failed attempts and reports progress to the state
 * listener. The read thread passes copies of incoming bytes to the data listener, and the write
 * thread drains a bounded queue that write() fills. Callers pick a device through connect (by
 * object, by address or by saved serial number), and the threads see it through shared volatile
 * fields. stop() sets the flag every loop checks and clears the singleton, so a later getsInstance
 * builds a fresh service.
 */
package com.cyroto.bluetooth.classic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.cyroto.agnav.log.AgLog;
import com.cyroto.bluetooth.CmdUtils;
import com.cyroto.bluetooth.classic.communication.CommStateListener;
import com.cyroto.bluetooth.classic.communication.RawDataListener;
import com.cyroto.utils.CpuWakeLock;
import com.cyroto.utils.SharedPreferenceUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class BluetoothService implements BluetoothStatus {
    private static final String TAG = "BluetoothService";
    /**
     * Volatile so the double-checked locking in getsInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile BluetoothService sInstance = null;
    /**
     * All three worker loops test this flag, and each exits after its current pass once it is
     * true.
     */
    private volatile boolean mStop = false;
    /**
     * Passed to onConnecting and cleared after a successful connect.
     */
    private volatile boolean mUseConnect = false;
    private static final int MAX_WRITE_QUEUE_SIZE = 1000;
    /**
     * Shared receive buffer, so one read returns at most 1024 bytes; read() copies only the bytes
     * actually received.
     */
    private final byte[] mByteBuf = new byte[1024];
    private RawDataListener mDataListener;
    private CommStateListener mStateListener;
    private BluetoothSocket mBluetoothSocket;
    private BluetoothDevice mBluetoothDevice;
    private BlockingQueue<byte[]> mWriteQueue = new ArrayBlockingQueue<>(MAX_WRITE_QUEUE_SIZE);
    /**
     * Counts consecutive failed connect attempts; it is reset to 0 by a successful connect or by
     * connect(device).
     */
    private volatile int mConnectCount;
    /**
     * Acquired in the constructor with 60L * 1000 * 60 = 3,600,000 and released in stop().
     */
    private CpuWakeLock mCpuWakeLock = new CpuWakeLock();

    //INIT = 0; CONNECTING = 1; CONNECTED = 2; SOCKET_ERROR = 3;DISCONNECTED = 4;
    private volatile int mConnectStatus ;

    public static BluetoothService getsInstance() {
        if (sInstance == null) {
            synchronized (BluetoothService.class) {
                if (sInstance == null) {
                    sInstance = new BluetoothService();
                }
            }
        }
        return sInstance;
    }



    /**
     * Only resets the status and notifies; the socket and device are kept. The first listener
     * argument is true when the adapter is off.
     */
    public void userClosePhoneBluetoothService(){
        mConnectStatus = INIT;
        if (mStateListener != null) {
            mStateListener.onDisconnected(!BluetoothAdapter.getDefaultAdapter().isEnabled(), mConnectCount, "打-点器断开连接请打开手机蓝牙");
        }
    }

    /**
     * Clearing the device stops the maintenance thread from reconnecting until connect is called
     * again.
     */
    public void disconnectBluetoothDevice(){
        mConnectStatus = DISCONNECTED;
        mBluetoothDevice = null;
        stopLastBluetooth();
        if (mStateListener != null) {
            mStateListener.onDisconnected(true, mConnectCount, "打点器断开，请选择连接设备");
        }
    }

    /**
     * Calling getsInstance for the first time starts all worker threads at once.
     */
    private BluetoothService() {
        mCpuWakeLock.lock(Utils.getApp(), 60L * 1000 * 60);
        mConnectStatus = INIT;

        Thread readThread = new Thread(() -> {
            while (!mStop) {
                try {
                    read();
                    SystemClock.sleep(5);
                } catch (Exception e) {
                    if (mStateListener != null) {
                        mStateListener.onError(6, "读取蓝牙socket异常");
                    }
                    mConnectStatus = SOCKET_ERROR;
                    stopLastBluetooth();
                    e.printStackTrace();
                    SystemClock.sleep(1000);
                }
            }
        });
        readThread.setName("读取蓝牙数据线程");
        readThread.start();

        //蓝牙写线程
        Thread writeThread = new Thread(() -> {
            while (!mStop) {
                try {
                    // These checks come before take(), so queued data waits until a connected
                    // socket exists.
                    if (mBluetoothDevice ==null) {
                        Log.d(TAG, "蓝牙Device=null");
                        SystemClock.sleep(1000);
                        continue;
                    }
                    if (mBluetoothSocket == null) {
                        Log.d(TAG, "蓝牙socket=null");
                        SystemClock.sleep(1000);
                        continue;
                    }

                    if (!mBluetoothSocket.isConnected()) {
                        Log.d(TAG, "蓝牙未连接");
                        SystemClock.sleep(1000);
                        continue;
                    }

                    // Blocks until data arrives; stop() offers an empty array so a waiting take()
                    // returns.
                    byte[] data = mWriteQueue.take();
                    mBluetoothSocket.getOutputStream().write(data);
                    SystemClock.sleep(5);
                } catch (Exception e) {
                    e.printStackTrace();
                    AgLog.e(TAG, "蓝牙未连接");
                    mConnectStatus = SOCKET_ERROR;
                    SystemClock.sleep(1000);
                }
            }
        });
        writeThread.setName("蓝牙写线程");
        writeThread.start();

        //维持蓝牙连接
        Thread timeoutThread = new Thread(() -> {
            while (!mStop) {
                try {
                    // While the adapter is off the thread idles and makes no attempts.
                    if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        SystemClock.sleep(1000);
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SystemClock.sleep(1000);
                }

                // After four straight failures (counts 0 to 3 fail, leaving 4), onDisconnected
                // fires on every pass until a connect succeeds or connect(device) resets the
                // count.
                if (mConnectCount >= 4) {
                    if (mStateListener != null) {
                        mStateListener.onDisconnected(!BluetoothAdapter.getDefaultAdapter().isEnabled(), mConnectCount, "");
                    }
                }

                if (mBluetoothDevice == null) {
                    SystemClock.sleep(1000);
                    continue;
                }

                if (mBluetoothSocket != null && mBluetoothSocket.isConnected()) {
                    SystemClock.sleep(1000);
                    continue;
                }

                // A connect is attempted only when the socket is null. A failed or closed socket
                // is nulled by stopLastBluetooth first.
                if (mBluetoothSocket == null) {
                    try {
                        mConnectStatus = CONNECTING;
                        if (mStateListener != null) {
                            mStateListener.onConnecting(mUseConnect,mConnectCount);
                        }
                        mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                        // Discovery is cancelled before the blocking connect(), as Android
                        // advises, because an active scan slows connection.
                        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                        mBluetoothSocket.connect();

                        mConnectStatus = CONNECTED;
                        SystemClock.sleep(1000);
                        mConnectCount = 0;
                        mUseConnect = false;
                    } catch (Exception e) {
                        if (mStateListener != null) {
                            mStateListener.onError(mConnectCount, "打-点器连接失败");
                        }
                        try {
                            if (mBluetoothSocket != null) {
                                mBluetoothSocket.close();
                            }
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                        mConnectCount++;
                        e.printStackTrace();
                        stopLastBluetooth();
                        SystemClock.sleep(1000);
                        continue;
                    }
                }

                // Reached after a fresh connect. On later passes the connected check above skips
                // this, so onConnected fires once per successful socket.
                if (mBluetoothSocket != null && mBluetoothSocket.isConnected()) {
                    mConnectCount = 0;
                    if (mStateListener != null) {
                        mStateListener.onConnected();
                    }
                    mConnectStatus = CONNECTED;
                    Log.d(TAG, "设备已连接");
                    SystemClock.sleep(1000);
                } else {
                    SystemClock.sleep(1000);
                }

            }
        });
        timeoutThread.setName("维持连接线程");
        timeoutThread.start();
    }

    /**
     * Returns without reading while there is no connected socket, sleeping so the read loop does
     * not spin.
     */
    private void read() throws IOException {
        if (mBluetoothSocket == null || mBluetoothDevice == null || !mBluetoothSocket.isConnected()) {
            SystemClock.sleep(500);
            return;
        }
        if (mBluetoothSocket.getInputStream() == null){
            SystemClock.sleep(200);
            return;
        }
        int len = mBluetoothSocket.getInputStream().read(mByteBuf);
        if (mDataListener != null) {
            // Copies the bytes so the listener owns its own array and the shared buffer can be
            // reused.
            byte[] byteData = Arrays.copyOf(mByteBuf, len);
            mDataListener.onData(byteData, byteData.length);
        }
    }

    /**
     * Builds the command bytes with CmdUtils and queues them like raw data.
     */
    public void write(int kind, List<String> cmdList) {
        byte[] byteData = CmdUtils.combineCmd(kind, cmdList);
        write(byteData);
    }

    public void write(int kind) {
        byte[] byteData = CmdUtils.combineCmd(kind);
        write(byteData);
    }

    /**
     * Only queues data for the write thread. When not connected, it drops both this data and
     * anything still pending.
     */
    public void write(byte[] data) {
        if (mBluetoothDevice == null) {
            Log.d(TAG, "蓝牙device=null");
            mWriteQueue.clear();
            return;
        }
        if (mBluetoothSocket == null) {
            Log.d(TAG, "蓝牙socket=null");
            mWriteQueue.clear();
            return;
        }

        if (!mBluetoothSocket.isConnected()) {
            Log.d(TAG, "蓝牙未连接");
            mWriteQueue.clear();
            return;
        }

        // When the queue is full, the oldest entry is removed. With 1000 queued, the head is
        // dropped and the new data goes to the tail.
        if (mWriteQueue.size() == MAX_WRITE_QUEUE_SIZE) {
            mWriteQueue.remove();
        }
        mWriteQueue.add(data);
    }

    public boolean isConnected() {
        return mConnectStatus == CONNECTED;
    }

    /**
     * Runs on its own thread so that closing the old socket does not block the caller. Setting the
     * device lets the maintenance thread connect on its next pass.
     */
    public void connect(BluetoothDevice bluetoothDevice) {
        new Thread(() -> {
            mConnectStatus = CONNECTING;
            mConnectCount = 0;
            stopLastBluetooth();
            mBluetoothDevice = bluetoothDevice;
        }).start();

    }

    /**
     * Reads the saved serial number from preferences and does nothing when it is empty. Once every
     * permission is granted, it calls connect for each bonded device whose name contains that
     * serial.
     */
    public void connectSn(final Context context) {
        String sn = SharedPreferenceUtils.getInstance("HcAgGather").getString("deviceSn", "");
        if (sn == null || sn.isEmpty()) {
            return;
        }
        XXPermissions.with(context)
                .permission("android.permission.NOTIFICATION_SERVICE")
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            @SuppressLint("MissingPermission") Set<BluetoothDevice> set = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
                            for (BluetoothDevice bluetoothDevice : set) {
                                if (bluetoothDevice.getName() != null && bluetoothDevice.getName().contains(sn)) {
                                    Log.d(TAG, "连接上一次的sn=" + sn);
                                    connect(bluetoothDevice);
                                }
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Shows a toast asking for manual permission only when the denial is
                        // permanent.
                        if (never) {
                            Toast.makeText(context, "请手动打开位置权限！", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Synchronized so that worker threads and callers do not close the same socket concurrently.
     * The field is nulled only when close() succeeds.
     */
    private synchronized void stopLastBluetooth() {
        if (mBluetoothSocket != null) {
            try {
                mBluetoothSocket.close();
                mBluetoothSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Resolves the address through the default adapter. mUseConnect is set after the connect
     * thread has been started.
     */
    public void connect(boolean useConnect, String address) {
        BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        connect(bluetoothDevice);
        mUseConnect = useConnect;
    }

    /**
     * Releases the wake lock, stops every loop, wakes the writer, closes the socket and drops the
     * singleton.
     */
    public void stop() {
        mCpuWakeLock.unlock();

        mStop = true;
        mWriteQueue.offer(new byte[0]);
        mConnectStatus = DISCONNECTED;
        stopLastBluetooth();
        mBluetoothDevice = null;
        sInstance = null;
    }

    public void registerDataListener(RawDataListener listener) {
        this.mDataListener = listener;
    }


    public void unregisterDataListener() {
        this.mDataListener = null;
    }

    public void setStateListener(CommStateListener listener) {
        this.mStateListener = listener;
    }

    public void setUseConnect(boolean useConnect) {
        this.mUseConnect = useConnect;
    }

}
