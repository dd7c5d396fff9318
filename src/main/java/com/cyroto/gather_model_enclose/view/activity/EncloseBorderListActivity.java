/*
 * Lists locally stored enclose tasks and lets the user search, delete, rename, share or preview
 * the one they have checked. initViews binds the views and builds the empty-state layout, then
 * initData attaches the adapter and calls getTaskData, which queries the database, filters by
 * process and refreshes both the list and the search suggestions. The action buttons read the
 * checked flags from mParcelItems, the list last handed to the adapter through resetData. The
 * injected presenter performs edit and share work and calls back through refreshEditList and
 * showShareResult. Item check changes arrive through onItemCheck and enable or disable the
 * single-task buttons.
 */
package com.cyroto.gather_model_enclose.view.activity;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.cyroto.gather_model_enclose.R;
import com.cyroto.gather_model_enclose.adapter.EncloseListAdapter;
import com.cyroto.gather_model_enclose.contract.EncloseListContract;
import com.cyroto.gather_model_enclose.presenter.EncloseListPresenter;
import com.cyroto.utils.DeleteFromService;
import com.cyroto.utils.listener.DataGetFinishedListener;
import com.cyroto.utils.listener.TaskItemCheckListener;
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

/**
 * Serves as the presenter's view, as the adapter's check listener, and as the listener told when a
 * data fetch ends, which triggers a reload from the local database.
 */
public class EncloseBorderListActivity extends BaseActivity implements View.OnClickListener, EncloseListContract.IEncloseListView, TaskItemCheckListener, DataGetFinishedListener {
    /**
     * Filled by the injection annotation rather than by this class, so it must not be used before
     * the base class has run its injection.
     */
    @InjectPresenter
    private EncloseListPresenter mPresenter; //task列表界面的数据提供/存储/其他操作。

    private RelativeLayout mRlDelete;
    private RelativeLayout mRlShare;
    private RelativeLayout mRlEdit;
    private RelativeLayout mRlShareToOther;
    private RelativeLayout mRlPreview;


    private RecyclerView mRecyclerParcel;  //包络task的列表。
    private EncloseListAdapter mEncloseListAdapter; //包络task的数据的适配器。
    private LinearLayoutManager mLinearLayoutManager;
    private SharePopup mSharePopup;

    private AutoCompleteTextView mTvSearchText;
    private TextView mBtSearch; //输入关键字，点击该按钮查找任务。

    private TextView mTvEdit;
    private TextView mTvShare;
    private TextView mTvPreview;
    private TextView mTvShareToOther;

    private ImageView mIvShare;
    private ImageView mIvEdit;
    private ImageView mIvPreview;
    private ImageView mIvShareToOther;

    private List<BorderEncloseTaskt> mParcelItems = new ArrayList<>(); //展示task数据适配器的数据集。
    /**
     * Written only by getCheckedTask and then passed to the presenter's edit call; see
     * getCheckedTask for when it becomes true.
     */
    private boolean mIsEnd = false;

    private RelativeLayout statusContent;
    private MyStatusView statusView;
    private StatusLayout statusLayout;

    /**
     * Suggestion source for the search box; both it and the name list are rebuilt on every
     * getTaskData call that gets a non-null result.
     */
    FilterAdapter<String> mFilterAdapter;
    List<String> mTaskNameList = new ArrayList<>();


    @Override
    public int getLayout() {
        return R.layout.activity_enclose_border_list;
    }

    @Override
    protected void initViews() {
        setLeftTitleText(R.string.title_enclose_list);

        mRecyclerParcel = (RecyclerView) $(R.id.rv_border_list);
        mRlDelete = (RelativeLayout) $(R.id.rl_list_delete);
        mRlEdit = (RelativeLayout) $(R.id.rl_list_edit);
        mRlShare = (RelativeLayout) $(R.id.rl_list_share);

        mTvSearchText = (AutoCompleteTextView) $(R.id.auto);
        mBtSearch = (TextView) $(R.id.bt_search);
        mRlPreview = (RelativeLayout) $(R.id.rl_list_preview);

        mRlShareToOther = (RelativeLayout) $(R.id.rl_list_share_other);

        mTvEdit = (TextView) $(R.id.tv_list_edit);
        mTvShare = (TextView) $(R.id.tv_list_share);
        mTvPreview = (TextView) $(R.id.tv_list_preview);
        mTvShareToOther = (TextView) $(R.id.tv_share_other);

        mIvEdit = (ImageView) $(R.id.iv_list_edit_icon);
        mIvShare = (ImageView) $(R.id.iv_list_share_icon);
        mIvPreview = (ImageView) $(R.id.iv_list_preview_icon);
        mIvShareToOther = (ImageView) $(R.id.iv_list_share_other_icon);

        statusContent = (RelativeLayout) $(R.id.rl_list_content);
        initStatusView();
    }

