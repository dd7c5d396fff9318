/*
 * Mixes two kinds of row in one RecyclerView: title rows and Bluetooth device rows. Each model's
 * getType picks the row kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder passes the model to that holder's bindData. Because of this, each model's type
 * must agree with its class.
 */
package com.cyroto.homepage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroto.homepage.R;
import com.cyroto.homepage.model.BaseMulDataModel;
import com.cyroto.homepage.model.BlueToothModel;
import com.cyroto.homepage.model.TitleModel;
import com.cyroto.homepage.view.BaseMulViewHolder;

import java.util.List;

/**
 * 多类型数据适配器
 * {@link BaseMulDataModel}:数据源的model的基类，建议每种类型数据都继承这个基类
 */
public class MultipleRecycleViewAdapter extends RecyclerView.Adapter<BaseMulViewHolder> {

    /**
     * Null until setDatas is called; getItemCount and the other lookups read it directly, so data
     * must be set before the adapter is attached.
     */
    private List<BaseMulDataModel> mList;

    @NonNull
    @Override
    public BaseMulViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is a title row and type 2 a device row; any other type reaches the final return
        // null.
        switch (viewType) {
            case 1: {
                //标题item类型
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_device_title, parent, false);
                return new ViewHolderTitle(view);
            }
            case 2: {
                //蓝牙列表的item类型
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_device_info, parent, false);
                return new ViewHolderBlueTooth(view);
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMulViewHolder holder, int position) {
        BaseMulDataModel model = mList.get(position);
        // The holder was created for this position's type, so the model goes to the holder that
        // handles its class.
        holder.bindData(model);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getType();
    }

    //更新adapter数据
    public void setDatas(List<BaseMulDataModel> mList) {
        // Keeps the caller's list reference and redraws all rows, so later changes to that list
        // show only after another refresh.
        this.mList = mList;
        notifyDataSetChanged();
    }

    public List<BaseMulDataModel> getDatas() {
        return mList;
    }

    /**
     * 蓝牙设备信息ViewHolder
     */
    public class ViewHolderBlueTooth extends BaseMulViewHolder<BlueToothModel> {

        TextView tvName;

        TextView tvAddress;

        Button mBtConnect;

        public ViewHolderBlueTooth(@NonNull View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.tv_device_name);
            tvAddress = itemView.findViewById(R.id.tv_device_address);
            mBtConnect = itemView.findViewById(R.id.tv_connect_device);
        }

        @Override
        public void bindData(BlueToothModel model) {

            // Each text view is filled only if it was found in the inflated layout.
            if (tvName != null) {
                tvName.setText(model.getDevice().getName());
            }

            if (tvAddress != null) {
                tvAddress.setText(model.getDevice().getAddress());
            }

        }
    }

    //组别标题的ViewHolder，没有实质数据，纯粹显示标题
    class ViewHolderTitle extends BaseMulViewHolder<TitleModel> {

        TextView textView;

        public ViewHolderTitle(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_bluetooth_title);
        }

        @Override
        public void bindData(TitleModel model) {
            textView.setText(model.getTitle());
        }
    }
}
