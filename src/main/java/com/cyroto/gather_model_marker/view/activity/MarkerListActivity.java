/*
 * Shows five tabbed lists of marker tasks, one fragment per marker kind, in a ViewPager, with
 * bottom actions that delete, share or navigate to the checked tasks of the current page, plus a
 * name search. initData builds the fragment list and the pageInfo array in the same order, and
 * setEvents reads both to wire the adapter, tabs and listeners, so initData must have run first.
 * Each action counts the checked items through preDeleteTask, shows a NoticePopup with a matching
 * message and acts when it is confirmed. The presenter reports back through onSharedResult,
 * onDataGetFinished and onDataGetFailed, and the fragments report check changes, scrolling and
 * their page index through the listener methods.
 */
package com.cyroto.gather_model_marker.view.activity;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cyroto.androidbase.adapter.FilterAdapter;
import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.androidbase.inject.InjectPresenter;
import com.cyroto.db.table.MarkerTaskt;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_marker.R;
import com.cyroto.gather_model_marker.adapter.MarkerPageAdapter;
import com.cyroto.gather_model_marker.contract.MarkerListContract;
import com.cyroto.gather_model_marker.listener.CurrentReactionFragmentListener;
import com.cyroto.gather_model_marker.model.MarkerPageInfo;
import com.cyroto.gather_model_marker.presenter.MarkerListPresenter;
import com.cyroto.gather_model_marker.view.fragment.BarrierListFragment;
import com.cyroto.gather_model_marker.view.fragment.ElecPoleListFragment;
import com.cyroto.gather_model_marker.view.fragment.MarkerBaseFragment;
import com.cyroto.gather_model_marker.view.fragment.PitHoleListFragment;
import com.cyroto.gather_model_marker.view.fragment.TreeListFragment;
import com.cyroto.gather_model_marker.view.fragment.WalterPileListFragment;
import com.cyroto.utils.DeleteFromService;
import com.cyroto.utils.listener.DataGetFinishedListener;
import com.cyroto.utils.listener.RecycleScrollListener;
import com.cyroto.utils.listener.TaskItemCheckListener;
import com.cyroto.utils.view.PopUtils;
import com.cyroto.utils.view.condition.widget.NoticePopup;
import com.cyroto.utils.view.condition.widget.SharePopup;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the fragment, presenter, check and scroll listener interfaces so all of those
 * callbacks land on this one instance.
 */
public class MarkerListActivity extends BaseActivity implements View.OnClickListener, CurrentReactionFragmentListener, MarkerListContract.IMarkerListView, DataGetFinishedListener, TaskItemCheckListener, RecycleScrollListener {

    private static final String TAG = MarkerListActivity.class.getSimpleName();
    /**
     * Never assigned in this class; the annotation marks it for injection, and setEvents
     * dereferences it.
     */
    @InjectPresenter
    private MarkerListPresenter mPresenter;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MarkerPageAdapter mMarkerPageAdapter;
    /**
     * One title and fragment pair per tab, in the same order as mMarkerFragmentList, so a
     * ViewPager position indexes both.
     */
    private MarkerPageInfo[] pageInfo;
    private RelativeLayout mRlDelete;
    private AutoCompleteTextView mTvSearchText;
    private TextView mBtSearch;
    private RelativeLayout mRlShare;
    private LinearLayout mLlBottomView;
    private RelativeLayout mRlNav;
    private TextView mTvNav;
    private ImageView mIvNav;
    private ImageView mIvShare;
    private TextView mTvShare;

