/*
 * Keeps a process-wide list of weak references to activities, in the order they were registered,
 * so the newest activity can be found and all of them finished. BaseActivity adds itself in
 * onCreate and removes itself in onDestroy, so the tail of the list is the most recently created
 * activity still registered. exitAllActivity walks the list newest first and finishes whatever is
 * still alive. It then reschedules itself on the given handler while passes keep finding work.
 */
package com.cyroto.android.fmw.view;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityCollection {
    /**
     * Weak references let finished activities be garbage collected; the entry stays, and its get()
     * then returns null, which every reader here checks for or passes on.
     */
    private static ArrayList<WeakReference<Activity>> st_acts = new ArrayList<>();

    static void addActivity(Activity aty) {
        st_acts.add(new WeakReference<>(aty));
    }

    /**
     * Matches by identity, removes only the first matching entry and stops at once; the break
     * right after the remove keeps the for-each iterator from advancing over the changed list.
     */
    static void removeActivity(Activity aty) {
        for (WeakReference<Activity> w : st_acts) {
            Activity hack = w.get();
            if (hack == aty) {
                st_acts.remove(w);
                w.clear();
                break;
            }
        }
    }

    /**
     * Hands out the live list itself, so changes made through it change the registry.
     */
    public static ArrayList<WeakReference<Activity>> getAllActivities() {
        return st_acts;
    }

    /**
     * Returns null both when nothing is registered and when the last entry's activity has been
     * collected.
     */
    public static Activity getTopActivity() {
        if(st_acts.isEmpty()){
            return null;
        }

        WeakReference<Activity> weak = st_acts.get(st_acts.size()-1);
        return weak.get();
    }

    /**
     * Only BaseActivity subclasses track visibility; any other activity, or null, gives false.
     */
    public static boolean isActivityForground(Activity a) {
        if (a instanceof BaseActivity) {
            BaseActivity ba = (BaseActivity) a;
            return ba.isForeground();
        }
        return false;
    }

    /**
     * Counts every call, including the rescheduled ones, for the life of the process.
     */
    private static int sCallExitAllActivityCount = 0;

    public static void exitAllActivity(final Handler handler) {
        try {
            ++sCallExitAllActivityCount;
            boolean nativeCacheCleaned = false;
            ArrayList<WeakReference<Activity>> ss = getAllActivities();
            // Walks from the tail so the newest activities are finished first.
            for (int i = ss.size() - 1; i >= 0; i--) {
                Activity aty = ss.get(i).get();
                if (aty != null
                        && (aty.isDestroyed() == false)
                        && (aty.isFinishing() == false)) {
                    aty.finish();
                    nativeCacheCleaned = true;
                }
            }
            // Schedules another pass 50 ms later only when this pass finished at least one
            // activity and fewer than five calls have been made in total.
            if (nativeCacheCleaned && sCallExitAllActivityCount < 5)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitAllActivity(handler);
                    }
                }, 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
