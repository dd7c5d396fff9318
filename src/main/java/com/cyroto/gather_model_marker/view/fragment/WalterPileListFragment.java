/*
 * Lists marker tasks of the MARKER_WALTER_PILE type by giving the base fragment its layout and
 * data type. Loading, the empty view and check handling come from MarkerBaseFragment. When the
 * fragment becomes visible to the user, it reports FRAGMENT_WALTER to the index listener so the
 * host can follow the current page. Unlike the other two lists, it does not implement
 * OnCheckChangeListener.
 */
package com.cyroto.gather_model_marker.view.fragment;

import android.util.Log;
import android.widget.RelativeLayout;

import com.cyroto.db.consts.MarkerConst;
import com.cyroto.gather_model_marker.R;
import com.cyroto.gather_model_marker.listener.CurrentReactionFragmentListener;
import com.cyroto.gather_model_marker.listener.MarkerFragmentIndexConsts;
import com.cyroto.utils.listener.RecycleScrollListener;

/**
 * Function:沃尔特行头
 */

public class WalterPileListFragment extends MarkerBaseFragment {
    private static final String TAG = "WalterPileListFragment";
    private RelativeLayout mRlShare;
    private RelativeLayout mRlEdit;
    private RelativeLayout mRlDelete;
    private CurrentReactionFragmentListener mFragmentIndexListener;

    /**
     * With this constructor both listeners stay null, so no page index is sent and scroll
     * callbacks are skipped.
     */
    public WalterPileListFragment() {
    }

    public WalterPileListFragment(CurrentReactionFragmentListener mFragmentIndexListener, RecycleScrollListener recycleScrollListener) {
        this.mFragmentIndexListener = mFragmentIndexListener;
        // Stored in the base class field, which the base class's scroll listener and showEmptyView
        // use.
        mRecycleScrollListener = recycleScrollListener;

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_walter_pile_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "MarkerFragment:" + TAG);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Sends the index only when the page turns visible, not when it is hidden.
        if (isVisibleToUser && mFragmentIndexListener != null) {
            mFragmentIndexListener.onCurrentFragmentIndex(MarkerFragmentIndexConsts.FRAGMENT_WALTER);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "MarkerFragment:" + TAG + "  hidden>?" + hidden);
    }

    @Override
    protected int getPageDataType() {
        return MarkerConst.MARKER_WALTER_PILE;
    }

}