    @Override
    protected void initData(JumpParameter jumpParameter) {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mLinearLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerParcel.setLayoutManager(mLinearLayoutManager);
        // The adapter is created with the initial empty list; getTaskData then replaces
        // mParcelItems, and the adapter only sees the new list through resetData in refreshList.
        mEncloseListAdapter = new EncloseListAdapter(mParcelItems, this);
        mRecyclerParcel.setAdapter(mEncloseListAdapter);
        getTaskData();
    }

    /**
     * Keeps only tasks whose process is 1001, 3 or 4, in query order; for example, tasks with
     * process 1001, 2 and 3 leave two items. If the query returns null, the previous lists and
     * suggestions stay as they were, but refreshList still runs.
     */
    private void getTaskData() {
        EncloseTaskList allTasks = DatabaseServiceManager.getInstance().getEncloseService().queryTasks();
        if (allTasks != null) {
            mParcelItems = new ArrayList<>();
            mTaskNameList = new ArrayList<>();
            //只保留 process 为 1001、3、4 的任务
            for (int i = 0; i < allTasks.getTasks().size(); i++) {
                if (allTasks.getTasks().get(i).getProcess() == 1001 ||
                        allTasks.getTasks().get(i).getProcess() == 3 ||
                        allTasks.getTasks().get(i).getProcess() == 4) {
                    mTaskNameList.add(allTasks.getTasks().get(i).getName());
                    mParcelItems.add(allTasks.getTasks().get(i));
                }
            }

            mFilterAdapter = new FilterAdapter<>(this, R.layout.spinner_item_dropdown, mTaskNameList);
            mTvSearchText.setAdapter(mFilterAdapter); //输入框的提示数据
            // A threshold of 1 makes suggestions appear as soon as the first character is typed.
            mTvSearchText.setThreshold(1);
        }
        refreshList();
    }

    //初始化状态布局并根据状态布局做不同的界面显示
    private void initStatusView() {
        statusView = MyStatusView.getInstance(this, getResources().getString(R.string.task_data_empty));  //指定默认的提示性文本并返回一个视图。

        // Pairs the content area with the status view so showEmptyView can swap the list for the
        // empty-data message.
        statusLayout = new StatusLayout.Builder()
                .setContentView(statusContent)  //内容视图。
                .setStatusView(statusView) //设置完状态布局。
                .build();
    }

    private void showEmptyView() {
        statusLayout.showEmpty();
    }

    @Override
    public void setEvents() {
        // decorateRecycleView checks the decoration count first, so calling setEvents again does
        // not stack spacing decorations.
        decorateRecycleView();
        mRlDelete.setOnClickListener(this);
        mRlEdit.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        mRlShareToOther.setOnClickListener(this);
        mBtSearch.setOnClickListener(this);
        mRlPreview.setOnClickListener(this);
    }

