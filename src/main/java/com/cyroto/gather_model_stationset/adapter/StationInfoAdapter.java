/*
 * Binds base station records to list rows for BaseQuickAdapter. Each row shows the station name
 * and, when it is at least 0.1, the distance. The selection state sets the error message and the
 * check icon. Address and port appear for every id except 1 to 3, and a device type line only for
 * id 3. The background depends on whether the station has been applied, and a current-apply label
 * depends on Bluetooth state and a flag kept across calls.
 */
package com.cyroto.gather_model_stationset.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyroto.bluetooth.classic.BluetoothService;
import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.gather_model_stationset.R;

import java.util.List;

/**
 * 基站适配器
 */
public class StationInfoAdapter extends BaseQuickAdapter<BaseStationInfot, BaseViewHolder> {
    private List<BaseStationInfot> mDataList;
    /**
     * Set to the item being bound in convert, so it mirrors item only during that call.
     */
    private BaseStationInfot mStationInfo;
    private ImageView mIvCheck;
    //切换显示与否
    private boolean mShow = false;

    /**
     * Every row inflates item_station_info, and data becomes the adapter's initial rows.
     */
    public StationInfoAdapter(List<BaseStationInfot> data) {
        super(R.layout.item_station_info, data);
        this.mDataList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseStationInfot item) {
        mStationInfo = item;
        helper.setText(R.id.tv_station_name, item.getStationName());

        // Distances below 0.1 hide the whole distance row; otherwise the value is shown with six
        // decimals plus km, so 1.5 becomes 1.500000km.
        if (item.getDistance() >= 0.1) {
            //设置距离
            helper.setGone(R.id.rl_station_distance, true);
            String show = String.format("%.6f", item.getDistance()) + "km";
            helper.setText(R.id.tv_real_dis, show);
        } else {
            helper.setGone(R.id.rl_station_distance, false);
        }

        //设置报错信息
        if (mStationInfo.isChecked()) {
            // A checked station shows its message only when it is non-empty; an unchecked station
            // always hides it.
            if (!TextUtils.isEmpty(mStationInfo.getMsg())) {
                helper.setGone(R.id.tv_error_msg, true);
                helper.setText(R.id.tv_error_msg, item.getMsg());
            }else {
                helper.setGone(R.id.tv_error_msg,false);
            }
            //选中
            helper.setImageResource(R.id.iv_check, R.drawable.ic_item_selected);
        } else {
            //报错信息
            helper.setGone(R.id.tv_error_msg, false);
            //未选中
            helper.setImageResource(R.id.iv_check, R.drawable.ic_item_not_select);
        }

        //id 为 1、2、3 时不显示地址和端口
        if (item.getId() == 1 || item.getId() == 2 || item.getId() == 3) {
            helper.setGone(R.id.ll_address, false);
            helper.setGone(R.id.ll_port, false);
        } else {
            helper.setGone(R.id.ll_address, true);
            helper.setGone(R.id.ll_port, true);
            helper.setText(R.id.tv_address, item.getAddress());
            helper.setText(R.id.tv_port, item.getPort());
        }

        //设置设备
        if (mStationInfo.getId() == 3) {
            // Id 3 gets a fixed device type label rather than a value taken from the record.
            helper.setGone(R.id.ll_device_type, true);
            helper.setText(R.id.tv_device_type, "AgPointGather");
        } else {
            helper.setGone(R.id.ll_device_type, false);
        }

        //是否应用过
        if (mStationInfo.isApply()) {
            helper.setBackgroundRes(R.id.ll_station_info, R.drawable.shape_item_passed_bg);
        } else {
            helper.setBackgroundRes(R.id.ll_station_info, R.drawable.shape_item_normal_bg);
        }
        //当前应用
        boolean isConnected = BluetoothService.getsInstance().isConnected();
        // mShow starts false and flips each time an applied station is bound while Bluetooth is
        // connected, so the label alternates between such bindings: the first hides it, the second
        // shows it, the third hides it.
        if (mStationInfo.isApply() && isConnected) {
            helper.setVisible(R.id.tv_current_apply, mShow);
            mShow = !mShow;
        } else {
            helper.setVisible(R.id.tv_current_apply, false);
        }
    }

    //将数据源替换
    public void resetData(List<BaseStationInfot> data) {
        // Delegates to BaseQuickAdapter.replaceData to swap the rows shown.
        replaceData(data);
    }


}
