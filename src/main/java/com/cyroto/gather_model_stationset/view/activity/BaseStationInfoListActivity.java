/*
 * Shows the base-station records returned by the presenter in a RecyclerView and lets the user
 * select one to edit, delete or apply. Selection is single: mStationInfoId holds the selected
 * row's position plus one, or 0 when nothing is selected, and every reload from getDataList resets
 * it to 0. Applying needs a Bluetooth connection and hands mStationInfoId to the presenter's
 * diffDataConnect. Presenter callbacks and EventBus events come back to refresh the list and stop
 * the loading popup. setEvents uses the adapter created in initData, so initData must run first.
 */
package com.cyroto.gather_model_stationset.view.activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.androidbase.inject.InjectPresenter;
import com.cyroto.bluetooth.classic.BluetoothService;
import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.gather_model_stationset.R;
import com.cyroto.gather_model_stationset.adapter.StationInfoAdapter;
import com.cyroto.gather_model_stationset.contract.BaseStationInfoListContract;
import com.cyroto.gather_model_stationset.contract.DistanceChangeListener;
import com.cyroto.gather_model_stationset.contract.EditSuccessListener;
import com.cyroto.gather_model_stationset.contract.EditViewListener;
import com.cyroto.gather_model_stationset.popview.EditStationInfoPopView;
import com.cyroto.gather_model_stationset.presenter.BaseStationInfoListPresenter;
import com.cyroto.model_data_struct.CommonEventMsg;
import com.cyroto.model_data_struct.EventBusMsgType;
import com.cyroto.model_data_struct.DiffDataEventArgs;
import com.cyroto.utils.com.DeviceConnectStatusManager;
import com.cyroto.utils.view.PopUtils;
import com.cyroto.utils.view.condition.widget.NoticePopup;
import com.lxj.xpopup.XPopup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseStationInfoListActivity extends BaseActivity implements View.OnClickListener, BaseStationInfoListContract.IBaseStationInfoListView, EditSuccessListener, DistanceChangeListener {
    private static final String TAG = "BaseStationInfoListActivity";
    private RecyclerView         mRecyclerView;
    private TextView             mTvAddStation;
    private TextView             mTvEdit;
    private TextView             mTvDeleteStation;
    private TextView             mTvApply;
    private LinearLayoutManager  mLinearLayoutManager;
    private StationInfoAdapter   mAdapter;
    private List<BaseStationInfot> mDatalist;
    @InjectPresenter
    private BaseStationInfoListPresenter mPresenter;
    /**
     * Last distance from a distance event, already divided by 1000; it is saved on apply and again
     * in onDestroy.
     */
    private double                         mDistance;
    /**
     * Position plus one of the selected row, or 0 for none. It is compared with 3 in
     * editStationInfo.
     */
    private int mStationInfoId;

    @Override
    protected void initViews() {
        setLeftTitleText(R.string.base_station_info);
        mRecyclerView = (RecyclerView) $(R.id.rv_station_info_list);
        mTvAddStation = (TextView) $(R.id.tv_add_station);
        mTvDeleteStation = (TextView) $(R.id.tv_station_delete);
        mTvEdit = (TextView) $(R.id.tv_station_edit);
        mTvApply = (TextView) $(R.id.tv_station_apply);
    }

    @Override
    protected void initData(JumpParameter jumpParameter) {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new StationInfoAdapter(mDatalist);
        mRecyclerView.setAdapter(mAdapter);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_base_station_info;
    }

    @Override
    public void setEvents() {
        mTvAddStation.setOnClickListener(this);
        mTvEdit.setOnClickListener(this);
        mTvDeleteStation.setOnClickListener(this);
        mTvApply.setOnClickListener(this);
        mPresenter.setEditSuccessListener(this);
        mPresenter.registerGgaListener();
        mPresenter.setDistanceChangeListener(this);
        getDataList();
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            statusChange(position);
        });
    }
    /**
     * Tapping an unchecked row first clears every check, so at most one row stays checked. Tapping
     * a checked row unchecks it and sets the id to 0. Example: tapping position 2 when it is
     * unchecked gives mStationInfoId 3, and tapping it again gives 0.
     */
    private void statusChange(int position) {
        if (!mDatalist.get(position).isChecked()){
            unSelectLastSelectedItem();
        }

        BaseStationInfot st=mDatalist.get(position);
        mStationInfoId=position+1;
        if (mDatalist.get(position).isChecked()){
            mStationInfoId=0;
        }
        mDatalist.get(position).setChecked(!mDatalist.get(position).isChecked());
        mAdapter.resetData(mDatalist);

        // Button state follows the record's own id, not its position. Records with id 1 or 2, and
        // any applied record, can be neither edited nor deleted. Id 3 can be edited only. Every
        // other record allows both.
        if (st.getId()==1||st.getId()==2||st.isApply()){
            mTvDeleteStation.setEnabled(false);
            mTvDeleteStation.setCompoundDrawablesWithIntrinsicBounds(null,getDrawable(R.drawable.ic_cannot_delete),null,null);
            mTvDeleteStation.setTextColor(getColor(R.color.divide_color));

            mTvEdit.setEnabled(false);
            mTvEdit.setCompoundDrawablesWithIntrinsicBounds(null,getDrawable(R.drawable.ic_cannot_edit),null,null);
            mTvEdit.setTextColor(getColor(R.color.divide_color));
        }else if (st.getId()==3){
            mTvDeleteStation.setEnabled(false);
            mTvDeleteStation.setCompoundDrawablesWithIntrinsicBounds(null,getDrawable(R.drawable.ic_cannot_delete),null,null);
            mTvDeleteStation.setTextColor(getColor(R.color.divide_color));

            mTvEdit.setEnabled(true);
            mTvEdit.setCompoundDrawablesWithIntrinsicBounds(null,getDrawable(R.drawable.ic_edit_grey),null,null);
            mTvEdit.setTextColor(getColor(R.color.black));
        }else{
            mTvDeleteStation.setEnabled(true);
            mTvDeleteStation.setCompoundDrawablesWithIntrinsicBounds(null,getDrawable(R.drawable.ic_delete),null,null);
            mTvDeleteStation.setTextColor(getColor(R.color.black));

            mTvEdit.setEnabled(true);
            mTvEdit.setCompoundDrawablesWithIntrinsicBounds(null,getDrawable(R.drawable.ic_edit_grey),null,null);
            mTvEdit.setTextColor(getColor(R.color.black));
        }
    }

    /**
     * A null result from the presenter keeps the previous list and adapter contents, but the
     * selection id is still cleared.
     */
    private void getDataList() {
        mStationInfoId=0;
        List<BaseStationInfot> standByInfots = mPresenter.getDataList();
        Log.d(TAG, "getDataList: 333333333");
        if (standByInfots != null) {
            List<BaseStationInfot> inputModels = new ArrayList<>();
            mDatalist=standByInfots;
            mAdapter.resetData(standByInfots);
        }
    }

    /**
     * Reloading here makes records added through AddStationActivity appear when the user returns
     * to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDataList();
    }

    @Override
    protected void onDestroy() {
        // The distance is saved and both listeners are removed before super.onDestroy, so no later
        // GGA or EventBus callback reaches a destroyed activity.
        mPresenter.saveStationDistance(mDistance);
        mPresenter.unregisterGgaListener();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Clears every checked flag in the list, not only one, and resets the selection id. It does
     * not notify the adapter; statusChange does that afterwards.
     */
    private void unSelectLastSelectedItem() {
        mStationInfoId=0;
        if (mDatalist!= null) {
            Iterator<BaseStationInfot> iterator = mDatalist.iterator();
            while (iterator.hasNext()){
                BaseStationInfot item = iterator.next();
                if (item.isChecked()){
                    item.setChecked(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_station) {
            jump(AddStationActivity.class);
        } else if (v.getId() == R.id.tv_station_edit) {
            editStationInfo();
        } else if (v.getId() == R.id.tv_station_delete) {
            deleteStationInfo();
        } else if (v.getId() == R.id.tv_station_apply) {
            // Applying is refused with a notice unless the Bluetooth service reports a connection.
            // Otherwise the current distance is saved before the presenter connects using the
            // selected id.
            if (!BluetoothService.getsInstance().isConnected()) {
                PopUtils.showCommonNotice(this, 2, getString(R.string.check_device_connect));
                return;
            }
            mPresenter.saveStationDistance(mDistance);
            mPresenter.diffDataConnect(this, mStationInfoId);
        }
    }

    private void editStationInfo() {
        // With nothing selected, only a notice is shown. Its cancel button is hidden and its
        // confirm callback does nothing.
        if (mStationInfoId == 0) {
            NoticePopup noticePopup = new NoticePopup(getContext(), new NoticePopup.OnButtonClick() {
                @Override
                public void onConfirm(String guid, boolean isChange) {
                }
        }, "", false);
            noticePopup.hideCancel(true);
            noticePopup.setIsDelete(false);
            noticePopup.setContentStr(getString(R.string.notice_not_select));
            new XPopup.Builder(getContext())
                    .autoOpenSoftInput(true).dismissOnTouchOutside(true).isDestroyOnDismiss(true).asCustom(noticePopup).show();
        } else if (mStationInfoId==3){
            mPresenter.editQxInfo(this,mStationInfoId);
        }else {
            // The presenter builds the edit popup and passes it back through the listener.
            // runOnMain shows it on the UI thread whichever thread the presenter calls back on.
            mPresenter.editStationInfo(this, mStationInfoId, new EditViewListener() {
                @Override
                public void showEditView(EditStationInfoPopView editStationInfoPopView) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            new XPopup.Builder(getContext()).autoOpenSoftInput(true).dismissOnTouchOutside(true).asCustom(editStationInfoPopView).show();
                        }
                    });

                }
            });
        }
    }

    private void deleteStationInfo() {
        // preTask is 0, 1 or 2 and picks the prompt text. Case 2 falls through to an empty
        // default, which leaves the message unchanged.
        int preTask = preDeleteTask();
        String taskStr = "";
        switch (preTask) {
            case 0:
                taskStr = getResources().getString(R.string.notice_not_select);
                break;
            case 1:
                taskStr = getResources().getString(R.string.notice_delete_one_station);
                break;
            case 2:
                taskStr = getResources().getString(R.string.notice_delete_lot_station);
            default:
        }
        NoticePopup noticePopup = new NoticePopup(getContext(), new NoticePopup.OnButtonClick() {
            @Override
            public void onConfirm(String guid, boolean isChange) {
                deleteSelectedItem();
            }
        }, "", false);
        // Even with nothing selected, confirming still calls deleteSelectedItem. It finds no
        // checked rows, deletes nothing and only reloads.
        if (preTask == 0) {
            noticePopup.hideCancel(true);
            noticePopup.setIsDelete(false);
        }
        noticePopup.setContentStr(taskStr);
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true).dismissOnTouchOutside(true).isDestroyOnDismiss(true).asCustom(noticePopup).show();
    }

    /**
     * Returns 0 for a null or empty list. Otherwise it counts the checked rows.
     */
    private int getCheckedTaskNum() {
        int selectedNum = 0;
        if (mDatalist != null && !mDatalist.isEmpty()) {
            for (BaseStationInfot item : mDatalist) {
                if (item.isChecked()) {
                    selectedNum++;
                }
            }
        }
        return selectedNum;
    }

    /**
     * Maps the checked count to a prompt kind. Example: 0 rows gives 0, 1 row gives 1, and 3 rows
     * give 2, since any count of two or more gives 2.
     */
    private int preDeleteTask() {
        int selectedNum = getCheckedTaskNum();
        // not selected
        int preTask = 0;
        if (selectedNum == 0) {
            preTask = 0;
        } else if (selectedNum == 1) {
            // only deleted one
            preTask = 1;
        } else {
            // delete lot of
            preTask = 2;
        }
        return preTask;
    }

    /**
     * Each checked row triggers presenter.delete with the current mStationInfoId. Removing through
     * the iterator avoids ConcurrentModificationException during the loop. The reload afterwards
     * replaces the list with the presenter's data and clears the selection.
     */
    private void deleteSelectedItem() {
        if (mDatalist != null && !mDatalist.isEmpty()) {
            Iterator<BaseStationInfot> iterator = mDatalist.iterator();

            while (iterator.hasNext()) {
                BaseStationInfot item = iterator.next();
                if (item.isChecked()) {
                    mPresenter.delete(mStationInfoId);
                    iterator.remove();
                }
            }
        }
        getDataList();
    }

    @Override
    public void editSuccess() {
        getDataList();
    }

    @Override
    public void failed(String msg) {
        // The work is posted to the UI thread because it touches views and toasts. The list is
        // reloaded so it shows the presenter's state after the failure.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                toast(msg);
                PopUtils.stopLoading();
                Log.d(TAG, "getDataList: 44444444444");
                getDataList();
            }
        });

    }

    /**
     * Time in milliseconds of the last throttled refresh. It starts at 0, so the first event
     * always refreshes.
     */
    private long lastTime;
    /**
     * EventBus calls onEventMainThread methods on the main thread. Refreshes only while the device
     * is connected and at most once per 2000 ms. Example: with lastTime at 1000, an event at 2500
     * is skipped (a gap of 1500), and one at 3100 refreshes (a gap of 2100).
     */
    public void onEventMainThread(DiffDataEventArgs model) {
        if (DeviceConnectStatusManager.getInstance().isConnected()) {
            long curTime = System.currentTimeMillis ();
            // refresh the list at most every two seconds
            if (curTime - lastTime > 2000) {
                lastTime = curTime;
                if (mAdapter != null) {
                    mAdapter.resetData(mDatalist);
                }
            }
        }
    }

    public void onEventMainThread(CommonEventMsg msg) {
        if (msg.getType() == EventBusMsgType.EVENT_BASE_STATION_DISTANCE) {
            // The message must hold a Double, or the cast throws. Example: 1500.0 becomes 1.5.
            double distance = (Double) msg.getMsg() / 1000;
            mDistance = distance;
            // Only the first applied record gets the new distance, and the loop stops there.
            for (int i = 0; i < mDatalist.size(); i++) {
                if (mDatalist.get(i).isApply()) {
                    mDatalist.get(i).setDistance(distance);
                    break;
                }
            }
            mAdapter.resetData(mDatalist);

        }
    }

    @Override
    public void diffConnectSucceed() {
        // On success, the list is reloaded so the newly applied record is shown, and the loading
        // popup is closed.
        runOnMain(()->{
            toast(getString(R.string.login_success));
            getDataList();
            PopUtils.stopLoading();
        });
    }

    @Override
    public void disChangeSuccess() {

    }

    @Override
    public void socketExcept(String str) {
        // Only shows the message. Unlike the other failure callbacks, it leaves the loading popup
        // open and does not reload.
        runOnMain(()->{
            toast(str);
        });
    }

    @Override
    public void otherException(String msg) {
        runOnMain(()->{
            PopUtils.stopLoading();
            toast(msg);
        });
    }

    @Override
    public void retryConnectFailed(String msg) {
        // Closes the loading popup and reloads the list before showing the message.
        runOnMain(()->{
            PopUtils.stopLoading();
            getDataList();
            toast(msg);
        });
    }
}
