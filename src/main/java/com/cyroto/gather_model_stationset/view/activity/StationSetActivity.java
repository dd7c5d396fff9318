/*
 * Shows a station login screen with a status icon and text, a distance row, failure reason and
 * solution rows, and a one-key login button. The views are looked up in initViews. setEvents then
 * hides both failure rows and sends button clicks to this activity, whose onClick has no body, so
 * a tap currently changes nothing.
 */
package com.cyroto.gather_model_stationset.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.androidbase.inject.InjectPresenter;
import com.cyroto.gather_model_stationset.R;
import com.cyroto.gather_model_stationset.presenter.SwasManager;

public class StationSetActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "StationSetActivity";

    @InjectPresenter
    private SwasManager mPresenter;

    private ImageView mIvLoginStatus;
    private TextView mTvLoginStatus;
    private LinearLayout mLlDistance;
    private TextView mTvDistanceValue;

    private LinearLayout mLlFailedReason, mLlFailedSolution;

    private Button mBtLogin;


    @Override
    public int getLayout() {
        return R.layout.activity_station_set;
    }

    @Override
    protected void initViews() {
        setLeftTitleText(R.string.title_station_set);
        mIvLoginStatus = (ImageView) $(R.id.iv_login_status);
        mTvLoginStatus = (TextView) $(R.id.tv_login_result_desc);
        mLlDistance = (LinearLayout) $(R.id.ll_distance_to_station);
        mTvDistanceValue = (TextView) $(R.id.tv_dis_to_station_value);
        mLlDistance = (LinearLayout) $(R.id.ll_distance_to_station);
        mLlDistance = (LinearLayout) $(R.id.ll_distance_to_station);
        mLlFailedReason = (LinearLayout) $(R.id.ll_failed_reason);
        mLlFailedSolution = (LinearLayout) $(R.id.ll_failed_solution);
        mBtLogin = (Button) $(R.id.tv_one_key_login);
    }

    @Override
    public void setEvents() {
        // Both failure rows start hidden. Nothing in this class shows them again.
        mLlFailedReason.setVisibility(View.GONE);
        mLlFailedSolution.setVisibility(View.GONE);

        // The activity itself handles the button's clicks. Because onClick is empty, tapping the
        // button has no effect.
        mBtLogin.setOnClickListener(this);
    }

    @Override
    public void initData(JumpParameter jumpParameter) {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }






}
