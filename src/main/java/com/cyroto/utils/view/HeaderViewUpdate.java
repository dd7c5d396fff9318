/*
 * Chooses header icons and texts for GNSS accuracy, differential age, solution label and battery
 * level, each by a fixed threshold. The methods are static. Only the battery method keeps state:
 * it saves the last real level in preferences so a later call with -1 can show it again.
 */
package com.cyroto.utils.view;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.utils.R;
import com.cyroto.utils.SharedPreferenceUtils;

public class HeaderViewUpdate {
    /**
     * Accuracy above 5 counts as poor; exactly 5 still shows the normal icon.
     */
    private static final int PRECISE_ACCEPT_LEVEL = 5;

    /**
     * 精度图标状态切换
     *
     * @param iv
     */
    public static void updatePreciseState(ImageView iv, double accuracy) {
        if (iv == null) return;
        if (accuracy > PRECISE_ACCEPT_LEVEL) {
            iv.setImageResource(R.drawable.ic_home_precision_err);
        } else {
            iv.setImageResource(R.drawable.ic_home_precision_common);
        }
    }

    /**
     * 差分延迟图标切换
     *
     * @param ivDifferAge
     */
    public static void changeDiffageView(ImageView ivDifferAge, GgaBean ggaBean) {
        if (ivDifferAge == null) return;
        // Only an age above 10 switches to the error icon, so an age of 10 still shows the normal
        // one.
        if (ggaBean.getAge() > 10) {
            ivDifferAge.setImageResource(R.drawable.ic_home_diffage_err);
        } else {
            ivDifferAge.setImageResource(R.drawable.ic_home_diffage_ok);
        }
    }

    /**
     * 差分数据状态记录差分状态
     *
     * @param ivRtkFlag
     */
    public static void changeDiffStatueView(ImageView ivRtkFlag, String format) {
        if (ivRtkFlag == null) return;
        // Any value other than the exact label compared here, null included, gets the error icon.
        if (!"固定".equals(format)) {
            ivRtkFlag.setImageResource(R.drawable.ic_home_diff_status_err);
        } else {
            ivRtkFlag.setImageResource(R.drawable.ic_home_diff_status_common);
        }
    }

    /**
     * 电量变化显示
     *
     * @param levelStr
     * @param mIvBatteryLevel
     */
    public static void changeBatteryView(TextView levelStr, ImageView mIvBatteryLevel, int battery) {
        //保存电量
        if (battery != -1) {
            SharedPreferenceUtils.getInstance("HcAgGather").put("elecLevel", battery);
            Log.d("TAG", "changeBatteryView: " + battery);
        }
        // A real reading is saved first and the level is then always read back, so -1 falls back
        // to the saved value: a stored 75 then gives "75%". With nothing saved, -1 itself comes
        // back and shows "--". A level of 0 also shows "--", and 120 shows the charging text.
        int level = SharedPreferenceUtils.getInstance("HcAgGather").getInt("elecLevel", battery);
        // 120 表示正在充电
        levelStr.setText(level > 0 && level != 120 ? (level + "%") : level == 120 ? "充电中..." : "--");
        if (mIvBatteryLevel == null) return;
        // Bands are 81–100 full, 51–80 high, 21–50 middle, and 0–20 or 120 low; any other value,
        // such as -1 or 110, leaves the icon as it was.
        if (level <= 100 && level > 80) {
            mIvBatteryLevel.setImageResource(R.drawable.ic_battery_full);
        } else if (level <= 80 && level > 50) {
            mIvBatteryLevel.setImageResource(R.drawable.ic_battery_high);
        } else if (level <= 50 && level > 20) {
            mIvBatteryLevel.setImageResource(R.drawable.ic_battery_middle);
        } else if ((level <= 20 && level >= 0) || level == 120) {
            mIvBatteryLevel.setImageResource(R.drawable.ic_battery_low);
        }
    }


}
