/*
 * A DialogFragment whose whole content is the inflated waiting layout.
 */
package com.cyroto.utils.view.condition.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.cyroto.utils.R;

public class WaitingDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's own root layout parameters are not
        // applied.
        return inflater.inflate(R.layout.dialog_waiting,null);
    }
}
