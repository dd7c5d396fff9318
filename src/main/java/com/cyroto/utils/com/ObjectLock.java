/*
 * Pairs a sending thread with a replying thread through the object's monitor, using a flag for the
 * reply and a permanent flag for shutdown.
 */
package com.cyroto.utils.com;

/**
 * 发送后等待应答：stop 执行发送动作后阻塞当前线程，直到其它线程调用 resume 或超时。
 * 应答若在 stop 等待之前就已到达，也不会被错过。onDestroy 之后 stop 不再等待。
 */
public class ObjectLock {
    private final long mTimeoutMillis;
    private boolean mResumed;
    private boolean mDestroyed;

    public ObjectLock(int timeoutMillis) {
        mTimeoutMillis = timeoutMillis;
    }

    public void stop(Runnable action) {
        synchronized (this) {
            if (mDestroyed) {
                return;
            }
            // Cleared before the action, so a reply from an earlier round cannot end this wait,
            // while one arriving during the action still does.
            mResumed = false;
        }
        // Runs outside the lock so resume is not blocked while sending.
        action.run();
        synchronized (this) {
            long deadline = System.currentTimeMillis() + mTimeoutMillis;
            long remain = mTimeoutMillis;
            while (!mResumed && !mDestroyed && remain > 0) {
                try {
                    wait(remain);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                // Recomputed after each wake so early wakeups do not extend the total wait; a zero
                // or negative timeout skips waiting.
                remain = deadline - System.currentTimeMillis();
            }
        }
    }

    public synchronized void resume() {
        mResumed = true;
        notifyAll();
    }

    public synchronized void onDestroy() {
        mDestroyed = true;
        notifyAll();
    }
}
