/*
 * A DialogFragment that inflates the dialog_new_custom_nav_map layout and returns it; the initView
 * and initEvent steps it calls have empty bodies, so the view is shown as inflated.
 */
package com.cyroto.gather_model_marker.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cyroto.gather_model_marker.R;

public class FinalCustomNavMapDialog extends DialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_ attributes have no parent
        // to apply to and are dropped.
        View view = inflater.inflate(R.layout.dialog_new_custom_nav_map, null);
        initView(view);
        initEvent();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initEvent() {
    }

    private void initView(View view) {
    }
}
