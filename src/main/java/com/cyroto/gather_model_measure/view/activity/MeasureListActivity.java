/*
 * Shows the locally stored measurement tasks in a list, lets the user check tasks and then delete,
 * rename, preview or share them, and scrolls to a task by name from a search box. Tasks are read
 * from the measure database service into mMeasureItems, which feeds both the list adapter and the
 * search suggestions. Every change reloads that list through getTaskData, and refreshList then
 * either resets the adapter or shows the empty status view. Check boxes in the adapter call back
 * into onItemCheck, so the toolbar buttons follow how many tasks are checked. Renaming and sharing
 * go to the injected presenter, which reports back through refreshEditList and showShareResult.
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
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroto.androidbase.adapter.FilterAdapter;
import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.androidbase.inject.InjectPresenter;
import com.cyroto.db.MeasureTaskList;
import com.cyroto.db.table.MeasureTaskt;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_measure.R;
import com.cyroto.gather_model_measure.adapter.MeasureListAdapter;
import com.cyroto.gather_model_measure.contract.EncloseMeasureListContract;
import com.cyroto.gather_model_measure.presenter.EncloseMeasureListPresenter;
import com.cyroto.utils.DeleteFromService;
import com.cyroto.utils.view.PopUtils;
import com.cyroto.utils.view.condition.MyStatusView;
import com.cyroto.utils.view.condition.StatusLayout;
import com.cyroto.utils.view.condition.widget.InputPopup;
import com.cyroto.utils.view.condition.widget.NoticePopup;
import com.cyroto.utils.view.condition.widget.SharePopup;
import com.belvidor.databus.LiveEventBus;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MeasureListActivity extends BaseActivity implements View.OnClickListener,
        EncloseMeasureListContract.IEncloseMeasureListView, MeasureListAdapter.MeasureTaskItemCheckListener {

    private static final String TAG = MeasureListActivity.class.getSimpleName();


    private RecyclerView mRv;

    private RelativeLayout mRlDelete;
    private RelativeLayout mRlEdit;
    private RelativeLayout mRlPreview;
    private RelativeLayout mRlShare;


    private MeasureListAdapter mMeasureListAdapter;
    /**
     * Backing list for the adapter and the search; getTaskData replaces this reference on each
     * database read, so the adapter only sees the new list when refreshList passes it to
     * resetData.
     */
    private List<MeasureTaskt> mMeasureItems = new ArrayList<>();
    private SharePopup mSharePopup;

    private MyStatusView statusView;
    private RelativeLayout statusContent;
    private StatusLayout statusLayout;

    /**
     * Written as a side effect of getCheckedTask and handed to the presenter's edit call.
     */
    private boolean mIsEnd = false;
    private TextView mBtSearch;
    private AutoCompleteTextView mTvSearchText;

    /**
     * Suggestion adapter for the search box, rebuilt from mTaskNameList on every reload.
     */
    FilterAdapter<String> mFilterAdapter;
    List<String> mTaskNameList = new ArrayList<>();
    private View mDivider;
    private TextView mTvEdit;
    private TextView mTvShare;
    private TextView mTvPreview;
    private ImageView mIvEdit;
    private ImageView mIvShare;
    private ImageView mIvPreview;
    /**
     * Kept as a field because searchTask scrolls through it.
     */
    LinearLayoutManager mLinearLayoutManager;

    @InjectPresenter
    private EncloseMeasureListPresenter mPresenter;

    @Override
    public int getLayout() {
        return R.layout.activity_measure_list;
    }

    @Override
    protected void initData(JumpParameter jumpParameter) {
        // Relies on mRv having been bound in initViews; the adapter starts on the empty initial
        // list, and real data arrives through getTaskData, refreshList and resetData.
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mLinearLayoutManager.setAutoMeasureEnabled(true);
        mRv.setLayoutManager(mLinearLayoutManager);
        mMeasureListAdapter = new MeasureListAdapter(mMeasureItems,
                this);
        mRv.setAdapter(mMeasureListAdapter);
        getTaskData();
    }

    @Override
    protected void initViews() {
        setLeftTitleText(R.string.title_field_list);
        mRv = (RecyclerView) $(R.id.rv_measure_list);
        mRlDelete = (RelativeLayout) $(R.id.rl_measure_list_delete);
        mRlEdit = (RelativeLayout) $(R.id.rl_measure_list_edit);
        mRlPreview = (RelativeLayout) $(R.id.rl_measure_list_preview);
        mRlShare = (RelativeLayout) $(R.id.rl_measure_list_share);

        mTvSearchText = (AutoCompleteTextView) $(R.id.auto);
        mBtSearch = (TextView) $(R.id.bt_search);
        mDivider = $(R.id.v_bottom_divider_two);

        mTvEdit = (TextView) $(R.id.tv_list_edit);
        mTvShare = (TextView) $(R.id.tv_list_share);
        mTvPreview = (TextView) $(R.id.tv_list_preview);

        mIvEdit = (ImageView) $(R.id.iv_list_edit_icon);
        mIvShare = (ImageView) $(R.id.iv_list_share_icon);
        mIvPreview = (ImageView) $(R.id.iv_list_preview_icon);

        statusContent = (RelativeLayout) $(R.id.rl_list_content);
        initStatusView();
    }


    @Override
    public void setEvents() {
        // Offsets are set up before the click listeners; the helper itself guards against adding
        // the decoration twice.
        decorateRecycleView();

        mRlDelete.setOnClickListener(this);
        mRlEdit.setOnClickListener(this);
        mRlPreview.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        mBtSearch.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches the four toolbar buttons and the search button by view id.
        int id = v.getId();
        if (id == R.id.rl_measure_list_delete) {
            preDeleteSelectedItem();
        } else if (id == R.id.rl_measure_list_edit) {
            doEditSelectedItem();
        } else if (id == R.id.rl_measure_list_preview) {
            doPreviewSelectedItem();
        } else if (id == R.id.rl_measure_list_share) {
            doShareSelectedItem();
        } else if (id == R.id.bt_search) {
            searchTask();
        }

    }

    private void searchTask(){
        // With no tasks loaded, a toast is shown and the search text is ignored.
        if (mMeasureItems == null || mMeasureItems.isEmpty()) {
            toast(getString(R.string.notice_no_task));
            return;
        }
        String searchText = mTvSearchText.getText().toString();
        // Non-empty text scrolls to the first task whose name contains the trimmed text, placing
        // it at the top with offset 0. For example, with names "North" and "South field" and the
        // text "field ", item 1 is scrolled to. If nothing matches, nothing changes. Text of only
        // spaces trims to empty, which every name contains, so it scrolls to item 0.
        if (!searchText.isEmpty()) {
            for (int i = 0; i < mMeasureItems.size(); i++) {

                if (mMeasureItems.get(i).getName().contains(searchText.trim())) {
                    mLinearLayoutManager.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
            return;
        }
        // Empty search text resets the adapter to the full list.
        mMeasureListAdapter.resetData(mMeasureItems);
    }

    public void refreshList() {
        // An empty list shows the status view and leaves the adapter untouched.
        if (mMeasureItems == null || mMeasureItems.isEmpty()) {
            showEmptyView();
            return;
        }
        mMeasureListAdapter.resetData(mMeasureItems);
    }

    /**
     * Maps the checked count to 0 for none, 1 for one and 2 for more than one;
     * preDeleteSelectedItem uses this to pick the message.
     */
    private int preDeleteTask() {
        int checkedTaskNum = getCheckedTaskNum();
        int status = 0;
        if (checkedTaskNum == 0) {
            status = 0;
        } else if (checkedTaskNum == 1) {
            status = 1;
        } else
            status = 2;
        return status;
    }

    private void preDeleteSelectedItem() {
        int showType = preDeleteTask();
        String msg = "";
        switch (showType) {
            case 0:
                msg = getResources().getString(R.string.notice_delete_none);
                break;
            case 1:
                msg = getResources().getString(R.string.notice_delete_one);
                break;
            case 2:
                msg = getResources().getString(R.string.notice_delete_lot);
                break;
            default:
                break;
        }
        String title = getResources().getString(R.string.notice);
        boolean selectedNum = true;
        // The popup's confirm callback supplies isDeleteResponseData, which decides whether the
        // server copies are deleted as well.
        NoticePopup noticePopup = new NoticePopup(getContext(),
                (content, isDeleteResponseData) -> {
                    doDeleteSelectedItem(isDeleteResponseData);
                }, title, selectedNum);
        // With nothing checked, the popup becomes a plain notice with no cancel button. Confirming
        // still calls doDeleteSelectedItem, which finds nothing to delete and only reloads the
        // list.
        if (showType == 0) {
            noticePopup.hideCancel(true);
            noticePopup.setIsDelete(false);
        }
        noticePopup.setContentStr(msg);
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(true)
                .asCustom(noticePopup)
                .show();
    }


    private void doDeleteSelectedItem(boolean isDelete) {
        if (mMeasureItems != null && !mMeasureItems.isEmpty()) {
            // Removing through the iterator lets checked tasks leave the list during the walk.
            // Each checked task is deleted from the database, dropped from memory and has its job
            // id collected.
            Iterator<MeasureTaskt> allTaskData = mMeasureItems.iterator();
            ArrayList<Long> deleteDataID = new ArrayList<>();
            while (allTaskData.hasNext()) {
                MeasureTaskt taskData = allTaskData.next();
                if (taskData.isChecked()) {
                    deleteDataID.add(taskData.getJobId());
                    DatabaseServiceManager.getInstance().getMeasureService().deleteTask(taskData);
                    allTaskData.remove();
                }
            }
            // The server request is sent only when at least one id was collected and the popup
            // asked for it.
            if (deleteDataID.size() > 0 && isDelete) {
                DeleteFromService.deleteResponse(deleteDataID, this);
            }
        }

        // Reloads from the database, then recomputes the button states for what is now checked.
        refreshEditList();
        setBtnStatus();
    }

    /**
     * Returns the first checked task, or null if none is checked, and sets mIsEnd from the
     * iterator position after the search.
     */
    private MeasureTaskt getCheckedTask() {
        MeasureTaskt checkedTaskItem = null;
        mIsEnd = false;
        Iterator<MeasureTaskt> it = mMeasureItems.iterator();
        while (it.hasNext()) {
            MeasureTaskt taskItem = it.next();
            if (taskItem.isChecked()) {
                checkedTaskItem = taskItem;
                break;
            }
        }
        // true when the checked task is the last item or nothing is checked
        if (!it.hasNext()) {
            mIsEnd = true;
        }
        return checkedTaskItem;
    }

    /**
     * Returns 0 for a null or empty list.
     */
    private int getCheckedTaskNum() {
        int count = 0;
        if (mMeasureItems != null && !mMeasureItems.isEmpty()) {
            for (MeasureTaskt taskItem : mMeasureItems) {
                if (taskItem.isChecked()) {
                    count++;
                }
            }
        }
        return count;
    }

    private void setBtnStatus() {
        // With more than one task checked, the single-task actions are disabled and greyed. With 0
        // or 1 checked they stay enabled, so a click with nothing checked reaches a handler that
        // shows a "choose" notice.
        if (getCheckedTaskNum() > 1) {
            mRlEdit.setEnabled(false);
            mRlPreview.setEnabled(false);
            mRlShare.setEnabled(false);

            mIvShare.setImageResource(R.drawable.ic_cannot_share);
            mTvShare.setTextColor(getColor(R.color.divide_color));
            mIvEdit.setImageResource(R.drawable.ic_cannot_edit);
            mTvEdit.setTextColor(getColor(R.color.divide_color));
            mIvPreview.setImageResource(R.drawable.ic_cannot_gather_preview);
            mTvPreview.setTextColor(getColor(R.color.divide_color));

        } else {
            mRlEdit.setEnabled(true);
            mRlPreview.setEnabled(true);
            mRlShare.setEnabled(true);

            mIvShare.setImageResource(R.drawable.ic_share);
            mTvShare.setTextColor(getColor(R.color.black));
            mIvEdit.setImageResource(R.drawable.ic_edit_grey);
            mTvEdit.setTextColor(getColor(R.color.black));
            mIvPreview.setImageResource(R.drawable.ic_gather_preview);
            mTvPreview.setTextColor(getColor(R.color.black));
        }
    }

    private void doEditSelectedItem() {
        String title = getResources().getString(R.string.edit_real);
        MeasureTaskt checkedTask = getCheckedTask();
        if (checkedTask != null) {
            InputPopup inputPopup = new InputPopup(getContext(),
                    (inputTime) -> {
                        Log.d(TAG, "alertInputNamePop:" + inputTime);
                        editTask(inputTime, checkedTask, mIsEnd);
                    }, title);
            // Pre-fills the popup with the task's current name.
            inputPopup.setContentStr(checkedTask.getName());
            new XPopup.Builder(getContext())
                    .autoOpenSoftInput(true)
                    .dismissOnTouchOutside(true)
                    .asCustom(inputPopup)
                    .show();
        } else {
            PopUtils.noticeNoChoose(getString(R.string.choose_which_to_edit), getContext());
        }
    }

    private void editTask(String newName, MeasureTaskt taskData, boolean isEnd) {
        // The presenter performs the rename; the list is reloaded when it calls refreshEditList.
        mPresenter.edit(newName, taskData, isEnd);
    }

    @Override
    public void refreshEditList() {
        // Called by the presenter after an edit and locally after a deletion; it always rereads
        // the database.
        getTaskData();
    }

    private void doPreviewSelectedItem() {
        MeasureTaskt checkedTask = getCheckedTask();
        if (checkedTask != null) {
            // Stores the checked task's name in GlobalInfoWrapper, then opens
            // MeasurePreviewActivity.
            GlobalInfoWrapper.getInstance().setLastMeasureWorkEncloseName(checkedTask.getName());
            jump(MeasurePreviewActivity.class);
        } else {
            PopUtils.noticeNoChoose(getString(R.string.no_select), getContext());
        }
    }

    private void doShareSelectedItem() {
        MeasureTaskt checkedTask = getCheckedTask();
        if (checkedTask != null) {
            // This loading dialog is closed in showShareResult when the presenter reports back.
            PopUtils.startLoading(getContext(), "分享中");
            mPresenter.shareSelectedItem(checkedTask);

        } else {
            PopUtils.noticeNoChoose(getString(R.string.choose_which_toshare), getContext());
        }
    }

    private void getTaskData() {
        // If the query returns null, the previous list is kept, but refreshList still runs.
        MeasureTaskList measureTasks = DatabaseServiceManager.getInstance().getMeasureService().queryTasks();
        if (measureTasks != null) {
            mMeasureItems = measureTasks.getTasks();
            Log.d(TAG, "getTaskData: " + mMeasureItems.size());
            mTaskNameList = new ArrayList<>();
            for (int i = 0; i < mMeasureItems.size(); i++) {
                mTaskNameList.add(mMeasureItems.get(i).getName());
            }
            mFilterAdapter = new FilterAdapter<>(MeasureListActivity.this,
                    R.layout.spinner_item_dropdown, mTaskNameList);
            mTvSearchText.setAdapter(mFilterAdapter);
            // Threshold 1 makes suggestions appear after the first typed character.
            mTvSearchText.setThreshold(1);
        }
        refreshList();
    }

    private void initStatusView() {
        String emptyText = getResources().getString(R.string.task_data_empty);
        statusView = MyStatusView.getInstance(this, emptyText);
        // The status layout wraps statusContent so showEmpty can replace it with statusView.
        statusLayout = new StatusLayout.Builder()
                .setContentView(statusContent)
                .setStatusView(statusView)
                .build();
    }

    private void showEmptyView() {
        statusLayout.showEmpty();
    }

    private void decorateRecycleView() {
        // Guards against stacking a second decoration, which would double the offsets if setEvents
        // ran again.
        if (mRv.getItemDecorationCount() == 0) {
            mRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    Resources resources = getResources();
                    // The top offset is 0 for the first item, 5dp for the last and 10dp for the
                    // rest; with 3 items that gives 0, 10 and 5. A single item is both first and
                    // last, and the dp_0 check runs last, so it gets 0.
                    int itemPosition = parent.getChildLayoutPosition(view);
                    int itemCount = state.getItemCount();
                    int lastIndex = itemCount - 1;
                    if (itemPosition != lastIndex) {
                        outRect.top = (int) resources.getDimension(R.dimen.dp_10);
                    }
                    if (itemPosition == lastIndex) {
                        outRect.top = (int) resources.getDimension(R.dimen.dp_5);
                    }
                    if (itemPosition == 0) {
                        outRect.top = (int) resources.getDimension(R.dimen.dp_0);
                    }
                }
            });
        }
    }

    @Override
    public void showShareResult(String msg, boolean success) {
        // Loading is stopped before the early return, so the dialog closes even when a share popup
        // is already open.
        PopUtils.stopLoading();
        if (mSharePopup != null && mSharePopup.isShow()) {
            return;
        }
        // On success the returned message is spoken and the list is refreshed. On failure a fixed
        // string is spoken, while the popup still shows msg.
        if (success) {
            mSharePopup = new SharePopup(MeasureListActivity.this, true);
            sendSpeakContent(msg);
            refreshList();
        } else {
            mSharePopup = new SharePopup(MeasureListActivity.this, false);
            sendSpeakContent(R.string.speak_share_failed);
        }
        mSharePopup.setNoticeMsg(msg);
        // The popup cannot be closed by an outside touch and is destroyed on dismiss, so each
        // result builds a new one.
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .asCustom(mSharePopup)
                .show();
    }

    /**
     * Both overloads post to the same event bus key with ordered posting.
     */
    private void sendSpeakContent(@StringRes int resId) {
        Object data = getString(resId);
        LiveEventBus.get("key_tts_voice_observe_forever")
                .postOrderly(data);
    }

    private void sendSpeakContent(String msg) {
        Object data = msg;
        LiveEventBus.get("key_tts_voice_observe_forever")
                .postOrderly(data);
    }

    @Override
    public void onItemCheck(MeasureTaskt taskData) {
        setBtnStatus();
    }
}
