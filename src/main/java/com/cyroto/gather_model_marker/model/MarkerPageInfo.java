/*
 * Pairs a page title with the fragment shown for it, both kept in public fields that can be
 * changed.
 */
package com.cyroto.gather_model_marker.model;

import com.cyroto.androidbase.base.BaseFragment;

public class MarkerPageInfo {
    public String title;

    public BaseFragment fragment;

    public MarkerPageInfo(String title, BaseFragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }
}
