/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager, and does
 * nothing if that service is unavailable.
 */
package com.cyroto.android.fmw.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftKeyBoardUtils {

    public static void openSoftKeyboard(EditText edit, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void closeSoftKeyboard(EditText edit, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the window token of edit, so the keyboard is hidden for the window that holds
            // edit.
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }
}
