/*
 * Copies a string to the system clipboard and reads text back from it, returning false or null
 * when the clipboard service is unavailable.
 */
package com.cyroto.android.fmw.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Android剪切板复制、粘贴功能实现
 */
public class ClipboardUtil {

    /**
     * 复制内容到剪贴板
     */
    public static boolean copy(Context context, String copyStr) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return false;
        }

        // The clip has no label and replaces any primary clip that was there.
        ClipData data = ClipData.newPlainText(null, copyStr);
        clipboardManager.setPrimaryClip(data);
        return true;
    }

    /**
     * 获取剪贴板内容
     */
    public static String paste(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return null;
        }

        String resultString = null;
        // With no primary clip the method returns null.
        if (clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData == null) {
                return null;
            }
            // Only the first item is read; an item without text yields null rather than an empty
            // string.
            ClipData.Item addedPhoto = clipData.getItemAt(0);
            CharSequence text = addedPhoto.getText();
            resultString = text == null ? null : text.toString();
        }
        return resultString;
    }
}
