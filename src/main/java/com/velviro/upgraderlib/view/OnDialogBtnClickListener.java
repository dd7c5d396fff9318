/*
 * Passes the user's dialog choice back; true starts a download or market visit.
 */
package com.velviro.upgraderlib.view;

public interface OnDialogBtnClickListener {
    void onClick(boolean isOK);
}
