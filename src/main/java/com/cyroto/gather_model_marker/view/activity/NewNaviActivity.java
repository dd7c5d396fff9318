/*
 * An activity that only gives BaseActivity the layout activity_new_nav_marker; its data, view and
 * event hooks are empty, so the layout's own content is all it shows.
 */
package com.cyroto.gather_model_marker.view.activity;

import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.gather_model_marker.R;

public class NewNaviActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_new_nav_marker;
    }

    @Override
    protected void initData(JumpParameter jumpParameter) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void setEvents() {

    }
}
