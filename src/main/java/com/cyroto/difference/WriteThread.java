/*
 * Runs a background loop that, while the connection allows writing and the thread is not
 * interrupted, checks once a second and sends the current GGA sentence after login.
 */
package com.cyroto.difference;

import android.os.SystemClock;

public class WriteThread extends Thread {

    private static final String TAG = "WriteThread";
    private IDifference mDifference;
    private String mString;

    public WriteThread(IDifference iDifference) {
        mDifference = iDifference;
    }

    @Override
    public void run() {
        while (mDifference.isWrite() && !isInterrupted()) {
            //登录后定时向服务器发送GGA
            if (mDifference.isLogined()) {
                mString = new String(mDifference.getMsg());
                // The type is the text before the first comma; for example, "$GNGGA,..." gives
                // "$GNGGA", which contains "GGA". Other sentence types are not sent.
                String type = mString.split(",")[0];
                try {
                    if (type.contains("GGA")) {
                        mDifference.send(mDifference.getMsg());
                    }
                } catch (Exception e) {
                    // A failing send is only printed, and the loop keeps running.
                    e.printStackTrace();
                }
            }
            SystemClock.sleep(1000);
        }
    }
}
