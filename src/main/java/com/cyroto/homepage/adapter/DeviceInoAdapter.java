/*
 * Shows scanned Bluetooth devices in a RecyclerView, one row per device with its name, its address
 * and a connect button. The owner replaces the list through updateData. A tap on a row's button
 * hands that row's BluetoothDevice to the DeviceConnectListener given to the constructor.
 */
package com.cyroto.homepage.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyroto.homepage.R;
import com.cyroto.homepage.listener.DeviceConnectListener;

import java.util.List;

public class DeviceInoAdapter extends RecyclerView.Adapter<DeviceInoAdapter.DeviceViewHolder> {

    private static final String TAG = DeviceInoAdapter.class.getSimpleName();

    private List<BluetoothDevice> deviceList;

    private Context context;

    private OnDeviceConnectClickListener listener;

    //进行蓝牙设备的连接
    private DeviceConnectListener mConnectListener;

    /**
     * Swaps the list reference rather than copying it, then redraws every row; passing null leaves
     * the adapter showing no rows.
     */
    public void updateData(List<BluetoothDevice> datas) {
        Log.d(TAG, "updateDevice:  updateData");
        deviceList = datas;
        this.notifyDataSetChanged();
    }

    public DeviceInoAdapter(List<BluetoothDevice> deviceList, Context context, DeviceConnectListener listener) {
        this.deviceList = deviceList;
        this.context = context;
        this.mConnectListener = listener;
    }


    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hc_list_item_bluetooth_device, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return deviceList == null ? 0 : deviceList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the device's own Bluetooth type value, but onCreateViewHolder ignores
        // it and inflates the same row layout for every type.
        return deviceList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {

        BluetoothDevice device = deviceList.get(position);
        if (device != null) {

            // Devices that report no name, whether null or empty, are shown as 未知.
            if (TextUtils.isEmpty(device.getName())) {
                holder.tvName.setText("未知");
            } else {
                holder.tvName.setText(device.getName());
            }

            holder.tvAddress.setText(device.getAddress());

            //处理连接按钮的点击事件
            holder.mBtConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mConnectListener != null) {
                        mConnectListener.onConnectClicked(device);
                    }
                }
            });
        }
    }


    public void setOnDeviceConnectListener(OnDeviceConnectClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is replaced.
        return position;
    }

    public interface OnDeviceConnectClickListener {
        void onClick(BluetoothDevice device);
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;

        TextView tvAddress;

        Button mBtConnect;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_device_name);
            tvAddress = itemView.findViewById(R.id.tv_device_address);
            mBtConnect = itemView.findViewById(R.id.tv_connect_device);
        }
    }
}