    private FragmentManager mFragmentManager;
    /**
     * Indexed by page position in onPageSelected and getVisibleFragment, so its order must match
     * pageInfo.
     */
    private List<MarkerBaseFragment> mMarkerFragmentList;
    private SharePopup mSharePopup;
    /**
     * The three NOTICE values are the buckets preDeleteTask returns: no item, one item, or two or
     * more checked items.
     */
    private final int NOTICE_NONE = 0;
    private final int NOTICE_ONE = 1;
    private final int NOTICE_LOT = 2;
    /**
     * Replaced with a fresh list on each getTaskName call that finds a non-null item list.
     */
    List<String> mTaskNameList = new ArrayList<>();
    FilterAdapter<String> mFilterAdapter;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Starts at 0 and changes only through onCurrentFragmentIndex; getVisibleFragment reads it.
     */
    private int mCurrentFragmentIndex = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void initViews() {
        setLeftTitleText(R.string.marker_list);
        mTabLayout = (TabLayout) $(R.id.tl_marker_type);
        mViewPager = (ViewPager) $(R.id.vp_marker_page);
        mRlDelete = (RelativeLayout) $(R.id.rl_ab_list_delete);
        mTvSearchText = (AutoCompleteTextView) $(R.id.auto);
        mBtSearch = (TextView) $(R.id.bt_search);
        mRlShare = (RelativeLayout) $(R.id.rl_ab_list_share);
        mTvShare = (TextView) $(R.id.tv_list_share);
        mIvShare = (ImageView) $(R.id.iv_list_share_icon);
        mRlNav = (RelativeLayout) $(R.id.rl_ab_list_nav);
        mTvNav = (TextView) $(R.id.tv_list_nav);
        mIvNav = (ImageView) $(R.id.iv_list_nav_icon);
        mLlBottomView = (LinearLayout) $(R.id.ll_bottom_panel);
        mRefreshLayout = (SmartRefreshLayout) $(R.id.refreshLayout);
    }

    @Override
    protected void initData(JumpParameter intentParameter) {

        mMarkerFragmentList = new ArrayList<>();

        WalterPileListFragment walterPileListFragment = new WalterPileListFragment(this, this);
        TreeListFragment treeListFragment = new TreeListFragment(this, this);
        ElecPoleListFragment elecPoleListFragment = new ElecPoleListFragment(this, this);
        PitHoleListFragment pitHoleListFragment = new PitHoleListFragment(this, this);
        BarrierListFragment barrierListFragment = new BarrierListFragment(this, this);

        // Insertion order sets the tab order and must stay aligned with the pageInfo entries
        // below.
        mMarkerFragmentList.add(walterPileListFragment);
        mMarkerFragmentList.add(treeListFragment);
        mMarkerFragmentList.add(elecPoleListFragment);
        mMarkerFragmentList.add(pitHoleListFragment);
        mMarkerFragmentList.add(barrierListFragment);

        pageInfo = new MarkerPageInfo[]{
                new MarkerPageInfo(getResources().getString(R.string.marker_walter_pile), walterPileListFragment),
                new MarkerPageInfo(getResources().getString(R.string.marker_tree), treeListFragment),
                new MarkerPageInfo(getResources().getString(R.string.marker_elec_pole), elecPoleListFragment),
                new MarkerPageInfo(getResources().getString(R.string.marker_pit_hole), pitHoleListFragment),
                new MarkerPageInfo(getResources().getString(R.string.marker_barrier), barrierListFragment),
        };
    }

    @Override
    public int getLayout() {
        return R.layout.activity_marker_list;
    }

    @Override
    public void setEvents() {

        //fragment
        mFragmentManager = getSupportFragmentManager();
        // The adapter gets the pageInfo pairs; setupWithViewPager then takes the tab titles from
        // the adapter's page titles.
        mMarkerPageAdapter = new MarkerPageAdapter(mFragmentManager, pageInfo);
        mViewPager.setAdapter(mMarkerPageAdapter);

        mTabLayout.setupWithViewPager(mViewPager);
        // Routes the presenter's load results to onDataGetFinished and onDataGetFailed.
        mPresenter.setDataGetFinishedListener(this);
        mRlDelete.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        mBtSearch.setOnClickListener(this);
        mRlNav.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "FragmentCheck:  onPageSelected: " + position);

