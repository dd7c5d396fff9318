/*
 * A centered popup that shows Bluetooth devices in a vertical list.
 */
package com.cyroto.homepage.view;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroto.homepage.R;
import com.cyroto.homepage.adapter.DeviceInoAdapter;
import com.cyroto.homepage.listener.DeviceConnectListener;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

/**
 * 搜索到的蓝牙设备列表，点某台设备的“连接”按钮交给 listener。
 */
public class DeviceInfoPopup extends CenterPopupView {
    private final DeviceInoAdapter mAdapter;

    public DeviceInfoPopup(Context context, List<BluetoothDevice> devices, DeviceConnectListener listener) {
        super(context);
        // The adapter is built in the constructor, so updateDevices can be called even before
        // onCreate attaches it to the list.
        mAdapter = new DeviceInoAdapter(devices, context, listener);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_device_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Views exist only from onCreate on, so the list is wired up here rather than in the
        // constructor.
        RecyclerView recyclerView = findViewById(R.id.rv_device_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected int getMaxHeight() {
        // At most three fifths of screen height; for example, 2400 px gives 1440 px.
        return getResources().getDisplayMetrics().heightPixels * 3 / 5;
    }

    @Override
    protected int getPopupWidth() {
        // Five sixths of screen width; for example, 1080 px gives 900 px.
        return getResources().getDisplayMetrics().widthPixels * 5 / 6;
    }

    public void updateDevices(List<BluetoothDevice> devices) {
        // Replaces the adapter's data, as DeviceInoAdapter.updateData handles it.
        mAdapter.updateData(devices);
    }
}
