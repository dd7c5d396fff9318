/*
 * Process-wide Bluetooth helper that tries to switch Bluetooth on when it is first created, then
 * runs discovery and reports devices to one registered listener. Only devices whose name starts
 * with the fixed prefix are passed on: bonded ones as a single list at the start of each
 * discovery, and newly found ones as a growing list on every match. Both paths share the listener
 * field, so it has to be set before startDiscovery for the bonded list to be delivered.
 */
package com.cyroto.homepage.model;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.cyroto.bluetooth.classic.BluetoothManager;
import com.cyroto.utils.view.condition.widget.NoticeMsgPopup;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DeviceConnectManager {
    private static final String TAG= "DeviceConnectManager";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DeviceConnectManager sInstance;
    private final BluetoothManager myBluetoothManager;
    private boolean  mIsBluetoothOpened = false;
    private final Context mContext;
    private DeviceFoundListener listener;

    /**
     * Runs the Bluetooth check during construction, so the first getInstance call can show the
     * popup asking to turn Bluetooth on.
     */
    private DeviceConnectManager(Context context) {
        mContext = context;
        myBluetoothManager = new BluetoothManager(context);
        checkAndOpenBluetooth();
    }

    /**
     * The context from the first call is kept for the life of the process; contexts passed on
     * later calls are ignored.
     */
    public static DeviceConnectManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DeviceConnectManager.class) {
                if (sInstance == null) {
                    sInstance = new DeviceConnectManager(context);
                }
            }
        }
        return sInstance;
    }

    //开始搜索设备
    public void startDiscovery(){
        //搜索到的新设备列表
        List<BluetoothDevice>newDeviceList=new ArrayList<>();
        // Stopping any running scan first means each call starts a fresh discovery with its own
        // empty list.
        myBluetoothManager.cancelDiscovery();
        if (listener != null) {
            listener.onBondDevices(getBondedDevice());

        }
        myBluetoothManager.startDiscovery(bluetoothDevice -> {
            Log.d(TAG, "device=" + bluetoothDevice.getName());
            // Uses the same name prefix as getBondedDevice; a null name is checked before
            // startsWith is called on it.
            if (bluetoothDevice.getName() == null||!bluetoothDevice.getName().startsWith("DDQ_")){
               return;
            }
            newDeviceList.add(bluetoothDevice);
            if (listener != null && bluetoothDevice.getName() != null) {
                // The whole accumulated list is sent each time, so after three matches the
                // listener has received lists of size 1, 2 and 3.
                listener.onUnBondDevices(newDeviceList);
            }
        });
    }
    public void stopDiscovery(){
        if (myBluetoothManager != null){
            myBluetoothManager.cancelDiscovery();
        }
    }

    /**
     * Exceptions from initialize or enable are caught and only printed, so callers get no failure
     * signal beyond the popup.
     */
    public void checkAndOpenBluetooth() {
        try {
            myBluetoothManager.initialize();
            mIsBluetoothOpened = myBluetoothManager.isEnabled();

            if (!mIsBluetoothOpened) {
                boolean enable = myBluetoothManager.enable();
                // The popup appears only when the enable request itself is refused, and it
                // dismisses itself after the delay.
                if (!enable) {
                    Log.d(TAG, " checkAndOpenBluetooth failed");
                    new XPopup.Builder(mContext)
                            .isDestroyOnDismiss(true) // 对于只使用一次的弹窗，推荐设置这个
                            .isCenterHorizontal(true)
                            .autoDismiss(true)
                            .animationDuration(500)
                            .offsetY(300)
                            .asCustom(new NoticeMsgPopup(mContext, "请打开蓝牙!", 0)).show().delayDismiss(2000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isBluetoothOpened() {
        return myBluetoothManager!=null?myBluetoothManager.isEnabled():false;
    }


    public List<BluetoothDevice> getBondedDevice() {
        List<BluetoothDevice> pairedDeviceList = null;
        Set<BluetoothDevice> bondedDevices = null;
        if (myBluetoothManager != null) {
            bondedDevices = myBluetoothManager.getBondedDevices();
        }
        // Returns null when the manager yields no bonded set, and otherwise a possibly empty list
        // of prefixed devices; every bonded device is logged, filtered or not.
        if (bondedDevices != null) {
            pairedDeviceList = new ArrayList<>();
            for (BluetoothDevice device : bondedDevices) {
                if (device.getName() != null && device.getName().startsWith("DDQ_")){
                    pairedDeviceList.add(device);
                }

                Log.d(TAG, "getBondedDevice: " + device.getName());
            }
        }
        return pairedDeviceList;
    }
    public void setDeviceFoundListener(DeviceFoundListener deviceFoundListener) {
        listener = deviceFoundListener;
    }

    public interface DeviceFoundListener {
        void onBondDevices(List<BluetoothDevice> devices);

        void onUnBondDevices(List<BluetoothDevice> devices);
    }

}
