/*
 * Supplies a layout id, its edit text, frame and image views, and a setup hook for child views.
 */
package com.cyroto.utils.view.search;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

public interface SearchExtendImpl {
    int getLayoutId();

    EditText getEditText();

    ViewGroup getSearchFrame();

    ImageView getImageView();

    void initChildView();
}
