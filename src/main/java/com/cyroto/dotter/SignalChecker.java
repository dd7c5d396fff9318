/*
 * Listens to GGA data from the global dispatcher and posts a speech text to the event bus when the
 * RTK state enters or leaves fixed. mTempRtkFlag holds the last announced state, so each
 * transition is spoken once. registerGgaData and unregisterGgaData add it to and remove it from
 * the dispatcher.
 */
package com.cyroto.dotter;

import android.app.Activity;

import com.cyroto.gather_msg_dispacher.GlobalGgaDataDispacher;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.utils.consts.RtkFlagConst;
import com.cyroto.utils.global.GgaDataListener;
import com.belvidor.databus.LiveEventBus;

import java.lang.ref.WeakReference;

public class SignalChecker implements GgaDataListener {

    /**
     * Held weakly so the checker does not keep the activity alive; once the activity is collected,
     * announcements stop.
     */
    private WeakReference<Activity> mActivity;
    private static final int RTK_FLAG_NOT_FIX = 21;
    /**
     * As long as this starting value differs from RTK_FLAG_FIXED, a first reading that is already
     * fixed is announced.
     */
    private int mTempRtkFlag = 10;

    public SignalChecker(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public void registerGgaData() {
        GlobalGgaDataDispacher.getInstance().registerGgaDataListener(this);
    }

    public void unregisterGgaData() {
        GlobalGgaDataDispacher.getInstance().unRegisterGgaDataListener(this);
    }

    @Override
    public void onGgaData(GgaBean ggaBean) {
        if (null == ggaBean) {
            return;
        }
        checkRTKStatus(ggaBean);
    }

    private void checkRTKStatus(GgaBean ggaBean) {
        int newRtkFlag = ggaBean.getRtkFlag();
        //发生变化，且变成了4级就播报
        if (mTempRtkFlag != newRtkFlag && newRtkFlag == RtkFlagConst.RTK_FLAG_FIXED) {
            mTempRtkFlag = RtkFlagConst.RTK_FLAG_FIXED;
            noticeUserSignalState(true);
        }
        //信号由四级变成了非四级，此时播报信号丢失
        if (mTempRtkFlag == RtkFlagConst.RTK_FLAG_FIXED && newRtkFlag != RtkFlagConst.RTK_FLAG_FIXED) {
            mTempRtkFlag = RTK_FLAG_NOT_FIX;
            noticeUserSignalState(false);
        }
    }

    private void noticeUserSignalState(boolean isGoodSignal) {
        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        // The text comes from the activity's resources, so it follows the activity's locale.
        String text = (isGoodSignal) ? activity.getString(com.cyroto.homepage.R.string.speak_gather_fixed) :
                activity.getString(com.cyroto.homepage.R.string.speak_gather_gnss_signal_lost);
        LiveEventBus.get("key_tts_voice_observe_forever").postOrderly(text);
    }
}
