/*
 * Shows one type of marker task in a scrolling list, with an empty-state view when there are no
 * rows; each subclass picks the type through getPageDataType. initViews finds the list and empty
 * views and builds the status layout. initData then loads the tasks from the database service,
 * builds the adapter and calls refreshList, so it needs initViews to have run first. dataList is
 * shared with the adapter, with the check helpers and with callers of getVisibleFragmentItem.
 * Scroll position is passed to the optional RecycleScrollListener.
 */
package com.cyroto.gather_model_marker.view.fragment;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroto.androidbase.base.BaseFragment;
import com.cyroto.db.MarkerTaskList;
import com.cyroto.db.table.MarkerTaskt;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_marker.R;
import com.cyroto.gather_model_marker.adapter.MarkerListAdapter;
import com.cyroto.gather_model_marker.listener.ShowEmptyViewListener;
import com.cyroto.gather_model_marker.view.activity.MarkerListActivity;
import com.cyroto.utils.listener.RecycleScrollListener;
import com.cyroto.utils.listener.TaskItemCheckListener;
import com.cyroto.utils.view.condition.MyStatusView;
import com.cyroto.utils.view.condition.StatusLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:坐标数据管理基类
 */

public abstract class MarkerBaseFragment extends BaseFragment {
    private final String TAG = "MarkerBaseFragment";
    private MyStatusView statusView;
    private StatusLayout statusLayout;
    protected CheckBox mCBSelectAll;
    private boolean isAllTouched = false;
    protected RecyclerView mRv;
    private View mEmptyView;
    /**
     * Null until a query returns a result. After that it holds only tasks whose isTaskStatus is
     * true, and the adapter reads from the same list.
     */
    private List<MarkerTaskt> dataList;//点击和清空用
    private MarkerListAdapter mAdapter;
    LinearLayoutManager mLinearLayoutManager;
    protected RecycleScrollListener mRecycleScrollListener;
    /**
     * Starts true, so isCurrentFragmentDataEmpty reports empty until refreshList finds at least
     * one row.
     */
    private boolean isCurrentDataEmpty = true;
    private int dataType;
    protected ShowEmptyViewListener mShowEmptyViewListener;

