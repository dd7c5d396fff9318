/*
 * Opens a centered list popup as soon as events are set, so the user can pick a measuring mode,
 * and routes on the clicked position. Position 1 opens EncloseActivity and position 2 opens
 * ByTractorMeasureActivity, and each then closes this screen. Position 3 only closes it, and any
 * other position does nothing.
 */
package com.cyroto.gather_model_measure.view.activity;

import android.util.Log;

import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.gather_model_measure.R;
import com.cyroto.gather_model_measure.view.CenterListPopup;
import com.lxj.xpopup.XPopup;

public class MeasureActivity extends BaseActivity implements CenterListPopup.ListItemOnClickListener {
    private CenterListPopup mCenterListPopup;

    @Override
    public int getLayout() {
        return R.layout.activity_measure;
    }

    @Override
    protected void initViews() {
        setLeftTitleText(R.string.title_measure_type);
    }

    @Override
    protected void initData(JumpParameter parameter) {

    }

    @Override
    public void setEvents() {
        selectMeasureType();
    }

    private void selectMeasureType() {
        mCenterListPopup = new CenterListPopup(this, this);
        // The popup cannot be closed by touching outside it, so the user leaves through an item or
        // the back key, which finishes this activity.
        new XPopup.Builder(getContext())
                .maxHeight(800)
                .isDarkTheme(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .autoOpenSoftInput(true)
                .isRequestFocus(false)
                .asCustom(mCenterListPopup)
                .show();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onItemClicked(int position) {
        switch (position) {
            case 1:
                jump(EncloseActivity.class );
                Log.d("TAG", "onItemClicked: EncloseActivity" );
                // Finishing after the jump removes this chooser from the back stack.
                finish();
                break;
            case 2:
                jump(ByTractorMeasureActivity.class);
                finish();
                break;
            case 3:
                finish();
                break;
        }
    }
}
