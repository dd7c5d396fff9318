/*
 * Base activity that registers each instance in ActivityCollection for as long as it exists and
 * records whether it is visible. onCreate registers, onDestroy unregisters, onResume marks it
 * visible and onStop marks it hidden, so isForeground stays true while the activity is paused but
 * not yet stopped. Each resume also shows two debug toasts through overridable hooks.
 */
package com.cyroto.android.fmw.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyroto.android.fmw.utils.uiutils.ToastUtils;

/**
 * Activity 基类：全局登记 Activity，跟踪生命周期及是否在前台
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Registration comes after super.onCreate, so the activity is only listed once the
            // platform setup has returned without throwing.
            addActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();

            mIsVisible = true;

            // Subclasses override these hooks to replace or silence the debug toasts shown on
            // every resume.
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

    @Override
    protected void onPause() {
        try {
            super.onPause();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            mIsVisible = false;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();

            // After this, getTopActivity no longer returns this instance.
            removeActivity();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void addActivity() {
        // 先移除，避免同一页面被重复登记
        removeActivity();

        // Appended at the tail, so this activity becomes the collection's top activity.
        ActivityCollection.addActivity(this);
    }

    protected void removeActivity() {
        ActivityCollection.removeActivity(this);
    }

    private boolean mIsVisible;

    public boolean isForeground() {
        return mIsVisible;
    }

}