    private void getTaskFromServer() {
        // Passes this activity as the DataGetFinishedListener, so a finished fetch ends in
        // onDataGetFinished and a reload from the database.
        mPresenter.getListData(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; ids that are not listed are ignored.
        int id = v.getId();
        if (id == R.id.rl_list_delete) {
            preDeleteSelectedItem();
        } else if (id == R.id.rl_list_edit) {
            doEditSelectedItem();
        } else if (id == R.id.rl_list_share) {
            doShareSelectItem();
        } else if (id == R.id.bt_search) {
            searchTask();
        } else if (id == R.id.rl_list_preview) {
            doPreviewSelectedItem(); //预览操作。
        } else if (id == R.id.rl_list_share_other) {
            shareToOthers();
        }
    }

    /**
     * 将选中的任务分享给其他人
     */
    private void shareToOthers() {
        BorderEncloseTaskt checkedTask = getCheckedTask();
        if (checkedTask != null) {
            //有选中任务时发起分享请求。
            PopUtils.startLoading(getContext(), getString(R.string.sharing));
            mPresenter.shareToOthers(checkedTask);
        } else {
            PopUtils.noticeNoChoose(getString(R.string.choose_which_toshare), getContext());
        }
    }

    /**
     * Search does not filter the list. It scrolls so the first task whose name contains the
     * trimmed text sits at the top, and if nothing matches it does nothing. The emptiness check
     * uses the untrimmed text, so input of only spaces trims to "", which every name contains, and
     * the list scrolls to position 0.
     */
    private void searchTask() {
        if (mParcelItems == null || mParcelItems.isEmpty()) {
            toast(getString(R.string.notice_no_task));
        } else {
            //过滤出来
            String s = mTvSearchText.getText().toString();
            if (!s.isEmpty()) {
                for (int i = 0; i < mParcelItems.size(); i++) {
                    if (mParcelItems.get(i).getName().contains(s.trim())) {
                        mLinearLayoutManager.scrollToPositionWithOffset(i, 0);
                        //找到之后就退出
                        break;
                    }
                }
            } else {
                //没输入内容的时候才需要刷新列表
                mEncloseListAdapter.resetData(mParcelItems); //当前界面的数据适配器
            }
        }
    }

    /**
     * 获取当前选中的线位外业
     *
     * @return 如果没有选中的线位外业则返回null
     */
    private BorderEncloseTaskt getCheckedTask() {
        // Returns the first checked item in list order, so with several checked only the first is
        // used; setBtnStatus disables these actions when more than one is checked. An empty list
        // returns null and leaves mIsEnd false.
        mIsEnd = false;
        BorderEncloseTaskt checked = null;
        if (mParcelItems == null || mParcelItems.isEmpty()) {
            return checked;
        }
        Iterator<BorderEncloseTaskt> iterator = mParcelItems.iterator();
        while (iterator.hasNext()) {
            BorderEncloseTaskt item = iterator.next();
            if (item.isChecked()) {
                checked = item;
                break;
            }
        }
        // mIsEnd becomes true when nothing follows the point where the loop stopped: the checked
        // item is last (in A, B, C with C checked), or no item is checked and the loop ran out.
        // With B checked it stays false.
        if (!iterator.hasNext()) {
            mIsEnd = true;
        }
        return checked;
    }

    private void doEditSelectedItem() {
        String notifyMsg = getResources().getString(R.string.edit_real);
        BorderEncloseTaskt checkedTask = getCheckedTask();
        if (checkedTask != null) {
            // The lambda reads the mIsEnd field when the popup's callback runs, not when the popup
            // is built, and it receives the name the user entered.
            InputPopup popup = new InputPopup(getContext(), s -> editTask(s, checkedTask, mIsEnd), notifyMsg);
            // Pre-fills the input with the current name so the user edits it rather than retyping
            // it.
            popup.setContentStr(checkedTask.getName());
            new XPopup.Builder(getContext())
                    .autoOpenSoftInput(true)
                    .dismissOnTouchOutside(true)
                    .asCustom(popup)
                    .show();
        } else {
            PopUtils.noticeNoChoose(getString(R.string.choose_which_to_edit), getContext());
        }
    }

    private void editTask(String name, BorderEncloseTaskt checkedTask, boolean isEnd) {
        mPresenter.edit(name, checkedTask, isEnd);
    }

    @Override
    public void refreshEditList() {
        getTaskData();
    }

    private void doPreviewSelectedItem() {
        BorderEncloseTaskt checkedTask = getCheckedTask();
        if (checkedTask != null) {
            // The preview screen is opened without parameters, so the task name is stored in the
            // global info before the jump.
            GlobalInfoWrapper.getInstance().setLastEncloseWorkName(checkedTask.getName());
            jump(BorderEnclosePreviewActivity.class);
        } else {
            PopUtils.noticeNoChoose(getString(R.string.no_select), getContext());
        }
    }

    @Override
    public void refreshList() {
        if (mParcelItems == null || mParcelItems.isEmpty()) {
            showEmptyView();
        } else {
            mEncloseListAdapter.resetData(mParcelItems);
        }
    }

    @Override
    public void showShareResult(String msg, boolean isSucceed) {
        PopUtils.stopLoading();
        // A result popup is built only when none is showing; otherwise the result is dropped,
        // although the loading popup has already been stopped.
        if (mSharePopup == null || !mSharePopup.isShow()) {
            if (isSucceed) {
                // On success the list is redrawn and the returned message is spoken; on failure a
                // fixed string is spoken, but the popup still shows the returned message.
                mSharePopup = new SharePopup(this, true);
                refreshList();
                sendSpeakContent(msg);
            } else {
                //分享失败时播报失败提示
                mSharePopup = new SharePopup(this, false);
                sendSpeakContent(R.string.speak_share_failed);
            }
            mSharePopup.setNoticeMsg(msg);
            new XPopup.Builder(getContext())
                    .autoOpenSoftInput(true)
                    .dismissOnTouchOutside(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(mSharePopup)
                    .show();
        }
    }

    /**
     * Both overloads post text to the same event bus key for speech output, using ordered posting.
     */
    private void sendSpeakContent(int strRes) {
        LiveEventBus.get("key_tts_voice_observe_forever").postOrderly(getString(strRes));
    }

    private void sendSpeakContent(String msg) {
        LiveEventBus.get("key_tts_voice_observe_forever").postOrderly(msg);
    }

    private void decorateRecycleView() {
        if (mRecyclerParcel.getItemDecorationCount() == 0) {
            mRecyclerParcel.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    Resources resources = EncloseBorderListActivity.this.getResources();
                    int pos = parent.getChildLayoutPosition(view);
                    int count = state.getItemCount() - 1;
                    if (pos != count) {
                        outRect.top = (int) resources.getDimension(R.dimen.dp_10);
                    }
                    if (pos == count) {
                        outRect.top = (int) resources.getDimension(R.dimen.dp_5);
                    }
                    if (pos == 0) {
                        outRect.top = (int) resources.getDimension(R.dimen.dp_0);
                    }
                }
            });
        }
    }

    /**
     * 判断选择的工程状态值
     * 0 无选中工程
     * 1 选中一个工程
     * 2 选中工程个数大于1
     */
    private int preDeleteTask() {
        // Maps the checked count to 0, 1 or 2 so preDeleteSelectedItem can pick the matching
        // confirmation text; any count above one gives 2.
        int type = 0;
        int checkedTaskNum = getCheckedTaskNum();
        if (checkedTaskNum == 0) {
            //没有选中的工程
            type = 0;
        } else {
            if (checkedTaskNum == 1) {
                //选中一个工程
                type = 1;
            } else {
                //选中的工程数目大于1
                type = 2;
            }
        }
        return type;
    }

    private void preDeleteSelectedItem() {
        int deleteType = preDeleteTask();
        String notifyMsg = "";
        switch (deleteType) {
            case 0:
                notifyMsg = getResources().getString(R.string.notice_delete_none);
                break;
            case 1:
                notifyMsg = getResources().getString(R.string.notice_delete_one);
                break;
            case 2:
                notifyMsg = getResources().getString(R.string.notice_delete_lot);
                break;
        }
        String title = getResources().getString(R.string.notice);

        // The popup's isYes flag only decides whether the deletion is also sent to the server.
        // Local deletion in deleteSelectedItem runs whenever this callback fires.
        NoticePopup popup = new NoticePopup(getContext(), (content, isYes) -> deleteSelectedItem(isYes), title, true);
        // With nothing checked the popup becomes a notice with no cancel button and is marked as
        // not a delete; its callback finds no checked items, so nothing is removed.
        if (deleteType == 0) {
            popup.hideCancel(true);
            //选择为0时删除失败的弹窗
            popup.setIsDelete(false);
        }
        popup.setContentStr(notifyMsg);
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(true)
                .asCustom(popup)
                .show();
    }

    /**
     * Removes every checked task from the database and from the list, collecting job ids along the
     * way. Removal goes through the iterator because removing from the list inside the loop would
     * throw ConcurrentModificationException.
     */
    private void deleteSelectedItem(boolean requestServer) {
        if (mParcelItems != null && !mParcelItems.isEmpty()) {
            Iterator<BorderEncloseTaskt> iterator = mParcelItems.iterator();
            ArrayList<Long> jobIds = new ArrayList<>();
            while (iterator.hasNext()) {
                BorderEncloseTaskt item = iterator.next();
                if (item.isChecked()) {
                    //选中的线位外业
                    jobIds.add(item.getJobId());
                    DatabaseServiceManager.getInstance().getEncloseService().deleteTask(item);
                    iterator.remove();
                }
            }

            // The server is contacted only when at least one task was removed and requestServer is
            // true.
            if (jobIds.size() > 0) {
                //有删除的任务并且需要同步服务器时
                if (requestServer) {
                    DeleteFromService.deleteResponse(jobIds, this);
                }
            }
        }

        // Reloads from the database rather than trusting the edited list, then recomputes the
        // buttons, because the checked count has just changed.
        refreshEditList();
        setBtnStatus();
    }

    private void doShareSelectItem() {
        BorderEncloseTaskt checkedTask = getCheckedTask();
        if (checkedTask != null) {
            PopUtils.startLoading(getContext(), getString(R.string.sharing));
            // The presenter reports the outcome through showShareResult, which stops the loading
            // popup started just above.
            mPresenter.shareSelectedItem(checkedTask);
        } else {
            PopUtils.noticeNoChoose(getString(R.string.choose_which_toshare), getContext());
        }
    }

    /**
     * 获取选中的线位外业的个数
     */
    private int getCheckedTaskNum() {
        // Counts checked items; a null or empty list gives 0.
        int num = 0;
        if (mParcelItems != null && !mParcelItems.isEmpty()) {
            for (BorderEncloseTaskt item : mParcelItems
            ) {
                if (item.isChecked()) {
                    num++;
                }
            }
        }

        return num;
    }

    /**
     * 根据选中任务状态设置底部按钮是否不能点击
     */
    private void setBtnStatus() {
        // Edit, preview, share and share-to-others act on one task, so they are disabled and
        // greyed out when more than one is checked. With zero or one checked they are enabled, and
        // the actions themselves handle the zero case with a notice.
        if (getCheckedTaskNum() > 1) {
            //选中的工程数目大于1  多选无效操作。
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
        setBtnStatus();
    }

    @Override
    public void onDataGetFinished() {
        getTaskData();
    }

    @Override
    public void onDataGetFailed() {

    }
}