                MarkerBaseFragment currentFragment = mMarkerFragmentList.get(position);
                boolean currentFragmentDataEmpty = currentFragment.isCurrentFragmentDataEmpty();

                showOrHideDataView(currentFragmentDataEmpty);
                hideIputKeyboard(getContext());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Suggestions are rebuilt in beforeTextChanged, so each edit matches against the names of
        // the page visible at that moment.
        mTvSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                getTaskName();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // onPageSelected does not fire for the page shown first, so page 0's panel state is set
        // once by a post 200 ms after setup.
        mBtSearch.postDelayed(this::showFirstFragmentTabView, 200);

        // Pull-to-refresh starts disabled; scrollToTop enables it and onScrolling disables it
        // again, and a refresh asks the presenter to reload, finishing in onDataGetFinished or
        // onDataGetFailed.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPresenter.getListData();
        });
    }

    /**
     * Applies page 0's empty state to the bottom panel, the same check onPageSelected makes for
     * later pages.
     */
    private void showFirstFragmentTabView() {
        MarkerBaseFragment currentFragment = mMarkerFragmentList.get(0);
        boolean currentFragmentDataEmpty = currentFragment.isCurrentFragmentDataEmpty();
        showOrHideDataView(currentFragmentDataEmpty);
    }

    /**
     * Hiding the panel on an empty page keeps delete, share and navigate from being offered when
     * there is nothing to check.
     */
    private void showOrHideDataView(boolean isEmpty) {
        if (isEmpty) {
            mLlBottomView.setVisibility(View.GONE);
        } else {
            mLlBottomView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ctxt must be an Activity, or the cast throws ClassCastException; nothing is hidden when no
     * view holds focus.
     */
    public void hideIputKeyboard (final Context ctxt) {
        final Activity activity = (Activity) ctxt;
        activity.runOnUiThread(() -> {
            InputMethodManager inputMethodManager = (InputMethodManager) ctxt.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_ab_list_delete) {
            warningUserDeleteIssue();
        } else if (v.getId() == R.id.bt_search) {
            searchTask();
        } else if (v.getId() == R.id.rl_ab_list_share) {
            shareNotice();
        } else if (v.getId() == R.id.rl_ab_list_nav) {
            navigationNotice();
        }
    }

    /**
     * Only the none and one buckets have messages here; two or more selections fall into default
     * with an empty text, and setBtnStatus disables this button in that case.
     */
    private void navigationNotice() {
        int size = preDeleteTask();
        String msg;
        switch (size) {
            case NOTICE_ONE:
                msg = getResources().getString(R.string.notice_navigation_one);
                break;
            case NOTICE_NONE:
                msg = getResources().getString(R.string.notice_navigation_none);
                break;
            default:

                msg = "";
                break;
        }

        String title = getResources().getString(R.string.notice);
        // The callback ignores clickedOk; with nothing checked, navigationSelectedItem finds no
        // checked task and does nothing.
        NoticePopup noticePopup = new NoticePopup(getContext(), (msg1, clickedOk) -> {
            Log.d(TAG, "alertInputNamePop:" + msg1);
            navigationSelectedItem();
        }, title, false);

        // With no selection the cancel button is hidden, so the popup works as a single-button
        // notice.
        if (size == 0) {
            noticePopup.hideCancel(true);
        }
        noticePopup.setContentStr(msg);
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(true)
                .asCustom(noticePopup)
                .show();
    }

    /**
     * Starts MarkerNavigationActivity once for each checked task in the current page, first
     * storing its name as the last marker work name; with one checked task there is exactly one
     * jump.
     */
    private void navigationSelectedItem() {
        MarkerBaseFragment currentFragment = mMarkerPageAdapter.getCurrentFragment();
        List<MarkerTaskt> visibleFragmentItem = currentFragment.getVisibleFragmentItem();

        if (visibleFragmentItem == null || visibleFragmentItem.size() <= 0) {
            return;
        }
        for (MarkerTaskt task : visibleFragmentItem) {
            if (task.isChecked()) {
                GlobalInfoWrapper.getInstance().setLastMarkerWorkName(task.getName());
                JumpParameter jumpParameter = new JumpParameter();
                jumpParameter.put("selectedMarker", task);
                jumpParameter.put("navJumpFrom", 2);
                jump(MarkerNavigationActivity.class, jumpParameter);
            }
        }
    }

    /**
     * Fills the search box's suggestions from the current page's task names, with a threshold of 1
     * so they appear after the first typed character; a null list leaves the previous adapter in
     * place.
     */
    private void getTaskName() {
        MarkerBaseFragment currentFragment = mMarkerPageAdapter.getCurrentFragment();
        List<MarkerTaskt> visibleFragmentItem = currentFragment.getVisibleFragmentItem();

        if (visibleFragmentItem != null) {
            mTaskNameList = new ArrayList<>();
            for (int i = 0; i < visibleFragmentItem.size(); i++) {
                mTaskNameList.add(visibleFragmentItem.get(i).getName());
            }

            mFilterAdapter = new FilterAdapter<>(this, R.layout.spinner_item_dropdown, mTaskNameList);
            mTvSearchText.setAdapter(mFilterAdapter);
            mTvSearchText.setThreshold(1);
            Log.d(TAG, "getTaskName: " + mTaskNameList);
        }

    }

    /**
     * Scrolls the current page to the first task whose name contains the trimmed query.
     */
    private void searchTask() {
        MarkerBaseFragment currentFragment = mMarkerPageAdapter.getCurrentFragment();
        List<MarkerTaskt> visibleFragmentItem = currentFragment.getVisibleFragmentItem();

        if (visibleFragmentItem == null || visibleFragmentItem.isEmpty()) {
            toast(getString(R.string.marker_no_found));
            return;
        }
        String loseName = mTvSearchText.getText().toString();
        // The emptiness check runs before trimming: a query of only spaces passes, trims to "",
        // and since every name contains "" the page scrolls to index 0.
        if (loseName.isEmpty()) {
            return;
        }

        for (int i = 0; i < visibleFragmentItem.size(); i++) {
            if (visibleFragmentItem.get(i).getName().contains(loseName.trim())) {
                currentFragment.scrollPosition(i);
                break;
            }
        }

    }

    /**
     * Same popup flow as navigationNotice, but every bucket has its own message, and confirming
     * calls shareSelectedItem.
     */
    private void shareNotice() {
        int size = preDeleteTask();
        String msg;
        switch (size) {
            case NOTICE_ONE:
                msg = getResources().getString(R.string.notice_share_one);
                break;
            case NOTICE_LOT:
                msg = getResources().getString(R.string.notice_share_lot);
                break;
            case NOTICE_NONE:
                msg = getResources().getString(R.string.notice_share_none);
                break;
            default:

                msg = "";
                break;
        }

        String title = getResources().getString(R.string.notice);
        NoticePopup noticePopup = new NoticePopup(getContext(), (msg1, clickedOk) -> {
            Log.d(TAG, "alertInputNamePop:" + msg1);
            shareSelectedItem();
        }, title, false);

        if (size == 0) {
            noticePopup.hideCancel(true);
        }
        noticePopup.setContentStr(msg);
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(true)
                .asCustom(noticePopup)
                .show();
    }

    /**
     * Splits the checked tasks by job id: for example, checked ids 5, 0 and 7 give list [5, 7] and
     * newList [0], and both go to the presenter in one upload.
     */
    private void shareSelectedItem() {
        MarkerBaseFragment currentFragment = mMarkerPageAdapter.getCurrentFragment();
        List<MarkerTaskt> visibleFragmentItem = currentFragment.getVisibleFragmentItem();

        if (visibleFragmentItem == null || visibleFragmentItem.size() <= 0) {
            return;
        }

        List<MarkerTaskt> list = new ArrayList<>();
        List<MarkerTaskt> newList = new ArrayList<>();
        int selectedCount = 0;
        for (MarkerTaskt task : visibleFragmentItem) {
            if (task.isChecked()) {
                if (task.getJobId() > 0) {
                    list.add(task);
                } else {
                    newList.add(task);
                }
                selectedCount++;
            }
        }

        // The loading indicator started here is stopped in onSharedResult when the presenter
        // reports the upload result.
        if (selectedCount > 0) {
            PopUtils.startLoading(getContext(), getString(R.string.sharing));
            mPresenter.uploadTaskMultiple(list, newList);
        }
    }

    /**
     * Counts the current page's checked tasks and reduces the count to a bucket without deleting
     * anything: 0 checked gives 0, 1 gives 1, 3 gives 2, and a null or empty list gives 0.
     */
    private int preDeleteTask() {
        MarkerBaseFragment currentFragment = mMarkerPageAdapter.getCurrentFragment();
        List<MarkerTaskt> visibleFragmentItem = currentFragment.getVisibleFragmentItem();
        Log.d(TAG, "preDeleteTask:page: " + currentFragment.getClass().getSimpleName());

        if (visibleFragmentItem == null || visibleFragmentItem.isEmpty()) {
            return 0;
        }

        Log.d(TAG, "preDeleteTask:page_size: " + visibleFragmentItem.size());
        int selectedCount = 0;
        for (int i = 0; i < visibleFragmentItem.size(); i++) {
            if (visibleFragmentItem.get(i).isChecked()) {
                selectedCount++;
            }
        }

        int size = 2;

        if (selectedCount == 0) {
            size = 0;
        } else if (selectedCount == 1) {
            size = 1;
        }

        return size;
    }

    /**
     * Confirming deletes the checked items, then reloads the visible page and recomputes the
     * navigation button, in that order so the button reflects the shortened list.
     */
    private void warningUserDeleteIssue() {
        int size = preDeleteTask();
        String msg;
        switch (size) {
            case NOTICE_ONE:
                msg = getResources().getString(R.string.notice_delete_one);
                break;
            case NOTICE_LOT:
                msg = getResources().getString(R.string.notice_delete_lot);
                break;
            case NOTICE_NONE:
                msg = getResources().getString(R.string.notice_delete_none);
                break;
            default:

                msg = "";
                break;
        }

        String title = getResources().getString(R.string.notice);
        NoticePopup noticePopup = new NoticePopup(getContext(), (msg1, clickedOk) -> {
            Log.d(TAG, "alertInputNamePop:" + msg1);
            // clickedOk is passed as the flag that also sends the deleted job ids to the server.
            deleteSelectedItem(clickedOk);
            refreshCurrentView();
            setBtnStatus();
        }, title, true);

        if (size == 0) {
            // With nothing selected the popup is switched out of delete mode and shows only the
            // confirm button.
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

    /**
     * Walks the current page's item list, and for each checked task records its job id, removes it
     * from that list and deletes it from the local database.
     */
    private void deleteSelectedItem(boolean deleteFromService) {
        MarkerBaseFragment visibleFragment = mMarkerPageAdapter.getCurrentFragment();
        List<MarkerTaskt> visibleFragmentItem = visibleFragment.getVisibleFragmentItem();
        Log.d(TAG, "deleteSelectedItem:visible  " + visibleFragment.getClass().getSimpleName());
        if (visibleFragmentItem == null || visibleFragmentItem.size() <= 0) {
            return;
        }

        // Removing through the iterator avoids the ConcurrentModificationException that
        // list.remove would raise during the loop.
        Iterator<MarkerTaskt> iterator = visibleFragmentItem.iterator();
        ArrayList<Long> ids = new ArrayList<>();
        while (iterator.hasNext()) {
            MarkerTaskt task = iterator.next();
            if (task.isChecked()) {
                ids.add(task.getJobId());
                iterator.remove();
                DatabaseServiceManager.getInstance().getMarkerService().deleteTask(task);
            }
        }

        // The server call is made only when at least one task was removed and the caller asked for
        // it.
        if (ids.size() > 0 && deleteFromService) {
            DeleteFromService.deleteResponse(ids, this);
        }
    }

    /**
     * Uses the index-based getVisibleFragment rather than the adapter's current fragment; it
     * reloads the page's data for its type, redraws it, updates the bottom panel and rebuilds the
     * search suggestions.
     */
    private void refreshCurrentView() {
        MarkerBaseFragment visibleFragment = getVisibleFragment();
        Log.d(TAG, "refreshCurrentView:" + visibleFragment.getClass().getSimpleName());
        visibleFragment.getTaskData(visibleFragment.getDataType());
        visibleFragment.refreshList();
        boolean isEmpty = visibleFragment.isCurrentFragmentDataEmpty();
        showOrHideDataView(isEmpty);
        getTaskName();
    }

    /**
     * Drops the pager's views and the page array when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewPager.removeAllViews();
        mViewPager = null;
        pageInfo = null;
    }

    /**
     * Correct only as far as the fragments have reported their index through
     * onCurrentFragmentIndex; before any report it returns page 0.
     */
    public MarkerBaseFragment getVisibleFragment() {
        return mMarkerFragmentList.get(mCurrentFragmentIndex);
    }

    @Override
    public void onCurrentFragmentIndex(int index) {
        this.mCurrentFragmentIndex = index;
        Log.d(TAG, "onCurrentFragmentIndex:" + index);
    }

    /**
     * Stops the sharing loader and shows the result in a popup that an outside touch cannot
     * dismiss.
     */
    @Override
    public void onSharedResult(boolean isSuccess, String msg) {
        PopUtils.stopLoading();
        mSharePopup = new SharePopup(this, isSuccess);
        mSharePopup.setNoticeMsg(msg);
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(false)
                .asCustom(mSharePopup)
                .show();
    }

    /**
     * A finished load refreshes the visible page before the refresh indicator is closed.
     */
    @Override
    public void onDataGetFinished() {
        refreshCurrentView();
        mRefreshLayout.finishRefresh(true);
    }

    /**
     * The refresh is finished as successful even on failure, and the network error toast is posted
     * through runOnMain.
     */
    @Override
    public void onDataGetFailed() {
        mRefreshLayout.finishRefresh(true);
        runOnMain(() -> {
            toast(getString(R.string.network_error));
        });
    }

    /**
     * Two or more checked items disable the navigation button and grey it out; zero or one enable
     * it, matching navigationNotice, which has messages only for those cases.
     */
    private void setBtnStatus() {
        int hasItemChecked = preDeleteTask();
        if (hasItemChecked == 2) {
            mRlNav.setEnabled(false);
            mIvNav.setImageResource(R.drawable.ic_cannot_navigation);
            mTvNav.setTextColor(getColor(R.color.divide_color));
        } else {
            mRlNav.setEnabled(true);
            mIvNav.setImageResource(R.drawable.ic_navigation);
            mTvNav.setTextColor(getColor(R.color.black));
        }
    }

    /**
     * Called when an item's check state changes, so the navigation button always follows the
     * current selection count.
     */
    @Override
    public void onItemCheck() {
        setBtnStatus();
    }

    @Override
    public void scrollToTop() {
        mRefreshLayout.setEnableRefresh(true);
    }

    @Override
    public void ScrollToBottom() {
    }

    @Override
    public void onScrolling() {
        mRefreshLayout.setEnableRefresh(false);
    }

    /**
     * Returns this activity as the check listener, so onItemCheck reaches setBtnStatus.
     */
    public TaskItemCheckListener getTaskItemCheckListener() {
        return this;
    }

}
