/*
 * Wraps the default Bluetooth adapter to follow its on/off state and to run timed device
 * discovery. initialize must run first: it stores the adapter and registers stateReceiver, which
 * passes each state to stateChangedListener and calls into BluetoothService when Bluetooth turns
 * off or on. startDiscovery registers discoveryReceiver and starts both a scan and a 60 s
 * CountDownTimer. Each time one adapter scan finishes, the scan restarts, until the timer ends or
 * cancelDiscovery runs. Found devices go to discoveryListener. When autoFindDeviceByName is set, a
 * name match stops the search and reports onFound, and a timeout reports notFound.
 */
package com.cyroto.bluetooth.classic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.util.Log;

import java.util.Set;

public class BluetoothManager  {
    private static final String TAG = "BluetoothManager";
    private final Context mContext;
    // 蓝牙适配器
    private BluetoothAdapter bluetoothAdapter;
    private DiscoveryListener discoveryListener;
    private CountDownTimer scanTimer;
    /**
     * This is 60 000 ms. The timer ticks each second, but only its finish matters.
     */
    private final int scanExpirationMillis = 1 * 60 * 1000; //搜索超时时间，60s
    /**
     * Marks the end of the whole 60 s window, as opposed to the end of one adapter scan.
     */
    private boolean discoveredFinished = false;
    /**
     * Static, so every instance shares it; once it is true, finish broadcasts no longer restart
     * the scan.
     */
    private static boolean userCancelDiscovery = false; //用户取消了搜索
    /**
     * Static and set on the first name match; after that, dispatchDiscoveredByName ignores later
     * matches.
     */
    private static boolean isFoundByName = false;
    private static boolean autoFindDeviceByName = false; //指定了设备名连接时，自动停止搜索
    private String deviceName; //要连接的设备名

    public BluetoothManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 初始化设备...
     */
    public void initialize() throws Exception {
        // The field is set only after the null check, so on failure it stays unset and isEnabled
        // reports false.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no default adapter.
        if (bluetoothAdapter == null)
            throw new Exception("");

        this.bluetoothAdapter = bluetoothAdapter;

        // A failed registration is only logged, and initialize still returns normally.
        try {
            IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            mContext.registerReceiver(stateReceiver, intentFilter);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * The same receiver is registered under three filters, and one unregisterReceiver call removes
     * all three registrations.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        mContext.registerReceiver(discoveryReceiver, intentFilter);
        intentFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(discoveryReceiver, intentFilter);
        intentFilter = new IntentFilter(BluetoothDevice.ACTION_NAME_CHANGED);
        mContext.registerReceiver(discoveryReceiver, intentFilter);
    }

    /**
     * 监听bluetooth状态变化
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the state extra is treated as STATE_OFF.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            Log.d(TAG, "state:" + state);

            if (stateChangedListener != null)
                stateChangedListener.onChanged(state);

            if (state == BluetoothAdapter.STATE_ON) {
                Log.d(TAG, "Auto opened bluetooth success!");
            }

            //如果是用户关的
            if (BluetoothAdapter.STATE_OFF == state) {
                //告知UM蓝牙模块失效了
                BluetoothService.getsInstance().userClosePhoneBluetoothService();

            }

            if (BluetoothAdapter.STATE_ON == state) {
                //蓝牙打开后连接设备
                BluetoothService.getsInstance().connectSn(context);

            }
        }
    };

    public boolean isEnabled() {
        if (bluetoothAdapter == null)
            return false;

        return bluetoothAdapter.isEnabled();
    }

    /**
     * enable and isDiscovering use the adapter without a null check, so initialize must have
     * succeeded first.
     */
    public boolean enable() {
        return bluetoothAdapter.enable();
    }

    /**
     * 是否正在搜索蓝牙
     */
    public boolean isDiscovering() {
        return bluetoothAdapter.isDiscovering();
    }

    /**
     * 开始搜索蓝牙设备，每次最多60s，超时后自动停止
     */
    private void startDiscovery(boolean autoCancel, DiscoveryListener listener) {
        // Both flags are reset so that restarts and the timeout apply to this new window and not
        // to an earlier cancelled one.
        userCancelDiscovery = false;
        discoveredFinished = false;

        discoveryListener = listener;
        //注册接收器
        registerReceiver();
        // With autoCancel false, only the receivers are registered, and no scan or timer starts.
        if (!autoCancel)
            return;

        //开启搜索
        if (bluetoothAdapter.startDiscovery()) {
            // Only one 60 s window runs at a time. If startDiscovery fails, no timer starts and
            // the receivers are unregistered again.
            if (scanTimer != null)
                scanTimer.cancel();

            // Counts down 60 000 ms in 1 000 ms ticks, and when it ends the window closes through
            // discoveryFinished.
            scanTimer = new CountDownTimer(scanExpirationMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    discoveryFinished();
                }
            }.start();
        } else {
            try {
                mContext.unregisterReceiver(discoveryReceiver);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * 开始搜索设备
     */
    public void startDiscovery(DiscoveryListener listener) {
        // Clears the target name, so this is a plain scan: every found device goes to onDiscovered
        // and none stops it early.
        autoFindDeviceByName = false;
        deviceName = null;

        startDiscovery(true, listener);
    }

    /**
     * 未完成搜索*
     */
    private void dispatchRestartOrCancelDiscovery() {
        // Reached on every ACTION_DISCOVERY_FINISHED while the receiver is registered.
        if (userCancelDiscovery) //用户取消了搜索
            return;

        if (!discoveredFinished)  //未完成超时搜索，搜索是间断的，所以需要重复启动直到超时
            bluetoothAdapter.startDiscovery();
        else
            discoveryFinished();
    }

    /**
     * Runs when the timer ends. Because it goes through cancelDiscovery, later finish broadcasts
     * find userCancelDiscovery true and do nothing.
     */
    private void discoveryFinished() {
        discoveredFinished = true; //完成了超时(60s)搜索
        cancelDiscovery();
        if (autoFindDeviceByName) //未找到设备
            notFoundDevice();
    }

    /**
     * 停止搜索
     */
    public void cancelDiscovery() {
        // Cancelling the timer first keeps it from calling discoveryFinished after a manual stop.
        if (scanTimer != null)
            scanTimer.cancel();

        userCancelDiscovery = true;
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example on a second cancel, so the error is only logged.
            mContext.unregisterReceiver(discoveryReceiver);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        Log.d(TAG, "cancelDiscovery:user:" + userCancelDiscovery);

        //停止搜索
        if (isDiscovering())
            bluetoothAdapter.cancelDiscovery();
    }

    //获取已配对的设备
    public Set<BluetoothDevice> getBondedDevices() {
        // Fetches the adapter lazily when initialize has not set it. It returns null, not an empty
        // set, when the device has no Bluetooth.
        if (bluetoothAdapter == null){
            Log.d(TAG," getBondedDevices: bluetoothAdapter_null");
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null){
                Log.d(TAG," getBondedDevices: getDefaultAdapter");
                return null;
            }
        }
        Log.d(TAG," getBondedDevices: getBondedDevices_no");
        return bluetoothAdapter.getBondedDevices();
    }

    //搜索设备广播接收
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Null for broadcasts without a device extra, such as ACTION_DISCOVERY_FINISHED.
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Log.d(TAG, "action->" + action + "  device->" + (device != null ? (device.getName() + "state:paired:" + (device.getBondState() == BluetoothDevice.BOND_BONDED)) : device));

            if (BluetoothDevice.ACTION_FOUND.equals(action)) //发现设备
                dispatchDiscoveredDevice(device);
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) //设备搜索结束
                dispatchRestartOrCancelDiscovery();
            else if (BluetoothDevice.ACTION_NAME_CHANGED.equals(action)) {
                // A device found earlier without a matching name can still match when its new name
                // arrives.
                if (autoFindDeviceByName)
                    dispatchDiscoveredByName(device);

                onNameChanged(device);
            }
        }

