/*
 * Base fragment that shows the same two debug reminder toasts on every resume through overridable
 * hooks. It also offers a back-key hook that, by default, does not consume the back press.
 */
package com.cyroto.android.fmw.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyroto.android.fmw.utils.uiutils.ToastUtils;

public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            // Override either hook to replace or silence its toast.
            checkIsLandscapeLayoutCondsidered();
            checkIsUnitHorAndVerCondsidered();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void checkIsLandscapeLayoutCondsidered() {
        ToastUtils.show("Debug info ：你处理横屏了吗？");
    }

    protected void checkIsUnitHorAndVerCondsidered() {
        ToastUtils.show("Debug info ：你处理单位了吗？注意水平和高程单位的不同了吗？");
    }

    /**
     * Subclasses return true to report the back press as handled; this default always reports
     * false.
     */
    public boolean onBackPressed() {
        // 不处理返回键
        return false;
    }

}
