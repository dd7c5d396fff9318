/*
 * Shows a list of tasks loaded from the local database, keeping only those in state 4 or -1, and
 * lets the user search, rename, delete and share the checked ones. Views are bound in initViews,
 * the list manager and adapter are set up in initData, and setEvents wires the listeners and does
 * the first load through getTaskData. Every reload rebuilds dataList and the search suggestions
 * from the database and then calls refreshList to push them into the adapter. Pull-to-refresh asks
 * the presenter for server data, and the presenter reports back through the view and listener
 * callbacks near the end. Share results come back through showShareResult or onSharedFailed, which
 * close the loading dialog opened before sharing.
 */
package com.cyroto.gather_model_ablineset.view.activity;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroto.androidbase.adapter.FilterAdapter;
import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.androidbase.inject.InjectPresenter;
import com.cyroto.db.AbTaskList;
import com.cyroto.db.table.AbTaskt;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_ablineset.R;
import com.cyroto.gather_model_ablineset.adapter.AbTaskListAdapter;
import com.cyroto.gather_model_ablineset.contract.AbLineListContract;
import com.cyroto.gather_model_ablineset.presenter.AbLineListPresenter;
import com.cyroto.model_data_struct.CommonEventMsg;
import com.cyroto.model_data_struct.EventBusMsgType;
import com.cyroto.utils.DeleteFromService;
import com.cyroto.utils.RandomTool;
import com.cyroto.utils.listener.DataGetFinishedListener;
import com.cyroto.utils.listener.TaskItemCheckListener;
import com.cyroto.utils.view.PopUtils;
import com.cyroto.utils.view.condition.widget.InputPopup;
import com.cyroto.utils.view.condition.widget.NoticePopup;
import com.cyroto.utils.view.condition.widget.SharePopup;
import com.belvidor.databus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AbLineListActivity extends BaseActivity implements View.OnClickListener,
        AbLineListContract.IAbLineListView, TaskItemCheckListener, DataGetFinishedListener {
    private static final String TAG = AbLineListActivity.class.getSimpleName();

    private View mEmptyView;
    private RecyclerView mRv;
    private RelativeLayout mRlDelete;
    LinearLayoutManager mLinearLayoutManager;
    private AutoCompleteTextView mTvSearchText;
    private TextView mBtSearch;
    private RelativeLayout mRlEdit;
    private ImageView mIvEdit;
    private TextView mTvEdit;
    private RelativeLayout mRlShare;
    private ImageView mIvShare;
    private TextView mTvShare;
    private RelativeLayout mRlShareOther;
    private ImageView mIvShareOther;
    private TextView mTvShareOther;

    /**
     * The tasks currently shown. Checked state is stored on each task object, so every selection
     * helper walks this list rather than the adapter.
     */
    private List<AbTaskt> dataList;
    FilterAdapter<String> mFilterAdapter;
    /**
     * Task names in the same order as dataList; they are the suggestion source for the search box.
     */
    List<String> mTaskNameList = new ArrayList<>();
    private AbTaskListAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private RelativeLayout mRlContent;
    /**
     * Kept so a share result that arrives while a share popup is still on screen can be detected
     * and skipped.
     */
    private SharePopup mSharePopup;

    @InjectPresenter
    private AbLineListPresenter mPresenter;

    /**
     * Passed unchanged to the presenter's edit call.
     */
    private boolean mIsEnd = false;

    @Override
    public int getLayout() {
        return R.layout.activity_ab_line_list;
    }

    @Override
    protected void initViews() {
        setLeftTitleText(R.string.panel_ab_task_list);
        mEmptyView = $(R.id.include_emtpy_view);
        mRv = (RecyclerView) $(R.id.rv_ab_list);
        mRlDelete = (RelativeLayout) $(R.id.rl_ab_list_delete);
        mRlEdit = (RelativeLayout) $(R.id.rl_ab_list_edit);
        mRlShare = (RelativeLayout) $(R.id.rl_ab_list_share);
        mRlShareOther = (RelativeLayout) $(R.id.rl_ab_list_share_other);
        mTvSearchText = (AutoCompleteTextView) $(R.id.auto);
        mBtSearch = (TextView) $(R.id.bt_search);
        mTvEdit = ((TextView) $(R.id.tv_ab_edit));
        mTvShare = ((TextView) $(R.id.tv_ab_share));
        mTvShareOther = ((TextView) $(R.id.tv_ab_share_other));
        mIvEdit = ((ImageView) $(R.id.iv_list_edit_icon));
        mIvShare = ((ImageView) $(R.id.iv_list_share_icon));
        mIvShareOther = ((ImageView) $(R.id.iv_list_share_other_icon));
        mRefreshLayout = (SmartRefreshLayout) $(R.id.refreshLayout);
        mRlContent = (RelativeLayout) $(R.id.rl_content);
    }

    @Override
    protected void initData(JumpParameter jumpParameter) {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mLinearLayoutManager.setAutoMeasureEnabled(true);
        mRv.setLayoutManager(mLinearLayoutManager);
        // The adapter is built with whatever dataList holds now; later content reaches it through
        // resetData in refreshList.
        mAdapter = new AbTaskListAdapter(this, dataList, this);
        mRv.setAdapter(mAdapter);
    }

    /**
     * Reads every task from the database and filters it. If the query returns null, dataList and
     * the suggestions keep their earlier values, but refreshList still runs.
     */
    private void getTaskData() {
        AbTaskList list = DatabaseServiceManager.getInstance().getAbTaskService().queryTasks();
        if (list != null) {
            // Both lists are replaced rather than cleared, so the adapter and filter adapter never
            // share a list that is being rebuilt.
            mTaskNameList = new ArrayList<>();
            dataList = new ArrayList<>();
            for (int i = 0; i < list.getTasks().size(); i++) {
                int taskState = list.getTasks().get(i).getTaskState();
                if (taskState == 4 || taskState == -1) {
                    dataList.add(list.getTasks().get(i));
                    mTaskNameList.add(list.getTasks().get(i).getName());
                }
            }
            mFilterAdapter = new FilterAdapter<>(this, R.layout.spinner_item_dropdown, mTaskNameList);
            mTvSearchText.setAdapter(mFilterAdapter);
            // With a threshold of 1, suggestions appear after a single typed character.
            mTvSearchText.setThreshold(1);
        }
        refreshList();
    }

    /**
     * Pull-to-refresh is turned on here because with no content the scroll listener never runs to
     * enable it, and pulling is the only way to fetch tasks from the server.
     */
    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mRlContent.setVisibility(View.GONE);
        mRefreshLayout.setEnableRefresh(true);
    }

    /**
     * An empty or null dataList shows the empty view; otherwise the content area is shown and the
     * adapter gets the current list.
     */
    @Override
    public void refreshList() {
        if (dataList == null || dataList.size() == 0) {
            showEmptyView();
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRlContent.setVisibility(View.VISIBLE);
            Log.d(TAG, "refreshList:");
            mAdapter.resetData(dataList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setEvents() {
        decorateRecycleView();
        mRlDelete.setOnClickListener(this);
        mRlEdit.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        mRlShareOther.setOnClickListener(this);
        mBtSearch.setOnClickListener(this);
        mPresenter.setDataGetFinishedListener(this);

        // In the end refresh is enabled only when the list cannot scroll up, which means it is at
        // the top. The second check always overrides the first. For example, at the top with more
        // rows below, the first check disables refresh and the else branch enables it again.
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.i(TAG, "--------------------------------------");
                if (mRv.canScrollVertically(1)) {
                    mRefreshLayout.setEnableRefresh(false);
                }
                if (mRv.canScrollVertically(-1)) {
                    mRefreshLayout.setEnableRefresh(false);
                } else {
                    mRefreshLayout.setEnableRefresh(true);
                    Log.i(TAG, "direction -1: false");
                }
            }
        });
        mRefreshLayout.setDisableContentWhenRefresh(true);
        // Refresh starts disabled; the scroll listener or showEmptyView turns it on.
        mRefreshLayout.setEnableRefresh(false);
        // Completion arrives through onDataGetFinished or onDataGetFailed, since this activity was
        // registered as the presenter's listener above.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            getTaskFromServer();
        });
        // The first load comes after all listeners are set, so the list and the empty view start
        // from database content.
        getTaskData();
    }

    private void getTaskFromServer() {
        mPresenter.getListData();
    }

    private void decorateRecycleView() {
        // The count check stops a second decoration from being added if this runs again, which
        // would stack the offsets.
        if (mRv.getItemDecorationCount() == 0) {
            mRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    Resources resources = getResources();
                    int pos = parent.getChildLayoutPosition(view);
                    int lastPos = state.getItemCount() - 1;
                    // The first item gets dp_3, the last dp_5 and every other item dp_10.
                    if (pos == lastPos) {
                        outRect.top = (int) resources.getDimension(R.dimen.dp_5);
                    }
                    if (pos == 0) {
                        outRect.top = (int) resources.getDimension(R.dimen.dp_3);
                    } else if (pos != lastPos) {
                        outRect.top = (int) resources.getDimension(R.dimen.dp_10);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_ab_list_delete) {
            preDeleteSelectedItem();
        } else if (id == R.id.rl_ab_list_edit) {
            editSelectTask();
        } else if (id == R.id.rl_ab_list_share) {
            doShareBusiness();
        } else if (id == R.id.bt_search) {
            searchTask();
        } else if (id == R.id.rl_ab_list_share_other) {
            shareToOthers();
        }
    }

    /**
     * Scrolls the first task whose name contains the trimmed query to the top of the list. An
     * input of only spaces passes the emptiness check, trims to an empty string that every name
     * contains, and so scrolls to position 0. An empty input only resets the adapter data.
     */
    private void searchTask() {
        if (dataList == null || dataList.isEmpty()) {
            toast(getString(R.string.notice_no_work));
            return;
        }
        String s = mTvSearchText.getText().toString();
        if (!s.isEmpty()) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getName().contains(s.trim())) {
                    mLinearLayoutManager.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        } else {
            mAdapter.resetData(dataList);
        }
    }

    /**
     * With several checked tasks, a task with a positive job id goes to the server group and one
     * with id -1 goes to the local group; any other id is left out of both. A single checked task
     * goes straight to preShare without the loading dialog opened here.
     */
    private void doShareBusiness() {
        List<AbTaskt> checkTasks = getCheckedTaskList();
        if (checkTasks.size() > 1) {
            List<AbTaskt> serverTasks = new ArrayList<>();
            List<AbTaskt> localTasks = new ArrayList<>();
            for (AbTaskt s : checkTasks) {
                if (s.getJobId() > 0) {
                    serverTasks.add(s);
                } else if (s.getJobId() == -1) {
                    localTasks.add(s);
                }
            }
            Log.d(TAG, "doShareBusiness: " + serverTasks);
            PopUtils.startLoading(getContext(), getString(R.string.sharing));
            // If even one checked task has a server job id, both groups go to shareListToSelf;
            // only when all are local are they uploaded first through uploadAndShare.
            if (serverTasks.size() > 0) {
                mPresenter.shareListToSelf(serverTasks, localTasks);
            } else {
                mPresenter.uploadAndShare(localTasks);
            }
        } else if (checkTasks.size() == 1) {
            AbTaskt task = checkTasks.get(0);
            mPresenter.preShare(task);
        } else {
            PopUtils.noticeNoChoose(getString(R.string.choose_which_toshare), getContext());
        }
    }

    private void shareToOthers() {
        List<AbTaskt> checkTasks = getCheckedTaskList();
        if (checkTasks.size() > 1) {
            // With several checked tasks, no presenter call is made; instead an event carrying a
            // 6-character random series is posted on the greenrobot EventBus.
            CommonEventMsg<String> eventMsg = new CommonEventMsg<>();
            eventMsg.setType(EventBusMsgType.EVENT_WECHAT_SHARE);
            eventMsg.setMsg(RandomTool.getRandomSeries(6));
            EventBus.getDefault().post(eventMsg);
        } else if (checkTasks.size() == 1) {
            PopUtils.startLoading(getContext(),  getString(R.string.sharing));
            AbTaskt task = checkTasks.get(0);
            mPresenter.shareToOthers(task);
        } else { // 请选择要分享的工作对象
            PopUtils.noticeNoChoose(getString(R.string.choose_which_toshare), getContext());
        }
    }


    /**
     * Never returns null. It returns a new, possibly empty list in dataList order, so callers can
     * test its size directly.
     */
    private List<AbTaskt> getCheckedTaskList() {
        List<AbTaskt> checkedTaskList = new ArrayList<>();
        if (dataList == null || dataList.isEmpty()) {
            return checkedTaskList;
        }
        for (AbTaskt abTaskt : dataList) {
            if (abTaskt.isChecked()) {
                checkedTaskList.add(abTaskt);
            }
        }
        return checkedTaskList;
    }

    /**
     * Counts the checked tasks without building a list; it returns 0 when dataList is null or
     * empty.
     */
    private int getCheckedTaskNum() {
        int sum = 0;
        if (dataList == null || dataList.isEmpty()) {
            return sum;
        }
        for (AbTaskt abTaskt : dataList) {
            if (abTaskt.isChecked()) {
                sum++;
            }
        }
        return sum;
    }

    /**
     * More than one checked task disables edit and share-to-others and greys their icons and
     * labels. The plain share button is left as it was in that branch and is re-enabled only in
     * the other branch.
     */
    private void setBtnStatus() {
        if (getCheckedTaskNum() > 1) {
            mRlEdit.setEnabled(false);
            mRlShareOther.setEnabled(false);
            mIvEdit.setImageResource(R.drawable.ic_cannot_edit);
            mTvEdit.setTextColor(getColor(R.color.divide_color));
            mIvShareOther.setImageResource(R.drawable.ic_cannot_share_other);
            mTvShareOther.setTextColor(getColor(R.color.divide_color));
        } else {
            mRlEdit.setEnabled(true);
            mRlShare.setEnabled(true);
            mRlShareOther.setEnabled(true);
            mIvShare.setImageResource(R.drawable.ic_share);
            mTvShare.setTextColor(getColor(R.color.black));
            mIvEdit.setImageResource(R.drawable.ic_edit_grey);
            mTvEdit.setTextColor(getColor(R.color.black));
            mIvShareOther.setImageResource(R.drawable.ic_share_other);
            mTvShareOther.setTextColor(getColor(R.color.black));
        }
    }

    private void editSelectTask() {
        String title = getResources().getString(R.string.edit_real);
        List<AbTaskt> checkedTask = getCheckedTaskList();
        // The null check cannot fail because getCheckedTaskList always returns a list; with
        // several tasks checked, only the first one in list order is edited.
        if (checkedTask != null && checkedTask.size() > 0) {
            final AbTaskt finalCheckTask = checkedTask.get(0);
            InputPopup input = new InputPopup(getContext(), new OnInputConfirmListener() {
                @Override
                public void onConfirm(String text) {
                    Log.d(TAG, "alertInputNamePop:" + text);
                    editTask(text, finalCheckTask, mIsEnd);
                }
            }, title);
            // The input starts with the current name so the user edits it instead of retyping it.
            input.setContentStr(finalCheckTask.getName());
            new XPopup.Builder(getContext())
                    .autoOpenSoftInput(true)
                    .dismissOnTouchOutside(true)
                    .asCustom(input)
                    .show();
        } else {
            PopUtils.noticeNoChoose(getString(R.string.choose_which_to_edit), getContext());
        }
    }

    private void editTask(String newName, AbTaskt task, boolean isEnd) {
        mPresenter.edit(newName, task, isEnd);
    }

    /**
     * Called after edits and deletes, and by the presenter. It reloads from the database instead
     * of patching dataList in place.
     */
    @Override
    public void refreshEditList() {
        this.getTaskData();
    }

    /**
     * Turns the checked count into a message code: 0 for none, 1 for one, 2 for two or more. For
     * example, five checked tasks give code 2.
     */
    private int preDeleteTask() {
        int checkedNum = getCheckedTaskNum();
        return checkedNum == 0 ? 0 : checkedNum == 1 ? 1 : 2;
    }

    private void preDeleteSelectedItem() {
        int operateCode = preDeleteTask();
        String content;
        content = operateCode == 0 ? getResources().getString(R.string.notice_delete_none) :
                operateCode == 1 ? getResources().getString(R.string.notice_delete_one) :
                        operateCode == 2 ? getResources().getString(R.string.notice_delete_lot) : "";

        String title = getResources().getString(R.string.notice);
        NoticePopup deleteNotice = new NoticePopup(getContext(), new NoticePopup.OnButtonClick() {
            @Override
            public void onConfirm(String text, boolean deleteOnServer) {
                Log.d(TAG, "alertInputNamePop:" + text);
                deleteSelectedItem(deleteOnServer);
            }
        }, title, true);
        // With nothing checked, the popup becomes a plain notice: no cancel button and no delete
        // mode. Its confirm still calls deleteSelectedItem, which then finds no checked tasks.
        if (operateCode == 0) {
            deleteNotice.hideCancel(true);
            deleteNotice.setIsDelete(false);
        }
        deleteNotice.setContentStr(content);

        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(true)
                .isDestroyOnDismiss(true)
                .asCustom(deleteNotice)
                .show();
    }

    /**
     * Removes each checked task from dataList through the iterator, which avoids a
     * ConcurrentModificationException, and deletes it from the database. When deleteOnServer is
     * set, the collected job ids are sent for server deletion, including -1 ids of local-only
     * tasks.
     */
    private void deleteSelectedItem(boolean deleteOnServer) {
        if (dataList != null && !dataList.isEmpty()) {
            Iterator<AbTaskt> iterator = dataList.iterator();
            List<AbTaskt> localTasks = new ArrayList<>();
            ArrayList<Long> jobIds = new ArrayList<>();
            while (iterator.hasNext()) {
                final AbTaskt next = iterator.next();
                if (next.isChecked()) {
                    localTasks.add(next);
                    jobIds.add(next.getJobId());
                    iterator.remove();
                    DatabaseServiceManager.getInstance().getAbTaskService().deleteTask(next);
                }
            }
            if (localTasks.size() > 0 && deleteOnServer) {
                DeleteFromService.deleteResponse(jobIds, this);
            }
        }
        // Reloading rebuilds dataList from the database, and setBtnStatus runs after it so the
        // buttons reflect the new checked count.
        refreshEditList();
        setBtnStatus();
    }

    @Override
    public void showShareResult(String text, boolean result) {
        PopUtils.stopLoading();
        if (mSharePopup != null && mSharePopup.isShow()) {
            return;
        }
        if (result) {
            mSharePopup = new SharePopup(this, true);
            // On success the list is refreshed before the popup opens. The given text is both
            // shown and posted to be spoken; on failure a fixed failure string is spoken instead,
            // while the popup still shows the given text.
            refreshList();
            sendSpeakContent(text);
        } else {
            mSharePopup = new SharePopup(this, false);
            sendSpeakContent(R.string.speak_share_failed);
        }
        mSharePopup.setNoticeMsg(text);
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .asCustom(mSharePopup)
                .show();
    }

    /**
     * Resolves the string resource and posts it in order on the shared LiveEventBus key, like the
     * String overload below.
     */
    private void sendSpeakContent(int resId) {
        LiveEventBus.get("key_tts_voice_observe_forever")
                .postOrderly(getString(resId));
    }

    private void sendSpeakContent(String text) {
        LiveEventBus.get("key_tts_voice_observe_forever")
                .postOrderly(text);
    }

    /**
     * Unlike showShareResult, the failure text is posted to be spoken even when a share popup is
     * already on screen; only the popup is skipped.
     */
    @Override
    public void onSharedFailed() {
        PopUtils.stopLoading();
        if (mSharePopup == null || !mSharePopup.isShow()) {
            mSharePopup = new SharePopup(this, false);
            mSharePopup.setNoticeMsg(getString(R.string.speak_share_failed));
            new XPopup.Builder(getContext())
                    .autoOpenSoftInput(true)
                    .dismissOnTouchOutside(false)
                    .asCustom(mSharePopup)
                    .show();
        }
        sendSpeakContent(R.string.speak_share_failed);
    }

    /**
     * Called by the adapter when an item's checkbox changes, so the action buttons track the
     * selection.
     */
    @Override
    public void onItemCheck() {
        setBtnStatus();
    }

    /**
     * Ends the refresh animation, then reloads the list from the local database rather than from
     * any data passed in.
     */
    @Override
    public void onDataGetFinished() {
        mRefreshLayout.finishRefresh(true);
        this.refreshEditList();
    }

    @Override
    public void onDataGetFailed() {
        // Failure also ends the refresh as successful, so the header closes without an error
        // state; the network error is reported by toast.
        mRefreshLayout.finishRefresh(true);
        this.runOnMain(() -> toast(getString(R.string.network_error)));
    }

    /**
     * No handling here; the shown list changes only when dataList is rebuilt from the database or
     * entries are deleted from it.
     */
    @Override
    public void onDataLoaded(List<AbTaskt> tasks) {
    }


    @Override
    public void onEditSuccess() {
    }

    @Override
    public void onEditFailed() {
    }

    @Override
    public void onDeleteSuccess() {
    }

    @Override
    public void onDeleteFailed() {
    }
}
