/*
 * Stand-in for the device's clock where the app paces its own threads: on a device SystemClock.sleep blocks the
 * calling thread, while Robolectric's paused clock only moves the fake time forward and returns at once, which
 * turns the app's background loops (Bluetooth reader/writer/keeper, correction links, waits for the first fix)
 * into busy loops that race the clock ahead. Off the main thread this sleeps for real; on the main thread it keeps
 * Robolectric's behaviour. Registered for every test in src/test/resources/robolectric.properties.
 */
package com.cyroto.stubs;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class DeviceClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.getMainLooper().isCurrentThread()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        long end = System.nanoTime() + millis * 1_000_000L;
        boolean interrupted = false;
        for (long left = millis; left > 0; left = (end - System.nanoTime()) / 1_000_000L) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
