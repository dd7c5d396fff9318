/*
 * Lists tree marker tasks by giving the base fragment its own layout and the MARKER_TREE data
 * type. Loading, the empty view and check handling all come from MarkerBaseFragment. When the
 * fragment becomes visible to the user, it reports FRAGMENT_TREE to the index listener so the host
 * knows which page is showing. Lifecycle overrides that are not listed only log.
 */
package com.cyroto.gather_model_marker.view.fragment;

import android.util.Log;

import com.cyroto.db.consts.MarkerConst;
import com.cyroto.gather_model_marker.R;
import com.cyroto.gather_model_marker.listener.CurrentReactionFragmentListener;
import com.cyroto.gather_model_marker.listener.MarkerFragmentIndexConsts;
import com.cyroto.gather_model_marker.listener.OnCheckChangeListener;
import com.cyroto.utils.listener.RecycleScrollListener;

/**
 * Function:树木
 */

public class TreeListFragment extends MarkerBaseFragment implements OnCheckChangeListener{
    private static final String TAG = "PitHoleListFragment";
    private CurrentReactionFragmentListener mFragmentIndexListener;

    /**
     * With this constructor both listeners stay null, so no page index is reported and scroll
     * callbacks are skipped.
     */
    public TreeListFragment() {
    }

    public TreeListFragment(CurrentReactionFragmentListener mFragmentIndexListener, RecycleScrollListener recycleScrollListener) {
        this.mFragmentIndexListener = mFragmentIndexListener;
        // Kept in the base class field, which is read by the base class's scroll listener and
        // showEmptyView.
        mRecycleScrollListener = recycleScrollListener;

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_tree_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "MarkerFragment:" + TAG);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports only when the page becomes visible; hiding it sends nothing.
        if (isVisibleToUser && mFragmentIndexListener != null) {
            mFragmentIndexListener.onCurrentFragmentIndex(MarkerFragmentIndexConsts.FRAGMENT_TREE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "MarkerFragment:" + TAG + "  hidden>?" + hidden);
    }

    @Override
    protected int getPageDataType() {
        return MarkerConst.MARKER_TREE;
    }

    @Override
    public void onCheckChanged(int position, boolean isCheckd) {

    }
}
