/*
 * Base click listener that throttles clicks using a monotonic clock.
 */
package com.cyroto.android.fmw.widgets;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：距上次有效点击不足 MIN_CLICK_INTERVAL 毫秒的点击被忽略。
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 500;
    private long mLastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click has been accepted yet. E.g. after a click accepted at 1000, a click
        // at 1400 is ignored and one at 1500 passes.
        if (mLastClickTime != 0 && now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        // Only accepted clicks update the time, so rapid tapping does not extend the block.
        mLastClickTime = now;
        onEffectiveClick(v);
    }

    public abstract void onEffectiveClick(View v);
}
