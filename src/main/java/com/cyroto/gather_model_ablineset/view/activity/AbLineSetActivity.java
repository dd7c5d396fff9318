/*
 * Drives the screen where an AB line is recorded: the user marks point A, then point B, from RTK
 * GNSS fixes on an AMap satellite map, and then uploads and shares the task. AbLineSetPresenter
 * holds the work condition (-1, 0, 1, 2, 3 or 4), and refreshContentView turns it into the bottom
 * button bar and top info rows. On start and on every resume the screen clears the map and redraws
 * the markers from the presenter's saved task. GGA sentences come in through onGgaData, which
 * caches the last valid fix in mCurrentGgaBean and mCurrentPosition and updates the RTK status
 * view. The activity also acts as the map's LocationSource, moving each AMap location to the
 * cached GGA coordinates before the map draws the position dot.
 */
package com.cyroto.gather_model_ablineset.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.androidbase.inject.InjectPresenter;
import com.cyroto.db.table.AbTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_ablineset.R;
import com.cyroto.gather_model_ablineset.contract.AbLineSetContract;
import com.cyroto.gather_model_ablineset.presenter.AbLineSetPresenter;
import com.cyroto.gather_model_navmap.NaviMapView;
import com.cyroto.model_data_struct.CommonEventMsg;
import com.cyroto.model_data_struct.EventBusMsgType;
import com.cyroto.model_data_struct.DiffDataEventArgs;
import com.cyroto.model_data_struct.MyPoint;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.utils.com.DeviceConnectStatusManager;
import com.cyroto.utils.coordinate.GpsUtil;
import com.cyroto.utils.view.PopUtils;
import com.cyroto.utils.view.RtkStatusView;
import com.cyroto.utils.view.condition.widget.CreateOrEditPopup;
import com.cyroto.utils.view.condition.widget.SharePopup;
import com.belvidor.databus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import de.greenrobot.event.EventBus;

/*
 *
 * ************************作业界面**************************
 *
 * */

