/*
 * AutoCompleteTextView that filters on text of any length and can refilter with an empty prefix to
 * list every adapter item.
 */
package com.cyroto.android.fmw.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class AutoCompleteTextViewEx extends AutoCompleteTextView {
    public AutoCompleteTextViewEx(Context context) {
        super(context);
    }

    public AutoCompleteTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteTextViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showAllItems() {
        String filterString = "";
        performFiltering(filterString, 4);
    }

    /**
     * Always true, so filtering and the drop-down start even when no text has been typed.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