    @Override
    protected void initViews(Bundle rootView) {
        mRv = (RecyclerView) getView().findViewById(R.id.rv_marker_list);
        mEmptyView = getView().findViewById(R.id.empty_view);
        initStatusView();
        // Both directions are checked on every scroll event. In the middle of the list,
        // onScrolling fires twice. If the content is shorter than the view, neither direction can
        // scroll, so ScrollToBottom and then scrollToTop both fire.
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.i(TAG, "--------------------------------------");
                boolean directionBottom = mRv.canScrollVertically(1);//向下滑动
                if (directionBottom) {
                    // 可以滚动,说明没有滚动到底部
                    if (mRecycleScrollListener != null) {
                        mRecycleScrollListener.onScrolling();
                    }
                } else {
                    // 滚动到了底部
                    if (mRecycleScrollListener != null) {
                        mRecycleScrollListener.ScrollToBottom();
                    }
                    Log.i(TAG, "direction " + 1 + ": " + false);

                }
                boolean directionTop = mRv.canScrollVertically(-1);//向上滑动
                if (directionTop) {
                    // 可以滚动,说明没有滚动到头部
                    if (mRecycleScrollListener != null) {
                        mRecycleScrollListener.onScrolling();
                    }
                } else {
                    // 滚动到了头部
                    if (mRecycleScrollListener != null) {
                        mRecycleScrollListener.scrollToTop();
                    }
                    Log.i(TAG, "direction " + -1 + ": " + false);

                }
            }
        });

    }

    @Override
    protected void initData() {
        // Any value set through setDataType before this point is replaced by the subclass's own
        // type.
        dataType = getPageDataType();
        getTaskData(dataType);

        initAdapter();
        refreshList();

    }

    /**
     * 抽象方法：获取各个列表的数据类型
     *
     * @return
     */
    protected abstract int getPageDataType();

    @Override
    protected void initEvent() {
        decorateRecycleView();
    }

    /**
     * Rebuilds dataList from the tasks of the given type, keeping only those whose isTaskStatus is
     * true. For example, statuses true, false, true give a list of two. If the query returns null,
     * dataList is left unchanged, which is null on first load.
     */
    public void getTaskData(int dataType) {
        MarkerTaskList markerTaskList = DatabaseServiceManager.getInstance().getMarkerService().queryTasksByType(dataType);
        if (markerTaskList != null) {
            dataList = new ArrayList<>();
            for (int i = 0; i < markerTaskList.getTasks().size(); i++) {
                if (markerTaskList.getTasks().get(i).isTaskStatus()) {
                    dataList.add(markerTaskList.getTasks().get(i));
                }
            }

        }
    }

    public boolean isCurrentFragmentDataEmpty() {
        return this.isCurrentDataEmpty;
    }

    private void initStatusView() {
        // The empty-state message comes from the task_data_empty string, and the status layout
        // wraps mEmptyView, so mEmptyView must already be found.
        statusView = MyStatusView.getInstance(getContext(), getResources().getString(R.string.task_data_empty));
        statusLayout = new StatusLayout.Builder().setContentView(mEmptyView)
                .setStatusView(statusView)
                .build();
    }

    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mRv.setVisibility(View.GONE);
        statusLayout.showEmpty();
        if (mRecycleScrollListener != null) {
            // Tells the listener the list is at the top, because the list is hidden and there is
            // nothing to scroll.
            mRecycleScrollListener.scrollToTop();
        }

    }

    private void initAdapter() {
        mAdapter = new MarkerListAdapter(getActivity(), dataList);
        // The host activity must be a MarkerListActivity, or this cast throws ClassCastException.
        // Item check events go to the activity's listener.
        TaskItemCheckListener taskItemCheckListener = ((MarkerListActivity) getActivity()).getTaskItemCheckListener();
        mAdapter.setTaskItemCheckListener(taskItemCheckListener);
        mRv.setAdapter(mAdapter);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRv.setLayoutManager(mLinearLayoutManager);
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mLinearLayoutManager.setAutoMeasureEnabled(true);
    }

    public void scrollPosition(int itemPosition) {
        // Puts the item's top edge at the top of the list. This needs initAdapter to have created
        // mLinearLayoutManager.
        mLinearLayoutManager.scrollToPositionWithOffset(itemPosition, 0);

    }

    /**
     * Makes the item at position the only checked one in dataList. The adapter refresh is posted
     * through the activity's runOnMainDelayed rather than being called inline.
     */
    private void resetItemCheckStatus(int position, boolean isChecked) {
        for (int i = 0; i < dataList.size(); i++) {
            if (i != position) {
                dataList.get(i).setChecked(false);
            } else {
                dataList.get(position).setChecked(true);
            }

        }
        getMyActivity().runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();

            }
        }, 1);
    }

    public void refreshList() {
        Log.d(TAG, "refreshList:");
        // With rows, the list is shown and the empty view hidden. With a null or empty list, the
        // opposite happens through showEmptyView. Either way, isCurrentDataEmpty is updated to
        // match.
        if (dataList != null && !dataList.isEmpty()) {//不为空 ，并且有数据
            isCurrentDataEmpty = false;
            Log.d(TAG, "FragmentCheck: " + " refreshList: notEmpty " + dataType);
            mAdapter.resetListData(dataList);
            mAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(View.GONE);
            mRv.setVisibility(View.VISIBLE);
            statusLayout.dissEmpty();

        } else {
            isCurrentDataEmpty = true;
            Log.d(TAG, "FragmentCheck: " + " refreshList: empty " + dataType);
            showEmptyView();
        }
    }

    /**
     * 选中当前页面 所有条目
     *
     * @param isSelect
     */
    protected void selectAllItemOrNull(boolean isSelect) {

        // Changes only the model flags and does not notify the adapter; the checkbox listener
        // calls refreshList after this.
        if (dataList != null) {
            for (MarkerTaskt taskt : dataList) {
                taskt.setChecked(isSelect);

            }
        }

    }

    private void setOnSelectedAllListener() {
        // mCBSelectAll must be assigned before this runs. Toggling it checks or clears every row
        // and then redraws the list.
        mCBSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isAllTouched = isChecked;
                Log.d(TAG, "onCheckedChanged:  all" + isChecked);
                selectAllItemOrNull(isChecked);
                refreshList();
            }
        });
    }

    private void decorateRecycleView() {
        // Only one decoration is added, so calling initEvent again does not stack the spacing.
        if (mRv.getItemDecorationCount() == 0) {
            mRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    Resources resources = getResources();
                    int itemPosition = parent.getChildLayoutPosition(view);
                    int lastPosition = state.getItemCount() - 1;
                    // Sets the top gap as 10dp for most rows, 5dp for the last and 0 for the
                    // first. The first-row rule is checked last and so wins: a one-item list gets
                    // 0.
                    if (itemPosition != lastPosition) {
                        outRect.top = (int) resources.getDimension(R.dimen.dp_10);
                    }
                    if (itemPosition == lastPosition) {
                        outRect.top = (int) resources.getDimension(R.dimen.dp_5);
                    }
                    if (itemPosition == 0) {
                        outRect.top = (int) resources.getDimension(R.dimen.dp_0);
                    }


                }
            });
        }
    }

    public List<MarkerTaskt> getVisibleFragmentItem() {
        // Returns the same list the adapter uses, not a copy, so changes made by the caller show
        // in the list.
        return this.dataList;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