public class AbLineSetActivity extends BaseActivity implements View.OnClickListener, AbLineSetContract.IAbLineSetView,LocationSource,
        AMapLocationListener {

    private static final String TAG = "AbLineSetActivity";

    @InjectPresenter
    private AbLineSetPresenter mPresenter;

    private TextView mTvTaskName;
    private ImageView mIvToCurrentPosition;
    private RelativeLayout mRlAInfo;
    private RelativeLayout mRlBInfo;
    private RelativeLayout mRlABDis;
    private RelativeLayout mRlNameInfo;
    private TextView mTvAbValue;
    private TextView mTvAlValue;
    private TextView mTvAhValue;
    private TextView mTvBbValue;
    private TextView mTvBlValue;
    private TextView mTvBhValue;
    private NaviMapView mNaviMapView;
    private MapView mMapView;
    private AMap mAMap;
    private ImageView mIvZoomOut;
    private ImageView mIvZoomIn;
    private TextView mTvLineList;
    private LinearLayout mllBackPrevious;
    private View mVDividerLeft;
    private LinearLayout mllMiddleView;
    private LinearLayout mllExitView;
    private ImageView mIvMiddleDesc;
    private TextView mStepDesc;
    private View mVDividerRight;
    private LinearLayout mllFunc;
    private ImageView mIvFuncImg;
    private TextView mTvFunc;
    private TextView mTvAbDistance;


    private CreateOrEditPopup mCreateOrEditPop;
    private CameraPosition mCameraPosition;
    private float mMapZoom;
    /**
     * Shared position used by moveMapToCurrentPosition. GGA updates set it to the receiver
     * position in AMap coordinates, but the zoom methods and setMapZoom overwrite it with the
     * camera target, so it can hold either until the next valid GGA.
     */
    private LatLng mCurrentPosition;
    private MarkerOptions markerOptionA;
    private MarkerOptions markerOptionB;
    /**
     * AMap-coordinate positions of A and B are kept so that reMarkPointA can redraw A after a step
     * back and markPointB can draw the A–B polyline.
     */
    private LatLng markerPointA;
    private LatLng markerPointB;
    private RtkStatusView mRtkStatusView;
    private SharePopup mSharePopup;
    /**
     * Last GGA that passed GpsUtil.isGgaLocationOk. It stays null until the first valid fix, which
     * is what onGgaData uses to center the map once, and onLocationChanged will not move the
     * location dot while it is null.
     */
    private GgaBean mCurrentGgaBean;
    private LoadingPopupView mLoadingPopup;

    @Override
    public int getLayout() {
        return R.layout.activity_ab_task;
    }

    /**
     * MapView needs its own onCreate with the saved state before getMap or any other lifecycle
     * call is forwarded to it in onResume, onPause, onSaveInstanceState and onDestroy.
     */
    @Override
    protected void initAmap(Bundle savedInstanceState) {
        super.initAmap(savedInstanceState);
        mMapView = (MapView) findViewById(R.id.id_map_view_test);
        mMapView.onCreate(savedInstanceState);//显示地图必须调用
    }

    @Override
    public void initData(JumpParameter data) {
    }

    @Override
    public void initViews() {
        setLeftTitleText(R.string.title_direct_ab_task);
        mTvTaskName = (TextView) $(R.id.tv_point_name);
        mIvToCurrentPosition = (ImageView) $(R.id.iv_to_current_position);
        mRlAInfo = (RelativeLayout) $(R.id.rl_point_a_info);
        mRlBInfo = (RelativeLayout) $(R.id.rl_point_b_info);
        mRlABDis = (RelativeLayout) $(R.id.rl_ab_distance);

        mRlNameInfo = (RelativeLayout) $(R.id.rl_name_info);

        mTvAbValue = (TextView) $(R.id.tv_point_a_b_value);
        mTvAlValue = (TextView) $(R.id.tv_point_a_l_value);
        mTvAhValue = (TextView) $(R.id.tv_point_a_h_value);
        mTvBbValue = (TextView) $(R.id.tv_point_b_b_value);
        mTvBlValue = (TextView) $(R.id.tv_point_b_l_value);
        mTvBhValue = (TextView) $(R.id.tv_point_b_h_value);

        mNaviMapView = (NaviMapView) $(R.id.nmv_ab_navi_map);
        mIvZoomOut = (ImageView) $(R.id.iv_ab_zoom_out);
        mIvZoomIn = (ImageView) $(R.id.iv_ab_zoom_in);
        mTvLineList = (TextView) $(R.id.tv_task_list);


        mllBackPrevious = (LinearLayout) $(R.id.ll_last_step);
        mVDividerLeft = $(R.id.v_bottom_divider_left);
        mllMiddleView = (LinearLayout) $(R.id.ll_middle_view);
        mllExitView = (LinearLayout) $(R.id.ll_exit_view);
        mIvMiddleDesc = (ImageView) $(R.id.iv_middle_desc);
        mStepDesc = (TextView) $(R.id.tv_gather_desc);
        mVDividerRight = $(R.id.v_bottom_divider_right);
        mllFunc = (LinearLayout) $(R.id.ll_gather_func);
        mIvFuncImg = (ImageView) $(R.id.iv_func_img);
        mTvFunc = (TextView) $(R.id.tv_gather_func);
        mTvAbDistance = (TextView) $(R.id.tv_ab_distance);

        mRtkStatusView = (RtkStatusView) $(R.id.rtk_status_view);


    }

    /*update gga*/
    protected void updateSatelliteInfo(GgaBean ggaDataBean) {
        // Gets the raw GGA on every call, including invalid ones, so the status view can show a
        // lost fix; mPrecise and mLevel are read from the superclass state.
        mRtkStatusView.setData(ggaDataBean);
        mRtkStatusView.setPrecise(mPrecise);
        mRtkStatusView.setLevel(mLevel);
    }

    /**
     * Modes 0 and 1 hide all three top rows, and mode 2 shows only the A–B distance row. Any other
     * value, such as 3, matches no case and leaves the rows as they were.
     */
    private void refreshTopInfoView(int mode) {
        switch (mode) {
            // No break here, so mode 0 runs on into case 1, which sets the same hidden state
            // before breaking.
            case 0: {
                mRlAInfo.setVisibility(View.GONE);
                mRlBInfo.setVisibility(View.GONE);
                mRlABDis.setVisibility(View.GONE);
            }
            case 1: {
                mRlAInfo.setVisibility(View.GONE);
                mRlBInfo.setVisibility(View.GONE);
                mRlABDis.setVisibility(View.GONE);
            }
            break;
            case 2: {
                mRlAInfo.setVisibility(View.GONE);
                mRlBInfo.setVisibility(View.GONE);
                mRlABDis.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    /**
     * Rebuilds the bottom bar by changing the layout weights of the back, middle and function
     * cells and the function button's label. markPoint later compares the label text against
     * string resources to check which step is showing, so the labels set here must stay in step
     * with that check.
     */
    private void refreshTabView(int mode) {
        switch (mode) {
            case 0: {
                //idle
                mllBackPrevious.setVisibility(View.GONE);
                mVDividerLeft.setVisibility(View.GONE);
                mVDividerRight.setVisibility(View.GONE);
                //---
                mIvMiddleDesc.setVisibility(View.GONE);
                mStepDesc.setText(R.string.mark_a_desc);
                mStepDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // Idle layout: the middle hint takes 4 of 5 weight units and the blue "mark A"
                // button takes 1, with the back cell hidden.
                mllMiddleView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 4f));
                //---
                mllFunc.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                mllFunc.setBackgroundColor(0xff1C86EE);
                mIvFuncImg.setVisibility(View.GONE);
                mTvFunc.setText(R.string.mark_a);
                mTvFunc.setTextColor(0xffffffff);
                mTvFunc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                //----
                mllExitView.setVisibility(View.GONE);
                mllMiddleView.setEnabled(false);
            }
            break;
            case 1: {
                //recording
                //---
                mVDividerLeft.setVisibility(View.VISIBLE);
                mllBackPrevious.setVisibility(View.VISIBLE);
                // Once A is marked, the back cell appears and the weights become 1 + 3 + 1, so the
                // middle hint shrinks to make room while the total stays 5.
                mllBackPrevious.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                mVDividerRight.setVisibility(View.GONE);
                //---
                mllMiddleView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3f));
                mIvMiddleDesc.setVisibility(View.GONE);
                mStepDesc.setText(R.string.mark_b_desc);
                mStepDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                //---
                mllFunc.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                mllFunc.setBackgroundColor(0xff1C86EE);
                mIvFuncImg.setVisibility(View.GONE);
                mTvFunc.setText(R.string.mark_b);
                mTvFunc.setTextColor(0xffffffff);
                mTvFunc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                //----
                mllExitView.setVisibility(View.GONE);
                mllMiddleView.setEnabled(false);
            }
            break;
            // Finished line: the back, middle and function cells get equal weight, the function
            // button turns into a white "share" button with an icon, and the exit cell is shown.
            case 2: {
                mllBackPrevious.setVisibility(View.VISIBLE);
                mIvMiddleDesc.setVisibility(View.VISIBLE);
                mStepDesc.setText(R.string.share_other);
                mStepDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                //----
                mVDividerRight.setVisibility(View.VISIBLE);
                mllFunc.setBackgroundColor(0xffffffff);
                mIvFuncImg.setVisibility(View.VISIBLE);
                mllBackPrevious.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                mllMiddleView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                mllFunc.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                mTvFunc.setText(R.string.share);
                mTvFunc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                mTvFunc.setTextColor(0xBF000000);
                //----
                mllExitView.setVisibility(View.VISIBLE);
                // The middle cell only reacts to clicks in this mode, where it acts as "share to
                // others"; the other modes disable it.
                mllMiddleView.setEnabled(true);

            }
            break;
        }
    }

    /**
     * The presenter has to be initialised before the GGA and process listeners are registered.
     * initMapParam has to run before updateWorkCondition, because restoring a task adds markers to
     * mAMap.
     */
    @Override
    public void setEvents() {

        mPresenter.init();
        mIvZoomOut.setOnClickListener(this);
        mIvZoomIn.setOnClickListener(this);
        mTvLineList.setOnClickListener(this);

        mllBackPrevious.setOnClickListener(this);
        mIvToCurrentPosition.setOnClickListener(this);
        mllFunc.setOnClickListener(this);
        mllMiddleView.setOnClickListener(this);
        mllExitView.setOnClickListener(this);
        mRlNameInfo.setOnClickListener(this);

        mPresenter.registerGgaListener();

        mPresenter.initProcessListener();
        initMapParam();

        updateWorkCondition();

        // greenrobot EventBus throws if the same subscriber is registered twice, so registration
        // is skipped when setEvents runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//注册EventBusdiff
        }

    }

    /*判断是否正处于作业状态，以恢复状态控件*/
    private void updateWorkCondition() {
        // Restores the controls and map markers from the presenter's saved work condition, so a
        // task that was partly recorded can be picked up after a restart or a return from another
        // screen.
        int mCondition = mPresenter.getWorkCondition();
        Log.d(TAG, "updateWorkCondition:" + mCondition);
        switch (mCondition) {
            // -1 and 4 both mean no task is in progress, so the name is blanked and the idle "mark
            // A" layout is shown.
            case -1:
            case 4: {
                mTvTaskName.setText("");
                refreshContentView(0);
            }
            break;
            default: {
                // The condition is applied to the layout first, then again after the markers are
                // drawn. If no current task exists, only the layout changes.
                refreshContentView(mCondition);
                AbTaskt mCurrentTask = mPresenter.getCurrentTask();
                if (null != mCurrentTask) {
                    String mName = mCurrentTask.getName();
                    mTvTaskName.setText(mName);
                    // Shows the distance with two decimals, for example 12.345 becomes "12.35".
                    // String.format uses the default locale, which decides the decimal separator.
                    setDistance(String.format("%.2f", mCurrentTask.getDis()));
                    switch (mCondition) {
                        case 1: {
                            // Passing false redraws the stored A point without playing the "A
                            // marked" voice prompt again.
                            onPointAGot(new MyPoint(mCurrentTask.getaX(), mCurrentTask.getaY()), false);
                            refreshContentView(mCondition);
                            // Set so that onBackPressed goes through exit() instead of finishing
                            // straight away while a task is open.
                            isAbGathering = true;
                        }
                        break;
                        case 2: {
                            onPointAGot(new MyPoint(mCurrentTask.getaX(), mCurrentTask.getaY()), false);
                            onPointBGot(new MyPoint(mCurrentTask.getbX(), mCurrentTask.getbY()), false);
                            setDistance(String.format("%.2f", mCurrentTask.getDis()));
                            refreshContentView(mCondition);
                            isAbGathering = true;
                        }
                        break;
                    }
                }
            }
            break;
        }
    }

    /**
     * Sets up the satellite map, the custom location icon with no accuracy circle, and this
     * activity as its location source, then zooms to level 17 around the current camera target.
     */
    private void initMapParam() {
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        mAMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        MyLocationStyle myLocationStyle;//实例化一个配置类
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_cur_loc));//设置自定义定位蓝点图标
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);//设置圆形的填充颜色
        myLocationStyle.strokeWidth(0.0f);//设置定位蓝点精度圆圈的边框宽度的方法。
        mAMap.setMyLocationStyle(myLocationStyle.myLocationType(5));
        // Makes AMap call activate and deactivate on this activity, so the dot it draws comes from
        // onLocationChanged rather than from its own positioning.
        mAMap.setLocationSource(this);//设置定位资源。如果不设置此定位资源则定位按钮不可点击。
        mAMap.getUiSettings().setZoomControlsEnabled(false);//设置 amap 的缩放按钮是否可用。
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示，非必需设置。
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false。
        mAMap.getUiSettings().setRotateGesturesEnabled(false);//不支持手指旋转手势

        setMapZoom(17f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_name_info) {
            popEditOrCreateView();
        } else if (id == R.id.iv_ab_zoom_out) {
            zoomOutMap();
        } else if (id == R.id.iv_ab_zoom_in) {
            zoomInMap();
        } else if (id == R.id.tv_task_list) {
            openAbLineListActivity();
        } else if (id == R.id.ll_last_step) {
            backToLastStep();
        } else if (id == R.id.ll_gather_func) {
            markPoint();
        } else if (id == R.id.ll_middle_view) {
            shareToOthers();
        } else if (id == R.id.iv_to_current_position) {
            moveMapToCurrentPosition();
        } else if (id == R.id.ll_exit_view) {
            // Exit ends the task: the condition goes to -1, the idle layout is shown, and the task
            // is uploaded and shared.
            mPresenter.setWorkStatue(-1);
            refreshContentView(-1);
            mPresenter.doUploadTaskAndShare();
            isAbGathering = false;
            mTvTaskName.setText("");
        }
    }

    /*退回到上一步*/
    private void backToLastStep() {
        mPresenter.stepBack();

    }

    /*根据当前状态进行打点或开始作业*/
    private void markPoint() {
        // Runs a step only when the presenter's condition and the function button's label agree,
        // for example condition 1 with the label "mark B". A mismatch shows a process-error notice
        // instead of gathering.
        int mCondition = mPresenter.getWorkCondition();
        String btnTag = mTvFunc.getText().toString().trim();
        Log.d(TAG, "checkProcess:  condition: " + mCondition + " BtnTag: " + btnTag);
        switch (mCondition) {
            // Any condition with no case below, including 3, ignores the tap.
            default: {
            }
            ;
            break;
            case -1: {
                popEditOrCreateView();
            }
            break;
            case 0: {
                // Both the condition and the visible label are checked, so a layout that is out of
                // step with the presenter cannot mark a point.
                if (mTvFunc.getText().toString().trim().equals(getString(R.string.mark_a))) {

                    // A point is only gathered when the RTK status is acceptable. Otherwise a
                    // failure prompt is spoken and the condition does not change.
                    if (!isRtkStatusOk()) {
                        sendSpeakContent(R.string.speak_mark_a_failed);
                        return;
                    }

                    doGatherPoint();
                    isAbGathering = true;
                } else {
                    alertNoticePop(getString(R.string.warn_work_process_err));
                }
            }
            break;
            case 1: {
                if (mTvFunc.getText().toString().trim().equals(getString(R.string.mark_b))) {
                    if (!isRtkStatusOk()) {
                        sendSpeakContent(R.string.speak_mark_b_failed);
                        return;
                    }
                    // B is only accepted when the presenter reports that the A–B distance is long
                    // enough. Otherwise the user gets both a popup and a spoken warning.
                    if (mPresenter.isAbDistanceEnough()) {
                        doGatherPoint();
                        isAbGathering = true;
                    } else {
                        alertNoticePop(getString(R.string.ab_line_dis_short));
                        sendSpeakContent(R.string.speak_ab_line_dis_short);
                    }
                } else {
                    alertNoticePop(getString(R.string.warn_work_process_err));
                }
            }
            break;
            case 2: {
                if (mTvFunc.getText().toString().trim().equals(getString(R.string.share))) {
                    mPresenter.doUploadTaskAndShare();
                    mTvTaskName.setText("");
                    isAbGathering = false;
                } else {
                    alertNoticePop(getString(R.string.warn_work_process_err));
                }
            }
            break;
            // Condition 4 (a task that was already finished) re-shares the stored task when the
            // share label is showing; otherwise the tap opens the create-task popup.
            case 4: {
                if (mTvFunc.getText().toString().trim().equals(getString(R.string.share))) {
                    AbTaskt currentAbTask = mPresenter.getCurrentAbTask();
                    if (null != currentAbTask) {
                        mPresenter.realShare(currentAbTask);
                    } else {
                        alertNoticePop(getString(R.string.warn_work_null_err));
                    }
                } else {
                    popEditOrCreateView();
                }
            }
            break;

        }
    }


    private void sendSpeakContent(int mRes) {
        // Voice prompts go out as text over LiveEventBus on the TTS key. postOrderly sends them in
        // order.
        LiveEventBus.get("key_tts_voice_observe_forever").postOrderly(getString(mRes));
    }

    @Override
    public void onBackPressed() {
        // While a task is open, exit() is used instead of finish().
        if (isAbGathering) {
            exit();
        } else {
            finish();
        }
    }

    private void doGatherPoint() {
        mPresenter.gatherPoint();
    }

    private void popEditOrCreateView() {
        String name = mTvTaskName.getText().toString().trim();
        // The popup starts with the current name. Its callback either starts a new task or only
        // renames the open one.
        mCreateOrEditPop = new CreateOrEditPopup(getContext(), name, name1 -> {
            Log.d(TAG, "popEditOrCreateView:  onRightClick" + name1);
            AbTaskt currentTask = mPresenter.getCurrentTask();
            int c = mPresenter.getWorkCondition();
            // A new task is created, and the map is cleared, when there is no current task or the
            // condition is -1 or 4; otherwise only the open task's name is saved.
            if (currentTask == null || c == 4 || c == -1) {
                saveCurrentTask(name1, true);
                clearMap();
                drawLocationDir();
            } else {
                saveCurrentTask(name1, false);
            }
        });
        new XPopup.Builder(getContext()).autoOpenSoftInput(true).dismissOnTouchOutside(false).asCustom(mCreateOrEditPop).show();
    }

    /*创建任务 或 保存任务名*/
    private void saveCurrentTask(String name1, boolean flag) {
        // The boolean tells the presenter whether to create a task (true) or save the name of the
        // current one (false).
        mPresenter.createOrSaveTask(name1, 1L, flag);
    }

    private void openAbLineListActivity() {
        jump(AbLineListActivity.class);
    }

    //放大地图
    private void zoomOutMap() {
        // Adds one zoom level around the camera target, for example 17 to 18, animates there, and
        // zooms the navigation view in to match.
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mCurrentPosition = mCameraPosition.target;
        Log.d(TAG, "CheckZoom" + "zoomOutMap:" + mMapZoom);
        mMapZoom = mMapZoom + 1;
        scaleLargeMap(mCurrentPosition, mMapZoom);
        mNaviMapView.zoomIn();
    }

    private void setMapZoom(float zoom) {
        // Keeps the current camera target and animates to the requested zoom level.
        mCameraPosition = mAMap.getCameraPosition();
        mCurrentPosition = mCameraPosition.target;
        Log.d(TAG, "CheckZoom" + "zoomOutMap:" + mMapZoom);
        scaleLargeMap(mCurrentPosition, zoom);
    }

    //缩小地图
    private void zoomInMap() {
        // Removes one zoom level around the camera target, for example 17 to 16, and zooms the
        // navigation view out to match.
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mCurrentPosition = mCameraPosition.target;
        Log.d(TAG, "CheckZoom" + "zoomInMap:" + mMapZoom);
        mMapZoom = mMapZoom - 1;
        scaleLargeMap(mCurrentPosition, mMapZoom);
        mNaviMapView.zoomOut();
    }

    public void scaleLargeMap(LatLng latLng, float sc) {
        // animateCamera moves smoothly, unlike changeCamera, which jumps straight to the new view.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, sc));
    }

    /*移动到当前点*/
    private void moveMapToCurrentPosition() {
        // Only acts while the screen is in front. It keeps the current zoom and jumps to
        // mCurrentPosition, which has to have been set first by GGA data or a zoom action.
        if (!isFront) return;
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        changeCamera(CameraUpdateFactory.newLatLngZoom(mCurrentPosition, mMapZoom));
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Lets MapView save its own state along with the activity's state.
        mMapView.onSaveInstanceState(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Markers are not kept across pauses: the map is cleared, the location style is set again,
        // and A, B and the line are redrawn from the presenter's task.
        clearMap();
        drawLocationDir();
        updateWorkCondition();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The GGA listener is removed first so no new fixes reach a map that is being destroyed.
        // The location client is only destroyed if activate ever created it.
        mPresenter.unregisterGgaListener();
        mMapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void notifyUser(String msg) {
        alertNoticePop(msg);
    }

    @Override
    public void refreshContentView(int mode) {
        // Maps the presenter's conditions onto layout modes: -1, 0 and 4 share the idle layout,
        // and 1, 2 and 3 are passed straight through.
        switch (mode) {
            case -1:
            case 0:
            case 4: {
                refreshTabView(0);
                refreshTopInfoView(0);
            }
            break;
            case 1: {
                refreshTabView(mode);
                refreshTopInfoView(mode);
            }
            break;
            case 2: {
                refreshTabView(2);
                refreshTopInfoView(2);
            }
            break;
            case 3: {
                refreshTabView(3);
                refreshTopInfoView(3);
            }
            break;

        }
    }

    @Override
    public void stepBackToInit() {
        // Going back to the start removes every marker and line, then sets the location style
        // again.
        clearMap();
        drawLocationDir();
    }

    private void clearMap() {
        if (null != mAMap) {
            mAMap.clear();
        }
    }

    @Override
    public void stepBackToMarkedA() {
        // Going back to "A marked" redraws only A, which removes B and the A–B line.
        reMarkPointA();
        drawLocationDir();
    }

    private void reMarkPointA() {
        // Reuses markerPointA from the last markPointA call, so A must have been marked or
        // restored before.
        clearMap();
        markerOptionA = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point_mark)).anchor(0.5f, 0.5f).position(markerPointA).draggable(true);
        Marker marker = mAMap.addMarker(markerOptionA);
        marker.showInfoWindow();
    }

    @Override
    public void onPointAGot(MyPoint mPoint, boolean showSpeak) {
        if (null == mPoint) return;
        if (showSpeak) {
            sendSpeakContent(R.string.speak_mark_a_success);
        }
        markPointA(mPoint);
    }

    private void markPointA(MyPoint point) {
        if (null == point) return;
        // MyPoint stores longitude in X and latitude in Y, so they are swapped into LatLng order
        // and converted to AMap coordinates.
        markerPointA = GpsUtil.convertToAmapPosition(new LatLng(point.getY(), point.getX()));
        markerOptionA = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point_mark)).anchor(0.5f, 0.5f).position(markerPointA).draggable(true);
        Marker marker = mAMap.addMarker(markerOptionA);
        marker.showInfoWindow();
    }

    private void markPointB(MyPoint point) {
        if (null == point) return;
        markerPointB = GpsUtil.convertToAmapPosition(new LatLng(point.getY(), point.getX()));
        markerOptionB = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point_mark)).anchor(0.5f, 0.5f).position(markerPointB).draggable(true);
        Marker marker = mAMap.addMarker(markerOptionB);
        marker.showInfoWindow();
        // The white A–B line starts at markerPointA, so A has to be marked before B.
        mAMap.addPolyline(new PolylineOptions().add(markerPointA, markerPointB).color(Color.WHITE));
    }

    @Override
    public void stepBackToMarkedB() {

    }

    @Override
    public void onPointBGot(MyPoint mPoint, boolean showSpeak) {
        if (null == mPoint) return;
        //获取B点坐标
        if (showSpeak) {
            sendSpeakContent(R.string.speak_mark_b_success);
        }

        markPointB(mPoint);

    }


    /**
     * Called after each clearMap to set the custom location icon style again. Unlike initMapParam,
     * it does not set a location type.
     */
    private void drawLocationDir() {
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        MyLocationStyle myLocationStyle;//实例化一个配置类
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_cur_loc));//设置自定义定位蓝点图标
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);//设置圆形的填充颜色
        myLocationStyle.strokeWidth(0.0f);//设置定位蓝点精度圆圈的边框宽度的方法。
        mAMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onGgaData(GgaBean gga) {
        // Ignored while the screen is not in front. The map is only centered, at zoom 17, on the
        // first valid fix, that is while nothing is cached yet.
        if (!isFront) return;
        /*处理地图刷新*/
        if (null == mCurrentGgaBean) {//缓存
            if (GpsUtil.isGgaLocationOk(gga)) {
                mCurrentPosition = GpsUtil.revertToAmapPosition(gga);
                moveMapToCurrentPosition();
                scaleLargeMap(mCurrentPosition, 17f);
            }
        }
        // Invalid sentences are not cached, so the map position and the location dot keep the last
        // good fix until a valid one arrives.
        if (GpsUtil.isGgaLocationOk(gga)) {
            mCurrentGgaBean = gga;//缓存有效数据保证后续定位、rtk状态显示正常
        }
        // mCurrentPosition always follows the cached fix, not the current sentence, which may be
        // invalid.
        if (mCurrentGgaBean != null) {
            mCurrentPosition = GpsUtil.revertToAmapPosition(mCurrentGgaBean);
        }
        /*在ui线程显示卫星界面*/
        runOnUiThread(() -> {
            // The view update runs on the UI thread because this callback uses runOnUiThread for
            // it.
            updateSatelliteInfo(gga);
            /*Amap定位需要gga数据提供支持*/
            if (mAMapLocation != null && GpsUtil.isGgaLocationOk(gga)) {
                // Once AMap has delivered a location, it is sent back through onLocationChanged on
                // each valid GGA, so the dot moves with the receiver and not with AMap's own
                // updates.
                onLocationChanged(mAMapLocation);
            }
        });

    }

    private void shareToOthers() {
        int mWorkCondition = mPresenter.getWorkCondition();

        // Sharing is only possible once a line is finished (condition 2) or for an earlier
        // finished task (condition 4). Any other condition shows a failure message.
        if (mWorkCondition == 2 || mWorkCondition == 4) {
            String currentAbTaskWorkName = GlobalInfoWrapper.getInstance().getCurrentAbTaskWorkName();
            // The task is looked up by the work name stored in GlobalInfoWrapper, not taken from
            // the presenter.
            AbTaskt currentTask = DatabaseServiceManager.getInstance().getAbTaskService().getTaskByName(currentAbTaskWorkName);
            PopUtils.startLoading(getContext(), getString(R.string.sharing));
            mPresenter.shareToOthers(currentTask);
            mTvTaskName.setText("");
            isAbGathering = false;
        } else {
            showShareResult("作业状态存在异常，分享失败！", false);
        }
    }


    @Override
    public void showShareResult(String mess, boolean flag) {
        // Does nothing while a share popup is already showing, so results do not pile up popups.
        // It stops the loading spinner and shows a success or failure popup with a matching voice
        // prompt.
        if (mSharePopup == null || !mSharePopup.isShow()) {
            PopUtils.stopLoading();
            if (flag) {
                mSharePopup = new SharePopup(this, true);
                sendSpeakContent(R.string.speak_share_success);
            } else {
                mSharePopup = new SharePopup(this, false);
                sendSpeakContent(R.string.speak_share_failed);
            }
            mSharePopup.setNoticeMsg(mess);
            new XPopup.Builder(getContext()).autoOpenSoftInput(true).dismissOnTouchOutside(false).isDestroyOnDismiss(true).asCustom(mSharePopup).show();
        }
    }


    @Override
    public void onSharedResult(boolean flag) {
        PopUtils.stopLoading();
        if (flag) {
            // A loading popup is used as a short text notice, with back-press dismissal turned
            // off.
            mLoadingPopup = (LoadingPopupView) new XPopup.Builder(getContext()).dismissOnBackPressed(false).asLoading(getString(R.string.shared_succeed)).show();
            sendSpeakContent(R.string.speak_share_success);
        } else {
            mLoadingPopup = (LoadingPopupView) new XPopup.Builder(getContext()).dismissOnBackPressed(false).asLoading(getString(R.string.shared_failed)).show();
            sendSpeakContent(R.string.speak_share_failed);
        }
        // The notice closes itself after 1000 ms.
        mLoadingPopup.delayDismissWith(1000, () -> {
        });
    }

    @Override
    public void onSharedFailed() {
        // Unlike showShareResult, this always opens a new failure popup, even if one is already
        // showing.
        PopUtils.stopLoading();
        mSharePopup = new SharePopup(this, false);
        mSharePopup.setNoticeMsg(getString(R.string.speak_share_failed));
        new XPopup.Builder(getContext()).autoOpenSoftInput(true).dismissOnTouchOutside(false).asCustom(mSharePopup).show();
        sendSpeakContent(R.string.speak_share_failed);
    }

    @Override
    public void setDistance(String dis) {
        mTvAbDistance.setText(dis);
    }

    @Override
    public void setTaskName(String name) {
        mTvTaskName.setText(name);
    }

    /*amap定位基础构建*/
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private AMapLocation mAMapLocation;//首次定位成功的结果，之后随gga刷新重用
    /**
     * Set by activate. onLocationChanged does nothing until it exists.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private long lastTime; //上一次处理gga结果的系统时间

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only passes a location to the map once GGA data is cached. The map then shows the
        // receiver's position, not the phone's own fix.
        if (mListener == null || amapLocation == null) {
            return;
        }
        /*实时处理gga以防没有gga而定位不可见的状况*/
        long systemTimeMillis = System.currentTimeMillis();
        // The first call only starts the timer, so the "data sending" notice cannot show before
        // 3000 ms have passed.
        if (lastTime == 0)
            lastTime = systemTimeMillis;
        // An error code of 0 means AMap reported a successful fix. The first one is kept in
        // mAMapLocation for onGgaData to reuse.
        if (amapLocation.getErrorCode() == 0) {
            if (mAMapLocation == null) mAMapLocation = amapLocation;
            // While no GGA is cached, the location is dropped. The notice repeats at most every
            // 3000 ms: a first call at t sets lastTime to t, and a call at t+3500 shows the notice
            // and moves lastTime to t+3500.
            if (null == mCurrentGgaBean) {
                if (systemTimeMillis - lastTime >= 3000) {
                    lastTime = systemTimeMillis;
                    runOnMain(() -> PopUtils.showCommonFailedPop(this, getString(R.string.data_sending)));
                }
                return;
            }
            //gga--->高德创建----核心数据
            lastTime = systemTimeMillis;
            // The GGA longitude and latitude go through GpsUtil.converter, then its Y and X become
            // latitude and longitude for the AMap conversion. The result overwrites the
            // coordinates of the AMap location object.
            MyPointt converter = GpsUtil.converter(mCurrentGgaBean.getLongitude(), mCurrentGgaBean.getLatitude());
            LatLng latLng = GpsUtil.convertToAmapPosition(new LatLng(converter.getY(), converter.getX()));
            amapLocation.setLongitude(latLng.longitude);
            amapLocation.setLatitude(latLng.latitude);
            // When this is called from onGgaData, the object changed here is the cached
            // mAMapLocation, so it always holds the latest GGA-derived position.
            mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
        } else {
            String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
            Log.e("AmapErr", errText);
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The location client is only created and started on the first activate. deactivate does
        // not stop it, so it keeps running until onDestroy.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }

        Log.d(TAG, "AmapLocationCheck: activate ");
    }


    /**
     * Time of the last diff indication, used to limit updates to one every 2 seconds.
     */
    private long mLastDiffTime;

    /**
     * greenrobot EventBus delivers events to methods with this name on the main thread. A
     * connection state of 0 resets the RTK view's orientation drawing.
     */
    public void onEventMainThread(CommonEventMsg msg) {
        int type = msg.getType();
        switch (type) {
            case EventBusMsgType.EVENT_MSG_CONNECTION_STATE:
                // The payload of a connection-state message is expected to be an Integer.
                int msg1 = ((Integer) msg.getMsg()).intValue();
                if (msg1 == 0) {//初始化绘制方向
                    mRtkStatusView.setOriView();
                }
                break;
        }
    }

    public void onEventMainThread(DiffDataEventArgs args) {
        // Shows incoming differential data on the RTK view, at most once every 2 seconds, and only
        // while the screen is in front and the device is connected.
        if (!isFront) return;
        long mCurrentTime = System.currentTimeMillis();
        // Events at T, T+1500 and T+2500 ms: the first passes, the second is skipped (1500 is not
        // above 2000), and the third passes (2500 is). The timestamp moves forward even when the
        // device is disconnected.
        if (mCurrentTime - mLastDiffTime > 2000) {
            mLastDiffTime = mCurrentTime;
            if (DeviceConnectStatusManager.getInstance().isConnected())
                mRtkStatusView.diff(true);
        }
    }

    private void changeCamera(CameraUpdate update) {
        // Jumps the camera with no animation, as opposed to scaleLargeMap.
        mAMap.moveCamera(update);
    }
}
