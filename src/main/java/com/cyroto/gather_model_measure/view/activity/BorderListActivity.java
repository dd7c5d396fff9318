/*
 * Lists the tasks returned by the database's enclose service whose process state is 1001, 3 or 4,
 * and lets the user search them and delete, edit, preview or share the checked ones. getTaskData
 * fills mParcelItems and the name list, which also feeds the search box's suggestions, and
 * refreshList hands the list to the adapter or shows the empty view. Each button in onClick scans
 * mParcelItems for checked tasks, and edit and share requests go to the presenter. The presenter
 * reports back through refreshEditList and showShareResult, and check changes from the adapter
 * arrive in onItemCheck to re-enable or grey out the buttons.
 */
package com.cyroto.gather_model_measure.view.activity;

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
import com.cyroto.db.EncloseTaskList;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_measure.R;
import com.cyroto.gather_model_measure.adapter.EncloseListAdapter;
import com.cyroto.gather_model_measure.contract.EncloseListContract;
import com.cyroto.gather_model_measure.presenter.EncloseListPresenter;
import com.cyroto.utils.DeleteFromService;
import com.cyroto.utils.listener.TaskItemCheckListener;
import com.cyroto.utils.view.PopUtils;
import com.cyroto.utils.view.condition.MyStatusView;
import com.cyroto.utils.view.condition.StatusLayout;
import com.cyroto.utils.view.condition.widget.InputPopup;
import com.cyroto.utils.view.condition.widget.NoticePopup;
import com.cyroto.utils.view.condition.widget.SharePopup;
import com.belvidor.databus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BorderListActivity extends BaseActivity implements View.OnClickListener, EncloseListContract.IEncloseListView, TaskItemCheckListener {

    private static final String TAG = "BorderListActivity";
    /**
     * Rebuilt each time getTaskData gets a task list, so the search suggestions follow the latest
     * task names.
     */
    FilterAdapter<String> mFilterAdapter;
    @InjectPresenter
    private EncloseListPresenter mPresenter;
    private TextView mBtSearch;
    private RecyclerView mRecyclerParcel;
    private EncloseListAdapter mEncloseListAdapter;

    private RelativeLayout mRlDelete;
    private RelativeLayout mRlEdit;

    private RelativeLayout mRlShare;
    private RelativeLayout mRlShareToOther;

    private RelativeLayout mRlPreview;
    private TextView mTvEdit;
    private TextView mTvShare;
    private TextView mTvPreview;
    private TextView mTvShareToOther;
    private ImageView mIvEdit;
    private ImageView mIvShare;
    private ImageView mIvPreview;
    private ImageView mIvShareToOther;

    private RelativeLayout statusContent;
    private MyStatusView statusView;
    private StatusLayout statusLayout;

    private LinearLayoutManager mLinearLayoutManager;

    private AutoCompleteTextView mTvSearchText;
    /**
     * Backing list for the adapter and the list every action scans for checked items. getTaskData
     * replaces this instance, so the adapter only sees the new list after resetData in
     * refreshList.
     */
    private List<BorderEncloseTaskt> mParcelItems = new ArrayList<>();
    /**
     * Set by getCheckedTask and passed to the presenter's edit call. It is true when the checked
     * task found is the last element of mParcelItems, or when no task is checked.
     */
    private boolean mIsEnd = false;
    List<String> mTaskNameList = new ArrayList<>();
    /**
     * Kept so that showShareResult can tell whether a result popup is still showing and skip
     * opening another one.
     */
    private SharePopup mSharePopup;


    @Override
    public int getLayout() {
        return R.layout.activity_border_list;
    }


    @Override
    protected void initViews() {
        Log.d(TAG, "checkListTemp: BorderListActivity");
        setLeftTitleText(R.string.border_list);
        statusContent = (RelativeLayout) $(R.id.rl_list_content);
        mRecyclerParcel = (RecyclerView) $(R.id.rv_border_list);
        mRlDelete = (RelativeLayout) $(R.id.rl_list_delete);
        mRlEdit = (RelativeLayout) $(R.id.rl_list_edit);
        mRlShare = (RelativeLayout) $(R.id.rl_list_share);
        mRlShareToOther = (RelativeLayout) $(R.id.rl_list_share_other);
        mTvSearchText = (AutoCompleteTextView) $(R.id.auto);
        mBtSearch = (TextView) $(R.id.bt_search);
        mRlPreview = (RelativeLayout) $(R.id.rl_list_preview);
        mTvEdit = (TextView) $(R.id.tv_list_edit);
        mTvShare = (TextView) $(R.id.tv_list_share);
        mTvPreview = (TextView) $(R.id.tv_list_preview);
        mTvShareToOther = (TextView) $(R.id.tv_share_other);
        mIvEdit = (ImageView) $(R.id.iv_list_edit_icon);
        mIvShare = (ImageView) $(R.id.iv_list_share_icon);
        mIvPreview = (ImageView) $(R.id.iv_list_preview_icon);
        mIvShareToOther = (ImageView) $(R.id.iv_list_share_other_icon);
        // initStatusView wraps statusContent, so it must run after that view is looked up above.
        initStatusView();
    }

    @Override
    protected void initData(JumpParameter parameter) {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mLinearLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerParcel.setLayoutManager(mLinearLayoutManager);

        // Built around the list instance that exists now, with this activity as its check
        // listener, which is how onItemCheck gets called.
        mEncloseListAdapter = new EncloseListAdapter(mParcelItems, this);
        mRecyclerParcel.setAdapter(mEncloseListAdapter);

        getTaskData();
    }

    private void getTaskData() {
        EncloseTaskList taskList = DatabaseServiceManager.getInstance().getEncloseService().queryTasks();

        if (null != taskList) {
            // Fresh lists replace the old ones instead of being cleared. If the query returns
            // null, the previous lists are kept and refreshList shows them again.
            mParcelItems = new ArrayList<>();
            mTaskNameList = new ArrayList<>();
            for (int i = 0; i < taskList.getTasks().size(); i++) {
                int nState = taskList.getTasks().get(i).getProcess();
                // only tasks in state 1001, 3 or 4 are listed
                if (nState != 1001 && nState != 3 && nState != 4) {
                    continue;
                }
                mTaskNameList.add(taskList.getTasks().get(i).getName());
                mParcelItems.add(taskList.getTasks().get(i));
            }

            mFilterAdapter = new FilterAdapter<>(this, R.layout.spinner_item_dropdown, mTaskNameList);
            mTvSearchText.setAdapter(mFilterAdapter);
            // With a threshold of 1, suggestions appear after the first typed character.
            mTvSearchText.setThreshold(1);
        }

        // Runs even when the query returned null, so the screen always ends up showing either the
        // list or the empty view.
        refreshList();
    }

    /**
     * 初始化空白提示状态View
     */
    private void initStatusView() {
        // The empty-state view carries the "no task data" text, and the layout swaps it in over
        // statusContent when showEmptyView is called.
        statusView = MyStatusView.getInstance(this, getResources().getString(R.string.task_data_empty));
        statusLayout = new StatusLayout.Builder()
                .setContentView(statusContent)
                .setStatusView(statusView)
                .build();
    }

    private void showEmptyView() {
        statusLayout.showEmpty();
    }

    @Override
    public void setEvents() {
        // The decoration is only added when none exists, so calling setEvents again does not stack
        // the offsets.
        decorateRecycleView();
        mRlDelete.setOnClickListener(this);
        mRlEdit.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        mRlShareToOther.setOnClickListener(this);
        mBtSearch.setOnClickListener(this);
        mRlPreview.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.rl_list_delete) {
            preDeleteSelectedItem();
        } else if (id == R.id.rl_list_edit) {
            doEditSelectedItem();
        } else if (id == R.id.rl_list_share) {
            doShareSelectItem();
        } else if (id == R.id.bt_search) {
            searchTask();
        } else if (id == R.id.rl_list_preview) {
            doPreviewSelectedItem();
        } else if (id == R.id.rl_list_share_other) {
            shareToOthers();
        }
    }

    private void shareToOthers() {
        // Only the first checked task is shared, even if more are checked, although setBtnStatus
        // disables this button when more than one is checked.
        BorderEncloseTaskt shareTask = getCheckedTask();
        if (shareTask != null) {
            PopUtils.startLoading(getContext(), getString(R.string.sharing));
            mPresenter.shareToOthers(shareTask);
        } else {
            PopUtils.noticeNoChoose(getString(R.string.choose_which_toshare), getContext());
        }
    }

    private void searchTask() {
        // An empty list is reported with a toast before the search box is read.
        if ((mParcelItems == null) || (mParcelItems.isEmpty())) {
            toast(getString(R.string.notice_no_task));
            return;
        }
        String name = mTvSearchText.getText().toString();
        // The emptiness test uses the untrimmed text, but the match uses the trimmed text. So "  "
        // counts as a search, and because every name contains "", it scrolls to position 0.
        if (!name.isEmpty()) {
            for (int i = 0; i < mParcelItems.size(); i++) {
                if (mParcelItems.get(i).getName().contains(name.trim())) {
                    // Scrolls the first matching task to the top of the list. For names
                    // ["A1","B2","B3"] and the text "B", it scrolls to index 1.
                    mLinearLayoutManager.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        } else {
            // An empty box pushes the full list back into the adapter instead of scrolling.
            mEncloseListAdapter.resetData(mParcelItems);
        }

    }

    private BorderEncloseTaskt getCheckedTask() {
        BorderEncloseTaskt finalCheckTask = null;
        // Reset on every call so a value from an earlier scan is never reused.
        mIsEnd = false;
        if ((mParcelItems == null) || (mParcelItems.isEmpty())) {
            return finalCheckTask;
        }

        Iterator<BorderEncloseTaskt> iterator = mParcelItems.iterator();
        while (iterator.hasNext()) {
            BorderEncloseTaskt task = iterator.next();
            if (task.isChecked()) {
                finalCheckTask = task;
                break;
            }
        }
        // For example, with items [A,B,C]: if B is checked the loop breaks with C still ahead, so
        // mIsEnd stays false. If C is checked, or nothing is checked, the iterator is exhausted
        // and mIsEnd becomes true.
        if (!iterator.hasNext()) {
            mIsEnd = true;
        }

        return finalCheckTask;
    }

    private void doEditSelectedItem() {
        String inputStr = getResources().getString(R.string.edit_real);
        BorderEncloseTaskt finalCheckTask = getCheckedTask();
        if (finalCheckTask != null) {
            InputPopup popup = new InputPopup(getContext(), new OnInputConfirmListener() {
                @Override
                public void onConfirm(String text) {
                    // The task is captured when the popup opens, but mIsEnd is read only when the
                    // user confirms.
                    editTask(text, finalCheckTask, mIsEnd);
                }
            }, inputStr);

            // The input box is prefilled with the task's current name.
            popup.setContentStr(finalCheckTask.getName());
            new XPopup.Builder(getContext())
                    .autoOpenSoftInput(true)
                    .dismissOnTouchOutside(true)
                    .asCustom(popup)
                    .show();
        } else {
            PopUtils.noticeNoChoose(getString(R.string.choose_which_to_edit), getContext());
        }
    }

    private void editTask(String text, BorderEncloseTaskt editTask, boolean ended) {
        mPresenter.edit(text, editTask, ended);
    }

    @Override
    public void refreshEditList() {
        // Reloads the list from the database instead of patching it in memory. Both the
        // presenter's edit result and deleteSelectedItem go through here.
        getTaskData();
    }

    private void doPreviewSelectedItem() {
        BorderEncloseTaskt finalCheckTask = getCheckedTask();
        if (finalCheckTask != null) {
            // The preview screen gets the chosen task by name through GlobalInfoWrapper, not
            // through the jump call.
            GlobalInfoWrapper.getInstance().setLastEncloseWorkName(finalCheckTask.getName());
            jump(BorderEnclosePreviewActivity.class);
        } else {
            PopUtils.noticeNoChoose(getString(R.string.no_select), this.getContext());
        }
    }

    private void refreshList() {
        // A null or empty list shows the empty view, and the adapter is left as it was.
        if (mParcelItems != null && !mParcelItems.isEmpty()) {
            mEncloseListAdapter.resetData(mParcelItems);
        } else {
            showEmptyView();
        }
    }

    private void decorateRecycleView() {
        if (mRecyclerParcel.getItemDecorationCount() == 0) {
            mRecyclerParcel.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    Resources resources = getResources();
                    int position = parent.getChildLayoutPosition(view);
                    int itemCount = state.getItemCount();
                    // For three items, position 0 gets dp_0, position 1 gets dp_10 and position 2
                    // gets dp_5. The position-0 check runs last, so a single item also gets dp_0.
                    if (position != itemCount - 1) {
                        outRect.top = (int) resources.getDimension(R.dimen.dp_10);
                    }
                    if (position == itemCount - 1) {
                        outRect.top = (int) resources.getDimension(R.dimen.dp_5);
                    }
                    if (position == 0) {
                        outRect.top = (int) resources.getDimension(R.dimen.dp_0);
                    }
                }
            });
        }
    }

    private int preDeleteTask() {
        // The checked count collapses to 0, 1 or 2-or-more, and preDeleteSelectedItem uses that to
        // pick the message.
        int checkSum = getCheckedTaskNum();
        int ret = 1;
        if (checkSum == 0) {
            ret = 0;
        } else if (checkSum == 1) {
            ret = 1;
        } else if (checkSum > 1) {
            ret = 2;
        }

        return ret;
    }

    private void preDeleteSelectedItem() {
        int ret = preDeleteTask();
        String content = "";
        switch (ret) {
            case 0: {
                content = getResources().getString(R.string.notice_delete_none);
                break;
            }
            case 1: {
                content = getResources().getString(R.string.notice_delete_one);
                break;
            }
            case 2: {
                content = getResources().getString(R.string.notice_delete_lot);
                break;
            }
        }

        String title = getResources().getString(R.string.notice);
        // Confirming always calls deleteSelectedItem, even when nothing is checked. The delete
        // loop then removes nothing and the list is simply reloaded.
        NoticePopup popup = new NoticePopup(getContext(), new NoticePopup.OnButtonClick() {
            @Override
            public void onConfirm(String pwd, boolean isDeleteFromService) {
                deleteSelectedItem(isDeleteFromService);
            }
        }, title, true);

        // With nothing checked, the dialog is shown without a cancel button and with
        // setIsDelete(false).
        if (ret == 0) {
            popup.hideCancel(true);
            popup.setIsDelete(false);
        }
        popup.setContentStr(content);
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(true)
                .asCustom(popup)
                .show();
    }

    private void deleteSelectedItem(boolean isDeleteFromService) {
        if ((mParcelItems != null) && (!mParcelItems.isEmpty())) {
            Iterator<BorderEncloseTaskt> iterator = mParcelItems.iterator();
            ArrayList<Long> deleteIds = new ArrayList<>();
            while (iterator.hasNext()) {

                BorderEncloseTaskt task = iterator.next();
                if (task.isChecked()) {
                    deleteIds.add(task.getJobId());
                    // Each checked task is deleted from the database service and removed through
                    // the iterator, which avoids a ConcurrentModificationException while looping.
                    DatabaseServiceManager.getInstance().getEncloseService().deleteTask(task);
                    iterator.remove();
                }
            }
            // The remote delete runs only when the user asked for it in the dialog and at least
            // one job id was collected.
            if (deleteIds.size() > 0 && isDeleteFromService) {
                DeleteFromService.deleteResponse(deleteIds, this);
            }
        }
        // After the reload, the buttons are updated from the checked count of the new list.
        refreshEditList();
        setBtnStatus();
    }

    private void doShareSelectItem() {

        BorderEncloseTaskt finalCheckTask = getCheckedTask();

        if (finalCheckTask != null) {
            // This loading text is a literal, while shareToOthers uses the R.string.sharing
            // resource.
            PopUtils.startLoading(getContext(), "分享中");
            mPresenter.shareSelectedItem(finalCheckTask);
        } else {
            PopUtils.noticeNoChoose(getString(R.string.choose_which_toshare), this.getContext());
        }
    }

    @Override
    public void showShareResult(String showStr, boolean shareResult) {
        // Loading stops first, so the spinner started by either share action closes even when a
        // popup is already showing and this result is not displayed.
        PopUtils.stopLoading();

        // A new result popup opens only when none exists or the previous one is no longer showing.
        if (mSharePopup == null || !mSharePopup.isShow()) {
            if (shareResult) {
                mSharePopup = new SharePopup(this, true);
                sendSpeakContent(showStr);
                // After a successful share, the adapter is given the current list again. Failure
                // only posts the fixed failure string.
                refreshList();
            } else {
                mSharePopup = new SharePopup(this, false);
                sendSpeakContent(R.string.speak_share_failed);
            }
            mSharePopup.setNoticeMsg(showStr);
            new XPopup.Builder(getContext())
                    .autoOpenSoftInput(true)
                    .dismissOnTouchOutside(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(mSharePopup)
                    .show();
        }
    }

    private void sendSpeakContent(int strId) {
        // Both overloads post to the same LiveEventBus key with postOrderly, which keeps messages
        // in posting order.
        LiveEventBus.get("key_tts_voice_observe_forever").postOrderly(getString(strId));
    }

    private void sendSpeakContent(String content) {
        LiveEventBus.get("key_tts_voice_observe_forever").postOrderly(content);
    }

    /**
     * Counts checked tasks across the whole list and returns 0 for a null or empty list.
     */
    private int getCheckedTaskNum() {
        int ret = 0;
        if ((mParcelItems == null) || (mParcelItems.isEmpty())) {
            return ret;
        }

        for (BorderEncloseTaskt task : mParcelItems) {
            if (task.isChecked()) {
                ret++;
            }
        }
        return ret;
    }

    private void setBtnStatus() {
        // For example, with two tasks checked, edit, preview, share and share-to-other are
        // disabled and greyed out, while delete stays available. With zero or one checked, all are
        // enabled.
        if (getCheckedTaskNum() > 1) {
            mRlEdit.setEnabled(false);
            mRlPreview.setEnabled(false);
            mRlShare.setEnabled(false);
            mRlShareToOther.setEnabled(false);
            mIvShare.setImageResource(R.drawable.ic_cannot_share);
            mTvShare.setTextColor(getColor(R.color.divide_color));
            mIvEdit.setImageResource(R.drawable.ic_cannot_edit);
            mTvEdit.setTextColor(getColor(R.color.divide_color));
            mIvPreview.setImageResource(R.drawable.ic_cannot_gather_preview);
            mTvPreview.setTextColor(getColor(R.color.divide_color));
            mIvShareToOther.setImageResource(R.drawable.ic_cannot_share_other);
            mTvShareToOther.setTextColor(getColor(R.color.divide_color));
        } else {
            mRlEdit.setEnabled(true);
            mRlPreview.setEnabled(true);
            mRlShare.setEnabled(true);
            mRlShareToOther.setEnabled(true);
            mIvShare.setImageResource(R.drawable.ic_share);
            mTvShare.setTextColor(getColor(R.color.black));
            mIvEdit.setImageResource(R.drawable.ic_edit_grey);
            mTvEdit.setTextColor(getColor(R.color.black));
            mIvPreview.setImageResource(R.drawable.ic_gather_preview);
            mTvPreview.setTextColor(getColor(R.color.black));
            mIvShareToOther.setImageResource(R.drawable.ic_share_other);
            mTvShareToOther.setTextColor(getColor(R.color.black));
        }
    }

    @Override
    public void onItemCheck() {
        // Called through TaskItemCheckListener whenever the adapter reports a check change, so the
        // buttons track the current selection.
        setBtnStatus();
    }
}
