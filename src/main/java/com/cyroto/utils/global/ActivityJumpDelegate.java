/*
 * Process-wide singleton that forwards screen-jump requests to one registered JumpActivityListener
 * and does nothing while none is set.
 */
package com.cyroto.utils.global;

import android.content.Context;

public class ActivityJumpDelegate {
    /**
     * The volatile field lets the double-checked locking in getInstance publish a fully built
     * instance across threads.
     */
    private static volatile ActivityJumpDelegate mInstance;
    private JumpActivityListener mJumpListener;

    public static ActivityJumpDelegate getInstance() {
        if (mInstance == null) {
            synchronized (ActivityJumpDelegate.class) {
                if (mInstance == null) {
                    mInstance = new ActivityJumpDelegate();
                }
            }
        }
        return mInstance;
    }

    private ActivityJumpDelegate() {
    }

    /**
     * A later call replaces the earlier listener, and passing null turns forwarding off.
     */
    public void setJumpListener(JumpActivityListener listener) {
        mJumpListener = listener;
    }

    public void jumpToActivity(Context context, int type, int tokenState) {
        if (mJumpListener != null) {
            mJumpListener.jumpToActivity(context, type, tokenState);
        }
    }
}
