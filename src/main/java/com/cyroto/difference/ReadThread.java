package com.cyroto.difference;

import android.os.SystemClock;

/**
 * Calls read() every 5 ms while isRead() holds and the thread is not interrupted; after an
 * exception it waits 1 s and then continues.
 */
public class ReadThread extends Thread {
    private IDifference iDifference;

    public ReadThread(IDifference difference) {
        iDifference = difference;
    }

    @Override
    public void run() {
        while (iDifference.isRead() && !isInterrupted()) {
            try {
                iDifference.read();
                SystemClock.sleep(5);
            } catch (Exception e) {
                e.printStackTrace();
                SystemClock.sleep(1000);
            }
        }
    }
}
