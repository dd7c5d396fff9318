/*
 * Shows locally stored AB line tasks either as white lines on a satellite map or as a checkable
 * list, with a toggle button switching between the two. getTaskData reads every task from the
 * database and keeps those whose state is 4 or -1 in dataList, which the map drawing, the list
 * adapter, the search box suggestions and the delete, edit and share actions all share. A server
 * refresh goes through the presenter, and its result comes back through onDataGetFinished or
 * onDataGetFailed. onDataGetFinished clears and redraws the map from the database and updates the
 * list. Location fixes come from an AMapLocationClient that the map starts through activate and
 * stops through deactivate, and the MapView lifecycle is forwarded from the activity's own
 * callbacks.
 */
package com.cyroto.gather_model_abline.view.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.cyroto.androidbase.adapter.FilterAdapter;
import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.androidbase.inject.InjectPresenter;
import com.cyroto.db.AbTaskList;
import com.cyroto.db.table.AbTaskt;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_abline.R;
import com.cyroto.gather_model_ablineset.adapter.AbTaskListAdapter;
import com.cyroto.gather_model_ablineset.contract.AbLineListContract;
import com.cyroto.gather_model_abline.presenter.AbLineListPresenter;
import com.cyroto.utils.DeleteFromService;
import com.cyroto.utils.coordinate.GpsUtil;
import com.cyroto.utils.listener.DataGetFinishedListener;
import com.cyroto.utils.listener.TaskItemCheckListener;
import com.cyroto.utils.view.PopUtils;
import com.cyroto.utils.view.condition.widget.InputPopup;
import com.cyroto.utils.view.condition.widget.NoticePopup;
import com.cyroto.utils.view.condition.widget.SharePopup;
import com.belvidor.databus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AbLineActivity extends BaseActivity implements LocationSource,
        AMapLocationListener, View.OnClickListener, AbLineListContract.IAbLineListView, DataGetFinishedListener, TaskItemCheckListener {
    private static final String TAG = AbLineActivity.class.getSimpleName();
    /**
     * Tasks currently shown, rebuilt by getTaskData on each reload. Each element's isChecked flag
     * is the selection state that delete, edit and share read.
     */
    private List<AbTaskt> dataList;
    @InjectPresenter
    private AbLineListPresenter mPresenter;
    private RecyclerView mRecycleView;
    private AMap mAMap;
    private ImageView mIvSwitchView;
    private LinearLayout mLlAbListView;
    private LinearLayout mLlListBottomView;
    private RelativeLayout mRlDelete;
    private RelativeLayout mRlEdit;
    private RelativeLayout mRlShare;
    private RelativeLayout mRlShareOther;
    /**
     * True while the map is visible. searchTask uses it to choose between centering the map and
     * scrolling the list, and changeAbWorkView flips it after switching.
     */
    private boolean isShowMapTask = true;
    private RelativeLayout mMovePosition;
    private MapView mapView;
    private Button mBtSearch;
    private AutoCompleteTextView mTvSearchText;
    private RelativeLayout mZoomPanel;

    /**
     * Dropdown adapter for the search box, created again on every reload over mTaskNameList.
     */
    FilterAdapter<String> mFilterAdapter;
    /**
     * Names of the tasks in dataList, in the same order, used only for search suggestions.
     */
    List<String> mTaskNameList = new ArrayList<>();
    private ImageView mIvZoomOut;
    private ImageView mIvZoomIn;
    private ImageView mIvToCurrentPosition;
    /**
     * Holds either the last successful location fix or the camera target saved by the last zoom,
     * whichever came later. moveMapToCurrentPosition moves the camera here.
     */
    private LatLng mCurrentPosition;
    private float mMapZoom;
    private AbTaskListAdapter mAdapter;
    private SharePopup mSharePopup;
    private TextView mTvEdit;
    private TextView mTvShare;
    private TextView mTvShareOther;
    private ImageView mIvEdit;
    private ImageView mIvShare;
    private ImageView mIvShareOther;
    private CameraPosition mCameraPosition;
    private SmartRefreshLayout mRefreshLayout;
    private View mEmptyView;
    LinearLayoutManager mLinearLayoutManager;
    /**
     * Set by refreshData. changeAbWorkView and onDataGetFinished read it to choose between the
     * empty view and the bottom action bar.
     */
    private boolean isDataEmpty = false;
    //location
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    //Marker
    private MarkerOptions markerOptionStart;
    /**
     * Reassigned for each drawn task, so after drawAbLine these fields refer only to the last
     * task's options.
     */
    private MarkerOptions markerOptionEnd;
    private MarkerOptions markerOptionInfo;
    private Marker marker;

    @Override
    public int getLayout() {
        return R.layout.activity_ab_line;
    }

    @Override
    protected void initViews() {
        setLeftTitleText(R.string.title_ab_line_list);
        mEmptyView = $(R.id.include_emtpy_view);
        mRecycleView = (RecyclerView) $(R.id.rv_ab_line_list);
        mIvSwitchView = (ImageView) $(R.id.iv_view_switch);
        mLlAbListView = (LinearLayout) $(R.id.ll_ab_line_list_view);
        mLlListBottomView = (LinearLayout) $(R.id.ll_bottom_action_bar);
        mRlDelete = (RelativeLayout) $(R.id.rl_ab_list_delete);
        mRlEdit = (RelativeLayout) $(R.id.rl_ab_list_edit);
        mRlShare = (RelativeLayout) $(R.id.rl_ab_list_share);
        mRlShareOther = (RelativeLayout) $(R.id.rl_ab_list_share_other);
        mTvSearchText = (AutoCompleteTextView) $(R.id.auto);
        mBtSearch = (Button) $(R.id.bt_search);
        mIvZoomOut = (ImageView) $(R.id.iv_ab_zoom_out);
        mIvZoomIn = (ImageView) $(R.id.iv_ab_zoom_in);
        mIvToCurrentPosition = (ImageView) $(R.id.iv_to_current_position);
        mZoomPanel = (RelativeLayout) $(R.id.rl_zoom_panel);
        mMovePosition = (RelativeLayout) $(R.id.rl_to_current_position);
        mTvEdit = (TextView) $(R.id.tv_ab_edit);
        mTvShare = (TextView) $(R.id.tv_ab_share);
        mTvShareOther = (TextView) $(R.id.tv_ab_share_other);
        mIvEdit = (ImageView) $(R.id.iv_list_edit_icon);
        mIvShare = (ImageView) $(R.id.iv_list_share_icon);
        mIvShareOther = (ImageView) $(R.id.iv_list_share_other_icon);
        mRefreshLayout = (SmartRefreshLayout) $(R.id.refreshLayout);

    }

    /**
     * Obtains the map once, switches it to satellite imagery and configures location, then
     * animates to zoom 17 around the current camera target. Must run after initAmap has called
     * mapView.onCreate.
     */
    private void init() {
        if (mAMap == null) {
            mAMap = mapView.getMap();
        }
        mAMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        setUpMap();
        setMapZoom(17.0f);
    }

    /**
     * Styles the location marker with a custom icon and no accuracy circle, and hides the built-in
     * zoom and locate buttons because this screen has its own.
     */
    private void setUpMap() {
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 设置小蓝点的图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_cur_loc));
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);//设置圆形的填充颜色
        myLocationStyle.strokeWidth(0);//设置圆形的边框粗细
        // 将自定义的 myLocationStyle 对象添加到地图上
        mAMap.setMyLocationStyle(myLocationStyle.myLocationType(1));
        // 设置定位监听
        mAMap.setLocationSource(this);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        // 设置是否显示定位按钮
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        // 是否可触发定位并显示定位层
        mAMap.setMyLocationEnabled(true);
        // 是否支持旋转手势
        mAMap.getUiSettings().setRotateGesturesEnabled(true);
        // 显示比例尺
        mAMap.getUiSettings().setScaleControlsEnabled(true);
    }

    /**
     * Raises the zoom level by one around the current camera target. For example, 17 becomes 18,
     * and the camera animates there.
     */
    private void zoomOutMap() {
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mCurrentPosition = mCameraPosition.target;
        Log.d(TAG, "CheckZoomzoomOutMap:" + mMapZoom);
        mMapZoom += 1;
        scaleLargeMap(mCurrentPosition, mMapZoom);
    }
    /**
     * Sets an absolute zoom level while keeping the current camera target.
     */
    private void setMapZoom(float value) {
        mCameraPosition = mAMap.getCameraPosition();
        mCurrentPosition = mCameraPosition.target;
        Log.d(TAG, "CheckZoomzoomOutMap:" + mMapZoom);
        scaleLargeMap(mCurrentPosition, value);
    }

    /**
     * Lowers the zoom level by one around the current camera target. For example, 17 becomes 16.
     */
    private void zoomInMap() {
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mCurrentPosition = mCameraPosition.target;
        Log.d(TAG, "CheckZoomzoomInMap:" + mMapZoom);
        mMapZoom -= 1;
        scaleLargeMap(mCurrentPosition, mMapZoom);
    }

    /**
     * Keeps the current zoom and jumps without animation to mCurrentPosition.
     */
    private void moveMapToCurrentPosition() {
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCurrentPosition, mMapZoom));
    }

    /**
     * The parameter shadows the field of the same name, so the zoom methods pass in the target
     * they just read.
     */
    public void scaleLargeMap(LatLng mCurrentPosition, float zoomYouWant) {
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCurrentPosition, zoomYouWant));
    }

    /**
     * Inflates the label layout without a parent. drawAbTask converts it to a bitmap icon, so the
     * view is never attached.
     */
    private View getBitmapView(String title) {
        View customView = LayoutInflater.from(AbLineActivity.this).inflate(R.layout.map_ab_line_info, null);
        TextView titleInfo = customView.findViewById(R.id.tv_map_ab_info_title);
        titleInfo.setText(title);
        return customView;
    }

    /**
     * The MapView must receive onCreate with the saved state before getMap is used in init.
     */
    @Override
    protected void initAmap(Bundle savedInstanceState) {
        super.initAmap(savedInstanceState);
        mapView = findViewById(R.id.id_map_view_ab_line_model);
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(JumpParameter jumpParameter) {
        mLinearLayoutManager = new LinearLayoutManager(AbLineActivity.this);
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mLinearLayoutManager.setAutoMeasureEnabled(true);
        mRecycleView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new AbTaskListAdapter(this, dataList, this);
        mRecycleView.setAdapter(mAdapter);
    }

    /**
     * Replaces dataList and mTaskNameList with fresh lists holding only tasks whose state is 4 or
     * -1. If queryTasks returns null, the previous lists and adapter stay as they were.
     */
    private void getTaskData() {
        AbTaskList allTaskList = DatabaseServiceManager.getInstance().getAbTaskService().queryTasks();
        if (allTaskList!=null){
            mTaskNameList = new ArrayList<String>();
            dataList = new ArrayList<AbTaskt>();
            for (int i = 0; i < allTaskList.getTasks().size(); i++) {
                int taskStatus = allTaskList.getTasks().get(i).getTaskState();
                // The non-short-circuit | gives the same result as || here, because both operands
                // are plain comparisons.
                if (taskStatus == 4 | taskStatus == -1){
                    dataList.add(allTaskList.getTasks().get(i));
                    mTaskNameList.add(allTaskList.getTasks().get(i).getName());
                }
            }
             mFilterAdapter = new FilterAdapter<>(this,
                    R.layout.spinner_item_dropdown, mTaskNameList);
            mTvSearchText.setAdapter(mFilterAdapter);
            // Threshold 1 makes suggestions appear after the first typed character.
            mTvSearchText.setThreshold(1);
        }
    }

    /**
     * Enables pull-to-refresh so an empty list can still trigger a server reload.
     */
    private void showEmptyView(){
        mEmptyView.setVisibility(View.VISIBLE);
        mRefreshLayout.setEnableRefresh(true);
    }

    private void getTaskFromServer(){
        mPresenter.getListData();
    }

    /**
     * Order matters: the map is obtained in init before drawAbLine draws the locally stored lines,
     * and only then is the server request started. The list's pull-to-refresh starts disabled.
     */
    @Override
    public void setEvents() {
        decorateRecycleView();
        init();
        drawAbLine();
        mIvSwitchView.setOnClickListener(this);
        mRlDelete.setOnClickListener(this);
        mRlEdit.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        mRlShareOther.setOnClickListener(this);
        mBtSearch.setOnClickListener(this);
        mPresenter.setDataGetFinishedListener(this);
        mIvZoomOut.setOnClickListener(this);
        mIvZoomIn.setOnClickListener(this);
        mIvToCurrentPosition.setOnClickListener(this);
        getTaskFromServer();
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.i(TAG, "--------------------------------------");
                // The second check decides the final state, so refresh ends up enabled only when
                // the list cannot scroll further up, meaning it is at its top.
                if ( mRecycleView.canScrollVertically( 1 ) ){
                    mRefreshLayout.setEnableRefresh(false);
                }
                if( mRecycleView.canScrollVertically( -1 )){
                    mRefreshLayout.setEnableRefresh(false);
                }else{
                    mRefreshLayout.setEnableRefresh(true);
                    Log.i(TAG,  "direction -1: false");
                }
            }
        });
        mRefreshLayout.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的操作
        mRefreshLayout.setEnableRefresh(false);
        // Each pull asks the presenter again. Both onDataGetFinished and onDataGetFailed end the
        // refresh animation.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            getTaskFromServer();
        });
    }

    //在地图上绘制所有AB线
    private void drawAbLine() {
        // Reloads dataList from the database before drawing, so callers that redraw also refresh
        // the list data. Callers clear the map first; otherwise lines and markers would be drawn
        // twice.
        getTaskData();
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                AbTaskt task = dataList.get(i);
                // Tasks store Y as latitude and X as longitude, and GpsUtil converts each point
                // into the map's coordinate system before drawing.
                LatLng aPoint = GpsUtil.convertToAmapPosition(new LatLng(task.getaY(), task.getaX()));
                LatLng bPoint = GpsUtil.convertToAmapPosition(new LatLng(task.getbY(), task.getbX()));
                drawAbTask(aPoint, bPoint, task.getName());
            }
        }

    }

    /**
     * Draws a white segment from A to B, an icon centered on each end point, and a label with the
     * task name at the segment's midpoint.
     */
    private void drawAbTask(LatLng aPoint, LatLng bPoint, String taskName) {
        //添加连接的两个点线段标记
        mAMap.addPolyline(new PolylineOptions().
                add(aPoint, bPoint).color(Color.WHITE));
        //AB点都显示点标记
        markerOptionStart = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point_line_marker))
                .anchor(0.5f, 0.5f)
                .position(aPoint)
                .draggable(true);
        mAMap.addMarker(markerOptionStart).showInfoWindow();
        markerOptionEnd = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point_line_marker))
                .anchor(0.5f, 0.5f)
                .position(bPoint)
                .draggable(true);
        mAMap.addMarker(markerOptionEnd);
        //中间增加标线信息
        double centerLat = (bPoint.latitude + aPoint.latitude) / 2;
        double centerLng = (bPoint.longitude + aPoint.longitude) / 2;
        LatLng centerPoint = new LatLng(centerLat, centerLng);

        markerOptionInfo = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromView(getBitmapView(taskName)))
                .position(centerPoint)
                .draggable(true);
        marker = mAMap.addMarker(markerOptionInfo);
        marker.showInfoWindow();

    }

    /**
     * The guard keeps the decoration from being added again if this method runs a second time.
     */
    private void decorateRecycleView() {
        if (mRecycleView.getItemDecorationCount() == 0) {
            mRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override//outRect四个边padding的距离
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    Resources resources = AbLineActivity.this.getResources();
                    int position = parent.getChildLayoutPosition(view);
                    // Top gaps are 3dp for the first item, 5dp for the last and 10dp for the rest.
                    // With a single item, the first rule overrides the last, so it gets 3dp.
                    if (position == state.getItemCount() - 1) {
                        outRect.top = ((int) resources.getDimension(R.dimen.dp_5));
                    }
                    if (position == 0) {
                        outRect.top = ((int) resources.getDimension(R.dimen.dp_3));
                    } else if (position != state.getItemCount() - 1) {
                        outRect.top = ((int) resources.getDimension(R.dimen.dp_10));
                    }
                }
            });
        }
    }

    /**
     * Error code 0 means a successful fix. Only then is the fix shown on the map and cached for
     * moveMapToCurrentPosition; failures are only logged.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                mCurrentPosition =  new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            } else {
                Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void refreshList() {
        Log.d(TAG, "refreshList:");
        if (mAdapter!=null){
            mAdapter.resetData(dataList);
            mAdapter.notifyDataSetChanged();
        }
        if (dataList==null||dataList.isEmpty()){
            showEmptyView();
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_view_switch) {
            changeAbWorkView();
            return;
        }
        if (viewId == R.id.rl_ab_list_delete) {
            preDeleteSelectedItem();
            return;
        }
        if (viewId == R.id.rl_ab_list_edit) {
            editSelectTask();
            return;
        }
        if (viewId == R.id.rl_ab_list_share) {
            doShareBusiness();
            return;
        }
        if (viewId == R.id.bt_search) {
            searchTask();
            return;
        }
        if (viewId == R.id.iv_ab_zoom_out) {
            zoomOutMap();
            return;
        }
        if (viewId == R.id.iv_ab_zoom_in) {
            zoomInMap();
            return;
        }
        if (viewId == R.id.rl_ab_list_share_other) {
            shareToOthers();
            return;
        }
        if (viewId == R.id.iv_to_current_position) {
            moveMapToCurrentPosition();
        }
    }

    /**
     * Acts on the first checked task only and shows a loading popup, which showShareResult or
     * onSharedFailed closes when the presenter reports back. The list is refreshed immediately,
     * before any result arrives.
     */
    private void shareToOthers() {
        AbTaskt checkedTask = getCheckedTask();
        if (checkedTask != null) {
            PopUtils.startLoading(getContext(), getString(R.string.sharing));
            mPresenter.shareToOthers(checkedTask);
            refreshList();
        } else {
            PopUtils.noticeNoChoose(getString(R.string.choose_which_toshare),getContext());
        }
    }

    /**
     * In map mode, looks up the exact typed name and centers the camera on that line's midpoint.
     * In list mode, scrolls to the first task whose name contains the trimmed text.
     */
    private void searchTask() {
        if (dataList == null || dataList.isEmpty()) {
            toast(getString(R.string.notice_no_work));
            return;
        }
        String taskName = mTvSearchText.getText().toString();
        if (isShowMapTask) {//在MAP上搜索任务
            if (!taskName.isEmpty()) {
                AbTaskt abTask = DatabaseServiceManager.getInstance().getAbTaskService().getTaskByName(taskName);
                if (abTask != null) {
                    LatLng aPoint = GpsUtil.convertToAmapPosition(new LatLng(abTask.getaY(), abTask.getaX()));
                    LatLng bPoint = GpsUtil.convertToAmapPosition(new LatLng(abTask.getbY(), abTask.getbX()));
                    double centerLat = (bPoint.latitude + aPoint.latitude) / 2;
                    double centerLng = (bPoint.longitude + aPoint.longitude) / 2;
                    LatLng centerPoint = new LatLng(centerLat, centerLng);
                    // CameraPosition arguments are the target, zoom 18, tilt 30 and bearing 30.
                    changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(centerPoint, 18, 30, 30)));
                }
            }
        } else {//AB列表模式下搜索
            if (!taskName.isEmpty()) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getName().contains(taskName.trim())) {
                        // Offset 0 places the matched item at the top of the list.
                        mLinearLayoutManager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            } else {
                // An empty search in list mode gives the adapter the full dataList again.
                mAdapter.resetData(dataList);
            }
        }

    }

    private void changeCamera(CameraUpdate update) {//移动地图视角
        mAMap.moveCamera(update);
    }

    /**
     * Opens an input popup prefilled with the first checked task's name, and passes the entered
     * text and the task to the presenter.
     */
    private void editSelectTask() {
        String editTaskName = getResources().getString(R.string.edit_real);
        AbTaskt selectedTask = getCheckedTask();
        if (selectedTask != null) {
            InputPopup mInputPopup = new InputPopup(getContext(), content -> {
                Log.d(TAG, "alertInputNamePop:" + content);
                editTask(content, selectedTask);
            }, editTaskName);
            mInputPopup.setContentStr(selectedTask.getName());
            new XPopup.Builder(getContext()).autoOpenSoftInput(true).dismissOnTouchOutside(true)
                    .asCustom(mInputPopup)
                    .show();
        } else {
            PopUtils.noticeNoChoose(getString(R.string.choose_which_to_edit),getContext());
        }
    }

    private void editTask(String taskName, AbTaskt selectedTask) {
        mPresenter.edit(taskName, selectedTask);
    }

    @Override
    public void refreshEditList() {
        // Reloads dataList and the suggestions from the database, redraws the map and hands the
        // new list to the adapter.
        if (mAMap != null) {
            mAMap.clear();
            drawAbLine();
        } else {
            getTaskData();
        }
        refreshList();
    }

    /**
     * Collapses the checked count to 0, 1 or 2 for choosing the confirmation text. For example,
     * three checked tasks give 2.
     */
    private int preDeleteTask() {
        int checkedTaskNum = getCheckedTaskNum();
        if (checkedTaskNum == 0) {
            return 0;
        }
        if (checkedTaskNum == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    private void preDeleteSelectedItem() {
        String content = "";
        int preDeleteTask = preDeleteTask();
        switch (preDeleteTask) {
            case 0:
                content = getResources().getString(R.string.notice_delete_none);
                break;
            case 1:
                content = getResources().getString(R.string.notice_delete_one);
                break;
            case 2:
                content = getResources().getString(R.string.notice_delete_lot);
                break;
        }

        String title = getResources().getString(R.string.notice);
        // The popup's callback says whether the user also asked to delete on the server.
        NoticePopup mBasePopup = new NoticePopup(getContext(), (Str, isDeleteRemote) -> {
            Log.d(TAG, "alertInputNamePop:" + Str);
            deleteSelectedItem(isDeleteRemote);
        }, title, true);
        // With nothing checked, the popup becomes a plain notice without cancel. Confirming it
        // still runs deleteSelectedItem, which then removes nothing.
        if (preDeleteTask==0){
            mBasePopup.hideCancel(true);
            mBasePopup.setIsDelete(false);
        }
        mBasePopup.setContentStr(content);
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(true)
                .asCustom(mBasePopup)
                .show();
    }

    /**
     * Deletes each checked task from the database and from dataList, collecting their job ids. The
     * server is asked to delete those ids only when the user chose remote deletion and at least
     * one id was collected.
     */
    private void deleteSelectedItem(boolean isDeleteRemote) {
        if (dataList != null && !dataList.isEmpty()) {
            Iterator<AbTaskt> iterator = dataList.iterator();
            ArrayList<Long> jobIdList = new ArrayList<>();
            while (iterator.hasNext()) {
                AbTaskt allTask = iterator.next();
                if (allTask.isChecked()) {
                    jobIdList.add(allTask.getJobId());
                    DatabaseServiceManager.getInstance().getAbTaskService().deleteTask(allTask);
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // looping over the same list.
                    iterator.remove();
                }
            }
            if (jobIdList.size() > 0&&isDeleteRemote) {
                DeleteFromService.deleteResponse(jobIdList, this);
            }
        }
        // drawAbLine reloads dataList from the database, so the list refreshed below reflects what
        // was stored after the deletions.
        if (mAMap != null) {
            mAMap.clear();
            drawAbLine();
        }
        refreshList();
        // Recounts the checked tasks so the edit and share-other buttons match the new selection.
        setBtnStatus();
        if (dataList != null) {
            int SIZE = dataList.size();
        }
    }


    /**
     * With several tasks checked, splits them by job id: ids above 0 go to uploadedList, and -1
     * goes to the other list. For example, ids {12, -1, 7} give two uploaded tasks and one not
     * uploaded. Ids of 0 or below -1 fall into neither list.
     */
    private void doShareBusiness() {
        List<AbTaskt> checkedTaskList = getCheckedTaskList();
        if (checkedTaskList.size()>1){//>1 SHARE ALL
            List<AbTaskt> uploadedList =new ArrayList<>();
            List<AbTaskt> uploadedAndSharedList =new ArrayList<>();
            for (AbTaskt abTaskt:checkedTaskList){
                if (abTaskt.getJobId()>0){//already uploaded
                    uploadedList.add(abTaskt);
                }else if (abTaskt.getJobId()==-1){//not uploaded yet
                    uploadedAndSharedList.add(abTaskt);
                }
            }
            Log.d(TAG, "doShareBusiness: uploadedList_size:"+uploadedList.size());
            Log.d(TAG, "doShareBusiness: uploadedAndShareList_size:"+uploadedAndSharedList.size());
            PopUtils.startLoading(getContext(), "分享中");
            // If any checked task is already uploaded, both lists go to shareListToSelf; otherwise
            // only the non-uploaded ones go to uploadAndShare.
            if (uploadedList.size()>0) {
                mPresenter.shareListToSelf(uploadedList, uploadedAndSharedList);
            }else {
                mPresenter.uploadAndShare(uploadedAndSharedList);
            }
        }else if (checkedTaskList.size()==1){//==1 share
            // A single checked task is shared directly, without the loading popup.
            AbTaskt selectTask = checkedTaskList.get(0);
            mPresenter.share(selectTask);

        }else {//==0 nothing chosen
            PopUtils.noticeNoChoose(getString(R.string.choose_which_toshare),getContext());
        }

    }

    /**
     * Returns the first checked task in list order, or null when none is checked or the list is
     * null or empty.
     */
    private AbTaskt getCheckedTask() {
        if (dataList != null && !dataList.isEmpty()) {
            for (AbTaskt allTask : dataList) {
                if (allTask.isChecked()){
                    return allTask;
                }
            }
        }
        return null;
    }

    /**
     * Never returns null; the result is empty when nothing is checked.
     */
    private List<AbTaskt> getCheckedTaskList() {
        List<AbTaskt> checkedList = new ArrayList<>();
        if (dataList != null && !dataList.isEmpty()) {
            for (AbTaskt allTask : dataList) {
                if (allTask.isChecked()){
                    checkedList.add(allTask);
                }
            }
        }
        return checkedList;
    }

    /**
     * The branch reads the old value of isShowMapTask, which is flipped at the end. Switching to
     * the list recomputes isDataEmpty first, so the bottom bar appears only when there are tasks.
     */
    private void changeAbWorkView() {
        if (isShowMapTask) {
            mIvSwitchView.setImageResource(R.drawable.icon_abline_map_show);
            mapView.setVisibility(View.GONE);
            mLlAbListView.setVisibility(View.VISIBLE);
            mZoomPanel.setVisibility(View.GONE);
            mMovePosition.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
            refreshData();
            if (isDataEmpty) {
                mLlListBottomView.setVisibility(View.GONE);
                showEmptyView();
            } else {
                mLlListBottomView.setVisibility(View.VISIBLE);
            }
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.GONE);
            mIvSwitchView.setImageResource(R.drawable.icon_list);
            mapView.setVisibility(View.VISIBLE);
            mLlAbListView.setVisibility(View.GONE);
            mLlListBottomView.setVisibility(View.GONE);
            mZoomPanel.setVisibility(View.VISIBLE);
            mMovePosition.setVisibility(View.VISIBLE);
        }

        isShowMapTask = !isShowMapTask;

    }

    /**
     * Counts the checked tasks; returns 0 for a null or empty list.
     */
    private int getCheckedTaskNum() {
        int mCheckedTaskNum = 0;
        if (dataList != null && !dataList.isEmpty()) {
            for (int i = 0; i < dataList.size(); i++) {
                AbTaskt allTask = dataList.get(i);
                if (allTask.isChecked()) {
                    mCheckedTaskNum++;
                }
            }
        }
        return mCheckedTaskNum;
    }

    /**
     * Edit and share-other act on a single task, so they are disabled and greyed when more than
     * one task is checked. With zero checked they stay enabled and show a "choose one" notice when
     * clicked.
     */
    private void setBtnStatus() {
        int mCheckedTaskNum = getCheckedTaskNum();
        if (mCheckedTaskNum > 1) {
            mRlEdit.setEnabled(false);
            mRlShareOther.setEnabled(false);
            mIvEdit.setImageResource(R.drawable.ic_cannot_edit);
            mTvEdit.setTextColor(getColor(R.color.divide_color));
            mIvShareOther.setImageResource(R.drawable.ic_cannot_share_other);
            mTvShareOther.setTextColor(getColor(R.color.divide_color));
        } else {
            mRlEdit.setEnabled(true);
            mRlShareOther.setEnabled(true);
            mIvEdit.setImageResource(R.drawable.ic_edit_grey);
            mTvEdit.setTextColor(getColor(R.color.black));
            mIvShareOther.setImageResource(R.drawable.ic_share_other);
            mTvShareOther.setTextColor(getColor(R.color.black));
        }
    }

    @Override
    public void showShareResult(String message, boolean success) {

        PopUtils.stopLoading();
        Log.d(TAG, "AbLineShareResult: "+message +" isSuccess:"+success);
        if (mSharePopup == null || !mSharePopup.isShow()) {
            // On success, the list is refreshed and the server's message is spoken. On failure, a
            // fixed failure text is spoken instead.
            if (success) {
                mSharePopup = new SharePopup(this, true);
                refreshList();
                sendSpeakContent(message);
            } else {
                mSharePopup = new SharePopup(this, false);
                sendSpeakContent(R.string.speak_share_failed);
            }
            mSharePopup.setNoticeMsg(message);
            new XPopup.Builder(getContext())
                    .autoOpenSoftInput(true)
                    .dismissOnTouchOutside(false).isDestroyOnDismiss(true)
                    .asCustom(mSharePopup)
                    .show();
        }

    }

    /**
     * Both overloads post text on the same LiveEventBus key; this one resolves a string resource
     * first.
     */
    private void sendSpeakContent(int messageId) {
        LiveEventBus
                .get("key_tts_voice_observe_forever")
                .postOrderly(getString(messageId));
    }
    private void sendSpeakContent(String message) {
        LiveEventBus
                .get("key_tts_voice_observe_forever")
                .postOrderly(message);
    }

    @Override
    public void onSharedFailed() {
        PopUtils.stopLoading();
        if (mSharePopup == null || !mSharePopup.isShow()) {
            mSharePopup = new SharePopup(this, false);
            mSharePopup.setNoticeMsg(getString(R.string.speak_share_failed));
            new XPopup.Builder(getContext())
                    .autoOpenSoftInput(true)
                    .dismissOnTouchOutside(false).isDestroyOnDismiss(true)
                    .asCustom(mSharePopup)
                    .show();
        }
        sendSpeakContent(R.string.speak_share_failed);

    }

    @Override
    public void showLoginNotice() {
        new XPopup.Builder(getContext()).isDestroyOnDismiss(true)
                .asConfirm(null, getString(R.string.no_login), getString(R.string.dlg_cancel), getString(R.string.dlg_ok),
                        this::finish, null,false)
                .show();
    }

    @Override
    public void onDeleteSuccess() {

    }

    @Override
    public void onDeleteFailed() {

    }

    @Override
    public void onEditSuccess() {

    }

    @Override
    public void onEditFailed() {

    }

    @Override
    public void onDataLoaded(List<AbTaskt> tasktList) {
    }

    @Override
    public void onDataGetFinished() {
        if (mAMap!=null){
            mAMap.clear();
            drawAbLine();
        }
        mRefreshLayout.finishRefresh(true);
        refreshData();
        runOnMain(()->{
            if (isDataEmpty){
                mLlListBottomView.setVisibility(View.GONE);
                showEmptyView();
            }else {
                mLlListBottomView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDataGetFailed() {
        mRefreshLayout.finishRefresh(true);
        runOnMain(()-> toast(getString(R.string.network_error)));
    }

    /**
     * Only a non-empty list is handed to the adapter, so when dataList is empty the adapter keeps
     * its previous items.
     */
    private void refreshData() {
        if (dataList==null||dataList.isEmpty()){
            isDataEmpty = true;
        }else {
            isDataEmpty=false;
            mAdapter.resetData(dataList);
        }
    }

    /**
     * The adapter receives this activity as its check listener. Every check change recomputes the
     * button states.
     */
    @Override
    public void onItemCheck() {
        setBtnStatus();
    }

    /**
     * AMap's MapView requires the host activity to forward onResume, onPause, onSaveInstanceState
     * and onDestroy, as the following overrides do.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

}
