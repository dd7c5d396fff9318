/*
 * Wraps one partial wake lock that is created on first use; lock can be called again to extend it
 * and unlock releases it. Both methods synchronize on the instance.
 */
package com.cyroto.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * 保持 CPU 运行（屏幕可关闭），用于后台的蓝牙及差分连接
 */
public class CpuWakeLock {
    private static final String TAG = "cyroto:CpuWakeLock";

    private PowerManager.WakeLock mWakeLock;

    public synchronized void lock(Context context, long timeoutMillis) {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            // If the power service is unavailable, lock does nothing and no wake lock is created.
            if (pm == null) {
                return;
            }
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            // Not reference counted, so repeated lock calls do not stack: one unlock releases it,
            // and each acquire restarts the timeout.
            mWakeLock.setReferenceCounted(false);
        }
        mWakeLock.acquire(timeoutMillis);
    }

    public synchronized void unlock() {
        // The isHeld check makes unlock a no-op before any lock call or once the timeout has
        // already released it.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
}
