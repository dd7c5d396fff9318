/*
 * Builds toasts from the platform's own notification layout. On API level 25 only, it uses
 * reflection to wrap the toast's internal show runnable or handler callback, so that exceptions
 * thrown while the toast window is shown are caught and logged instead of escaping. makeText
 * returns a ToastCompat whose show() installs this wrapper right before delegating to Toast.show.
 * Field lookups walk the class hierarchy, and when no field can be patched, the toast is shown
 * unpatched and an error is logged.
 */
package com.cyroto.android.fmw.utils.uiutils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroto.android.fmw.utils.Lg;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 在安卓7.1上捕获Toast显示时异常的兼容类
 */
class ToastCompat extends Toast {
    public ToastCompat(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        ToastCompat toast = new ToastCompat(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = context.getResources();
        String packageName = "android";
        // The layout "transient_notification" and the id "message" are looked up by name in the
        // "android" package; if either is not found, getIdentifier returns 0 and inflating or
        // setting the text fails.
        View view = inflater.inflate(
                resources.getIdentifier(
                        "transient_notification",
                        "layout",
                        packageName
                ), null
        );
        TextView textView = view.findViewById(resources.getIdentifier(
                "message",
                "id",
                packageName
        ));
        textView.setText(text);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }

    @Override
    public void show() {
        // The patch runs on every show, so wrapping an already wrapped runnable nests another
        // catching layer.
        if (checkIfNeedToHack()) {
            tryToHack();
        }
        super.show();
    }

    protected boolean checkIfNeedToHack() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    private void tryToHack() {
        try {
            Object tn = getFieldValue(this, "mTN");
            if (tn == null) {
                return;
            }
            boolean hasHacked = false;
            // The preferred path replaces mShow on the TN object; the handler's mCallback is
            // patched only when mShow is absent, not a Runnable, or cannot be set.
            Object show = getFieldValue(tn, "mShow");
            if (show != null && show instanceof Runnable) {
                hasHacked = setFieldValue(tn, "mShow", new InternalRunnable((Runnable) show));
            }

            if (!hasHacked) {
                Object handler = getFieldValue(tn, "mHandler");
                if (handler != null && handler instanceof Handler) {
                    // With mCallback set, Handler.dispatchMessage passes each message without its
                    // own Runnable to the wrapper, which calls the handler's handleMessage inside
                    // a try and returns true so the default handling does not run again.
                    hasHacked = setFieldValue(handler, "mCallback", new InternalHandlerCallback((Handler) handler));
                }
            }
            if (!hasHacked) {
                Lg.e("tryToHack error.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only after the value is written; any reflective failure is printed and yields
     * false, which lets tryToHack try its fallback.
     */
    private static boolean setFieldValue(Object targetObject, String fieldName, Object fieldValue) {
        Field field = getDeclaredField(targetObject, fieldName);
        if (field == null) {
            return false;
        }

        try {
            // remove final modifier
            if (Modifier.isFinal(field.getModifiers())) {
                // On runtimes where Field has an int "accessFlags", clearing its FINAL bit allows
                // writing a final field; where it does not exist, the exception leads to false.
                Field accessFlags = Field.class.getDeclaredField("accessFlags");
                accessFlags.setAccessible(true);
                accessFlags.setInt(field, field.getModifiers() & ~Modifier.FINAL);
            }

            if (!field.isAccessible()) {
                field.setAccessible(true);
            }

            field.set(targetObject, fieldValue);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static Object getFieldValue(Object targetObject, String fieldName) {
        return getFieldValue(targetObject, getDeclaredField(targetObject, fieldName));
    }

    /**
     * Returns null both for a missing field and for a failed read, so callers cannot tell a null
     * value from a failure.
     */
    private static Object getFieldValue(Object targetObject, Field field) {
        Object result = null;

        if (field != null) {
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                result = field.get(targetObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Checks the runtime class and then each superclass, stopping before Object, and returns the
     * first declared match, so Toast's private fields are found from a ToastCompat instance.
     */
    private static Field getDeclaredField(Object object, String fieldName) {
        Field field = null;

        Class<?> clazz = object.getClass();

        while (clazz != null && clazz != Object.class) {
            try {
                field = clazz.getDeclaredField(fieldName);
                return field;
            } catch (NoSuchFieldException e) {
                // nothing to do
            }

            clazz = clazz.getSuperclass();
        }

        return null;
    }

    private static class InternalHandlerCallback implements Handler.Callback {
        private final Handler mHandler;

        public InternalHandlerCallback(Handler handler) {
            mHandler = handler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                mHandler.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every message counts as handled, even when handleMessage threw.
            return true;
        }
    }

    private static class InternalRunnable implements Runnable {
        private final Runnable mRunnable;

        public InternalRunnable(Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            try {
                mRunnable.run();
            } catch (Throwable t) {
                // Catching Throwable means errors, not just exceptions, from the original show are
                // logged instead of propagated.
                Lg.e(Log.getStackTraceString(t));
            }
        }
    }
}
