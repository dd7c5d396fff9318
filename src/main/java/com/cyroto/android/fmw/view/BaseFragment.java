package com.cyroto.android.fmw.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyroto.android.fmw.utils.Lg;
import com.cyroto.android.fmw.utils.uiutils.ToastUtils;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // 通过反射将 mChildFragmentManager 置为 null
        try {
            // The private field name must match the Fragment class. If it does not exist, the
            // exception is logged and detach carries on.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField( "mChildFragmentManager" );
            childFragmentManager.setAccessible( true );
            childFragmentManager.set( this, null );

        } catch (Exception e) {
            Lg.printException( e );
        }
    }


    @Override
    public void onResume() {
        try {
            super.onResume();

            checkIsLandscapeLayoutCondsidered();
            checkIsUnitHorAndVerCondsidered();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a debug toast on every resume. Subclasses override both checks to stop it.
     */
    protected void checkIsLandscapeLayoutCondsidered() {
        ToastUtils.show("Debug info ：你处理横屏了吗？");
    }

    protected void checkIsUnitHorAndVerCondsidered() {
        ToastUtils.show("Debug info ：你处理单位了吗？注意水平和高程单位的不同了吗？");
    }

    public boolean onBackPressed() {
        // 不处理返回键
        return false;
    }

}
