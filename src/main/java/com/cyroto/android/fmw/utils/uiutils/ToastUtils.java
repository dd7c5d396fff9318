/*
 * Shows toasts through ToastCompat and keeps a single static reference so that each new toast
 * cancels the previous one; the int and String overloads use the application context and
 * Toast.LENGTH_LONG.
 */
package com.cyroto.android.fmw.utils.uiutils;

import android.content.Context;
import android.widget.Toast;

import com.cyroto.android.fmw.utils.ContextUtils;

public class ToastUtils {
    private static Toast toast;

    private static final Integer TOAST_TIME = Toast.LENGTH_LONG;

    public static void show(int id) {
        show(ContextUtils.getApplication().getString(id), TOAST_TIME);
    }

    public static void show(String msg) {
        show(msg, TOAST_TIME);
    }

    public static void show(CharSequence charSequence,int length) {
        show(ContextUtils.getApplication(),charSequence,length);
    }

    public static void show(Context context, CharSequence charSequence, int length) {
        // Cancelling first makes rapid calls replace the visible message rather than queue behind
        // it.
        if (toast != null) {
            toast.cancel();
        }
        toast = ToastCompat.makeText(context, charSequence, length);
        toast.show();
    }
}
