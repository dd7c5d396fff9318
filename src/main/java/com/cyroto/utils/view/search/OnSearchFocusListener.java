/*
 * Callback taking a view and whether it now holds focus.
 */
package com.cyroto.utils.view.search;

import android.view.View;

public interface OnSearchFocusListener {
    void searchFocusChange(View v,boolean focus);
}