        private void dispatchDiscoveredDevice(BluetoothDevice device) {
            if (device == null) //如果设备为空就不进行处理
                return;

            if (discoveryListener != null) {
                discoveryListener.onDiscovered(device);
                Log.d(TAG, "discoveryListener.onDiscovered(device:" + device + ")");
            }

            Log.d(TAG, "dispatchDiscoveredDevice:autoFindDeviceByName:" + autoFindDeviceByName);
            if (autoFindDeviceByName)
                dispatchDiscoveredByName(device);

        }

        //搜索到了设备，如果处于自动匹配设备名，则停止搜索
        private void dispatchDiscoveredByName(BluetoothDevice device) {
            if (isFoundByName) //如果已经找到了，直接返回
                return;

            // Matches an exact name or a suffix. With deviceName "ABC", both "ABC" and "X-ABC"
            // match but "ABC-1" does not, and a device with no name never matches.
            boolean isFound = device.getName() != null && (device.getName().equals(deviceName) || device.getName().endsWith(deviceName));
            if (!isFound) //未搜索到设备
                return;

            deviceFoundByName(device);
        }
    };

    public interface StateChangedListener {
        void onChanged(int state);
    }

    /**
     * When set, this receives each adapter state from stateReceiver.
     */
    private StateChangedListener stateChangedListener;

    /**
     * A listener variant that also receives name-change broadcasts.
     */
    public interface OnDiscoveryListener extends DiscoveryListener {
        void onNameChanged(BluetoothDevice device);
    }

    /**
     * A listener variant for name search: onFound fires on a match, and notFound fires when the 60
     * s window ends without one.
     */
    public interface OnDiscoveredByNameListener extends DiscoveryListener {
        void onFound(BluetoothDevice device);

        void notFound(String deviceName);
    }

    public interface DiscoveryListener {
        void onDiscovered(BluetoothDevice device);
    }

    /**
     * 在允许的时间内已找到指定名称的设备
     */
    private void deviceFoundByName(BluetoothDevice device) {
        // Set before cancelDiscovery, so repeated broadcasts for the same device cannot report it
        // twice.
        isFoundByName = true;
        cancelDiscovery(); //停止搜索
        if (discoveryListener == null)
            return;

        ((OnDiscoveredByNameListener) discoveryListener).onFound(device);
    }

    //未找到指定名称的设备
    private void notFoundDevice() {
        // Plain listeners get no notFound call; only a name-search listener is told.
        if (discoveryListener instanceof OnDiscoveredByNameListener)
            ((OnDiscoveredByNameListener) discoveryListener).notFound(deviceName);

    }

    //设备名已改变
    void onNameChanged(BluetoothDevice device) {
        // Only an OnDiscoveryListener receives name changes, and other listeners never see them.
        if (discoveryListener instanceof OnDiscoveryListener)
            ((OnDiscoveryListener) discoveryListener).onNameChanged(device);

    }
}
